/*
 * VipConfiguration is a contract of Int values for the VIP access button, the edit dialog, code,
 * success and invalid messages, the disclaimer and the hint.
 */
package com.cyvivex.ordering.client.model

interface VipConfiguration {
    val vipAccessButtonText: Int

    val editVipDialogTitle: Int

    val editVipDialogSubtitle: Int

    val vipCodeText: Int

    val vipSuccessText: Int

    val vipInvalidText: Int

    val vipDisclaimer: Int

    val editVipHint: Int
}
