/*
 * Request body that wraps an order's favourite status; setBusinessObject stores it, and Gson
 * writes it under the "order" key.
 */
package com.cyvivex.ordering.client.dto;

import com.cyvivex.core.serialization.RequestDTO;
import com.cyvivex.ordering.client.model.OrderFavourite;
import com.google.gson.annotations.SerializedName;

public class UpdateFavoriteStatusDTO implements RequestDTO<OrderFavourite> {

    @SerializedName(value = "order")
    OrderFavourite orderFavourite;

    @Override
    public void setBusinessObject(OrderFavourite entity) {
        orderFavourite = entity;
    }
}
