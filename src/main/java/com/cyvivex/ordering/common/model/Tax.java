package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.core.util.Util;

import java.io.Serializable;

public class Tax implements Parcelable, com.cyvivex.ordering.common.spi.Tax,
    Serializable {

  private String name;
  private Amount amount;
  private String id;
  private transient double amountPrimitive;

  public Tax() {

  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public double getTaxValue() {
    if (amountPrimitive == 0 && amount != null) {
      amountPrimitive = Util.amountToDouble(amount);
    }
    return amountPrimitive;
  }

  public void setAmount(double amount, String currencyCode) {
    amountPrimitive = amount;
    this.amount = new Amount(new DecimalValue(amount), currencyCode);
  }

  public double getValue() {
    return amount != null ? amount.getValue() : 0;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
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
    dest.writeString(this.name);
    dest.writeParcelable(this.amount, flags);
    dest.writeString(this.id);
  }

  protected Tax(Parcel in) {
    this.name = in.readString();
    this.amount = in.readParcelable(Amount.class.getClassLoader());
    this.id = in.readString();
  }

  public static final Parcelable.Creator<Tax> CREATOR = new Parcelable.Creator<Tax>() {
    @Override
    public Tax createFromParcel(Parcel source) {
      return parseTax(source);
    }

    @Override
    public Tax[] newArray(int size) {
      return newTaxArray(size);
    }

    public Tax parseTax(Parcel source) {
      return new Tax(source);
    }

    public Tax[] newTaxArray(int size) {
      return new Tax[size];
    }
  };

  @Override
  public String getTaxName() {
    return name;
  }

  @Override
  public Amount getTaxAmount() {
    return amount;
  }

  @Override
  public String getTaxId() {
    return id;
  }
}
