/*
 * Holds a wallet account's id and its stored-value balance, and moves both through an Android
 * Parcel; the Parcel constructor and writeToParcel must keep the same field order, id first and
 * then the Amount.
 */
package com.cyvivex.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.Amount;
import com.google.gson.annotations.SerializedName;

public class Account implements Parcelable {

    private String id;

    /**
     * Gson reads and writes this field under the JSON key balance instead of the field name.
     */
    @SerializedName(value = "balance")
    private Amount storedValueAmount;

    protected Account(Parcel in) {
        id = in.readString();
        // Amount's own class loader is passed so the nested Parcelable can be rebuilt.
        storedValueAmount = in.readParcelable(Amount.class.getClassLoader());
    }

    public Account() {
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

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
        dest.writeString(id);
        dest.writeParcelable(storedValueAmount, flags);
    }
}
