package com.cyvivex.wallet.exception;

import com.cyvivex.wallet.spi.WalletException;

/**
 * An exception related to Android Pay.
 *
 * @see WalletException
 */
public class AndroidPayException extends WalletException {

  //region Constructor

  public AndroidPayException() {
    // Every constructor passes its arguments unchanged to WalletException; ERROR_CODE is a fixed
    // constant.
    super();
  }

  public AndroidPayException(String detailMessage) {
    super(detailMessage);
  }

  public AndroidPayException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public AndroidPayException(Throwable throwable) {
    super(throwable);
  }

  //endregion

  //region Properties

  public static final int ERROR_CODE = 1002;

  //endregion
}
