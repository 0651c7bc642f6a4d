/*
 * Field-less BottomNavRefreshInterface implementation, so only its type carries meaning.
 */
package com.cyvivex.ordering.client.event

import com.cyvivex.core.event.BottomNavRefreshInterface

class OrderHistoryDeepLink : BottomNavRefreshInterface
