package com.cyvivex.wallet.dto;

import com.cyvivex.core.serialization.RequestDTO;
import com.cyvivex.wallet.model.CreditCard;
import com.google.gson.annotations.SerializedName;

/**
 * The request DTO for creating a single-use token from a credit card.
 *
 * @see RequestDTO
 */
public class CreateSingleUseTokenRequestDTO implements RequestDTO<CreditCard> {

  //region Properties

  @SerializedName("card")
  private PaysafeCreditCardDTO creditCard;

  //endregion

  //region Implementation

  @Override
  public void setBusinessObject(CreditCard creditCard) {
    // The card is wrapped in PaysafeCreditCardDTO, and that wrapper is what Gson writes under
    // "card".
    this.creditCard = new PaysafeCreditCardDTO(creditCard);
  }

  //endregion
}
