package com.cyvivex.wallet.exception;

import com.cyvivex.wallet.spi.WalletException;

/**
 * An exception thrown when the wallet is empty.
 *
 * @see WalletException
 */
public class EmptyWalletException extends WalletException {

  //region Constructor

  public EmptyWalletException() {
    // All four constructors only delegate to WalletException with the same arguments.
    super();
  }

  public EmptyWalletException(String detailMessage) {
    super(detailMessage);
  }

  public EmptyWalletException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public EmptyWalletException(Throwable throwable) {
    super(throwable);
  }

  //endregion
}
