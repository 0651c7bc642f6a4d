/*
 * Holds how delivery of an order is managed, as a manager responsibility and a delivery partner,
 * both read from JSON and copied through a Parcel as enum ordinals. Missing values stay null
 * inside the object, but the getters report NO_ACTION and SELF instead, so callers never see null.
 */
package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryManagement implements Parcelable, Serializable {
  @SerializedName("manager_responsibility")
  private DeliveryManagerResponsibility deliveryManagerResponsibility;
  @SerializedName("partner")
  private DeliveryPartner deliveryPartner;

  public DeliveryManagerResponsibility getDeliveryManagerResponsibility() {
    return deliveryManagerResponsibility == null
        ? DeliveryManagerResponsibility.NO_ACTION
        : deliveryManagerResponsibility;
  }

  public DeliveryPartner getDeliveryPartner() {
    return deliveryPartner == null ? DeliveryPartner.SELF : deliveryPartner;
  }

  protected DeliveryManagement(Parcel in) {
    int tmpDeliveryManagerResponsibility = in.readInt();
    // The -1 written for null comes back as null, and any other value indexes the enum, so the
    // constant order must be the same for writer and reader.
    this.deliveryManagerResponsibility =
        tmpDeliveryManagerResponsibility < 0
            ? null
            : DeliveryManagerResponsibility.values()[tmpDeliveryManagerResponsibility];
    int tmpDeliveryPartner = in.readInt();
    // Same rule written the other way round: non-negative ordinals map to constants and -1 maps to
    // null.
    this.deliveryPartner =
        tmpDeliveryPartner >= 0 ? DeliveryPartner.values()[tmpDeliveryPartner] : null;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The responsibility is written before the partner, matching the order the Parcel constructor
    // reads them.
    dest.writeInt(
        this.deliveryManagerResponsibility == null ? -1 : this.deliveryManagerResponsibility.ordinal());
    dest.writeInt(this.deliveryPartner == null ? -1 : this.deliveryPartner.ordinal());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<DeliveryManagement> CREATOR = new Parcelable.Creator<DeliveryManagement>() {
    @Override
    public DeliveryManagement createFromParcel(Parcel source) { return new DeliveryManagement(source); }

    @Override
    public DeliveryManagement[] newArray(int size) {
      return new DeliveryManagement[size];
    }
  };
}
