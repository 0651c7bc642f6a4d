/*
 * Signals detected fraud as a NetworkException, so any handler of NetworkException also catches
 * it. Each constructor only passes the message and cause on to the superclass.
 */
package com.cyvivex.wallet.exception;

import com.cyvivex.core.exception.NetworkException;

/**
 * Thrown when fraud is detected.
 *
 * @see NetworkException
 */
public class FraudException extends NetworkException {

  //region Constructor

  public FraudException() {
    super();
  }

  public FraudException(String detailMessage) {
    super(detailMessage);
  }

  public FraudException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public FraudException(Throwable throwable) {
    super(throwable);
  }

  //endregion
}
