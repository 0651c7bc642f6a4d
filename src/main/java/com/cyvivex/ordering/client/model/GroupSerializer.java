/*
 * Acts as a Gson adapter for the abstract Group type. Deserialization parses the same JSON twice:
 * first as GroupTypeWrapper to learn the GroupType, then as the concrete class that the type
 * names. Serialization is handed straight back to the context.
 */
package com.cyvivex.ordering.client.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Used to determine the subtype of Group that should be deserialized. The deserialization
 * process uses a convenience {@link GroupTypeWrapper}.
 */
public class GroupSerializer implements JsonDeserializer<Group>, JsonSerializer<Group> {
    @Override
    public Group deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        GroupTypeWrapper wrapper = context.deserialize(json, GroupTypeWrapper.class);
        if (wrapper != null) {
            // For example, a wrapper whose type is AIRPORT leads to the JSON being parsed as
            // Airport.
            return context.deserialize(json, wrapper.getGroupType().getGroupClass());
        }
        // If the wrapper itself deserializes to null, the result is null.
        return null;
    }

    @Override
    public JsonElement serialize(Group src, Type typeOfSrc, final JsonSerializationContext context) {
        // The object is passed without a type argument, so the context serializes it by its own
        // runtime class.
        return context.serialize(src);
    }
}
