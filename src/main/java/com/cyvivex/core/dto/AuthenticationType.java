/*
 * Authentication kinds, which Gson writes as "default" and "facebook" in JSON.
 */
package com.cyvivex.core.dto;

import com.google.gson.annotations.SerializedName;

public enum AuthenticationType {
    @SerializedName(value = "default")
    DEFAULT,
    @SerializedName(value = "facebook")
    FACEBOOK,
    ;
}
