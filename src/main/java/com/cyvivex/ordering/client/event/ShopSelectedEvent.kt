/*
 * Wraps a Group as selectedShop and is typed as a BottomNavRefreshInterface.
 */
package com.cyvivex.ordering.client.event

import com.cyvivex.core.event.BottomNavRefreshInterface
import com.cyvivex.ordering.client.model.Group

data class ShopSelectedEvent(val selectedShop: Group) : BottomNavRefreshInterface
