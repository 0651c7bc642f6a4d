/*
 * States a reward entry can be in; RewardEntry parcels them by ordinal.
 */
package com.cyvivex.wallet.model;

public enum RewardStatus {
    PENDING,
    COMPLETED,
    REDEEMED,
    REFUNDED,
    ADJUSTED;


}
