/*
 * Represents one shop hit from a search, holding the shop's identity, location, time zone,
 * filters, open state, banner, weekly hours, order-later settings, distribution methods, nested
 * product hits and distribution details, mostly mapped from JSON keys through SerializedName. It
 * travels between Android components as a Parcelable, and the private constructor must read fields
 * in the order writeToParcel writes them. The static helper marks a whole array available, and
 * isShopPreOrder answers from the order-later flag.
 */
package com.cyvivex.ordering.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.util.Util;
import com.cyvivex.ordering.common.model.Distribution;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.ProductViewTemplate;
import com.cyvivex.ordering.common.model.ShopFilter;
import com.cyvivex.ordering.common.model.ShopStatus;
import com.cyvivex.ordering.common.model.WeeklyBusinessHour;
import com.google.gson.annotations.SerializedName;

import java.util.TimeZone;

public class ShopSearch implements Parcelable {

    public ShopSearch(){
        super();
    }

    @SuppressWarnings("unused")
    public static final Creator<ShopSearch> CREATOR = new Creator<ShopSearch>() {
        @Override
        public ShopSearch createFromParcel(Parcel in) {
            return new ShopSearch(in);
        }

        @Override
        public ShopSearch[] newArray(int size) {
            return new ShopSearch[size];
        }
    };

    private String id;

    private String name;

    private Location location;

    @SerializedName("timezone")
    private TimeZone timeZone;

    @SerializedName("shop_types")
    private ShopFilter[] shopFilters;

    @SerializedName("is_open")
    private boolean openShop;

    @SerializedName("status")
    private ShopStatus shopStatus;

    @SerializedName("banner")
    private String imageUrl;

    @SerializedName("weekly_business_hours")
    private WeeklyBusinessHour weeklyBusinessHour;

    @SerializedName("order_later_enabled")
    private boolean orderLaterEnable;

    /**
     * Kept as the JSON sends it under this key; the class does no unit conversion before exposing
     * it through getMaxOrderLaterTime.
     */
    @SerializedName("order_later_time_seconds")
    private long maxOrderLaterTime;

    @SerializedName("distribution_method_names")
    private DistributionType[] distributionTypes;

    @SerializedName("base_max_duration")
    private int maxDuration;

    @SerializedName("products")
    private ProductSearch[] productSearches;

    @SerializedName("product_view_template")
    private ProductViewTemplate productViewTemplate;

    /**
     * No SerializedName is set here; setShopSearchAvailability sets it to true, and it travels
     * through the parcel as one byte.
     */
    private boolean available;

    @SerializedName("distribution_information")
    private Distribution distributionInfo;

