/*
 * A product option that carries its own pricing, stock data and a selected flag set through
 * setSelected. Its price reads the subtotal from the pricing information and turns it into a
 * double through Util, and parcelling copies all five fields, so the selection survives a parcel
 * round trip.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.ordering.common.util.Util;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * One choice of an {@link OptionSet} (JSON:API type "option"). The selection is kept on the option
 * itself, so it travels with the product into the cart. Equality and hashing use only the id.
 */
public class Option implements Parcelable, Serializable {

    private String id;

    private String name;

    @SerializedName("pricing_information")
    private PricingInformation pricingInformation;

    @SerializedName("stock_information")
    private StockInformation stockInformation;

    private boolean selected;

    public Option() {
    }

    /**
     * Builds an option known only by its id, which is all that equals and hashCode look at.
     */
    public Option(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public PricingInformation getPricingInformation() {
        return pricingInformation;
    }

    public void setPricingInformation(PricingInformation pricingInformation) {
        this.pricingInformation = pricingInformation;
    }

    public StockInformation getStockInformation() {
        return stockInformation;
    }

    /**
     * Price added by this option, the sale amount when there is one. Without pricing information
     * it is zero with an empty currency code, as for a product.
     */
    public Amount getPriceAmount() {
        if (pricingInformation != null) {
            return pricingInformation.getSubTotalAmount(true);
        }
        return new Amount(new DecimalValue(0.0), "");
    }

    public double getPrice() {
        // Converts getPriceAmount to a double with the inherited Util helper.
        return Util.amountToDouble(getPriceAmount());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Option)) return false;
        // Only ids are compared, so the same option with a different selection, name or price is
        // equal, and two options with null ids are equal too.
        return Objects.equals(id, ((Option) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: hashes the id alone, with 0 for a null id.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.pricingInformation, flags);
        dest.writeParcelable(this.stockInformation, flags);
        // Selection is written as byte 1 or 0; the parcel constructor reads these fields in
        // exactly this order and treats only 1 as selected.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected Option(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // The class loader lets the nested Parcelable be found; a null pricing or stock object
        // written above comes back as null.
        this.pricingInformation = in.readParcelable(PricingInformation.class.getClassLoader());
        this.stockInformation = in.readParcelable(StockInformation.class.getClassLoader());
        this.selected = in.readByte() == 1;
    }

    public static final Parcelable.Creator<Option> CREATOR = new Parcelable.Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel source) {
            return new Option(source);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };
}
