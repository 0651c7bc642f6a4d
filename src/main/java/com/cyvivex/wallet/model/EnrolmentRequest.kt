/*
 * Carries a company ID and a list of payments, and both may be null.
 */
package com.cyvivex.wallet.model

data class EnrolmentRequest(
    val companyId: String?,
    val paymentInfo: List<OrderPayment>?,
)
