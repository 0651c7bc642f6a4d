/*
 * Base delivery zone that holds its JSON-mapped delivery durations, fee, order availability, tip
 * flag and minimum order amount, and parcels them after the zone type written by its superclass.
 * The getters swap missing availability and amounts for empty objects, so callers need no null
 * checks. It also builds the intent for changing the delivery address and formats the fee for
 * display.
 */
package com.cyvivex.ordering.common.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.cyvivex.core.model.Amount;
import com.cyvivex.core.util.ImplicitIntentLauncher;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.util.Util;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a delivery area for orders.
 */
public abstract class AbstractZone extends ZoneTypeWrapper implements Zone {

    @SerializedName("min_duration")
    private int minDuration;
    @SerializedName("max_duration")
    private int maxDuration;
    @SerializedName("fee")
    private PricingInformation deliveryFee;
    @SerializedName("distribution_time_ranges")
    private OrderAvailability orderAvailability;
    @SerializedName("tip_allowed")
    private boolean tipAllowed;
    @SerializedName("min_order_amount")
    private Amount minimumOrderAmount;
    private String id;

    public AbstractZone(ZoneType zoneType) {
        super(zoneType);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getMinDuration() {
        return minDuration;
    }

    @Override
    public int getMaxDuration() {
        return maxDuration;
    }

    /**
     * Returns an empty order availability when none was deserialized.
     */
    @Override
    public OrderAvailability getOrderAvailability() {
        if (orderAvailability == null) {
            // A new object on each call that is never stored, so changes made to it are lost.
            return new OrderAvailability();
        }
        return orderAvailability;
    }

    public void setTipAllowed(boolean tipAllowed) {
        this.tipAllowed = tipAllowed;
    }

    @Override
    public boolean isTipAllowed() {
        return tipAllowed;
    }

    @Override
    public Amount getDeliveryFeeAmount() {
        // A missing fee yields a default Amount, which getDeliveryFeeForDisplay shows as the
        // zero-fee label.
        return deliveryFee != null ? deliveryFee.getSubTotalAmount(true) : new Amount();
    }

    @Override
    public Amount getMinimumOrderAmount() {
        if (minimumOrderAmount == null) {
            return new Amount();
        }
        return minimumOrderAmount;
    }

    @Override
    public Intent getChangeDeliveryAddressIntent(Context context, Address address, Bundle extras) {
        // The action always comes from a new CityAddress, whatever address is passed; a null
        // action yields a null intent.
        String action = new CityAddress().getChangeAddressIntentAction();
        if (action == null) {
            return null;
        }

        if (address != null) {
            // extras must be non-null whenever address is non-null, or this line throws
            // NullPointerException.
            extras.putParcelable("com.cyvivex.ordering.PARAM_ADDRESS", address);
        }
        return ImplicitIntentLauncher.createImplicitIntent(context, action, extras);
    }

    @Override
    public String getDeliveryFeeForDisplay(Context context) {
        Amount deliveryFee = getDeliveryFeeAmount();
        // A fee with a value of 0 or less shows the zero-fee label instead of a price.
        if (deliveryFee.getValue() > 0) {
            return Util.formatPrice(context, deliveryFee, "");
        }
        return context.getString(R.string.fe_label_zero_fee);
    }

    /**
     * Reads must match writeToParcel's order exactly: zone type (superclass), id, min, max, fee,
     * availability, tip byte, minimum amount.
     */
    protected AbstractZone(Parcel parcel) {
        super(parcel);
        id = parcel.readString();
        minDuration = parcel.readInt();
        maxDuration = parcel.readInt();
        deliveryFee = parcel.readParcelable(PricingInformation.class.getClassLoader());
        orderAvailability = parcel.readParcelable(OrderAvailability.class.getClassLoader());
        // The tip flag travels as a byte: 1 for true, 0 for false.
        tipAllowed = parcel.readByte() != 0;
        minimumOrderAmount = parcel.readParcelable(Amount.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(id);
        parcel.writeInt(minDuration);
        parcel.writeInt(maxDuration);
        parcel.writeParcelable(deliveryFee, flags);
        parcel.writeParcelable(orderAvailability, flags);
        parcel.writeByte((byte) (tipAllowed ? 1 : 0));
        parcel.writeParcelable(minimumOrderAmount, flags);
    }
}
