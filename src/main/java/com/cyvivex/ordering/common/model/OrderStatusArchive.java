/*
 * Records an order status together with its creation time and the ID it belongs to, filled by Gson
 * from JSON or rebuilt from a Parcel. The creation Date is copied on the way in and on the way
 * out, so callers never hold the stored instance. The Parcel carries the ID, then the status
 * ordinal, then the time in milliseconds, with -1 marking a missing status or time.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class OrderStatusArchive implements Parcelable, Serializable {
    /**
     * Archive ID, same as base order ID
     */
    @SerializedName(value = "order_id")
    private String archiveId;
    /**
     * Order status
     */
    private Order.Status status;
    /**
     * Timestamp for order status creation
     */
    @SerializedName(value = "created_at")
    private Date createdAt;

    public OrderStatusArchive() {}

    protected OrderStatusArchive(Parcel in) {
        archiveId = in.readString();
        int statusIdx = in.readInt();
        status = statusIdx < 0 ? null : Order.Status.values()[statusIdx];
        long tempCreatedAt = in.readLong();
        // Reads the millisecond value written by writeToParcel, and -1 or any other negative value
        // maps back to null.
        createdAt = tempCreatedAt >= 0 ? new Date(tempCreatedAt) : null;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public Order.Status getStatus() {
        return status;
    }

    public void setStatus(Order.Status status) {
        this.status = status;
    }

    public Date getCreatedAt() {
        return createdAt != null ? new Date(createdAt.getTime()) : null;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt != null ? new Date(createdAt.getTime()) : null;
    }

    // region Parcel
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(archiveId);
        // Ordinals tie the Parcel to the order of the Order.Status constants. The constructor maps
        // a negative value to null and throws on an ordinal past the end of values().
        dest.writeInt(status != null ? status.ordinal() : -1);
        dest.writeLong(createdAt != null ? createdAt.getTime() : -1);
    }

    public static final Creator<OrderStatusArchive> CREATOR = new Creator<OrderStatusArchive>() {
        @Override
        public OrderStatusArchive createFromParcel(Parcel in) {
            return parseFromParcel(in);
        }

        @Override
        public OrderStatusArchive[] newArray(int size) {
            return allocateArray(size);
        }

        public OrderStatusArchive parseFromParcel(Parcel in) {
            return new OrderStatusArchive(in);
        }

        public OrderStatusArchive[] allocateArray(int size) {
            return new OrderStatusArchive[size];
        }
    };
    // endregion
}
