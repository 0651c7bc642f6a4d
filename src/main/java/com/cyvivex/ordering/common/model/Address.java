package com.cyvivex.ordering.common.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.cyvivex.core.util.UrlParam;
import com.cyvivex.ordering.common.exception.OrderingException;

import java.util.Set;

/**
 * Implementations get their address type from AddressTypeWrapper, which AddressSerializer reads to
 * choose the concrete class.
 */
public interface Address extends Parcelable {

    String[] formatTwoLineAddress(Context context);
    String formatOneLineAddress(Context context);
    String formatOneLineAddressShort(Context context);
    String getDeliveryRangeId();
    Location calculateCoordinates(Context context) throws OrderingException;
    /**
     * Callers must handle ActivityNotFoundException when no activity can show the map.
     */
    void showOnMap(Context context) throws ActivityNotFoundException;
    /**
     * AddressSerializer calls this before every serialization. It must set the type matching the
     * concrete class, or deserialization will build the wrong class or fail.
     */
    void setAddressType();
    String getAddressCardTitle(Context context);
    boolean supportsDeliveryInstructions();
    String getInstructions();
    boolean shouldAskUserToConfirm();
    boolean isDeliveryAddressComplete();
    boolean isDeliveryAddressSearchableOnMap();
    boolean isUserConfirmed();
    /**
     * AbstractAddress keeps this flag across getAddressState and applyAddressState.
     */
    void setUserConfirmed(boolean userConfirmed);

    /**
     * @return A set of parameters representing the delivery address in the form of URL
     * parameters.
     */
    Set<UrlParam> getUrlParams();

    /**
     * @return An action supplied for the intent used to change the delivery address.
     */
    String getChangeAddressIntentAction();

    /**
     * @return Default delivery sub option that defines any extra sub-options when delivering to
     * this address instance.
     */
    AddressSubOptions getDefaultSubOptions();

    /**
     * @return Returns true if this address has been marked as saved.
     */
    boolean isSavedAddress();

    /**
     * Mark this address as a saved one.
     *
     * @param saved Set to true if this address is saved.
     */
    void setAsSavedAddress(boolean saved);

    /**
     * Preserves state of this instance so subsequent calls to {@link #applyAddressState(Bundle)}
     * will provide the same state
     * @return The extra state set into this instance.
     */
    Bundle getAddressState();

    /**
     * Applies state to this instance that was returned in
     * {@link #getAddressState()}
     * @param state State returned from {@link #getAddressState()}
     */
    void applyAddressState(Bundle state);
}
