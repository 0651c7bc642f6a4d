/*
 * Screen states; only EditMode carries the email text to render.
 */
package com.cyvivex.ordering.client.presentation.affiliate

sealed class State {
    data class EditMode(val email: String) : State()
    object VerificationSuccessful : State()
    object VerificationFailed : State()
}
