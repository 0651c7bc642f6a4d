/*
 * Gson adapter that deserializes an Address in two passes. The first pass reads only the address
 * type into an AddressTypeWrapper, and the second deserializes the same JSON into the class that
 * type maps to. Serializing first calls setAddressType on the address and then serializes it by
 * its runtime class.
 */
package com.cyvivex.ordering.common.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Finds the correct sub class of {@link Address} to deserialize into, based on the
 * address type.
 */
public class AddressSerializer implements JsonDeserializer<Address>, JsonSerializer<Address> {

    @Override
    public Address deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        // The first pass binds only address_type; the other fields in the element are ignored
        // here.
        AddressTypeWrapper info = context.deserialize(element, AddressTypeWrapper.class);
        if (info == null) {
            throw new JsonParseException("Unexpected json format for address");
        }
        // Throws JsonParseException when address_type is missing or cannot be mapped to a
        // constant.
        Class<? extends Address> deserializationClass = info.getAddressType().getAddressClass();
        return context.deserialize(element, deserializationClass);
    }

    @Override
    public JsonElement serialize(Address address, Type type, JsonSerializationContext context) {
        address.setAddressType();
        // Gson serializes the object by its runtime class, so the concrete subclass's fields are
        // written out.
        return context.serialize(address);
    }
}
