/*
 * Request body carrying shop ids under the "shop_ids" key; both the constructor and
 * setBusinessObject keep a copy of the given array, so later changes to the caller's array don't
 * reach it, and null stays null.
 */
package com.cyvivex.ordering.client.dto;

import com.cyvivex.core.serialization.RequestDTO;
import com.google.gson.annotations.SerializedName;

public class ShopStatusRequestDTO implements RequestDTO<String[]> {

    @SerializedName(value = "shop_ids")
    private String[] shopIds;

    public ShopStatusRequestDTO() {
    }

    public ShopStatusRequestDTO(String[] shopIds) {
        this.shopIds = shopIds != null ? shopIds.clone() : null;
    }

    @Override
    public void setBusinessObject(String[] shopIds) {
        this.shopIds = shopIds != null ? shopIds.clone() : null;
    }
}
