/*
 * Gson adapter that picks the concrete Zone class from the JSON's type field. Deserializing reads
 * the same element twice, first as a ZoneTypeWrapper to learn the type and then as the class that
 * ZoneType maps it to. Serializing stamps the type on the zone first so it can be read back later.
 */
package com.cyvivex.ordering.common.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ZoneSerializer implements JsonDeserializer<Zone>, JsonSerializer<Zone> {
    public Zone deserialize(JsonElement jsonElement, Type type,
                            JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Only the "type" field matters here; an unknown or missing type makes getZoneType throw
        // JsonParseException.
        ZoneTypeWrapper zoneTypeWrapper = (ZoneTypeWrapper) jsonDeserializationContext.deserialize(jsonElement, ZoneTypeWrapper.class);
        if (zoneTypeWrapper != null) {
            return (Zone) jsonDeserializationContext.deserialize(jsonElement, zoneTypeWrapper.getZoneType().getZoneClass());
        }
        // Reached when the element is JSON null, because Gson then yields a null wrapper.
        throw new JsonParseException("Unexpected json format for zone");
    }

    public JsonElement serialize(Zone zone, Type type, JsonSerializationContext jsonSerializationContext) {
        zone.setZoneType();
        // context.serialize(Object) uses the zone's runtime class, so the concrete zone's fields
        // are written.
        return jsonSerializationContext.serialize(zone);
    }
}
