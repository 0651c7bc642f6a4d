/*
 * Holds the User from authentication and carries it between Android components as a Parcelable.
 * The no-argument constructor leaves the user null until setUser is called.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Authentication implements Parcelable
{
    private User user;

    @Override public int describeContents() {
        return 0;
    }



    public Authentication() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // The user is written as a nested Parcelable and read back in the Parcel constructor with
        // User's class loader, so a null user survives the round trip.
        dest.writeParcelable(this.user, flags);
    }

    protected Authentication(Parcel in) {
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<Authentication> CREATOR = new Creator<Authentication>() {
        @Override public Authentication createFromParcel(Parcel source) {
            return new Authentication(source);
        }

        @Override public Authentication[] newArray(int size) {
            return new Authentication[size];
        }
    };
}
