/*
 * A wallet exception for a rejected payment that can also be rebuilt from a Parcel. Its CREATOR
 * calls the parcel constructor, which leaves all reading to WalletException, so the superclass
 * decides which fields travel in the parcel.
 */
package com.cyvivex.wallet.exception;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.wallet.spi.WalletException;

/**
 * An exception thrown when a payment is rejected.
 *
 * @see WalletException
 */
public class PaymentRejectedException extends WalletException {

  //region Constructor

  public PaymentRejectedException() {
    super();
  }

  public PaymentRejectedException(String detailMessage) {
    super(detailMessage);
  }

  public PaymentRejectedException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public PaymentRejectedException(Throwable throwable) {
    super(throwable);
  }

  public PaymentRejectedException(Parcel parcel) {
    super(parcel);
  }

  //endregion

  //region Creator

  public static final Parcelable.Creator<PaymentRejectedException> CREATOR = new Parcelable.Creator<PaymentRejectedException>() {

    @Override
    public PaymentRejectedException createFromParcel(Parcel parcel) {
      // Restores the exception through the superclass parcel constructor, so WalletException's
      // read order determines which fields come back.
      return new PaymentRejectedException(parcel);
    }

    @Override
    public PaymentRejectedException[] newArray(int length) {
      // Returns an array of nulls of the requested length, as Parcelable.Creator expects.
      return new PaymentRejectedException[length];
    }
  };

  //endregion
}
