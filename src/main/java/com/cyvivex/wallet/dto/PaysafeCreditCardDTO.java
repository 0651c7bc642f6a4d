package com.cyvivex.wallet.dto;

import com.cyvivex.wallet.model.BillingAddress;
import com.cyvivex.wallet.model.CardExpiry;
import com.cyvivex.wallet.model.CreditCard;

/**
 * The card as Paysafe's single use token request takes it (the "card" object of
 * CreateSingleUseTokenRequestDTO). The CVV is not sent here; WalletImpl sends it to the wallet API
 * along with the token.
 */
class PaysafeCreditCardDTO {

  //region Properties

  private String cardNum;

  private CardExpiry cardExpiry;

  private String holderName;

  private BillingAddress billingAddress;

  //endregion

  //region Constructor

  PaysafeCreditCardDTO(CreditCard creditCard) {
    this.cardNum = creditCard.getCardNumber();
    this.cardExpiry = creditCard.getCardExpiry();
    this.holderName = creditCard.getHolderName();
    this.billingAddress = creditCard.getBillingAddress();
  }

  //endregion
}
