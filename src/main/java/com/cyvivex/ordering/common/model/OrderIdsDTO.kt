/*
 * Carries a set of order ids under the JSON key "order_ids".
 */
package com.cyvivex.ordering.common.model

import com.google.gson.annotations.SerializedName

class OrderIdsDTO(@SerializedName("order_ids") val orderIds: Set<String>)
