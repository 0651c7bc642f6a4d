/*
 * Bundles what a payment request needs: company id, VIP code, the order, the OrderPayment list, a
 * session id and optional 3-D Secure data. PaymentMethod.buildTransaction fills it and passes it
 * on to start the payment activity. writeToParcel and readFromParcel share one fixed order:
 * company id, VIP code, order, payments, 3-D Secure data.
 */
package com.cyvivex.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.ordering.common.model.Order;

import java.util.ArrayList;
import java.util.List;

public class Transaction implements Parcelable {

    /**
     * Marked transient, which Gson skips by default, yet writeToParcel still writes it as a
     * Parcelable.
     */
    private transient Order order;
    private String companyId;
    private String vipCode;
    private List<OrderPayment> payments;
    private String sessionId;
    private ThreeDSecureAuthentication threeDSecureAuthentication;

    public Transaction() {
    }

    protected Transaction(Parcel in) {
        readFromParcel(in);
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getVipCode() {
        return vipCode;
    }

    public void setVipCode(String vipCode) {
        this.vipCode = vipCode;
    }

    public List<OrderPayment> getPayments() {
        return payments;
    }

    public void setPayments(List<OrderPayment> payments) {
        this.payments = payments;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public ThreeDSecureAuthentication getThreeDSecureAuthentication() {
        return threeDSecureAuthentication;
    }

    public void setThreeDSecureAuthentication(ThreeDSecureAuthentication threeDSecureAuthentication) {
        this.threeDSecureAuthentication = threeDSecureAuthentication;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * payments is replaced by a new ArrayList filled from the parcel, using the OrderPayment class
     * loader to rebuild each item.
     */
    private void readFromParcel(Parcel in) {
        companyId = in.readString();
        vipCode = in.readString();
        // The Order class loader lets the Parcel rebuild the order; an order written as null reads
        // back as null.
        order = in.readParcelable(Order.class.getClassLoader());
        payments = new ArrayList<>();
        in.readList(payments, OrderPayment.class.getClassLoader());
        threeDSecureAuthentication = in.readParcelable(ThreeDSecureAuthentication.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyId);
        dest.writeString(vipCode);
        dest.writeParcelable(order, flags);
        // writeList writes each OrderPayment through its own writeToParcel, in list order.
        dest.writeList(payments);
        dest.writeParcelable(threeDSecureAuthentication, flags);
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
