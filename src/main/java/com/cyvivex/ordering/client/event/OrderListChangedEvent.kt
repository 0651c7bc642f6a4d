/*
 * Carries a single order count and has data-class value equality.
 */
package com.cyvivex.ordering.client.event

data class OrderListChangedEvent(val numberOfOrders: Int)
