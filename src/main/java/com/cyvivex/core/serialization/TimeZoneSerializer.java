/*
 * Converts TimeZone values to and from a JSON string that holds the zone ID, for use with Gson.
 */
package com.cyvivex.core.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.TimeZone;

public class TimeZoneSerializer implements JsonDeserializer<TimeZone>, JsonSerializer<TimeZone> {

    @Override
    public TimeZone deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {

        if(jsonElement == null || jsonElement.isJsonNull()) {
            return null;
        }

        // Any primitive is read as a string, so numbers and booleans become ID text.
        // TimeZone.getTimeZone returns GMT for an ID it does not recognize rather than failing.
        if (jsonElement.isJsonPrimitive()) {
            return TimeZone.getTimeZone(jsonElement.getAsString());
        } else {
            throw new JsonParseException("Can not parse TimeZone object. Unrecognized format: " + jsonElement.toString());
        }

    }

    @Override
    public JsonElement serialize(TimeZone timeZone, Type type, JsonSerializationContext context) {

        // Writes only the ID, which deserialize turns back into a zone through getTimeZone.
        return new JsonPrimitive(timeZone.getID());
    }
}
