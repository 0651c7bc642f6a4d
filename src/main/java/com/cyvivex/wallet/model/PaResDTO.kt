/*
 * Holds one nullable paRes string and has no other fields or logic.
 */
package com.cyvivex.wallet.model

data class PaResDTO(
    val paRes: String?
)
