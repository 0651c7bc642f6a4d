package com.cyvivex.wallet.dto;

import com.cyvivex.core.serialization.RequestDTO;
import com.cyvivex.wallet.model.Payment;

/**
 * The request DTO for a payment.
 *
 * @see RequestDTO
 */
public class PaymentRequestDTO implements RequestDTO<Payment> {

  //region Properties

  private Payment payment;

  //endregion

  //region Implementation

  @Override
  public void setBusinessObject(Payment payment) {
    // The payment is kept by reference, not copied.
    this.payment = payment;
  }

  //endregion
}
