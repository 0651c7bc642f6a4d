/*
 * Request body that wraps one validation code; setBusinessObject stores it and Gson writes it
 * under the "code_verification" key.
 */
package com.cyvivex.ordering.client.dto;

import com.cyvivex.core.serialization.RequestDTO;
import com.cyvivex.ordering.client.model.ValidationCode;
import com.google.gson.annotations.SerializedName;

public class AccountValidateDTO implements RequestDTO<ValidationCode> {

    @SerializedName(value = "code_verification")
    private ValidationCode validationCode;

    @Override
    public void setBusinessObject(ValidationCode s) {
        validationCode = s;
    }
}
