/*
 * Represents a Group built around a ShopSearch result, which is read from the JSON key
 * "shop_search". Group's no-arg constructor calls setGroupType, and this class overrides that
 * method as empty, so a GroupSearch gets no group type that way. Parcelling writes the Group
 * fields first, then the search result and containerType. The static helper marks the search of
 * each result as available.
 */
package com.cyvivex.ordering.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A {@link Group} wrapping a {@link ShopSearch} result.
 */
public class GroupSearch extends Group {
    @SerializedName("shop_search")
    private ShopSearch shopSearch;

    /**
     * Carried through parcels after shopSearch.
     */
    private String containerType;

    public GroupSearch(ShopSearch shopSearch) {
        this.shopSearch = shopSearch;
    }

    /**
     * Left empty, so Group's constructor assigns no groupType here.
     */
    @Override
    public void setGroupType() {
    }

    public ShopSearch getShopSearch() {
        return shopSearch;
    }

    /**
     * Utility method to mark the {@code shopSearch} of each given {@link GroupSearch} as
     * available.
     *
     * @param groupSearches list of {@link Group} objects to mark as available
     * @return {@code groupSearches}
     */
    public static GroupSearch[] setShopSearchAvailability(GroupSearch[] groupSearches) {
        // A null or empty array is returned unchanged. Otherwise the ShopSearch objects are
        // changed in place and the same array is returned. Entries without a ShopSearch are
        // skipped.
        if (groupSearches != null && groupSearches.length > 0) {
            for (GroupSearch role : groupSearches) {
                ShopSearch shopSearch = role.getShopSearch();
                if (shopSearch != null) {
                    shopSearch.setAvailable(true);
                }
            }
        }
        return groupSearches;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the private Parcel constructor, which reads super(in) first.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.shopSearch, flags);
        dest.writeString(this.containerType);
    }

    /**
     * Only reached through CREATOR.
     */
    private GroupSearch(Parcel in) {
        super(in);
        this.shopSearch = in.readParcelable(ShopSearch.class.getClassLoader());
        this.containerType = in.readString();
    }

    public static final Parcelable.Creator<GroupSearch> CREATOR =
            new Parcelable.Creator<GroupSearch>() {
                public GroupSearch createFromParcel(Parcel source) {
                    return new GroupSearch(source);
                }

                public GroupSearch[] newArray(int size) {
                    return new GroupSearch[size];
                }
            };
}
