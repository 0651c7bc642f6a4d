/*
 * Bundles the settings of a text input prompt: titles, prefix, prefilled text, string resource ids
 * for the apply and cancel buttons, keyboard style and input flags, kept Serializable.
 */
package com.cyvivex.core.model

import androidx.annotation.StringRes
import java.io.Serializable

class UserInputConfig @JvmOverloads constructor(
    val title: String?,
    val errorTitle: String,
    val prefix: String,
    val preFilledText: String,
    @StringRes val applyTextResId: Int,
    @StringRes val cancelTextResId: Int,
    val keyBoardStyle: Int,
    val useDecimalPoint: Boolean,
    val disableApplyBtnIfEmpty: Boolean,
    val inputLimit: Int = 0,
    val triggerHeightChangeEvent: Boolean = false
) : Serializable
