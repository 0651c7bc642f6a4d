/*
 * Pairs an order id, read from "order_id", with a nullable estimated time.
 */
package com.cyvivex.ordering.common.model

import com.google.gson.annotations.SerializedName
import java.util.Date

class OrderETA(@SerializedName("order_id") val orderId: String, val eta: Date?)
