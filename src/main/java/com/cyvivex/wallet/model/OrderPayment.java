/*
 * Holds one payment line of a transaction and carries it through Android Parcels: a payment method
 * id, a method type string and an OrderingAmount. The amount can come from a plain Amount, which
 * is wrapped in a new OrderingAmount, or from an OrderingAmount as it is. writeToParcel and
 * readFromParcel must keep the same order, amount then id then type, or values land in the wrong
 * fields.
 */
package com.cyvivex.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.OrderingAmount;

public class OrderPayment implements Parcelable {
    private String paymentMethodId;
    private String paymentMethodType;
    private OrderingAmount amount;

    public OrderPayment() {
    }

    public OrderingAmount getAmount() {
        return amount;
    }

    /**
     * A null Amount clears the field rather than being passed to the OrderingAmount constructor.
     */
    public void setAmount(Amount amount) {
        if (amount != null) {
            this.amount = new OrderingAmount(amount);
        } else {
            this.amount = null;
        }
    }

    public void setAmount(OrderingAmount amount) {
        this.amount = amount;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    private OrderPayment(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(amount, flags);
        dest.writeString(paymentMethodId);
        dest.writeString(paymentMethodType);
    }

    private void readFromParcel(Parcel in) {
        // The OrderingAmount class loader lets the Parcel find its creator; an amount written as
        // null reads back as null.
        amount = in.readParcelable(OrderingAmount.class.getClassLoader());
        paymentMethodId = in.readString();
        paymentMethodType = in.readString();
    }


    public static final Creator<OrderPayment> CREATOR = new Creator<OrderPayment>() {
        public OrderPayment createFromParcel(Parcel in) {
            return new OrderPayment(in);
        }

        public OrderPayment[] newArray(int size) {
            return new OrderPayment[size];
        }
    };
}
