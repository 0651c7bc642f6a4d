/*
 * Stores a card's expiry month and year as plain ints and carries them through an Android Parcel.
 */
package com.cyvivex.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CardExpiry implements Parcelable {

    /**
     * No range checks are made: any int given to the constructor or setters is kept, and the
     * no-argument constructor leaves both at zero.
     */
    private int month;
    private int year;

    public CardExpiry() {
    }

    public CardExpiry(int month, int year) {
        this.month = month;
        this.year = year;
    }

    private CardExpiry(Parcel in) {
        readFieldsFromParcel(in);
    }

    public static final Creator CREATOR = new Creator<CardExpiry>() {
        @Override
        public CardExpiry createFromParcel(Parcel in) {
            return new CardExpiry(in);
        }

        @Override
        public CardExpiry[] newArray(int size) {
            return new CardExpiry[size];
        }
    };

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Month is written before year; readFieldsFromParcel must read them in that same order.
        dest.writeInt(month);
        dest.writeInt(year);
    }

    private void readFieldsFromParcel(Parcel in) {
        month = in.readInt();
        year = in.readInt();
    }
}
