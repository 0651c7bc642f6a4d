package com.cyvivex.ordering.client.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.cyvivex.core.util.UrlParam;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.Vendor;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Composite class that can wrap a single {@link Shop} or act as an actual container such as
 * a {@link ContainerGroup}
 */
public abstract class Group extends Vendor {

    /**
     * Determines the optional available information that can be shown to the user besides just the
     * name of the Group.
     */
    public enum AdditionalDisplayOption {
        /**
         * The group should display an address.
         */
        ADDRESS,

        /**
         * The group should display a {@link com.cyvivex.ordering.common.model.Location}
         * distance to the user's location.
         */
        DISTANCE,

        /**
         * No additional information should be shown.
         */
        NOTHING
    }

    /**
     * A non-null shop means this group wraps a single shop. The id, name, image and location then
     * come from the shop.
     */
    private Shop shop;
    @SerializedName("group_type")
    private GroupType groupType;
    @SerializedName("logo")
    private String logoUrl;
    @SerializedName("welcome_information")
    private WelcomeInformation welcomeInformation;
    @SerializedName("is_vip_enabled")
    private boolean vipEnabled;
    private Address selectedAddress;

    /**
     * setGroupType runs during construction, before subclass field initializers. Implementations
     * must not depend on subclass fields.
     */
    public Group() {
        setGroupType();
    }

    /**
     * Chains to this() so the group type is set before the id.
     */
    public Group(String id) {
        this();
        setId(id);
    }

    @Override
    public String getId() {
        // Through equals, hashCode and GroupFilter, this id is also the group's identity and URL
        // filter value.
        return isShopContainer() ? shop.getId() : super.getId();
    }

    @Override
    public String getName() {
        return isShopContainer() ? shop.getName() : super.getName();
    }

