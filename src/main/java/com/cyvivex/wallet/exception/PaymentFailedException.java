package com.cyvivex.wallet.exception;

import com.cyvivex.wallet.spi.WalletException;

/**
 * An exception thrown when a payment has failed.
 *
 * @see WalletException
 */
public class PaymentFailedException extends WalletException {

  //region Constructor

  public PaymentFailedException() {
    super();
  }

  public PaymentFailedException(String detailMessage) {
    super(detailMessage);
  }

  public PaymentFailedException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public PaymentFailedException(Throwable throwable) {
    super(throwable);
  }

  //endregion
}
