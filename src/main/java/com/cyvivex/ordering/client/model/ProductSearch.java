/*
 * Represents one product hit from a search, with its shop, name, price, sale amount and an
 * availability flag; several fields map to differently named JSON keys through SerializedName. It
 * moves between Android components as a Parcelable, and the private constructor must read fields
 * in exactly the order writeToParcel writes them. The static helper marks a whole array as
 * available in place.
 */
package com.cyvivex.ordering.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.Amount;
import com.google.gson.annotations.SerializedName;

public class ProductSearch implements Parcelable {

    public ProductSearch() {
    }

    @SuppressWarnings("unused")
    public static final Creator<ProductSearch> CREATOR = new Creator<ProductSearch>() {
        @Override
        public ProductSearch createFromParcel(Parcel in) {
            return new ProductSearch(in);
        }

        @Override
        public ProductSearch[] newArray(int size) {
            return new ProductSearch[size];
        }
    };

    private String id;

    private String shopId;

    @SerializedName("name")
    private String productName;

    private String shopName;

    @SerializedName("sub_total")
    private Amount price;

    /**
     * Travels through the parcel as one byte, written as 1 for true and 0 for false.
     */
    private boolean available;

    @SerializedName("before_taxes")
    private Amount sale;

    private ProductSearch(Parcel in) {
        id = in.readString();
        shopId = in.readString();
        productName = in.readString();
        shopName = in.readString();
        // Amount is read with its own class loader so the parcel can build it; a null written by
        // writeParcelable comes back as null.
        price = in.readParcelable(Amount.class.getClassLoader());
        // Any nonzero byte reads as true, which matches the 1 or 0 written in writeToParcel.
        available = in.readByte() != 0;
        sale = in.readParcelable(Amount.class.getClassLoader());
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public Amount getPrice() {
        return price;
    }

    public void setPrice(Amount price) {
        this.price = price;
    }

    public Amount getSale() {
        return sale;
    }

    public void setSale(Amount sale) {
        this.sale = sale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(shopId);
        dest.writeString(productName);
        dest.writeString(shopName);
        dest.writeParcelable(price, flags);
        // This byte sits between the two Amount values, and the parcel constructor reads it at
        // that same position; moving it on one side only would shift the sale field.
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeParcelable(sale, flags);
    }

    /**
     * Sets available to true on every element and returns the same array, so it can wrap a result
     * inline. Null or empty input is returned unchanged, while a null element inside a non-empty
     * array throws NullPointerException.
     */
    public static ProductSearch[] setProductSearchAvailability(ProductSearch[] productSearches){
        if(productSearches != null && productSearches.length > 0){
            for(ProductSearch productSearch : productSearches){
                productSearch.setAvailable(true);
            }
        }
        return productSearches;
    }
}
