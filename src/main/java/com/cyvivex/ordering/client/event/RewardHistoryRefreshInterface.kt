/*
 * A concrete field-less class, not an interface, that implements BottomNavRefreshInterface.
 */
package com.cyvivex.ordering.client.event

import com.cyvivex.core.event.BottomNavRefreshInterface

class RewardHistoryRefreshInterface : BottomNavRefreshInterface
