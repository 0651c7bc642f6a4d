/*
 * Extends the core user with profile, contact, consent, sign-in and role data, read from JSON
 * through Gson field names and passed between components as a Parcelable. The birth date getter
 * and setter and the request-sources setter copy their values, so callers cannot change this
 * user's state through a shared reference. The passcode on/off flag is kept outside the object, in
 * SharedPreferences under a key built from the user id, so it travels in neither JSON nor parcels.
 */
package com.cyvivex.ordering.common.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.dto.AuthenticationType;
import com.cyvivex.core.util.Util;
import com.cyvivex.ordering.common.R;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class User extends com.cyvivex.core.model.User implements Parcelable,
    com.cyvivex.ordering.common.spi.User {

  private static final String PASS_CODE_ENABLED = "PASS_CODE_ENABLED";

  @SerializedName(value = "profile_image")
  private String profileImageURL;
  @SerializedName(value = "date_of_birth")
  private Date birthDate;
  @SerializedName(value = "phone")
  private PhoneNumber phoneNumber;
  @SerializedName(value = "marketing_email_enabled")
  private boolean optingInEmailMarketing;
  @SerializedName(value = "request_sources")
  private String[] requestSources;
  private String password;
  @SerializedName(value = "authentication_type")
  private AuthenticationType authenticationType;
  @SerializedName(value = "phone_number_verified")
  private boolean accountValidated;
  @SerializedName(value = "user_roles")
  private UserRole[] userRoles;
  @SerializedName(value = "passcode")
  private String passCode;

  public String getPassCode() {
    return passCode;
  }

  public void setPassCode(String passCode) {
    this.passCode = passCode;
  }

  public User() {
  }

  @Override
  public String getProfileImageURL() {
    return profileImageURL;
  }

  public void setProfileImageURL(String profileImageURL) {
    this.profileImageURL = profileImageURL;
  }

  @Override
  public Date getBirthDate() {
    return birthDate != null ? new Date(birthDate.getTime()) : null;
  }

  public String getFormattedBirthDate(Context context) {
    // The format comes from a localized pattern resource and is built even with no birth date; a
    // missing date gives "" rather than null.
    final SimpleDateFormat dateFormat = Util.getLocalizedSimpleDateFormat(context.getString(R.string.fe_date_format_mini));
    return birthDate != null ? dateFormat.format(this.birthDate) : "";
  }

  @Override
  public void setBirthDate(Date birthDate) {
    this.birthDate = birthDate != null ? new Date(birthDate.getTime()) : null;
  }

  @Override
  public PhoneNumber getPhoneNumber() {
    return phoneNumber;
  }

  @Override
  public void setPhoneNumber(PhoneNumber phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public boolean isOptingInEmailMarketing() {
    return optingInEmailMarketing;
  }

  public void setOptingInEmailMarketing(boolean optingInEmailMarketing) {
    this.optingInEmailMarketing = optingInEmailMarketing;
  }

  @Override
  public void setRequestSources(String[] requestSources) {
    // Later writes to the caller's array do not reach this user; null stays null.
    this.requestSources = requestSources != null ? requestSources.clone() : null;
  }

  public String getPassword() {
    return password;
  }

  @Override
  public void setPassword(String password) {
    this.password = password;
  }

  public AuthenticationType getAuthenticationType() {
    return authenticationType;
  }

  @Override
  public void setAuthenticationType(AuthenticationType authenticationType) {
    this.authenticationType = authenticationType;
  }

  public boolean isAccountValidated() {
    return accountValidated;
  }

  public void setAccountValidated(boolean accountValidated) {
    this.accountValidated = accountValidated;
  }

  private String getPasscodeKey() {
    // One flag per user in a shared preferences file: a user id of 42 gives the key
    // "42-PASS_CODE_ENABLED", a null id gives "null-PASS_CODE_ENABLED".
    return getUserId() + "-" + PASS_CODE_ENABLED;
  }

  public boolean isPasscodeEnabled(SharedPreferences preferences) {
    // Reads false when the key was never written.
    return preferences.getBoolean(getPasscodeKey(), false);
  }

  public void setPasscodeEnabled(boolean passcodeProtect, SharedPreferences preferences) {
    // apply updates the in-memory preferences at once and writes to disk in the background.
    preferences.edit().putBoolean(getPasscodeKey(), passcodeProtect).apply();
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
    // Written after the superclass's fields, in exactly the order the Parcel constructor reads
    // them; a change on one side needs the same change on the other.
    super.writeToParcel(dest, flags);
    dest.writeString(this.profileImageURL);
    dest.writeSerializable(this.birthDate);
    dest.writeParcelable(this.phoneNumber, flags);
    dest.writeByte((byte) (this.optingInEmailMarketing ? 1 : 0));
    dest.writeStringArray(this.requestSources);
    dest.writeString(this.password);
    // Null is encoded as -1 and any other value as its ordinal, so reordering the enum's constants
    // changes which value a parcel decodes to.
    dest.writeInt(authenticationType == null ? -1 : authenticationType.ordinal());
    dest.writeByte((byte) (this.accountValidated ? 1 : 0));
    dest.writeTypedArray(userRoles, 0);
    dest.writeString(this.passCode);
  }

  public User(Parcel in) {
    // The superclass must consume its own fields first so the reads below line up with
    // writeToParcel.
    super(in);
    this.profileImageURL = in.readString();
    this.birthDate = (Date) in.readSerializable();
    this.phoneNumber = in.readParcelable(PhoneNumber.class.getClassLoader());
    this.optingInEmailMarketing = in.readByte() != 0;
    this.requestSources = in.createStringArray();
    this.password = in.readString();
    int authTypeIdx = in.readInt();
    // -1 restores null; any other number indexes the enum's constants.
    this.authenticationType = authTypeIdx < 0 ? null : AuthenticationType.values()[authTypeIdx];
    this.accountValidated = in.readByte() != 0;
    this.userRoles = in.createTypedArray(UserRole.CREATOR);
    this.passCode = in.readString();
  }

  public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
    @Override
    public User createFromParcel(Parcel source) {
      return parseUser(source);
    }

    @Override
    public User[] newArray(int size) {
      return newUserArray(size);
    }

    public User parseUser(Parcel source) {
      return new User(source);
    }

    public User[] newUserArray(int size) {
      return new User[size];
    }
  };
}
