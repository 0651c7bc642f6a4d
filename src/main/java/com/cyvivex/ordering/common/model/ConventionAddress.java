/*
 * Represents an address made of a primary and a secondary value, carried through a Parcel after
 * the superclass's data. Display text joins the two values with a space, while the delivery range
 * key, the single URL filter and equality all use the primary value alone. Map, confirmation,
 * saving and instruction behaviour is switched off: the matching setters do nothing and the
 * queries return fixed values.
 */
package com.cyvivex.ordering.common.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.util.SimpleUrlParam;
import com.cyvivex.core.util.UrlParam;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.util.Util;

import java.util.Set;

public class ConventionAddress extends AbstractAddress implements Address {

  private String primary;
  private String secondary;

  /**
   * Either value may be null, because the getters turn null into an empty string.
   */
  public ConventionAddress(String primary, String secondary) {
    this.primary = primary;
    this.secondary = secondary;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    dest.writeString(primary);
    dest.writeString(secondary);
  }

  public ConventionAddress(Parcel in) {
    super(in);

    // Reads in the same order writeToParcel writes, right after the superclass data.
    this.primary = in.readString();
    this.secondary = in.readString();
  }

  public static final Parcelable.Creator<ConventionAddress> CREATOR = new Parcelable.Creator<ConventionAddress>() {
    @Override
    public ConventionAddress createFromParcel(Parcel source) {
      return new ConventionAddress(source);
    }

    @Override
    public ConventionAddress[] newArray(int size) {
      return new ConventionAddress[size];
    }
  };

  public String getPrimary() {
    return primary == null ? "" : primary;
  }

  public String getSecondary() {
    return secondary == null ? "" : secondary;
  }

  @Override
  public String formatOneLineAddress(Context context) {
    // For example, primary "A" and secondary "12" give "A 12".
    return new Util().nullableJoin(" ", getPrimary(), getSecondary());
  }

  @Override
  public String[] formatTwoLineAddress(Context context) {
    // The whole address fits on the first line, so the second line is always empty.
    return new String[] {formatOneLineAddress(context), ""};
  }

  @Override
  public String getDeliveryRangeId() {
    return getPrimary();
  }

  @Override
  public boolean isDeliveryAddressComplete() {
    // Both parts must be non-empty, so a primary value with no secondary value counts as
    // incomplete.
    return !getPrimary().isEmpty() && !getSecondary().isEmpty();
  }

  @Override
  public boolean shouldAskUserToConfirm() {
    return false;
  }

  @Override
  public boolean isSavedAddress() {
    return false;
  }

  @Override
  public boolean isDeliveryAddressSearchableOnMap() {
    return false;
  }

  @Override
  public String getInstructions() {
    return "";
  }

  @Override
  public void showOnMap(Context context) throws ActivityNotFoundException {}

  @Override
  public void setAsSavedAddress(boolean savedAddress) {}

  @Override
  public void setUserConfirmed(boolean userConfirmed) {}

  @Override
  public boolean isUserConfirmed() {
    // Always reported as confirmed, and shouldAskUserToConfirm returns false, so no confirmation
    // step applies to this type.
    return true;
  }

  @Override
  public Location calculateCoordinates(Context context) throws OrderingException {
    // No coordinates are worked out for this type; callers get null rather than an exception.
    return null;
  }

  @Override
  public String getAddressCardTitle(Context context) {
    return null;
  }

  @Override
  public void setAddressType() {
    addressType = AddressType.CONVENTION;
  }

  @Override
  public String getChangeAddressIntentAction() {
    return "com.cyvivex.ordering.address.START_CHANGE_CONVENTION_ADDRESS";
  }

  @Override
  public Set<UrlParam> getUrlParams() {
    Set<UrlParam> params = super.getUrlParams();
    params.add(new SimpleUrlParam() {
      @Override
      public Object getParamValue() {
        return ConventionAddress.this.getPrimary();
      }

      @Override
      public String getParamName() {
        return "filter[convention_primary]";
      }
    });
    return params;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;

    if (o == null || getClass() != o.getClass()) return false;

    ConventionAddress that = (ConventionAddress) o;

    // Two addresses with the same primary but different secondary values count as equal; a null
    // primary compares as an empty string, which matches hashCode.
    return getPrimary().equals(that.getPrimary());
  }

  @Override
  public int hashCode() {
    return getPrimary().hashCode();
  }
}
