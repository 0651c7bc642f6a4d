package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserRole implements Parcelable {
  @SerializedName(value = "authorized_entity_type")
  private AuthorizedEntityType authorizedEntityType;
  @SerializedName(value = "authorized_entity_id")
  private String authorizedEntityId;

  public enum AuthorizedEntityType {
    @SerializedName(value = "shop")
    SHOP
  }

  public UserRole() {
  }

  public UserRole(AuthorizedEntityType authorizedEntityType, String authorizedEntityId) {
    this.authorizedEntityType = authorizedEntityType;
    this.authorizedEntityId = authorizedEntityId;
  }

  public AuthorizedEntityType getAuthorizedEntityType() {
    return authorizedEntityType;
  }

  public void setAuthorizedEntityType(AuthorizedEntityType authorizedEntityType) {
    this.authorizedEntityType = authorizedEntityType;
  }

  public String getAuthorizedEntityId() {
    return authorizedEntityId;
  }

  public void setAuthorizedEntityId(String authorizedEntityId) {
    this.authorizedEntityId = authorizedEntityId;
  }

  /**
   * Describe the kinds of special objects contained in this Parcelable's
   * marshaled representation.
   *
   * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
   */
  @Override
  public int describeContents() {
    return 0;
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
    dest.writeSerializable(this.authorizedEntityType);
    dest.writeString(this.authorizedEntityId);
  }

  protected UserRole(Parcel in) {
    this.authorizedEntityType = (AuthorizedEntityType) in.readSerializable();
    this.authorizedEntityId = in.readString();
  }

  public static final Parcelable.Creator<UserRole> CREATOR = new Parcelable.Creator<UserRole>() {
    @Override
    public UserRole createFromParcel(Parcel source) {
      return parseUserRole(source);
    }

    @Override
    public UserRole[] newArray(int size) {
      return newUserRoleArray(size);
    }

    public UserRole parseUserRole(Parcel source) {
      return new UserRole(source);
    }

    public UserRole[] newUserRoleArray(int size) {
      return new UserRole[size];
    }
  };
}
