package com.cyvivex.ordering.common.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class AddressSubOptionsSerializer: JsonDeserializer<AddressSubOptions>, JsonSerializer<AddressSubOptions> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AddressSubOptions {
        // Read the type discriminator first, then deserialize into the matching subclass
        val wrapper = context.deserialize<AddressSubOptionsWrapper>(json, AddressSubOptionsWrapper::class.java)
        // The type is decoded first, then the same JSON is decoded again as the matching subclass.
        // A null wrapper or a missing type falls back to None.
        return wrapper?.takeIf { (it.type as Any?) != null }
            ?.run { context.deserialize<AddressSubOptions>(json, type.clazz) } ?: AddressSubOptions.None
    }

    override fun serialize(src: AddressSubOptions, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // Gson includes the inherited type field, which deserialize later reads as the
        // discriminator.
        return context.serialize(src)
    }
}
