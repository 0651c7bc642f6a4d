/*
 * Pairs an Order.Status, which may be null, with an optional message and carries both as a Parcel.
 * The status travels as its enum ordinal, with -1 for null, followed by the message, and the
 * Parcel constructor reads both back in that order.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderStatus implements Parcelable {
    private Order.Status status;
    /**
     * Optional message corresponding to the status
     */
    private String message;

    public OrderStatus() {}

    protected OrderStatus(Parcel in) {
        int tempStatus = in.readInt();
        // Any negative ordinal yields null. An ordinal past the end of Order.Status.values()
        // throws ArrayIndexOutOfBoundsException, so writer and reader need the same constant
        // order.
        status = tempStatus < 0 ? null: Order.Status.values()[tempStatus];
        message = in.readString();
    }

    public Order.Status getStatus() {
        return status;
    }

    public void setStatus(Order.Status status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    // region Parcel
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeString(message);
    }

    public static final Creator<OrderStatus> CREATOR = new Creator<OrderStatus>() {
        @Override
        public OrderStatus createFromParcel(Parcel in) {
            return parseFromParcel(in);
        }

        @Override
        public OrderStatus[] newArray(int size) {
            return allocateArray(size);
        }

        public OrderStatus parseFromParcel(Parcel in) {
            return new OrderStatus(in);
        }

        public OrderStatus[] allocateArray(int size) {
            return new OrderStatus[size];
        }
    };
    // endregion
}
