/*
 * Request body that wraps a single order; setBusinessObject stores it, and Gson writes it under
 * the "order" key.
 */
package com.cyvivex.ordering.client.dto;

import com.cyvivex.core.serialization.RequestDTO;
import com.cyvivex.ordering.common.model.Order;
import com.google.gson.annotations.SerializedName;

public class OrderDTO implements RequestDTO<Order> {

    @SerializedName(value = "order")
    private Order order;

    @Override
    public void setBusinessObject(Order orderer) {
        order = orderer;
    }
}
