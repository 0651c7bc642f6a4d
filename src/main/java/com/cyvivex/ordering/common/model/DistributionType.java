/*
 * Enum of the two distribution types, pick-up and delivery. Each supplies the shop's distribution
 * info, a display string resource and the OrderDistributor actions. A constant crosses a Parcel as
 * its ordinal via writeToParcel and CREATOR. Recall and its button do nothing for either type.
 */
package com.cyvivex.ordering.common.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.cyvivex.ordering.common.R;
import com.google.gson.annotations.SerializedName;

/**
 * Enumeration for Distribution Types
 */
public enum DistributionType implements Parcelable, OrderDistributor {

    @SerializedName("pick_up")
    PICK_UP {
        @Override
        public DistributionInfo getDistributionInfo(Shop shop, Address address) {
            // Pick-up info comes straight from the shop; the address is ignored.
            return shop.getPickupInformation();
        }

        @Override
        public int getDisplayString() {
            return R.string.fe_label_pickup;
        }

        @Override
        public void distribute(OrderManager orderManager) {
            // Handing over a pick-up order completes it at once, with no out-for-delivery step.
            orderManager.updateStatus(Order.Status.COMPLETED);
        }

        @Override
        public void configureDistributeButton(Context c, TextView txtButton, OrderDistributionUiManager listener) {
            txtButton.setText(c.getString(R.string.fe_button_picked_up).toUpperCase());
        }

    },

    @SerializedName("delivery")
    DELIVERY {
        @Override
        public DistributionInfo getDistributionInfo(Shop shop, Address address) {
            DeliveryInformation deliveryInformation = shop.getDeliveryInformation();
            // Delivery info is the zone that matches the address, or null when the shop has no
            // delivery information.
            return deliveryInformation != null ? deliveryInformation.getZone(address) : null;
        }

        @Override
        public int getDisplayString() {
            return R.string.fe_label_delivery;
        }

        @Override
        public void distribute(OrderManager orderManager) {//do nothing
        }

        @Override
        public void configureDistributeButton(Context c, TextView txtButton, OrderDistributionUiManager listener) {

        }
    };

    /**
     * Reads back the ordinal written by writeToParcel: 0 gives PICK_UP and 1 gives DELIVERY.
     */
    public static Creator<DistributionType> CREATOR = new Creator<DistributionType>() {
        @Override
        public DistributionType createFromParcel(Parcel in) {
            int ordinal = in.readInt();
            return DistributionType.values()[ordinal];
        }

        @Override
        public DistributionType[] newArray(int size) {
            return new DistributionType[size];
        }
    };

    public abstract DistributionInfo getDistributionInfo(Shop shop, Address address);

    public abstract int getDisplayString();

    @Override
    public void recall(OrderManager orderManager) {
        //Do Nothing
    }

    @Override
    public void configureRecallButton(Context c, TextView txtButton, OrderDistributionUiManager listener) {
        //Do Nothing
    }

    public boolean isDelivery() {
        // Identity comparison is enough because each enum constant is a single instance.
        return this == DELIVERY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
