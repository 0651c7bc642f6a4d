package com.cyvivex.wallet.exception;

import com.cyvivex.wallet.spi.WalletException;

import java.util.HashSet;
import java.util.Set;

/**
 * An exception thrown when the credit card provided is invalid.
 *
 * @see WalletException
 */
public class InvalidCreditCardException extends WalletException {

  //region Constructor

  public InvalidCreditCardException() {
    super();
    // Every constructor creates the set, so getErrorFields never returns null.
    errorFields = new HashSet<>();
  }

  public InvalidCreditCardException(String detailMessage) {
    super(detailMessage);
    errorFields = new HashSet<>();
  }

  public InvalidCreditCardException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
    errorFields = new HashSet<>();
  }

  public InvalidCreditCardException(Throwable throwable) {
    super(throwable);
    errorFields = new HashSet<>();
  }

  //endregion

  //region Properties

  private Set<ErrorField> errorFields;

  //endregion

  //region Inner Classes

  public enum ErrorField {
    CARD_NUM,
    CVC,
    NAME,
    BILLING_ADDRESS_1,
    BILLING_ADDRESS_2,
    CITY,
    POSTAL_CODE,
    COUNTRY
  }

  //endregion

  //region Helper Methods

  public Set<ErrorField> getErrorFields() {
    // Returns the live set, not a copy; caller changes alter this exception.
    return errorFields;
  }

  public void addErrorField(ErrorField errorField) {
    // A set, so adding the same field twice keeps it once.
    errorFields.add(errorField);
  }

  //endregion
}
