/*
 * Request-only wrapper that Gson writes with the OrderStatus under the "order" key. It implements
 * only RequestDTO, so it has no getter.
 */
package com.cyvivex.ordering.common.dto;

import com.cyvivex.core.serialization.RequestDTO;
import com.cyvivex.ordering.common.model.OrderStatus;
import com.google.gson.annotations.SerializedName;

public class UpdateOrderStatusDTO implements RequestDTO<OrderStatus> {

    @SerializedName(value = "order")
    private OrderStatus orderStatus;

    @Override
    public void setBusinessObject(OrderStatus object) {
        this.orderStatus = object;
    }
}
