/*
 * Models one line of an order: a product with its quantity, chosen options, customer instructions,
 * pricing, the item's ID in the paid archive and distribution time selections, and exposes most of
 * it through the spi OrderItem interface. Options pass through Util.deepCopyArray both when the
 * four-argument constructor stores them and when getOptions returns them.
 * OrderArchive.getOrderItemIndex compares another item's initialOrderItemId with the id of the
 * items it holds. The Parcel form writes the fields in a fixed order that the Parcel constructor
 * reads back, with time selections going through Java serialization.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.ordering.common.util.Util;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * POJO class for a single order item
 */
public class OrderItem implements Parcelable, com.cyvivex.ordering.common.spi.OrderItem, Serializable {
    /**
     * Order item ID
     */
    private String id;
    /**
     * Product quantity
     */
    private int quantity;
    /**
     * Product associated with this order item
     */
    private Product product;
    /**
     * List of options for the product
     */
    private Option[] options;
    /**
     * Special instructions from the customer
     */
    @SerializedName(value = "special_instructions")
    private String specialInstructions;
    /**
     * Pricing information for the order item
     */
    @SerializedName(value = "pricing_information")
    private PricingInformation pricingInformation;
    /**
     * Original order item ID in the paid archive
     */
    @SerializedName(value = "paid_archive")
    private String initialOrderItemId;
    /**
     * Time selections for the distribution methods
     */
    @SerializedName(value = "distribution_time_selections")
    private DistributionTimeSelections distributionTimeSelections;

    /**
     * Leaves every field at its Java default: null references and a quantity of 0.
     */
    public OrderItem() {
    }

    /**
     * The id stays null here. The options field holds whatever Util.deepCopyArray returns for the
     * argument.
     */
    public OrderItem(int quantity, Product product, Option[] options, String specialInstructions) {
        this.quantity = quantity;
        this.product = product;
        this.options = Util.deepCopyArray(options, Option.CREATOR);
        this.specialInstructions = specialInstructions;
    }

    /**
     * Options, instructions, pricing, initial ID and time selections stay null.
     */
    public OrderItem(String id, int quantity, Product product) {
        this.id = id;
        this.quantity = quantity;
        this.product = product;
    }

    public DistributionTimeSelections getDistributionTimeSelections() {
        return distributionTimeSelections;
    }

    public void setDistributionTimeSelections(DistributionTimeSelections distributionTimeSelections) {
        this.distributionTimeSelections = distributionTimeSelections;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PricingInformation getPricingInformation() {
        return pricingInformation;
    }

    public void setPricingInformation(PricingInformation pricingInformation) {
        this.pricingInformation = pricingInformation;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) { this.quantity = quantity; }

    @Override
    public Product getProduct() {
        return product;
    }

    /**
     * Returns an empty string rather than null when no product is set.
     */
    public String getProductName() {
        return product != null ? product.getName() : "";
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public Option[] getOptions() {
        return Util.deepCopyArray(options, Option.CREATOR);
    }

    @Override
    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    /**
     * Without pricing information, returns a zero Amount in the given currency. Otherwise
     * currencyCode is ignored and the pricing's own subtotal amount comes back.
     */
    public Amount getSubtotal(String currencyCode) {
        return pricingInformation != null ? pricingInformation.getSubTotalAmount(true) : new Amount(new DecimalValue(0.00), currencyCode);
    }

    public String getInitialOrderItemId() {
        return initialOrderItemId;
    }

    public void setInitialOrderItemId(String initialOrderItemId) {
        this.initialOrderItemId = initialOrderItemId;
    }

    // region Parcel
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field.
        dest.writeString(id);
        dest.writeInt(quantity);
        dest.writeParcelable(product, flags);
        dest.writeTypedArray(options, flags);
        dest.writeString(specialInstructions);
        dest.writeParcelable(pricingInformation, flags);
        dest.writeString(initialOrderItemId);
        // Written with writeSerializable rather than as a Parcelable, so
        // DistributionTimeSelections must be Serializable, and the reader casts the result back.
        dest.writeSerializable(distributionTimeSelections);
    }

    protected OrderItem(Parcel in) {
        id = in.readString();
        quantity = in.readInt();
        product = in.readParcelable(Product.class.getClassLoader());
        options = in.createTypedArray(Option.CREATOR);
        specialInstructions = in.readString();
        pricingInformation = in.readParcelable(PricingInformation.class.getClassLoader());
        initialOrderItemId = in.readString();
        // A null value written here reads back as null. A different Serializable type in the
        // Parcel fails the cast with ClassCastException.
        distributionTimeSelections = (DistributionTimeSelections) in.readSerializable();
    }

    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel in) {
            return parseFromParcel(in);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return allocateArray(size);
        }

        public OrderItem parseFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        public OrderItem[] allocateArray(int size) {
            return new OrderItem[size];
        }
    };
    // endregion
}
