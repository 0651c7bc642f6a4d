/*
 * Declares four app currency redemption states, with lowercase constant names.
 */
package com.cyvivex.ordering.common.model;

public enum AppCurrencyRedemptionStatus {

    max_redeem, partial_redeem, none, tentative
}
