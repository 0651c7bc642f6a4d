/*
 * Common base of the ordering exceptions, built on the core FansException. Besides the usual
 * message and cause constructors, it adds a Parcel constructor and a CREATOR so instances can
 * travel in Android Parcels.
 */
package com.cyvivex.ordering.common.exception;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.exception.FansException;

public class OrderingException extends FansException {
    public OrderingException() {
    }

    public OrderingException(String detailMessage) {
        super(detailMessage);
    }

    public OrderingException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public OrderingException(Throwable throwable) {
        super(throwable);
    }

    public OrderingException(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<OrderingException> CREATOR = new Parcelable.Creator<OrderingException>() {
        // Rebuilds the exception through the Parcel constructor, so the result is always a plain
        // OrderingException.
        public OrderingException createFromParcel(Parcel in) {
            return new OrderingException(in);
        }

        public OrderingException[] newArray(int size) {
            return new OrderingException[size];
        }
    };
}
