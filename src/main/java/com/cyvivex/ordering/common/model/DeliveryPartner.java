/*
 * Delivery partners, mapped by Gson from the lower-case JSON names on each constant.
 */
package com.cyvivex.ordering.common.model;

import com.google.gson.annotations.SerializedName;

public enum DeliveryPartner {
    @SerializedName("runner")RUNNER,
    @SerializedName("jalrano")JALRANO,
    @SerializedName("self")SELF
}
