/*
 * Fee kinds mapped from JSON. Each has a label string resource and an integer role; the delivery
 * fee's role is 2.
 */
package com.cyvivex.ordering.common.model;

import com.cyvivex.ordering.common.R;
import com.google.gson.annotations.SerializedName;

public enum  FeeType {

    @SerializedName("delivery_fee")
    DELIVERY_FEE(R.string.fe_label_fee_delivery, 2);

    private int resourceId;
    private int role;

    private FeeType(int resourceId, int role) {
        this.resourceId = resourceId;
        this.role = role;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getRole() {
        return role;
    }
}
