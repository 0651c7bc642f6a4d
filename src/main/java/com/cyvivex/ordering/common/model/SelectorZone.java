/*
 * Base for zones whose valid delivery addresses are a fixed list supplied by a subclass. It
 * carries an optional label read from the JSON key address_label, written after the superclass
 * fields in Parcels. Range checks test membership in that list, and the change-address intent uses
 * the action of its first entry.
 */
package com.cyvivex.ordering.common.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.cyvivex.core.util.ImplicitIntentLauncher;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

/**
 * This class represents a zone which can accept multiple delivery addresses.
 */
public abstract class SelectorZone extends AbstractZone {
    @SerializedName(value = "address_label")
    private String addressLabel;

    protected SelectorZone(Parcel in) {
        super(in);
        this.addressLabel = in.readString();
    }

    public SelectorZone(ZoneType type) {
        super(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.addressLabel);
    }

    @Override
    public boolean isAddressInRange(Address address) {
        // Membership uses Address.equals, so for SeatAddress entries any address in a listed
        // section counts as in range. getDeliveryAddresses must not return null here.
        List<Address> addresses = Arrays.asList(getDeliveryAddresses());
        return addresses.contains(address);
    }

    public String getAddressLabel() {
        return addressLabel != null ? addressLabel : "";
    }

    @Override
    public Intent getChangeDeliveryAddressIntent(Context context, Address address, Bundle bundle) {
        Address[] addresses = getDeliveryAddresses();
        if (addresses.length > 0) {
            // Only the first address decides the action; with an empty list, a null first entry or
            // no action, the superclass intent is returned.
            Address deliveryAddress = addresses[0];
            if (deliveryAddress != null) {
                String changeAddressAction = deliveryAddress.getChangeAddressIntentAction();
                if (changeAddressAction != null) {
                    // The address being changed, not the first zone address, travels in the bundle
                    // under this key.
                    bundle.putParcelable("com.cyvivex.ordering.PARAM_ADDRESS", address);

                    return ImplicitIntentLauncher.createImplicitIntent(context
                            , changeAddressAction
                            , bundle);
                }
            }
        }

        return super.getChangeDeliveryAddressIntent(context, address, bundle);
    }

    /**
     * Method used to retrieve delivery addresses.
     *
     * @return An array of delivery addresses.
     */
    public abstract Address[] getDeliveryAddresses();

    /**
     * Get a list of options representing the addresses that the user can select.
     *
     * @return List of address options.
     */
    public abstract List<AddressOption> getAddressOptions();
}
