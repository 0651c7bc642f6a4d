/*
 * Represents a client-side saved delivery address that extends CityAddress with an address type,
 * an explicit icon, a label and a primary flag. It keeps its own postal code, locality, state and
 * country fields, which the overridden accessors read and write. Parcelling writes the superclass
 * fields first and then this class's fields in a fixed order that the Parcel constructor reads
 * back identically. The two conversion methods copy state between this class and a plain
 * CityAddress by writing one object into a temporary parcel and reading it back as the other type.
 * They then set the location fields explicitly, because the parcel round trip does not fill them.
 */
package com.cyvivex.ordering.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.util.Countries;
import com.cyvivex.ordering.common.model.CityAddress;
import com.google.gson.annotations.SerializedName;

/**
 * Adds additional Client-specific properties to a CityAddress
 */
public class DeliveryAddress extends CityAddress {
    /**
     * The type is optional and null when absent. It is parcelled as its enum ordinal, with -1
     * meaning null.
     */
    @SerializedName("type")
    private DeliveryAddressType deliveryAddressType;
    /**
     * Drawable resource id. Zero or a negative value means unset, and getSmallIcon then falls back
     * to the type's icon.
     */
    private int smallIcon;
    /**
     * These four fields use JSON keys that differ from the Java names: city maps to locality,
     * province to stateCode and country to countryCode.
     */
    @SerializedName("postalCode")
    private String postalCode;
    @SerializedName("city")
    private String locality;
    @SerializedName("province")
    private String stateCode;
    @SerializedName("country")
    private String countryCode;
    private String label;

    @Override
    public String getPostalCode() {
        return postalCode;
    }

    @Override
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public String getLocality() {
        return locality;
    }

    @Override
    public void setLocality(String locality) {
        this.locality = locality;
    }

    @Override
    public String getStateCode() {
        return stateCode;
    }

    @Override
    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Every DeliveryAddress reports itself as saved and as user-confirmed, whatever its contents.
     */
    @Override
    public boolean isSavedAddress() {
        return true;
    }

    @Override
    public boolean isUserConfirmed() {
        return true;
    }

    private boolean primary;

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    /**
     * see {@link DeliveryAddressType} for a definitive list of valid address types.
     *
     * @return optional type specifying the nature of the address
     */
    public DeliveryAddressType getDeliveryAddressType() {
        return deliveryAddressType;
    }

    public void setDeliveryAddressType(DeliveryAddressType deliveryAddressType) {
        this.deliveryAddressType = deliveryAddressType;
    }

    @Override
    public int getSmallIcon() {
        // An explicit positive icon wins. Otherwise the icon comes from the type. For example,
        // smallIcon 0 with type WORK returns WORK's drawable, while a null type returns -1,
        // meaning no icon.
        if (smallIcon <= 0) {
            return deliveryAddressType != null ? deliveryAddressType.getSmallIcon() : -1;
        }
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data must come first, because the Parcel constructor calls super(source)
        // before reading these fields in this exact order.
        super.writeToParcel(dest, flags);
        // An ordinal is stored, so reordering DeliveryAddressType constants would decode existing
        // parcels to different types.
        dest.writeInt(this.deliveryAddressType == null ? -1 :
                this.deliveryAddressType.ordinal());
        dest.writeInt(this.smallIcon);
        dest.writeString(this.postalCode);
        dest.writeString(this.locality);
        dest.writeString(this.stateCode);
        dest.writeString(this.countryCode);
        dest.writeString(this.label);
    }

    public DeliveryAddress() {
    }

    protected DeliveryAddress(Parcel source) {
        super(source);
        // A parcel written by a plain CityAddress has nothing after the superclass fields. In that
        // case the type becomes null instead of an int being read from past the end.
        int tmpDeliveryAddressType = source.dataAvail() > 0 ? source.readInt() : -1;
        // The ordinal is mapped back through values(); -1 restores null.
        this.deliveryAddressType = tmpDeliveryAddressType < 0 ? null :
                DeliveryAddressType.values()[tmpDeliveryAddressType];
        this.smallIcon = source.readInt();
        this.postalCode = source.readString();
        this.locality = source.readString();
        this.stateCode = source.readString();
        this.countryCode = source.readString();
        this.label = source.readString();
    }

    public static final Parcelable.Creator<DeliveryAddress> CREATOR =
            new Parcelable.Creator<DeliveryAddress>() {
                @Override
                public DeliveryAddress createFromParcel(Parcel source) {
                    return new DeliveryAddress(source);
                }

                @Override
                public DeliveryAddress[] newArray(int size) {
                    return new DeliveryAddress[size];
                }
            };

    /**
     * Converts a {@link DeliveryAddress} to a {@link CityAddress}
     *
     * @return new instance of {@link CityAddress}
     */
    public CityAddress createCityAddress() {
        // Copies the superclass state by writing this object into a parcel and reading it as a
        // CityAddress. The location fields are then set from this object's getters, and the
        // country name is derived from the country code rather than copied.
        Parcel parcel = Parcel.obtain();
        this.writeToParcel(parcel, 0);
        parcel.setDataPosition(0); // Reset position or else create won't read properly
        CityAddress cityAddress = CityAddress.CREATOR.createFromParcel(parcel);
        cityAddress.setLocality(this.getLocality());
        cityAddress.setPostalCode(this.getPostalCode());
        cityAddress.setCountryCode(this.getCountryCode());
        cityAddress.setCountryName(Countries.getCountryDisplayName(this.getCountryCode()));
        cityAddress.setStateCode(this.getStateCode());
        return cityAddress;
    }

    /**
     * Copies the data fields of a provided {@code cityAddress} into a new {@link DeliveryAddress}.
     *
     * @param cityAddress the {@link CityAddress} which will be copied into the new DeliveryAddress
     * @return new instance of {@link DeliveryAddress}
     */
    public static DeliveryAddress copyCityAddressContents(CityAddress cityAddress) {
        // Reads a CityAddress's parcel with the DeliveryAddress constructor, so the
        // DeliveryAddress-only values come out empty. The location fields are then copied through
        // the getters, and the country name is copied as-is.
        Parcel parcel = Parcel.obtain();
        cityAddress.writeToParcel(parcel, 0);
        parcel.setDataPosition(0); // Reset position or else create won't read properly
        DeliveryAddress da = DeliveryAddress.CREATOR.createFromParcel(parcel);
        da.setLocality(cityAddress.getLocality());
        da.setPostalCode(cityAddress.getPostalCode());
        da.setCountryCode(cityAddress.getCountryCode());
        da.setStateCode(cityAddress.getStateCode());
        da.setCountryName(cityAddress.getCountryName());
        return da;
    }
}
