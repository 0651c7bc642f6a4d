/*
 * Pairs a phone number with an address and carries them through a Parcel, writing the phone number
 * before the address and reading them back in that same order.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactDetails implements Parcelable, Serializable {

  @SerializedName("phone_number")
  private String phoneNumber;
  /**
   * Typed as the Address interface, so it can hold any implementation, such as CityAddress or
   * ConventionAddress.
   */
  private Address address;

  public ContactDetails() {
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public Address getAddress() {
    return address;
  }

  public void setAddress(Address address) {
    this.address = address;
  }

  public ContactDetails(String phoneNumber, Address address) {
    this.phoneNumber = phoneNumber;
    this.address = address;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.phoneNumber);
    // writeParcelable records the concrete class, so reading with Address's class loader rebuilds
    // whichever implementation was written, or null when none was set.
    dest.writeParcelable(this.address, flags);
  }

  protected ContactDetails(Parcel in) {
    this.phoneNumber = in.readString();
    this.address = in.readParcelable(Address.class.getClassLoader());
  }

  public static final Parcelable.Creator<ContactDetails> CREATOR = new Parcelable.Creator<ContactDetails>() {
    public ContactDetails createFromParcel(Parcel source) {
      return new ContactDetails(source);
    }

    public ContactDetails[] newArray(int size) {
      return new ContactDetails[size];
    }
  };
}
