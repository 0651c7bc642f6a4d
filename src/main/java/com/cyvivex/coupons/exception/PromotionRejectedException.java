/*
 * Coupon error for a rejected promotion that can be carried in a Parcel and rebuilt through its
 * CREATOR.
 */
package com.cyvivex.coupons.exception;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.coupons.spi.CouponsException;

public class PromotionRejectedException extends CouponsException {

    /**
     * Declared with a raw Creator, hence the unchecked warning; the untyped callbacks delegate to
     * typed helpers that build instances and arrays of this class.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<PromotionRejectedException> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return newTypedArray(size);
        }

        public PromotionRejectedException readFromParcel(Parcel parcel) {
            return new PromotionRejectedException(parcel);
        }

        public PromotionRejectedException[] newTypedArray(int size) {
            return new PromotionRejectedException[size];
        }
    };

    /**
     * Reached only through CREATOR, which passes the incoming parcel here.
     */
    private PromotionRejectedException(Parcel inputParcel) {
        super(inputParcel);
    }

    public PromotionRejectedException() {
        super();
    }

    public PromotionRejectedException(String message) {
        super(message);
    }

    public PromotionRejectedException(String message, Throwable cause) {
        super(message, cause);
    }

    public PromotionRejectedException(Throwable cause) {
        super(cause);
    }
}
