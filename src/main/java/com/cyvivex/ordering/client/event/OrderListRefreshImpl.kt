/*
 * BottomNavRefreshInterface that carries an optional order id, which may be null.
 */
package com.cyvivex.ordering.client.event

import com.cyvivex.core.event.BottomNavRefreshInterface

data class OrderListRefreshImpl(val orderId:String?) : BottomNavRefreshInterface
