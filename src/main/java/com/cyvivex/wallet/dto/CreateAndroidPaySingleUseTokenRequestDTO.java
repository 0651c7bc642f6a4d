package com.cyvivex.wallet.dto;

import com.cyvivex.core.serialization.RequestDTO;
import com.cyvivex.wallet.model.AndroidPayToken;
import com.google.gson.annotations.SerializedName;

/**
 * The request DTO for creating a single-use token from an Android Pay token.
 *
 * @see RequestDTO
 */
public class CreateAndroidPaySingleUseTokenRequestDTO implements RequestDTO<AndroidPayToken> {

  //region Properties

  @SerializedName("androidPayPaymentToken")
  private AndroidPayToken androidPayToken;

  //endregion

  //region Implementation

  @Override
  public void setBusinessObject(AndroidPayToken androidPayToken) {
    // The token is kept by reference, so changes made to it before serialization appear in the
    // request.
    this.androidPayToken = androidPayToken;
  }

  //endregion
}
