/*
 * One reward record, filled from JSON by Gson field names and passed between components as a
 * Parcelable: shop name, amount, currency, creation and update dates, type and status. Dates and
 * enums are parcelled as primitives, with -1 as the marker for null. The Parcel constructor must
 * read the seven values in the same order writeToParcel writes them.
 */
package com.cyvivex.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RewardEntry implements Parcelable {

    /**
     * The name of the shop that the wallet items belongs to.
     */
    private String shopName;
    /**
     * The reward amount for the payment
     */
    @SerializedName(value = "amount")
    private double value;

    @SerializedName(value = "currency")
    private String currencyCode;

    /**
     * The date the reward was created
     */
    private Date createdAt;

    /**
     * The reward updated date
     */
    private Date updatedAt;

    /**
     * The type of reward for the payment
     */
    @SerializedName(value = "type")
    private RewardType rewardType;

    @SerializedName(value = "status")
    private RewardStatus rewardStatus;

    /**
     * Reads shop name, value and currency, then two dates as millisecond longs, then type and
     * status as ordinals, matching writeToParcel.
     */
    protected RewardEntry(Parcel in) {
        shopName = in.readString();
        value = in.readDouble();
        currencyCode = in.readString();
        long dateInMillis = in.readLong();
        // Any negative millisecond value is taken as the null marker and gives a null date.
        createdAt = dateInMillis < 0 ? null : new Date(dateInMillis);
        dateInMillis = in.readLong();
        updatedAt = dateInMillis < 0 ? null : new Date(dateInMillis);
        int rewardTypeOrdinal = in.readInt();
        // A non-negative ordinal is used as an index into values(), so it must be the position the
        // writer had; -1 gives null.
        rewardType = rewardTypeOrdinal < 0 ? null :  RewardType.values()[rewardTypeOrdinal];
        int rewardStatusOrdinal = in.readInt();
        rewardStatus = rewardStatusOrdinal < 0 ? null : RewardStatus.values()[rewardStatusOrdinal];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopName);
        dest.writeDouble(value);
        dest.writeString(currencyCode);
        // Writes getTime milliseconds, or -1 for a null date; the reader maps negatives back to
        // null.
        dest.writeLong(createdAt == null ? -1 : createdAt.getTime());
        dest.writeLong(updatedAt == null ? -1 : updatedAt.getTime());
        // Enums go as their ordinal, or -1 when null.
        dest.writeInt(rewardType == null ? -1 : rewardType.ordinal());
        dest.writeInt(rewardStatus == null ? -1 : rewardStatus.ordinal());
    }

    /**
     * Rebuilds entries through the protected Parcel constructor.
     */
    public static final Creator<RewardEntry> CREATOR = new Creator<RewardEntry>() {
        public RewardEntry createFromParcel(Parcel in) {
            return new RewardEntry(in);
        }

        public RewardEntry[] newArray(int size) {
            return new RewardEntry[size];
        }
    };

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public RewardType getRewardType() {
        return rewardType;
    }

    public void setRewardType(RewardType rewardType) {
        this.rewardType = rewardType;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public RewardStatus getRewardStatus() {
        return rewardStatus;
    }

    public void setRewardStatus(RewardStatus rewardStatus) {
        this.rewardStatus = rewardStatus;
    }
}
