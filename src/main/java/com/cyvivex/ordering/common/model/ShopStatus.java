/*
 * Shop states that Gson reads and writes as same-spelled JSON strings.
 */
package com.cyvivex.ordering.common.model;

import com.google.gson.annotations.SerializedName;

public enum ShopStatus {
    @SerializedName(value = "OPEN")
    OPEN,
    @SerializedName(value = "MANUALLY_CLOSED")
    MANUALLY_CLOSED;

}
