/*
 * NetworkException subtype that is also Parcelable in its own right. Its CREATOR and Parcel
 * constructor let it survive a round trip through a Parcel as this type instead of a plain
 * FansException.
 */
package com.cyvivex.core.exception;

import android.os.Parcel;

public class PaymentRequiredException extends NetworkException {

    public PaymentRequiredException() {
    }

    public PaymentRequiredException(String detailMessage) {
        super(detailMessage);
    }

    public PaymentRequiredException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PaymentRequiredException(Throwable throwable) {
        super(throwable);
    }


    /**
     * Restores only the errors array, through FansException(Parcel); message and cause stay null
     * after unparcelling.
     */
    public PaymentRequiredException(Parcel in) {
        super(in);
    }

    @SuppressWarnings("unused")
    public static final Creator<PaymentRequiredException> CREATOR = new Creator<PaymentRequiredException>() {

        @Override
        public PaymentRequiredException createFromParcel(Parcel in) {
            return new PaymentRequiredException(in);
        }

        @Override
        public PaymentRequiredException[] newArray(int length) {
            return new PaymentRequiredException[length];
        }
    };
}