    private ShopSearch(Parcel in) {
        id = in.readString();
        name = in.readString();
        location = in.readParcelable(Location.class.getClassLoader());
        // Filters travel as one Serializable array, so this cast relies on writeToParcel having
        // written a ShopFilter array or null at this position.
        shopFilters = (ShopFilter[]) in.readSerializable();
        openShop = in.readByte() != 0;
        imageUrl = in.readString();
        weeklyBusinessHour = in.readParcelable(WeeklyBusinessHour.class.getClassLoader());
        orderLaterEnable = in.readByte() != 0;
        maxOrderLaterTime = in.readLong();
        // Enum arrays use the Util helper pair on both sides; this read must stay at the same
        // position as Util.writeEnumArrayToParcel in writeToParcel.
        distributionTypes = Util.readEnumArrayFromParcel(in,DistributionType.class);
        maxDuration = in.readInt();
        // Nested product hits are rebuilt with ProductSearch.CREATOR, the counterpart of
        // writeTypedArray in writeToParcel.
        productSearches = in.createTypedArray(ProductSearch.CREATOR);
        int tmpProductViewTemplate = in.readInt();
        // The -1 written for a null template restores null. Any other value indexes
        // ProductViewTemplate.values(), so its constant order must match between writer and
        // reader.
        productViewTemplate = tmpProductViewTemplate < 0 ? null : ProductViewTemplate.values()[tmpProductViewTemplate];
        available = in.readByte() != 0;
        distributionInfo = in.readParcelable(Distribution.class.getClassLoader());
        // Read last, though declared early, because writeToParcel writes it last; parcel order
        // follows writeToParcel, not field declaration order.
        timeZone = (TimeZone) in.readSerializable();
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

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public ShopFilter[] getShopFilters() {
        // Filters go through the one-argument Util.deepCopyArray on both get and set, with no
        // creator passed.
        return Util.deepCopyArray(shopFilters);
    }

    public void setShopFilters(ShopFilter[] shopFilters) {
        this.shopFilters = Util.deepCopyArray(shopFilters);
    }

    public boolean isOpenShop() {
        return openShop;
    }

    public void setOpenShop(boolean openShop) {
        this.openShop = openShop;
    }

    public ShopStatus getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(ShopStatus shopStatus) {
        this.shopStatus = shopStatus;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public WeeklyBusinessHour getWeeklyBusinessHour() {
        return weeklyBusinessHour;
    }

    public void setWeeklyBusinessHour(WeeklyBusinessHour weeklyBusinessHour) {
        this.weeklyBusinessHour = weeklyBusinessHour;
    }

    public boolean isOrderLaterEnable() {
        return orderLaterEnable;
    }

    public void setOrderLaterEnable(boolean orderLaterEnable) {
        this.orderLaterEnable = orderLaterEnable;
    }

    public long getMaxOrderLaterTime() {
        return maxOrderLaterTime;
    }

    public void setMaxOrderLaterTime(long maxOrderLaterTime) {
        this.maxOrderLaterTime = maxOrderLaterTime;
    }

    public DistributionType[] getDistributionTypes() {
        // Returns and stores the array itself, so changes made through a caller's reference show
        // up in this object.
        return distributionTypes;
    }

    public void setDistributionTypes(DistributionType[] distributionTypes) {
        this.distributionTypes = distributionTypes;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    /**
     * Product hits pass through Util.deepCopyArray with ProductSearch.CREATOR on both get and set.
     */
    public ProductSearch[] getProductSearches() {
        return Util.deepCopyArray(productSearches, ProductSearch.CREATOR);
    }

    public void setProductSearches(ProductSearch[] productSearches) {
        this.productSearches = Util.deepCopyArray(productSearches, ProductSearch.CREATOR);
    }

    /**
     * No setter exists, so the template is set only during JSON parsing or parcel reading.
     */
    public ProductViewTemplate getProductViewTemplate() {
        return productViewTemplate;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }

    public Distribution getDistributionInfo() {
        return distributionInfo;
    }

    /**
     * Also has no setter; the value comes from the timezone JSON key or the parcel.
     */
    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setDistributionInfo(Distribution distributionInfo) {
        this.distributionInfo = distributionInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: the parcel constructor reads these fields back one by
        // one, so a new field must go at the same position on both sides.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(location, flags);
        dest.writeSerializable(shopFilters);
        dest.writeByte((byte) (openShop ? 1 : 0));
        dest.writeString(imageUrl);
        dest.writeParcelable(weeklyBusinessHour, flags);
        dest.writeByte((byte) (orderLaterEnable ? 1 : 0));
        dest.writeLong(maxOrderLaterTime);
        Util.writeEnumArrayToParcel(dest, distributionTypes);
        dest.writeInt(maxDuration);
        dest.writeTypedArray(productSearches, flags);
        dest.writeInt(productViewTemplate == null ? -1 : productViewTemplate.ordinal());
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeParcelable(distributionInfo, flags);
        dest.writeSerializable(timeZone);
    }

    /**
     * Sets available to true on each element and returns the same array for inline use. Null or
     * empty input comes back unchanged, while a null element in a non-empty array throws
     * NullPointerException.
     */
    public static ShopSearch[] setShopSearchAvailability(ShopSearch[] shopSearches){
        if(shopSearches != null && shopSearches.length > 0){
            for(ShopSearch shopSearch : shopSearches){
                shopSearch.setAvailable(true);
            }
        }
        return shopSearches;
    }

    /**
     * Pre-order here means order-later: the result is exactly the orderLaterEnable flag.
     */
    public boolean isShopPreOrder() {
        return isOrderLaterEnable();
    }
}
