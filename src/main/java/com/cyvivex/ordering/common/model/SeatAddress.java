/*
 * Models an address given as section, row and seat, with each getter turning null into an empty
 * string. The formatting methods place those values into string resources and join them with a
 * vertical bar. The section alone serves as the delivery range ID, the extra URL filter and the
 * basis of equality and hashing. Map, saving and confirmation hooks inherited from AbstractAddress
 * are answered with fixed values or do nothing. Parcels carry the superclass state first, then
 * section, row and seat.
 */
package com.cyvivex.ordering.common.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.util.SimpleUrlParam;
import com.cyvivex.core.util.UrlParam;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.util.Util;

import java.util.Set;

/**
 * Class used to represent a seat address.
 */
public class SeatAddress extends AbstractAddress {
    public static final Creator<SeatAddress> CREATOR = new Creator<SeatAddress>() {
        @Override
        public SeatAddress createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        @Override
        public SeatAddress[] newArray(int length) {
            return createArray(length);
        }

        public SeatAddress parseParcel(Parcel parcel) {
            return new SeatAddress(parcel);
        }

        public SeatAddress[] createArray(int length) {
            return new SeatAddress[length];
        }
    };

    private String section;
    private String row;
    private String seat;

    public SeatAddress(String section, String row, String seat) {
        this.section = section;
        this.row = row;
        this.seat = seat;
    }

    public String getSection() {
        return section != null ? section : "";
    }

    public String getRow() {
        return row != null ? row : "";
    }

    public String getSeat() {
        return seat != null ? seat : "";
    }

    @Override
    public String formatOneLineAddress(Context context) {
        Util util = new Util();

        // Each part is a formatted resource string, and nullableJoin puts " | " between the parts,
        // giving section, row and seat in that order on one line.
        return util.nullableJoin(" | "
                , context.getString(R.string.fe_label_in_seat_section_format, getSection())
                , context.getString(R.string.fe_label_in_seat_row_format, getRow())
                , context.getString(R.string.fe_label_in_seat_seat_format, getSeat())
        );
    }

    @Override
    public String[] formatTwoLineAddress(Context context) {
        // The first element is the section label alone; the second joins the row and seat labels
        // the same way as the one-line form.
        return new String[]{
                context.getString(R.string.fe_label_in_seat_section_format, getSection()),
                new Util().nullableJoin(" | "
                        , context.getString(R.string.fe_label_in_seat_row_format, getRow())
                        , context.getString(R.string.fe_label_in_seat_seat_format, getSeat())
                )
        };
    }

    @Override
    public String getChangeAddressIntentAction() {
        return "com.cyvivex.ordering.address.START_CHANGE_SEAT_ADDRESS";
    }

    @Override
    public void setAddressType() {
        // Sets the inherited addressType field so the shared state marks this as a seat address.
        addressType = AddressType.SEAT;
    }

    @Override
    public String getDeliveryRangeId() {
        // Delivery ranges are matched by section, so seats in different rows of one section share
        // a range ID.
        return getSection();
    }

    @Override
    public boolean isDeliveryAddressSearchableOnMap() {
        return false;
    }

    @Override
    public boolean isSavedAddress() {
        return false;
    }

    @Override
    public void setAsSavedAddress(boolean isSavedAddress) {}

    @Override
    public boolean shouldAskUserToConfirm() {
        return false;
    }

    @Override
    public boolean isUserConfirmed() {
        return true;
    }

    @Override
    public void setUserConfirmed(boolean userConfirmed) {}

    @Override
    public String getAddressCardTitle(Context context) {
        return null;
    }

    @Override
    public void showOnMap(Context context) throws ActivityNotFoundException {}

    @Override
    public Location calculateCoordinates(Context context) throws OrderingException {
        return null;
    }

    @Override
    public String getInstructions() {
        return "";
    }

    @Override
    public boolean isDeliveryAddressComplete() {
        // All three parts must be non-empty; for example section "A", row "" and seat "5" is
        // incomplete.
        return !getSection().isEmpty() && !getRow().isEmpty() && !getSeat().isEmpty();
    }

    @Override
    public Set<UrlParam> getUrlParams() {
        // Starts from the superclass parameters and adds one more to that returned set.
        Set<UrlParam> urlParams = super.getUrlParams();

        //Add seat section to the list of params
        urlParams.add(new SimpleUrlParam() {
            @Override
            public String getParamName() {
                return "filter[in_seat_section]";
            }

            @Override
            public Object getParamValue() {
                // Read when the parameter value is requested, so it reflects the section at that
                // moment rather than when the set was built.
                return SeatAddress.this.getSection();
            }
        });

        return urlParams;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SeatAddress that = (SeatAddress) o;

        // Only section is compared, so two addresses with different rows or seats in the same
        // section are equal; hashCode uses the same field to stay consistent.
        return com.cyvivex.core.util.Util.nullableEquals(section, that.section);

    }

    @Override
    public int hashCode() {
        return section != null ? section.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields come first; the Parcel constructor calls super(in) before reading
        // section, row and seat in this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.section);
        dest.writeString(this.row);
        dest.writeString(this.seat);
    }

    SeatAddress(Parcel in) {
        super(in);
        this.section = in.readString();
        this.row = in.readString();
        this.seat = in.readString();
    }
}
