/*
 * Address variant for express-lane pick-up, described by a single pickup descriptor string instead
 * of a street address. It fulfils the AbstractAddress contract with fixed answers: always complete
 * and user-confirmed, never saved or map-searchable, and no coordinates, instructions or
 * change-address action. Formatting shows only the descriptor. A Parcel carries the parent's
 * fields followed by the descriptor.
 */
package com.cyvivex.ordering.common.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.google.gson.annotations.SerializedName;

public class ExpressLaneAddress extends AbstractAddress {

    /**
     * Every express-lane address returns this same delivery range id.
     */
    private static final String EXPRESS_LANE_ID = "express-lane";

    @SerializedName("pickup_descriptor")
    private String pickupDescriptor;

    @Override
    public boolean shouldAskUserToConfirm() {
        return false;
    }

    @Override
    public boolean isDeliveryAddressSearchableOnMap() {
        return false;
    }

    @Override
    public boolean isSavedAddress() {
        return false;
    }

    /**
     * Ignored, so isSavedAddress stays false whatever is passed.
     */
    @Override
    public void setAsSavedAddress(boolean b) {

    }

    @Override
    public boolean isUserConfirmed() {
        return true;
    }

    @Override
    public void setUserConfirmed(boolean userConfirmed) {
        //Do not care. Always return true.
    }

    @Override
    public boolean isDeliveryAddressComplete() {
        return true; //Express Lane Address is always complete.
    }

    @Override
    public String formatOneLineAddress(Context context) {
        return getPickupDescriptorOrEmpty();
    }

    /**
     * A null descriptor becomes "", so both formatters return text rather than null.
     */
    private String getPickupDescriptorOrEmpty() {
        return pickupDescriptor == null ? "" : pickupDescriptor;
    }

    @Override
    public String[] formatTwoLineAddress(Context context) {
        // The second line is always empty, which keeps a two-element array.
        return new String[] {
                getPickupDescriptorOrEmpty(),
                ""
        };
    }

    @Override
    public String getChangeAddressIntentAction() {
        return null;
    }

    @Override
    public String getInstructions() {
        return "";
    }

    @Override
    public Location calculateCoordinates(Context context) throws OrderingException {
        // There is nothing to geocode, so this returns null without throwing.
        return null;
    }

    @Override
    public String getAddressCardTitle(Context context) {
        return context.getString(R.string.fe_label_order_summary_pickup_at_express_lane);
    }

    /**
     * Does nothing, so no map activity is started.
     */
    @Override
    public void showOnMap(Context context) throws ActivityNotFoundException {
    }

    @Override
    public void setAddressType() {
        // Sets the addressType field inherited from the parent to EXPRESS_LANE.
        this.addressType = AddressType.EXPRESS_LANE;
    }

    @Override
    public String getDeliveryRangeId() {
        return EXPRESS_LANE_ID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first. The Parcel constructor reads them through super(in) before the
        // descriptor, so both sides must keep this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pickupDescriptor);
    }

    protected ExpressLaneAddress(Parcel in) {
        super(in);
        this.pickupDescriptor = in.readString();
    }

    public static final Creator<ExpressLaneAddress> CREATOR = new Creator<ExpressLaneAddress>() {
        @Override
        public ExpressLaneAddress createFromParcel(Parcel source) {
            return new ExpressLaneAddress(source);
        }

        @Override
        public ExpressLaneAddress[] newArray(int size) {
            return new ExpressLaneAddress[size];
        }
    };

}
