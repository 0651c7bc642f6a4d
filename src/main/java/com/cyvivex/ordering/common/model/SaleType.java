/*
 * Sale kinds, which Gson maps from percentage_sale and amount_sale.
 */
package com.cyvivex.ordering.common.model;

import com.google.gson.annotations.SerializedName;

public enum SaleType {
    @SerializedName(value = "percentage_sale")
    PERCENTAGE_SALE,
    @SerializedName(value = "amount_sale")
    AMOUNT_SALE
}
