/*
 * Holds an archived order's data (IDs, customer, items, fees, pricing, distribution, payment,
 * creation time, status and tip), filled by Gson through the @SerializedName keys or rebuilt from
 * an Android Parcel. The array getters go through Util.deepCopyArray, and the Date getter returns
 * a new Date. Two lookups work over the stored arrays: one finds an item by the ID it had in the
 * paid archive, and the other returns the subtotal of the first fee of a given type. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvivex.core.model.Amount;
import com.cyvivex.ordering.common.util.Util;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Archived information of an order
 */
public class OrderArchive implements Parcelable, Serializable {
    /**
     * Order ID
     */
    private String id;
    /**
     * Readable order number
     */
    @SerializedName(value = "readable_order_id")
    private String orderNumber;
    /**
     * Customer
     */
    private Customer customer;
    /**
     * Order items
     */
    @SerializedName(value = "order_items")
    private OrderItem[] items;
    /**
     * Order fees, as specified in {@link FeeType}
     */
    @SerializedName(value = "fees")
    private OrderFee[] orderFees;
    /**
     * Pricing information, containing the final prices for the entire order
     */
    @SerializedName(value = "pricing_information")
    private PricingInformation pricingInformation;
    /**
     * Distribution method. See {@link DistributionMethod}.
     */
    @SerializedName(value = "distribution_method")
    private DistributionMethod distributionMethod;
    /**
     * Payment information
     */
    @SerializedName(value = "payment_info")
    private PaymentInformation paymentInformation;
    /**
     * Order creation timestamp
     */
    @SerializedName(value = "created_at")
    private Date createdAt;
    /**
     * Order status. It may not be set, therefore, null
     */
    private Order.Status status;
    /**
     * Tip value
     */
    private Amount tip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Passes the stored array and OrderItem.CREATOR to Util.deepCopyArray and returns that result,
     * not the field. There is no setter, so within this class only the Parcel constructor assigns
     * items, and the same holds for fees.
     */
    public OrderItem[] getItems() {
        return Util.deepCopyArray(items, OrderItem.CREATOR);
    }

    public OrderFee[] getOrderFees() {
        return Util.deepCopyArray(orderFees, OrderFee.CREATOR);
    }

    /**
     * Returns a new Date with the same millisecond value, so a caller that mutates the result
     * leaves the stored time as it was.
     */
    public Date getCreatedAt() {
        return createdAt != null ? new Date(createdAt.getTime()) : null;
    }

    public PricingInformation getPricingInformation() {
        return pricingInformation;
    }

    public void setPricingInformation(PricingInformation pricingInformation) {
        this.pricingInformation = pricingInformation;
    }

    public Order.Status getStatus() {
        return status;
    }

    public void setStatus(Order.Status status) {
        this.status = status;
    }

    public DistributionMethod getDistributionMethod() {
        return distributionMethod;
    }

    public void setDistributionMethod(DistributionMethod distributionMethod) {
        this.distributionMethod = distributionMethod;
    }

    public PaymentInformation getPaymentInformation() {
        return paymentInformation;
    }

    public void setPaymentInformation(PaymentInformation paymentInformation) {
        this.paymentInformation = paymentInformation;
    }

    public Amount getTip() {
        return tip;
    }

    public void setTip(Amount tip) {
        this.tip = tip;
    }

    /**
     * Falls back to 0 when no pricing information is set, so to callers a missing price looks the
     * same as a real zero total.
     */
    public double getTotalAmount() {
        return pricingInformation != null ? pricingInformation.getTotal() : 0;
    }

