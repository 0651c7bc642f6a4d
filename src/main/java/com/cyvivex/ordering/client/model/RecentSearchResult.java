/*
 * Bundles the shop hits and product hits of a recent search, and parcels them as two typed arrays,
 * shops first and products second. The two-array constructor and every getter and setter pass
 * their array through Util.deepCopyArray with the element type's CREATOR.
 */
package com.cyvivex.ordering.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.util.Util;

public class RecentSearchResult implements Parcelable {

    public static final Creator<RecentSearchResult> CREATOR = new Creator<RecentSearchResult>() {
        @Override
        public RecentSearchResult createFromParcel(Parcel in) {
            return new RecentSearchResult(in);
        }

        @Override
        public RecentSearchResult[] newArray(int size) {
            return new RecentSearchResult[size];
        }
    };

    private ShopSearch[] shopSearchesResults;

    private ProductSearch[] productSearchesResult;

    protected RecentSearchResult(Parcel in) {
        // Reads shops before products to mirror writeToParcel; swapping either side would build
        // each array with the wrong creator.
        shopSearchesResults = in.createTypedArray(ShopSearch.CREATOR);
        productSearchesResult = in.createTypedArray(ProductSearch.CREATOR);
    }

    /**
     * Leaves both arrays null until a setter fills them.
     */
    public RecentSearchResult(){
        super();
    }
    /**
     * Takes products first and shops second, the reverse of the field and parcel order, so
     * argument order matters at call sites.
     */
    public RecentSearchResult(ProductSearch[] productSearchesResult, ShopSearch[] searchesResults) {
        this.productSearchesResult = Util.deepCopyArray(productSearchesResult, ProductSearch.CREATOR);
        this.shopSearchesResults = Util.deepCopyArray(searchesResults, ShopSearch.CREATOR);
    }
    public ShopSearch[] getShopSearchesResults() {
        return Util.deepCopyArray(shopSearchesResults, ShopSearch.CREATOR);
    }

    public void setShopSearchesResults(ShopSearch[] shopSearchResults) {
        this.shopSearchesResults = Util.deepCopyArray(shopSearchResults, ShopSearch.CREATOR);
    }

    public ProductSearch[] getProductSearchesResult() {
        return Util.deepCopyArray(productSearchesResult, ProductSearch.CREATOR);
    }

    public void setProductSearchesResult(ProductSearch[] productSearchesResult) {
        this.productSearchesResult = Util.deepCopyArray(productSearchesResult, ProductSearch.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(shopSearchesResults, flags);
        dest.writeTypedArray(productSearchesResult, flags);
    }
}
