package com.cyvivex.ordering.client.model

/**
 * The code the user received by SMS, sent under "code_verification" by AccountValidateDTO.
 */
class ValidationCode {
    var code: String? = null
}
