/*
 * Converts Date values to and from JSON strings for Gson, reading and writing both in UTC with the
 * US locale. Deserializing tries each pattern in list order, millisecond pattern first, and keeps
 * the first one that parses. Serializing always uses the first pattern, so its output always
 * includes milliseconds.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date> {

    /**
     * A new list is built on every call, so no SimpleDateFormat instance, which is not
     * thread-safe, is shared between calls. The order matters because parsing stops at the first
     * match and serialization takes index 0.
     */
    private List<SerializerSimpleDateFormat> getDateFormats() {
        List<SerializerSimpleDateFormat> dateFormats = new ArrayList<>();
        dateFormats.add(new SerializerSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS"));
        dateFormats.add(new SerializerSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
        return dateFormats;
    }

    @Override
    public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {

        // getAsJsonPrimitive throws if the element is a JSON object or array rather than a
        // primitive.
        String dateString = jsonElement.getAsJsonPrimitive().getAsString();

        Date result = null;

        if(dateString != null) {
            Exception formatParseException = null;
            for(SerializerSimpleDateFormat dateFormat : getDateFormats()) {

                try {
                    result = dateFormat.parse(dateString);
                    // Clears the failure from an earlier pattern, so a string without milliseconds
                    // that fails the first pattern but parses with the second does not throw.
                    formatParseException = null;
                    break;
                } catch (ParseException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    // remember the failure and try the next format
                    formatParseException = e;
                }
            }

            // A stored exception remains here only when every pattern failed, and it is the last
            // pattern's exception that gets wrapped.
            if(formatParseException != null) {
                throw new JsonParseException(formatParseException);
            }
        }

        return result;
    }

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        // we use the first date format as the one to be used for all serialization
        SerializerSimpleDateFormat dateFormat = getDateFormats().get(0);

        return new JsonPrimitive(dateFormat.format(date));
    }



    private static class SerializerSimpleDateFormat extends SimpleDateFormat {
        /**
         * Uses Locale.US and sets the default TimeZone to UTC (GMT+0:00)
         */
        SerializerSimpleDateFormat(String format) {
            super(format, Locale.US);
            setTimeZone(TimeZone.getTimeZone("UTC"));
        }
    }
}
