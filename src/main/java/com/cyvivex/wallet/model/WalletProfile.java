/*
 * Holds a user's wallet profile as a Gson-mapped, Parcelable record: id, user id, account, last
 * update time and payment methods. The annotations map user_id and payment_methods from JSON. The
 * other fields map by their own names. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must always change together. The date is copied on both
 * get and set, and the payment array goes through Util.deepCopyArray with the PaymentMethod
 * creator in both directions.
 */
package com.cyvivex.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.wallet.util.Util;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class WalletProfile implements Parcelable {

    private String id;

    @SerializedName("user_id")
    private String userId;

    private Account account;

    private Date lastUpdated;

    @SerializedName("payment_methods")
    private PaymentMethod[] paymentMethods;

    public WalletProfile() {

    }

    /**
     * Read order must match writeToParcel: id, userId, account, lastUpdated, paymentMethods.
     * Reordering one side shifts every later field to the wrong value.
     */
    protected WalletProfile(Parcel in) {
        id = in.readString();
        userId = in.readString();
        account = in.readParcelable(Account.class.getClassLoader());
        lastUpdated = (Date) in.readSerializable();
        // Paired with Util.writePolymorphicParcelableArray in writeToParcel; both use
        // PaymentMethod's creator path, so the two helpers must stay in step.
        paymentMethods = Util.readPolymorphicParcelableArray(in, PaymentMethod.CREATOR);
    }

    public static final Creator<WalletProfile> CREATOR = new Creator<WalletProfile>() {
        @Override
        public WalletProfile createFromParcel(Parcel in) {
            return new WalletProfile(in);
        }

        @Override
        public WalletProfile[] newArray(int size) {
            return new WalletProfile[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Date getLastUpdated() {
        // A null date stays null; otherwise a new Date with the same milliseconds is returned, so
        // a caller mutating it leaves this field unchanged.
        return lastUpdated != null ? new Date(lastUpdated.getTime()) : null;
    }

    public void setLastUpdated(Date lastUpdated) {
        // Copies the incoming date the same way, so later changes to the caller's Date object do
        // not reach this profile.
        this.lastUpdated = lastUpdated != null ? new Date(lastUpdated.getTime()) : null;
    }

    public PaymentMethod[] getPaymentMethods() {
        return Util.deepCopyArray(paymentMethods, PaymentMethod.CREATOR);
    }

    public void setPaymentMethods(PaymentMethod[] paymentMethods) {
        this.paymentMethods = Util.deepCopyArray(paymentMethods, PaymentMethod.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeParcelable(account, flags);
        dest.writeSerializable(lastUpdated);
        Util.writePolymorphicParcelableArray(dest, paymentMethods, flags);
    }

}
