/*
 * Coupon error for an invalid voucher, offering the usual four exception constructors that pass
 * message and cause to CouponsException.
 */
package com.cyvivex.coupons.exception;

import com.cyvivex.coupons.spi.CouponsException;

public class VoucherInvalidException extends CouponsException {

    public VoucherInvalidException() {
        super();
    }

    public VoucherInvalidException(String message) {
        super(message);
    }

    public VoucherInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

    public VoucherInvalidException(Throwable cause) {
        super(cause);
    }
}
