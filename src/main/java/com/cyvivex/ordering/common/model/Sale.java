/*
 * Describes a sale campaign: its name, the product IDs it covers, a percentage value, a sale type
 * and an expiry time. Gson binds these to JSON keys, and they are copied across Parcels. The
 * Parcel constructor and writeToParcel share one field order, and the sale type crosses the Parcel
 * as its enum ordinal.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.DecimalValue;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Class representing a sale.
 */
public class Sale implements Parcelable, Serializable {
    public static final Creator<Sale> CREATOR = new Creator<Sale>() {
        @Override
        public Sale createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public Sale[] newArray(int size) {
            return createArray(size);
        }

        public Sale parseParcel(Parcel source) {
            return new Sale(source);
        }

        public Sale[] createArray(int size) {
            return new Sale[size];
        }
    };

    @SerializedName(value = "campaign_name")
    private String campaignName;
    @SerializedName(value = "product")
    private String[] productIds;
    @SerializedName(value = "percentage_value")
    private DecimalValue percentageValue;
    @SerializedName(value = "sale_type")
    private SaleType saleType;
    @SerializedName(value = "expiry_time")
    private Date expiryTime;

    public Sale() {}

    public Sale(Parcel in) {
        this.campaignName = in.readString();
        this.productIds = in.createStringArray();
        this.percentageValue = in.readParcelable(DecimalValue.class.getClassLoader());
        int tmpSaleType = in.readInt();
        // Decodes the ordinal written by writeToParcel, with -1 meaning no type; for example 1
        // becomes AMOUNT_SALE. Reordering the SaleType constants would change which type a stored
        // number maps to.
        this.saleType = tmpSaleType < 0 ? null : SaleType.values()[tmpSaleType];
        this.expiryTime = (Date) in.readSerializable();
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String[] getProductIds() {
        return productIds;
    }

    public void setProductIds(String[] productIds) {
        this.productIds = productIds;
    }

    public DecimalValue getPercentageValue() {
        return percentageValue;
    }

    public void setPercentageValue(DecimalValue percentageValue) {
        this.percentageValue = percentageValue;
    }

    public Date getExpiryTime() {
        // Returns a copy, so callers changing the returned Date leave the stored expiry untouched.
        return expiryTime != null ? new Date(expiryTime.getTime()) : null;
    }

    public void setExpiryTime(Date expiryTime) {
        // Stores a copy of the argument for the same reason; null clears the expiry.
        this.expiryTime = expiryTime != null ? new Date(expiryTime.getTime()) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.campaignName);
        dest.writeStringArray(this.productIds);
        dest.writeParcelable(this.percentageValue, flags);
        // A null type is written as -1 so the reader can tell it apart from ordinal 0,
        // PERCENTAGE_SALE.
        dest.writeInt(this.saleType == null ? -1 : this.saleType.ordinal());
        dest.writeSerializable(this.expiryTime);
    }
}
