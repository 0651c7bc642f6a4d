package com.cyvivex.wallet.exception;

import com.cyvivex.wallet.spi.WalletException;

/**
 * An exception thrown when a reward currency redeem limit has been exceeded.
 *
 * @see WalletException
 */
public class RewardCurrencyRedeemLimitExceededException extends WalletException {

  //region Constructor

  public RewardCurrencyRedeemLimitExceededException() {
    // The constructors only delegate to WalletException; the class adds no fields of its own.
    super();
  }

  public RewardCurrencyRedeemLimitExceededException(String detailMessage) {
    super(detailMessage);
  }

  public RewardCurrencyRedeemLimitExceededException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public RewardCurrencyRedeemLimitExceededException(Throwable throwable) {
    super(throwable);
  }

  //endregion
}
