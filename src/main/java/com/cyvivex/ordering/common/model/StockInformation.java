package com.cyvivex.ordering.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StockInformation implements Parcelable, Serializable {
  @SerializedName(value = "inventory_id")
  private String inventoryId;
  private boolean tracked;
  private int quantity;

  public StockInformation() {
  }

  public boolean isTracked() {
    return tracked;
  }

  public void setTracked(boolean tracked) {
    this.tracked = tracked;
  }

  public int getQuantity() {
    return quantity;
  }

  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  public String getInventoryId() {
    return inventoryId;
  }

  public void setInventoryId(String inventoryId) {
    this.inventoryId = inventoryId;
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
    dest.writeByte((byte) (tracked ? 1 : 0));
    dest.writeInt(quantity);
    dest.writeString(inventoryId);
  }

  protected StockInformation(Parcel in) {
    tracked = in.readByte() != 0;
    quantity = in.readInt();
    inventoryId = in.readString();
  }

  public static final Parcelable.Creator<StockInformation> CREATOR = new Parcelable.Creator<StockInformation>() {
    @Override
    public StockInformation createFromParcel(Parcel source) {
      return parseStockInformation(source);
    }

    @Override
    public StockInformation[] newArray(int size) {
      return newStockInformationArray(size);
    }

    public StockInformation parseStockInformation(Parcel source) {
      return new StockInformation(source);
    }

    public StockInformation[] newStockInformationArray(int size) {
      return new StockInformation[size];
    }
  };
}
