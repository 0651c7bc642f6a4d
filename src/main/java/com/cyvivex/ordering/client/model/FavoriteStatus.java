package com.cyvivex.ordering.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "favorite" part of a favourite update: whether the favourite of the given order is active.
 */
public class FavoriteStatus {

    @SerializedName(value = "active")
    private boolean active;

    @SerializedName(value = "order_id")
    private String orderId;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
