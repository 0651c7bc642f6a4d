/*
 * Holds a favourite order: its id, the Order itself, an active flag, and creation and update
 * timestamps read from the JSON keys "created_at" and "updated_at". The Date accessors copy on
 * both get and set, so changes to a Date passed in or returned do not alter this object.
 * writeToParcel and the Parcel constructor use the same field order, which must stay in step.
 */
package com.cyvivex.ordering.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.ordering.common.model.Order;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Favorite implements Parcelable {
    private String id;
    private Order order;
    private boolean active;
    @SerializedName("created_at")
    private Date createdAt;
    @SerializedName("updated_at")
    private Date updateAt;

    public Favorite() {
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Date getCreatedAt() {
        // A null timestamp stays null; otherwise a fresh Date with the same millisecond value is
        // returned.
        return createdAt != null ? new Date(createdAt.getTime()) : null;
    }

    public void setCreatedAt(Date createdAt) {
        // Stores a copy, so later changes by the caller to the passed Date are not seen here.
        this.createdAt = createdAt != null ? new Date(createdAt.getTime()) : null;
    }

    public Date getUpdateAt() {
        return updateAt != null ? new Date(updateAt.getTime()) : null;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt != null ? new Date(updateAt.getTime()) : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.order, flags);
        // The boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(active ? (byte) 1 : (byte) 0);
        // Dates go through writeSerializable, which accepts null. The constructor casts the result
        // back to Date.
        dest.writeSerializable(this.createdAt);
        dest.writeSerializable(this.updateAt);
    }

    protected Favorite(Parcel in) {
        this.id = in.readString();
        // Order's class loader is passed so the nested parcelable can be rebuilt.
        this.order = in.readParcelable(Order.class.getClassLoader());
        this.active = in.readByte() != 0;
        this.createdAt = (Date) in.readSerializable();
        this.updateAt = (Date) in.readSerializable();
    }

    public static final Parcelable.Creator<Favorite> CREATOR = new Parcelable.Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel source) {
            return new Favorite(source);
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };
}
