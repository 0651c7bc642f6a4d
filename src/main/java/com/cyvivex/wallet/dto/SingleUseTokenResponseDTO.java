/*
 * Turns a single-use token response into a SingleUseToken that carries only the payment token
 * string. The id, time to live, card and billing address stay in the DTO and are not copied over.
 */
package com.cyvivex.wallet.dto;

import com.cyvivex.core.serialization.ResponseDTO;
import com.cyvivex.wallet.model.BillingAddress;
import com.cyvivex.wallet.model.CreditCard;
import com.cyvivex.wallet.model.SingleUseToken;
import com.google.gson.annotations.SerializedName;

/**
 * The response DTO for a single-use token.
 *
 * @see ResponseDTO
 */
public class SingleUseTokenResponseDTO implements ResponseDTO<SingleUseToken> {

  //region Properties

  private String id;

  private String paymentToken;

  private int timeToLiveSeconds;

  @SerializedName("card")
  private CreditCard creditCard;

  private BillingAddress billingAddress;

  //endregion

  //region Implementation

  @Override
  public SingleUseToken getBusinessObject() {
    SingleUseToken singleUseToken = new SingleUseToken();
    singleUseToken.setSingleUseToken(paymentToken);

    return singleUseToken;
  }

  //endregion
}
