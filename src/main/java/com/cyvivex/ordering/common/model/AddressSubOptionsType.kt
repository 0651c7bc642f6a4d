/*
 * Maps each JSON type name to the AddressSubOptions class that a value of that type is decoded
 * into.
 */
package com.cyvivex.ordering.common.model

import com.google.gson.annotations.SerializedName

enum class AddressSubOptionsType(val clazz: Class<*>) {

    @SerializedName("none") NONE(
        AddressSubOptions.None::class.java
    ),
    @SerializedName("user_defined") USER_DEFINED(
        AddressSubOptions.UserDefined::class.java
    ),
    @SerializedName("choices") CHOICES(
        AddressSubOptions.Choices::class.java
    )
}
