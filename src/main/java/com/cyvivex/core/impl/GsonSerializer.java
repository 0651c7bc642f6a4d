/*
 * Wraps a Gson instance built in init from two kinds of registration that subclasses make in
 * registerCustomTypes: base types mapped to concrete subtypes, and explicit type adapters.
 * serialize and deserialize use that instance, so init must run first, and Gson parse failures
 * come out as SerializationException.
 */
package com.cyvivex.core.impl;

import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.core.spi.ObjectSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GsonSerializer implements ObjectSerializer {

    private Gson gson;
    /**
     * Base type to concrete subtype; consulted when building Gson and later through getCustomType,
     * so it stays filled after init.
     */
    private Map<Type, Class<?>> customTypes = new HashMap<Type, Class<?>>();
    /**
     * Only needed while building Gson; init sets it to null, so init can run only once per
     * instance and adapters can be registered only from registerCustomTypes.
     */
    private Map<Class<?>, Object> customTypeAdapters = new HashMap<Class<?>, Object>();

    @Override
    public void init() {
        registerCustomTypes();
        // One adapter instance serves every base type, finding the concrete class from the type
        // Gson passes in.
        CustomTypeAdapter typeAdapter = new CustomTypeAdapter();
        GsonBuilder builder = new GsonBuilder();
        for (Map.Entry<Type, Class<?>> entry : customTypes.entrySet()) {
            builder.registerTypeAdapter(entry.getKey(), typeAdapter);
        }
        for (Map.Entry<Class<?>, Object> entry : customTypeAdapters.entrySet()) {
            builder.registerTypeAdapter(entry.getKey(), entry.getValue());
        }
        gson = builder.create();
        customTypeAdapters = null;
    }

    @Override
    public <T> String serialize(T object) throws SerializationException {
        try {
            return gson.toJson(object);
        } catch (JsonParseException jsonParseException) {
            throw new SerializationException(jsonParseException);
        }
    }

    @Override
    public <T> T deserialize(String data, Class<T> type) throws SerializationException, FormattingException {
        try {
            return gson.fromJson(data, type);
        } catch (JsonParseException jsonParseException) {
            throw new SerializationException(jsonParseException);
        }
    }

    public <T> T deserialize(JsonElement jsonElement, Class<T> type) throws SerializationException, FormattingException {
        try {
            return gson.fromJson(jsonElement, type);
        } catch (JsonParseException jsonParseException) {
            throw new SerializationException(jsonParseException);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Class<? extends T> getCustomType(Type baseType) {
        return (Class<? extends T>) customTypes.get(baseType);
    }

    protected <T, U extends T> void registerCustomType(Class<T> baseType, Class<U> customType) {
        customTypes.put(baseType, customType);
    }

    protected <T> void registerCustomTypeAdapter(Class<T> type, Object customTypeAdapter) {
        customTypeAdapters.put(type, customTypeAdapter);
    }

    protected void registerCustomTypes() {
    }

    private class CustomTypeAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        @SuppressWarnings("unchecked")
        @Override
        public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context)
                throws JsonParseException {
            // Delegating to the concrete class rather than the base type keeps Gson from calling
            // this adapter again: a field declared as a base type mapped to subtype X is read as
            // X.
            return context.deserialize(element, (Class<Object>) customTypes.get(type));
        }

        @Override
        public JsonElement serialize(Object object, Type type, JsonSerializationContext context) {
            // Writes with the concrete class as well, so the JSON carries the subtype's fields.
            return context.serialize(object, customTypes.get(type));
        }
    }
}
