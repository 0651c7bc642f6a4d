package com.cyvivex.wallet.spi;

/**
 *
 * Defines the codes of errors that are related to payment processing errors.
 */

public enum PaymentError {

	/**
	 * Each constant names one missing input that stops a payment request from proceeding.
	 */
	MISSING_PARAM_PAYMENT_AMOUNT,
    MISSING_PARAM_REFERENCE_ID,
    MISSING_PARAM_REFERENCE_TYPE,
    MISSING_ARGUMENTS,
    MISSING_PARAM_ORDER,
    MISSING_PARAM_PAYMENT_CONFIGURATION_ID,
    MISSING_PARAM_PAYMENT_CONFIGURATION_TYPE
}
