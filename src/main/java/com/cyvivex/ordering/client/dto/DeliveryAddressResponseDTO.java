/*
 * Response body holding delivery addresses; getAddresses returns a new empty list instead of null
 * when the field was never filled.
 */
package com.cyvivex.ordering.client.dto;

import com.cyvivex.ordering.client.model.DeliveryAddress;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAddressResponseDTO {
    private List<DeliveryAddress> addresses;

    public List<DeliveryAddress> getAddresses() {
        return addresses == null ? new ArrayList<DeliveryAddress>() : addresses;
    }
}
