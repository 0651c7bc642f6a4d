package com.cyvivex.ordering.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * Used for representing the possible product view templates.
 */
public enum ProductViewTemplate {
    /**
     * Gson maps the JSON values "grid_view" and "list_view" to these constants.
     */
    @SerializedName(value = "grid_view")
    GRID,
    @SerializedName(value = "list_view")
    LIST
}
