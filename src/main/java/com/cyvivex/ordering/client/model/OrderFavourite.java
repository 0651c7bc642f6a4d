package com.cyvivex.ordering.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * An order's favourite flag, sent under the "order" key by UpdateFavoriteStatusDTO.
 */
public class OrderFavourite {

    @SerializedName(value = "favorite")
    private boolean favourite;

    public OrderFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
