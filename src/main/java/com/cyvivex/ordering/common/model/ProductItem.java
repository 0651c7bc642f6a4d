/*
 * Holds one product in an order with its quantity, stock information and option sets. Gson fills
 * it from JSON keys such as option_sets and stock_information, or it is rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor must use the same field order, and CREATOR hands
 * parcels to that constructor. Option sets feed getOptionsById, which flattens the options of
 * every set into one map keyed by option ID.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * Class representing an order item.
 */
public class ProductItem implements Parcelable, Serializable {
    /**
     * Required by Parcelable; createFromParcel and newArray only delegate to the two helper
     * methods below.
     */
    public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        @Override
        public ProductItem[] newArray(int length) {
            return createArray(length);
        }

        public ProductItem parseParcel(Parcel parcel) {
            return new ProductItem(parcel);
        }

        public ProductItem[] createArray(int length) {
            return new ProductItem[length];
        }
    };

    private String id;
    private String name;
    @SerializedName(value = "option_sets")
    private OptionSet[] optionSets;
    private int quantity;
    @SerializedName(value = "stock_information")
    private StockInformation stockInformation;

    //Empty constructor for JSON deserialisation
    public ProductItem() {}

    public ProductItem(String id, OptionSet[] optionSets) {
        this.id = id;
        this.optionSets = optionSets;
    }

    public OptionSet[] getOptionSets() {
        // Never returns null: a missing array yields an empty one, so callers such as
        // getOptionsById can loop without a null check.
        return optionSets != null ? optionSets : new OptionSet[0];
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public StockInformation getStockInformation() {
        return stockInformation;
    }

    public void setStockInformation(StockInformation stockInformation) {
        this.stockInformation = stockInformation;
    }

    /**
     * Get a map used to quickly lookup an {@link Option} based on its ID (especially when it is
     * selected).
     *
     * @return Lookup map of all options in the product item.
     */
    Map<String, Option> getOptionsById() {
        // Null entries in the array are skipped, so an empty or all-null array gives an empty map;
        // when two options share an ID, putAll lets the later option set overwrite the earlier
        // one.
        Map<String, Option> result = new ArrayMap<>();

        //Map options by ID
        for (OptionSet optionSet : getOptionSets()) {
            if (optionSet != null) {
                Map<String, Option> optionsById = optionSet.mapOptionsById();
                result.putAll(optionsById);
            }
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order here is id, name, quantity, stockInformation, optionSets; the Parcel constructor
        // reads in exactly that order, so a change to one must be mirrored in the other.
        out.writeString(this.id);
        out.writeString(this.name);
        out.writeInt(this.quantity);
        out.writeParcelable(this.stockInformation, flags);
        out.writeTypedArray(this.optionSets, flags);
    }

    protected ProductItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.quantity = in.readInt();
        this.stockInformation = in.readParcelable(StockInformation.class.getClassLoader());
        this.optionSets = in.createTypedArray(OptionSet.CREATOR);
    }

    @Override
    public int hashCode() {
        // Hash depends only on id, with 0 for a null id.
        return id != null ? id.hashCode() : 0;
    }
}
