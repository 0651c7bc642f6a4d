/*
 * Parcelable holder of a company's id, name and shops. getShops passes the stored array and
 * Shop.CREATOR to Util.deepCopyArray and returns that call's result rather than the field itself.
 * The fields are parcelled as shops, name, id, and the Parcel constructor reads them back in that
 * order.
 */
package com.cyvivex.ordering.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.util.Util;
import com.cyvivex.ordering.common.model.Shop;

public class Company implements Parcelable {

    private Shop[] shops;

    private String name;

    private String id;

    public Shop[] getShops() {
        return Util.deepCopyArray(this.shops, Shop.CREATOR);
    }

    public String getId() {
        return id;
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // Marshalling code
    /////////////////////////////////////////////////////////////////////////////////////
    public Company() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(this.shops, flags);
        dest.writeString(this.name);
        dest.writeString(this.id);
    }

    protected Company(Parcel in) {
        // createTypedArray pairs with writeTypedArray and needs Shop.CREATOR to rebuild each shop.
        this.shops = in.createTypedArray(Shop.CREATOR);
        this.name = in.readString();
        this.id = in.readString();
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Used by Android to rebuild companies from a Parcel and to create typed arrays of them.
     */
    public static final Parcelable.Creator<Company> CREATOR = new Parcelable.Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel source) {
            return new Company(source);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };
}
