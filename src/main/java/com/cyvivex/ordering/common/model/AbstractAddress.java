/*
 * Base address that adds user-confirmed and saved flags to the address type, along with defaults
 * for the optional Address features. getAddressState and applyAddressState move the two flags
 * through a Bundle under fixed keys, so the state of one address can be copied onto another.
 */
package com.cyvivex.ordering.common.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.cyvivex.core.util.UrlParam;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractAddress extends AddressTypeWrapper implements Address {

    /**
     * The keys are shared by getAddressState and applyAddressState; renaming one breaks restoring
     * state saved earlier.
     */
    private static final String PARAM_USER_CONFIRMED = "com.cyvivex.ordering.PARAM_USER_CONFIRMED";
    private static final String PARAM_SAVED_ADDRESS = "com.cyvivex.ordering.PARAM_SAVED_ADDRESS";

    AbstractAddress() {
        // Default constructor.
    }

    AbstractAddress(Parcel source) {
        super(source);
    }

    @Override
    public Set<UrlParam> getUrlParams() {
        // A new empty mutable set on each call, so callers may add to it.
        return new HashSet<UrlParam>();
    }

    @Override
    public Bundle getAddressState() {
        Bundle state = new Bundle();
        state.putBoolean(PARAM_USER_CONFIRMED, isUserConfirmed());
        state.putBoolean(PARAM_SAVED_ADDRESS, isSavedAddress());
        return state;
    }

    @Override
    public void applyAddressState(Bundle state) {
        // Bundle.getBoolean returns false for a missing key, so an empty Bundle clears both flags.
        setUserConfirmed(state.getBoolean(PARAM_USER_CONFIRMED));
        setAsSavedAddress(state.getBoolean(PARAM_SAVED_ADDRESS));
    }

    @Override
    public String formatOneLineAddressShort(Context context) {
        // The short form is the full one-line form unless a subclass overrides it.
        return formatOneLineAddress(context);
    }

    @Override
    public boolean supportsDeliveryInstructions() {
        return false;
    }

    @Override
    public AddressSubOptions getDefaultSubOptions() {
        return AddressSubOptions.None.INSTANCE;
    }
}
