/*
 * BottomNavRefreshInterface that bundles a placed Order with the reward amount earned and a
 * RewardType, which may be null.
 */
package com.cyvivex.ordering.client.event

import com.cyvivex.core.event.BottomNavRefreshInterface
import com.cyvivex.ordering.common.model.Order
import com.cyvivex.wallet.model.RewardType

data class OrderPlacedRefreshImpl(
    val order: Order,
    val rewardEarned:Double,
    val rewardType:RewardType? ) : BottomNavRefreshInterface
