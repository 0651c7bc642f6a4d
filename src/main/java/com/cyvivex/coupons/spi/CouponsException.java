/*
 * Coupon-module subtype of FansException. Each constructor passes its arguments unchanged to the
 * matching superclass constructor, including the one that rebuilds the exception from a Parcel.
 */
package com.cyvivex.coupons.spi;

import android.os.Parcel;

import com.cyvivex.core.exception.FansException;

public class CouponsException extends FansException {

    public CouponsException(Parcel in) {
        super(in);
    }

    public CouponsException() {
        super();
    }

    public CouponsException(String detailMessage) {
        super(detailMessage);
    }

    public CouponsException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CouponsException(Throwable throwable) {
        super(throwable);
    }

}
