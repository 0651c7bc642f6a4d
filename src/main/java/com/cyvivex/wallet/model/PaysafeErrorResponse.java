package com.cyvivex.wallet.model;

import com.cyvivex.core.util.Util;

import java.io.Serializable;

/**
 * Paysafe error body. The constants name field paths; dotted forms address nested fields, so both
 * a bare and a card-prefixed card number path are listed.
 */
public class PaysafeErrorResponse implements Serializable {
    // A common field name for the card number information.
    public static final String CARD_NUM_FIELD_1 = "cardNum";
    // Another common field name for the card number information.
    public static final String CARD_NUM_FIELD_2 = "card.cardNum";
    // A common field name for the country information within a billing address.
    public static final String COUNTRY_FIELD = "billingAddress.country";
    // The common field name for the billing address within card information.
    public static final String BILLING_ADDRESS_FIELD = "card.billingAddress";
    // A common field name for the postal/zip information within a billing address.
    public static final String POSTAL_CODE_FIELD = "billingAddress.zip";

    // An error code illustrating that some inputted information was either missing, malformed, or was nonexistent.
    public static final int MISSING_OR_INVALID_FIELD = 5068;

    private PaySafeError error;

    public PaySafeError getError() {
        return error;
    }

    /**
     * Holds the error code plus optional per-field details.
     */
    public static class PaySafeError implements Serializable {
        private int code;
        private String rel;
        private String href;
        private FieldError[] fieldErrors;

        public int getCode() {
            return code;
        }

        /**
         * Goes through Util.deepCopyArray instead of returning the field array itself.
         */
        public FieldError[] getFieldErrors() {
            return Util.deepCopyArray(fieldErrors);
        }

        @SuppressWarnings("unused")
        public String getRel() {
            return rel;
        }

        @SuppressWarnings("unused")
        public String getHref() {
            return href;
        }
    }

    /**
     * One failing input, with field given as a path such as card.billingAddress.
     */
    public static class FieldError implements Serializable {
        private String field;
        private String error;

        public String getField() {
            return field;
        }

        public String getError() {
            return error;
        }
    }
}
