/*
 * Two-value state enum with the constants INITIAL and ACTIVE only.
 */
package com.cyvivex.wallet.model;

public enum Status {
    INITIAL, ACTIVE;
}
