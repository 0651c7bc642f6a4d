/*
 * Describes one wallet payment record: Gson fills it from JSON through the SerializedName keys,
 * and it moves between Android components as a Parcelable. The amount is held twice, as the JSON
 * Amount in paymentAmount and as a transient double in amount. getAmount fills the double lazily
 * and setAmount fills it eagerly, both through Util.amountToDouble. writeToParcel and
 * readFromParcel handle the same seventeen values in one fixed order, so a field added to one must
 * go in the same place in the other.
 */
package com.cyvivex.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.Amount;
import com.cyvivex.core.util.Util;
import com.cyvivex.ordering.common.model.Order;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Payment implements Parcelable {
    /**
     * Parcelled by ordinal, so the position of each constant is what a parcel carries; COMPANY
     * maps from the JSON value "company".
     */
    public enum PaymentType {
        @SerializedName(value = "company")
        COMPANY;
    }

    public static final String RELOAD_REFERENCE = "reload";

    @SerializedName(value = "reference_id")
    private String referenceId;

    @SerializedName(value = "reference_type")
    private String referenceType;

    /**
     * A description of the reference (should be a short phrase)
     */
    private String caption;

    /**
     * A description of the reference (should be a short phrase)
     */
    private String subcaption;

    /**
     * The payment method Id of the payment source
     */
    @SerializedName(value = "payment_method_id")
    private String paymentMethodId;

    /**
     * The payment method type of the payment source
     */
    @SerializedName(value = "payment_method_type")
    private String paymentMethodType;

    /**
     * The payment amount
     */
    @SerializedName(value = "amount")
    private Amount paymentAmount;

    /**
     * The payment amount
     */
    private transient double amount;


    /**
     * The payment status
     */
    private String status;

    /**
     * The date/time the payment was last updated
     */
    @SerializedName(value = "updated_at")
    private Date updateAt;

    /**
     * The payment configuration id
     */
    @SerializedName(value = "payment_configuration_id")
    private String paymentConfigurationId;

    /**
     * The payment configuration type
     */
    @SerializedName(value = "payment_configuration_type")
    private PaymentType paymentConfigurationType;

    /**
     * Receipt URL
     */
    @SerializedName(value = "receipt_url")
    private String referenceUrl;

    /**
     * The date the payment was created
     */
    @SerializedName(value = "created_at")
    private Date createdAt;

    /**
     * The reward amount for the payment
     */
    @SerializedName(value = "reward_amount")
    private double rewardsEarned;

    /**
     * The type of reward for the payment
     */
    @SerializedName(value = "reward_type")
    private RewardType rewardType;

    /**
     * The order details for this order.
     */
    @SerializedName(value = "reference_data")
    private Order order;

    public Payment() {}

    public Payment(Parcel in) {
        readFromParcel(in);
    }

    /**
     * amount is transient, so Gson leaves it at 0; the first call with a non-null paymentAmount
     * converts and caches it. For example, an Amount converting to 12.5 is stored, and later calls
     * return 12.5 without converting again. Because 0 marks the value as not yet computed, a
     * payment worth 0 is converted again on every call, and with no paymentAmount the result stays
     * 0.
     */
    public double getAmount() {
        if (amount == 0 && paymentAmount != null) {
            amount = Util.amountToDouble(paymentAmount);
        }
        return amount;
    }

    /**
     * Sets both forms together so the cached double and the Amount agree.
     */
    public void setAmount(Amount paymentAmount) {
        amount = Util.amountToDouble(paymentAmount);
        this.paymentAmount = paymentAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentConfigurationId);
        // -1 stands for a null type; readFromParcel turns any negative value back into null and
        // uses other values as an index into PaymentType.values().
        dest.writeInt(paymentConfigurationType == null ? -1 : paymentConfigurationType.ordinal());
        dest.writeSerializable(updateAt);
        dest.writeParcelable(paymentAmount, flags);
        // The cached double travels too; if it is still 0, the receiver's getAmount converts
        // paymentAmount again.
        dest.writeDouble(amount);
        dest.writeString(referenceId);
        dest.writeString(referenceType);
        dest.writeString(paymentMethodId);
        dest.writeString(paymentMethodType);
        dest.writeString(status);
        dest.writeString(referenceUrl);
        dest.writeString(caption);
        dest.writeString(subcaption);
        dest.writeSerializable(createdAt);
        dest.writeDouble(rewardsEarned);
        dest.writeSerializable(rewardType);
        dest.writeParcelable(order, flags);
    }

    /**
     * Must read in exactly the order writeToParcel writes; the class loaders let the Parcel
     * rebuild the nested Amount and Order objects.
     */
    private void readFromParcel(Parcel in) {
        paymentConfigurationId = in.readString();
        int ordinal = in.readInt();
        paymentConfigurationType = ordinal < 0 ? null : PaymentType.values()[ordinal];
        updateAt = (Date) in.readSerializable();
        paymentAmount = in.readParcelable(Amount.class.getClassLoader());
        amount = in.readDouble();
        referenceId = in.readString();
        referenceType = in.readString();
        paymentMethodId = in.readString();
        paymentMethodType = in.readString();
        status = in.readString();
        referenceUrl = in.readString();
        caption = in.readString();
        subcaption = in.readString();
        createdAt = (Date) in.readSerializable();
        rewardsEarned = in.readDouble();
        rewardType = (RewardType) in.readSerializable();
        order = in.readParcelable(Order.class.getClassLoader());
    }

    /**
     * Returns null when no Order is attached, otherwise the order's own shop id.
     */
    public String getShopId() {
        if (order == null) {
            return null;
        }

        return order.getShopId();
    }

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
}
