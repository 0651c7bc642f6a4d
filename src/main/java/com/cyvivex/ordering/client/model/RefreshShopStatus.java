/*
 * Carries a shop's current status snapshot: its id, creation and update times, a ShopStatus value
 * and whether it is open, with JSON keys mapped through SerializedName. The dates are copied on
 * every get and set, so callers never hold the stored Date instance. For parcelling, the dates go
 * as Serializable values and the status as its ordinal, and they are read back in the order they
 * are written.
 */
package com.cyvivex.ordering.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.ordering.common.model.ShopStatus;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RefreshShopStatus implements Parcelable {

    @SuppressWarnings("unused")
    public static final Creator<RefreshShopStatus> CREATOR = new Creator<RefreshShopStatus>() {
        @Override
        public RefreshShopStatus createFromParcel(Parcel in) {
            return new RefreshShopStatus(in);
        }

        @Override
        public RefreshShopStatus[] newArray(int size) {
            return new RefreshShopStatus[size];
        }
    };

    private String id;

    @SerializedName("created_at")
    private Date createdAt;

    @SerializedName("updated_at")
    private Date updatedAt;

    private ShopStatus status;

    @SerializedName("is_open")
    private boolean isOpen;

    protected RefreshShopStatus(Parcel in) {
        this.id = in.readString();
        // A null date written with writeSerializable reads back as null here, so the cast needs no
        // null check.
        this.createdAt = (Date) in.readSerializable();
        this.updatedAt = (Date) in.readSerializable();
        int tmpStatus = in.readInt();
        // -1 from writeToParcel stands for a null status. Any other value indexes
        // ShopStatus.values(), so reordering ShopStatus constants changes what parcelled values
        // mean.
        this.status = tmpStatus < 0 ? null : ShopStatus.values()[tmpStatus];
        this.isOpen = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreatedAt() {
        // Returns a new Date with the same millisecond time, so changing the result leaves the
        // stored value unchanged; null stays null.
        return createdAt != null ? new Date(createdAt.getTime()) : null;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt != null ? new Date(createdAt.getTime()) : null;
    }

    public Date getUpdatedAt() {
        return updatedAt != null ? new Date(updatedAt.getTime()) : null;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt != null ? new Date(updatedAt.getTime()) : null;
    }

    public ShopStatus getStatus() {
        return status;
    }

    public void setStatus(ShopStatus status) {
        this.status = status;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeSerializable(createdAt);
        dest.writeSerializable(updatedAt);
        dest.writeInt(status == null ? -1 : this.status.ordinal());
        dest.writeByte((byte) (isOpen ? 1 : 0));
    }
}