    /**
     * Finds and returns the index of the order item within this orderArchive that matches the paid orderArchive ID
     * of the supplied orderArchiveItem
     * @param orderArchiveItem Order item containing information from the paid orderArchive
     * @return  Index of order item within this orderArchive with a matching ID, or null if not found
     */
    public Integer getOrderItemIndex(OrderItem orderArchiveItem) {
        // Dereferences the argument at once, so callers must pass a non-null item. Its initial ID
        // is compared with the id of each item held here.
        final String paidArchiveId = orderArchiveItem.getInitialOrderItemId();
        // A null item array, or a null or empty initial ID, returns null without scanning.
        // Example: with items [A id "x", null, B id "y"] and an argument whose initial ID is "y",
        // the loop skips the null slot and returns 2. Only the first equal ID is ever returned.
        if(items != null && !TextUtils.isEmpty(paidArchiveId)) {
            for(int i = 0; i < items.length; i++) {
                final OrderItem orderItem = items[i];
                if(orderItem != null) {
                    String id = orderItem.getId();
                    if(id != null && id.equals(paidArchiveId)) {
                        return i;
                    }
                }
            }
        }
        // A boxed null, not -1, signals no match, so callers must null-check before unboxing to
        // int.
        return null;
    }

    /**
     * Returns the fee for a specific {@link FeeType}
     * @param type  Fee type
     * @return  Subtotal of the fee for the specified type
     */
    public double getOrderFeeForType(FeeType type) {
        OrderFee[] orderFees = getOrderFees();
        if(orderFees != null) {
            for(OrderFee orderFee : orderFees) {
                // Iterates over what getOrderFees returns rather than the field. Enum constants
                // are compared by identity, so a null type matches fees whose type is also null.
                if(orderFee != null && orderFee.getFeeType() == type) {
                    PricingInformation pricingInformation = orderFee.getPricingInformation();
                    if(pricingInformation != null) {
                        // Returns the subtotal of the first matching fee that has pricing
                        // information. A matching fee without pricing information is skipped and
                        // the search goes on, and if nothing qualifies the result is 0.
                        return pricingInformation.getSubTotal(true);
                    }
                }
            }
        }
        return 0;
    }

    // region Parcel
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format. The Parcel constructor reads the same fields in
        // exactly this order, so adding or moving a field means changing both.
        dest.writeString(id);
        dest.writeString(orderNumber);
        dest.writeParcelable(customer, flags);
        dest.writeTypedArray(items, flags);
        dest.writeTypedArray(orderFees, flags);
        dest.writeParcelable(pricingInformation, flags);
        dest.writeParcelable(distributionMethod, flags);
        dest.writeParcelable(paymentInformation, flags);
        // -1 stands for a missing creation time, and the reader turns any negative value into
        // null.
        dest.writeLong(createdAt != null ? createdAt.getTime() : -1);
        // Stores the enum ordinal, with -1 for no status. Writer and reader must therefore see the
        // Order.Status constants in the same order.
        dest.writeInt(status != null ? status.ordinal() : -1);
        dest.writeParcelable(tip, flags);
    }

    protected OrderArchive(Parcel in) {
        id = in.readString();
        orderNumber = in.readString();
        customer = in.readParcelable(Customer.class.getClassLoader());
        items = in.createTypedArray(OrderItem.CREATOR);
        orderFees = in.createTypedArray(OrderFee.CREATOR);
        pricingInformation = in.readParcelable(PricingInformation.class.getClassLoader());
        distributionMethod = in.readParcelable(DistributionMethod.class.getClassLoader());
        paymentInformation = in.readParcelable(PaymentInformation.class.getClassLoader());
        long tempCreatedAt = in.readLong();
        createdAt = tempCreatedAt < 0 ? null : new Date(tempCreatedAt);
        int statusIdx = in.readInt();
        // An ordinal beyond the end of Order.Status.values() throws ArrayIndexOutOfBoundsException
        // instead of yielding null.
        status = statusIdx < 0 ? null : Order.Status.values()[statusIdx];
        tip = in.readParcelable(Amount.class.getClassLoader());
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR. Its callbacks forward to
     * parseFromParcel, which calls the protected Parcel constructor, and to allocateArray.
     */
    public static final Creator<OrderArchive> CREATOR = new Creator<OrderArchive>() {
        @Override
        public OrderArchive createFromParcel(Parcel in) {
            return parseFromParcel(in);
        }

        @Override
        public OrderArchive[] newArray(int size) {
            return allocateArray(size);
        }

        public OrderArchive parseFromParcel(Parcel in) {
            return new OrderArchive(in);
        }

        public OrderArchive[] allocateArray(int size) {
            return new OrderArchive[size];
        }
    };
    // endregion
}
