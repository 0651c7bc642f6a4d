/*
 * Holds one phone-validation flag and carries it through Parcels as a single byte; its only
 * constructor is private and reads from a Parcel.
 */
package com.cyvivex.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneValidationResult implements Parcelable{

    private boolean valid;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    private PhoneValidationResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 1 means valid and 0 not valid; on reading, any byte other than 1 becomes false.
        dest.writeByte((byte) (valid ? 1 : 0));
    }

    private void readFromParcel(Parcel in) {
        valid = in.readByte() == 1;
    }

    public static final Creator<PhoneValidationResult> CREATOR = new Creator<PhoneValidationResult>() {
        public PhoneValidationResult createFromParcel(Parcel in) {
        return new PhoneValidationResult(in);
        }

        public PhoneValidationResult[] newArray(int size) {
        return new PhoneValidationResult[size];
        }
    };
}
