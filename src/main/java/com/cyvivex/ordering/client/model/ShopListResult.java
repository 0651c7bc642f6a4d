/*
 * Wraps the array of shops from a shop list response and parcels it as one typed array built with
 * Shop.CREATOR.
 */
package com.cyvivex.ordering.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.util.Util;
import com.cyvivex.ordering.common.model.Shop;

public class ShopListResult implements Parcelable {

    public ShopListResult(){
        super();
    }

    @SuppressWarnings("unused")
    public static final Creator<ShopListResult> CREATOR = new Creator<ShopListResult>() {
        @Override
        public ShopListResult createFromParcel(Parcel in) {
            return new ShopListResult(in);
        }

        @Override
        public ShopListResult[] newArray(int size) {
            return new ShopListResult[size];
        }
    };

    private Shop[] shops;

    private ShopListResult(Parcel in) {
        shops = in.createTypedArray(Shop.CREATOR);
    }

    /**
     * Both getShops and setShops pass the array through Util.deepCopyArray with Shop.CREATOR; a
     * default-constructed instance holds null until setShops runs.
     */
    public Shop[] getShops() {
        return Util.deepCopyArray(shops, Shop.CREATOR);
    }

    public void setShops(Shop[] shops) {
        this.shops = Util.deepCopyArray(shops, Shop.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the shops array, which the private parcel constructor reads back with
        // createTypedArray.
        dest.writeTypedArray(shops, flags);
    }
}
