package com.cyvivex.wallet.exception;

import com.cyvivex.wallet.spi.WalletException;

/**
 * The exception thrown when fraud is detected.
 *
 * @see WalletException
 */
public class FraudDetectedException extends WalletException {

  //region Constructor

  public FraudDetectedException() {
    // All four constructors only delegate to WalletException with the same arguments.
    super();
  }

  public FraudDetectedException(String detailMessage) {
    super(detailMessage);
  }

  public FraudDetectedException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public FraudDetectedException(Throwable throwable) {
    super(throwable);
  }

  //endregion
}
