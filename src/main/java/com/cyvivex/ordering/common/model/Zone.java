/*
 * Contract for a delivery zone: its id, delivery fee, minimum order, tip permission, an address
 * range check and the intent for changing address. ZoneSerializer calls setZoneType before
 * serializing so the type field is written.
 */
package com.cyvivex.ordering.common.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.cyvivex.core.model.Amount;

import java.io.Serializable;

public interface Zone extends Parcelable, DistributionInfo, Serializable {
    void setZoneType();

    String getId();

    Amount getDeliveryFeeAmount();

    Amount getMinimumOrderAmount();

    boolean isTipAllowed();

    boolean isAddressInRange(Address address);

    String getDeliveryFeeForDisplay(Context context);

    Intent getChangeDeliveryAddressIntent(Context context, Address address, Bundle deliveryInfo);
}
