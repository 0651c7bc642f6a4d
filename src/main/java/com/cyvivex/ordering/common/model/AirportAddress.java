/*
 * Models an airport drop-off that is described only by free-text terminal, gate and other fields,
 * with no coordinates and no map support. writeToParcel writes the superclass state first, then
 * terminal, gate and other, and the Parcel constructor reads them back in that same order, so the
 * two must stay in step. The getters turn null fields into empty strings, and completeness checks,
 * the delivery range id and the URL filter rely on them. Formatting and equality use the raw
 * fields, which may be null.
 */
package com.cyvivex.ordering.common.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.util.SimpleUrlParam;
import com.cyvivex.core.util.UrlParam;
import com.cyvivex.core.util.Util;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.exception.OrderingException;

import java.util.Set;

public class AirportAddress extends AbstractAddress implements Address {

    //
    // Address detail
    //
    private String terminal;
    private String gate;
    private String other;

    public AirportAddress() {
    }

    /**
     * Only the other field is set, so terminal and gate stay null.
     */
    public AirportAddress(String other) {
        this.other = other;
    }

    /*
      Parcelable
     */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The field order here must match the reads in the Parcel constructor, so a new field has
        // to be appended to both.
        dest.writeString(this.terminal);
        dest.writeString(this.gate);
        dest.writeString(this.other);
    }


    public AirportAddress(Parcel in) {
        // Superclass state is read first because writeToParcel writes it first.
        super(in);
        this.terminal = in.readString();
        this.gate = in.readString();
        this.other = in.readString();
    }

    public static final Parcelable.Creator<AirportAddress> CREATOR = new Parcelable.Creator<AirportAddress>() {
        public AirportAddress createFromParcel(Parcel source) {
            return new AirportAddress(source);
        }

        public AirportAddress[] newArray(int size) {
            return new AirportAddress[size];
        }
    };


    @Override public Location calculateCoordinates(Context context) throws OrderingException {
        // An airport address has no coordinates, so callers always get null here.
        return null ;
    }

    @Override public String getAddressCardTitle(Context context) {
        return null;
    }

    @Override public boolean isDeliveryAddressSearchableOnMap() {
        return false ;
    }

    @Override public String getInstructions() {
        return "" ;
    }

    public String getTerminal() {
        return terminal == null ? "" : terminal;
    }

    public String getGate() {
        return gate == null ? "" : gate;
    }

    public String getOther() {
        return other == null ? "" : other;
    }

    @Override public void setAddressType() {
        this.addressType = AddressType.AIRPORT;
    }


    @Override public String formatOneLineAddress(Context context) {
        // The raw fields, which may be null, are joined using the localized separator resource.
        return new Util().nullableJoin(context.getString(R.string.fe_label_comma_placeholder), terminal, gate, other);
    }


    @Override public String[] formatTwoLineAddress(Context context) {

        // The first line carries terminal and gate. The second line is the raw other field, which
        // can be null because getOther is not used here.
        String line1 = new Util().nullableJoin(context.getString(R.string.fe_label_comma_placeholder), terminal, gate);

        return new String[] {
            line1,
            other };
    }

    @Override public String getDeliveryRangeId() {
        // The terminal serves as the delivery range id, or "" when the terminal is unset.
        return getTerminal();
    }

    @Override public boolean isDeliveryAddressComplete() {
        // One non-empty field is enough: a gate of "B7" alone gives true, while all three null or
        // "" gives false.
        return !getTerminal().isEmpty() || !getGate().isEmpty() || !getOther().isEmpty();
    }

    @Override public boolean isSavedAddress() {
        return false;
    }

    /**
     * This does nothing, which matches isSavedAddress always returning false.
     */
    @Override public void setAsSavedAddress(boolean asSavedAddress) {
    }

    @Override public void showOnMap(Context context) throws ActivityNotFoundException {
    }

    @Override public boolean shouldAskUserToConfirm() {
        return false;
    }

    @Override public boolean isUserConfirmed() {
        // No confirmation required
        return true;
    }

    @Override public void setUserConfirmed(boolean userConfirmed) {
        // No confirmation required
    }

    @Override public String getChangeAddressIntentAction() {
        return "com.cyvivex.ordering.address.START_CHANGE_AIRPORT_ADDRESS";
    }


    @Override public Set<UrlParam> getUrlParams() {
        // This adds to the set returned by the superclass, so that set must be modifiable.
        Set<UrlParam> urlParamSet = super.getUrlParams();
        urlParamSet.add(new SimpleUrlParam() {
            @Override
            public Object getParamValue() {
                // The value is read each time the parameter is queried, not when the parameter is
                // created, so later changes to other show through, and null is sent as "".
                return getOther();
            }

            @Override
            public String getParamName() {
                return "filter[airport_other]";
            }
        });
        return urlParamSet;
    }


    @Override public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared with getClass, a subclass instance never equals an
        // AirportAddress.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AirportAddress pickupAddress = (AirportAddress) o;

        // Only the three detail fields are compared, so state held in the superclass takes no
        // part.
        return  Util.nullableEquals(this.terminal, pickupAddress.terminal)  &&
                Util.nullableEquals(this.gate, pickupAddress.gate)          &&
                Util.nullableEquals(this.other, pickupAddress.other);
    }

    @Override public int hashCode() {
        // The hash uses the same three fields as equals, with null counted as 0, so equal
        // addresses hash alike.
        int result = terminal != null ? terminal.hashCode() : 0;
        result = 31 * result + (gate != null ? gate.hashCode() : 0);
        result = 31 * result + (other != null ? other.hashCode() : 0);
        return result;
    }


}