    public Shop getShop() {
        return shop;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    @Override
    public String getImageUrl() {
        return isShopContainer() ? shop.getImageUrl() : super.getImageUrl();
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public Location getLocation() {
        return isShopContainer() ? shop.getLocation() : super.getLocation();
    }

    protected abstract void setGroupType();

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    /**
     * @return {@code true} if this group represents a {@link Shop}
     */
    public boolean isShopContainer() {
        return shop != null;
    }

    public boolean hasWelcomeInformation() {
        return welcomeInformation != null;
    }

    public boolean isVipEnabled() {
        return vipEnabled;
    }

    public void setVipEnabled(boolean vipEnabled) {
        this.vipEnabled = vipEnabled;
    }

    public WelcomeInformation getWelcomeInformation() {
        // Never returns null. With no information set it returns a fresh empty instance, so
        // changes to that instance are not kept.
        return hasWelcomeInformation() ? welcomeInformation : new WelcomeInformation();
    }

    public void setWelcomeInformation(WelcomeInformation welcomeInformation) {
        this.welcomeInformation = welcomeInformation;
    }

    public Address getSelectedAddress() {
        return selectedAddress;
    }

    public void setSelectedAddress(Address selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: superclass data first, then shop, type
        // ordinal (-1 for null), logo, welcome information, selected address and VIP flag.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.shop, flags);
        dest.writeInt(this.groupType == null ? -1 : this.groupType.ordinal());
        dest.writeString(this.logoUrl);
        dest.writeParcelable(this.welcomeInformation, flags);
        dest.writeParcelable(this.selectedAddress, flags);
        dest.writeByte(this.vipEnabled ? (byte) 1 : (byte) 0);
    }

    /**
     * This constructor does not call setGroupType; groupType comes only from the parcel.
     */
    protected Group(Parcel in) {
        super(in);
        this.shop = in.readParcelable(Shop.class.getClassLoader());
        int tmpGroupType = in.readInt();
        this.groupType = tmpGroupType < 0 ?
                null : GroupType.values()[tmpGroupType];
        this.logoUrl = in.readString();
        this.welcomeInformation =
                in.readParcelable(WelcomeInformation.class.getClassLoader());
        this.selectedAddress = in.readParcelable(Address.class.getClassLoader());
        this.vipEnabled = in.readByte() != 0;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    /**
     * @return {@code true} if the user may manage addresses, i.e. the location is not locked
     */
    public boolean isAddressManagementEnabled() {
        // With the default isLocationLocked, address management is disabled unless a subclass
        // overrides it.
        return !isLocationLocked();
    }

    /**
     * @param distributionType the customer's desired distribution type
     * @return the type of information the group should use for additional display purposes
     */
    public AdditionalDisplayOption getAdditionalDisplayOption(DistributionType distributionType) {
        // The default ignores the distribution type and shows nothing extra.
        return AdditionalDisplayOption.NOTHING;
    }

    /**
     * Subclasses may override this to provide a drawable for the Welcome page image.
     *
     * @param context
     * @return the Welcome page image, or {@code null} if there is none
     */
    public Drawable getGroupWelcomeImage(Context context) {
        return null;
    }

    /**
     * If a group is in lock-down mode then the location settings should be disallowed from
     * changing.
     *
     * @return {@code true} if the user location cannot change and addresses can't be modified
     */
    public boolean isLocationLocked() {
        // Groups are locked by default; subclasses opt in to changeable locations.
        return true;
    }

    /**
     * @return {@code true} if this group uses a {@link CityAddress} instead of a
     * {@link DeliveryAddress}
     */
    public boolean usesCityAddress() {
        return false;
    }

    /**
     * @return list of delivery types that this Group offers
     */
    public List<DistributionType> getDistributionTypes() {
        // Returns a new mutable list on each call, offering delivery and pick-up by default.
        List<DistributionType> distributionTypes = new ArrayList<>();
        distributionTypes.add(DistributionType.DELIVERY);
        distributionTypes.add(DistributionType.PICK_UP);
        return distributionTypes;
    }

    /**
     * @return the String resource to use as a hint on how to represent a Vendor location
     */
    public int getLocationTitle() {
        return R.string.fe_label_your_location;
    }

    /**
     * @return configuration for any groups that need to display alternative VIP functionality
     */
    public VipConfiguration getVipConfiguration() {
        // A new instance is built on each call. Subclasses override this method to supply other
        // strings.
        return new VipConfiguration() {
            @Override
            public int getVipAccessButtonText() {
                return R.string.fe_label_vip_access;
            }

            @Override
            public int getVipCodeText() {
                return R.string.fe_label_vip_code;
            }

            @Override
            public int getEditVipDialogTitle() {
                return R.string.fe_label_vip_edit_dialog_title;
            }

            @Override
            public int getEditVipDialogSubtitle() {
                return R.string.fe_label_vip_edit_dialog_subtitle;
            }

            @Override
            public int getEditVipHint() {
                return R.string.fe_label_vip_edit_hint;
            }

            @Override
            public int getVipDisclaimer() {
                return R.string.fe_label_vip_disclaimer;
            }

            @Override
            public int getVipInvalidText() {
                return R.string.fe_label_vip_code_invalid;
            }

            @Override
            public int getVipSuccessText() {
                return R.string.fe_label_vip_code_success;
            }
        };
    }

    /**
     * Builds the {@link UrlParam}s filtering by this group and by the given location.
     *
     * @param currentLocationParam the user's current Location
     * @param selectedAddress      the user's selected address
     * @return set of {@link UrlParam}s
     */
    public Set<UrlParam> getUrlParams(Location currentLocationParam, Address selectedAddress) {
        // The set always contains a filter for this group, plus whatever location filters apply.
        final Set<UrlParam> urlParams = new HashSet<>();
        urlParams.add(new GroupFilter(this));
        urlParams.addAll(Util.getLocationFilters(currentLocationParam, selectedAddress));
        return urlParams;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so two different Group subclasses with the same id
        // are never equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Group group = (Group) o;

        // A Group is only compared by its Id
        return Util.nullableEquals(getId(), group.getId());
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals; a null id hashes to 0.
        String id = getId();
        return id != null ? id.hashCode() : 0;
    }
}
