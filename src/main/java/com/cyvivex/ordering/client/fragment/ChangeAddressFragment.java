/*
 * Serves as a base for screens that edit or obtain an address. It holds the address being edited,
 * which is restored from saved state through the @State field, or otherwise taken from the
 * arguments. Delivery information and two mode flags also come from the arguments. When the group
 * in the arguments enables VIP and the subclass gives a non-zero frame id, onViewCreated attaches
 * a VipCodeFragment there. setDeliveryAddressAndFinish marks the address confirmed, returns it
 * under PARAM_ADDRESS, and finishes the activity with RESULT_OK.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.DeliveryInformation;

import icepick.State;

/**
 * This class is intended to provide a base for fragments that change or obtain an address from users.
 *
 */
public abstract class ChangeAddressFragment<T, U, V, W, X extends Address> extends OrderingDataSubmitterFragment<T, U, V, W> {

    public static final String PARAM_FOCUS_ON_INSTRUCTIONS = "com.cyvivex.ordering.FOCUS_ON_INSTRUCTIONS";

    public static final String CART_FORCE_CHANGE_MODE = "com.cyvivex.ordering.CART_FORCE_CHANGE";

    public static final String FIND_LOCATION_MODE = "com.cyvivex.ordering.FIND_LOCATION_MODE";

    /**
     * This field is saved and restored by the generated Icepick class under the key
     * "deliveryAddress".
     */
    @State
    X deliveryAddress;

    protected DeliveryInformation deliveryInformation;

    protected boolean isFindLocationMode;

    protected boolean isCartForceChangeMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The argument is read only on first creation, so after recreation the restored, possibly
        // edited, address is not overwritten by the original one.
        if(savedInstanceState == null && args != null) {
            deliveryAddress = (X) args.getParcelable("com.cyvivex.ordering.PARAM_ADDRESS");
        }

        if(args != null) {
            deliveryInformation = (DeliveryInformation) args.getParcelable("com.cyvivex.ordering.DELIVERY_INFORMATION");
            isFindLocationMode = args.getBoolean(FIND_LOCATION_MODE, false);
            isCartForceChangeMode = args.getBoolean(CART_FORCE_CHANGE_MODE, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // support VIP?
        if (isVipEnabled()) {
           Group group = getGroup();
            if (group != null) {
                VipCodeFragment.attach(this, getVipFrameId(), group);
            }
        }

    }

    private boolean hasVipFrame() {
        return getVipFrameId() != 0;
    }

    public void setDeliveryAddressAndFinish(X deliveryAddress) {

        //Return the address to the calling activity and finish it
        Intent resultIntent = createReturnIntent(deliveryAddress);
        deliveryAddress.setUserConfirmed(true);
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

    protected Intent createReturnIntent(X deliveryAddress) {
        // The activity's launching intent is reused as the result, so the caller gets back its
        // original extras plus the address.
        Intent resultIntent = getActivity().getIntent();
        resultIntent.putExtra("com.cyvivex.ordering.PARAM_ADDRESS", deliveryAddress);
        return resultIntent;
    }

    public X getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(X deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * A return value of 0 turns VIP off, because hasVipFrame then fails.
     */
    protected abstract int getVipFrameId();

    protected boolean isVipEnabled() {
        Group group = getGroup();
        // All three conditions must hold: a non-zero frame id, a group in the arguments, and VIP
        // enabled on that group.
        return hasVipFrame() && group != null && group.isVipEnabled();
    }

    protected Group getGroup() {
        Bundle args = getArguments();
        if (args != null) {
            return (Group) args.getParcelable("com.cyvivex.ordering.client.GROUP");
        }

        return null;
    }

}
