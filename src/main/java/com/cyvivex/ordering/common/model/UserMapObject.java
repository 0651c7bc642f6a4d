/*
 * Wraps a platform location as the user's map object, drawn with the user pin, centered, at
 * z-index 2. Equality and hash follow the wrapped location only, and its fields are parcelled
 * after those of the base map object.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.util.Util;
import com.cyvivex.ordering.common.R;

public class UserMapObject extends AbstractMapObject {
  private android.location.Location location;

  public UserMapObject(android.location.Location location) {
    this.location = location;
  }

  @Override
  public Location getLocation() {
    // Builds a new model Location from latitude and longitude on each call, leaving out every
    // other field of the platform location; null when none was given.
    return location != null ? new Location(location.getLatitude(), location.getLongitude()) : null;
  }

  @Override
  public int getMarkerDrawable() {
    return R.drawable.fe_user_location_pin;
  }

  @Override
  public boolean isMarkerCentered() {
    return true;
  }

  @Override
  public int getZIndex() {
    return 2;
  }

  @Override
  public boolean equals(Object obj) {
    // Two objects with null locations count as equal through Util.nullableEquals.
    return obj instanceof UserMapObject &&
        Util.nullableEquals(location, ((UserMapObject) obj).location);
  }

  @Override
  public int hashCode() {
    // A null location hashes to 0, matching equals for two null locations.
    return location == null ? 0 : location.hashCode();
  }

  /**
   * Flatten this object in to a Parcel.
   *
   * @param dest  The Parcel in which the object should be written.
   * @param flags Additional flags about how the object should be written.
   *              May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Written after the base fields, in the order the Parcel constructor reads them.
    dest.writeParcelable(this.location, flags);
  }

  public UserMapObject(Parcel in) {
    super(in);
    this.location = in.readParcelable(android.location.Location.class.getClassLoader());
  }

  public static final Parcelable.Creator<UserMapObject> CREATOR = new Parcelable.Creator<UserMapObject>() {
    @Override
    public UserMapObject createFromParcel(Parcel source) {
      return parseUserMapObject(source);
    }

    @Override
    public UserMapObject[] newArray(int size) {
      return newUserMapObjectArray(size);
    }

    public UserMapObject parseUserMapObject(Parcel source) {
      return new UserMapObject(source);
    }

    public UserMapObject[] newUserMapObjectArray(int size) {
      return new UserMapObject[size];
    }
  };
}
