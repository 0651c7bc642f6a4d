/*
 * A Spinner that reports when its dropdown is taken as closed. A click sets a flag, and the next
 * time the window regains focus the flag is cleared and the stored listener fires once. A listener
 * set after the popup has closed is not called for that popup.
 */
package com.cyvivex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.PopupWindow

open class Spinner : android.widget.Spinner {
    /**
     * Set in performClick and cleared once the popup is taken as closed.
     */
    private var performedClick: Boolean = false
    private var dismissListener: PopupWindow.OnDismissListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    fun setOnDismissListener(onDismissListener: PopupWindow.OnDismissListener) {
        dismissListener = onDismissListener
    }

    override fun performClick(): Boolean {
        performedClick = true
        return super.performClick()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Focus changes that come without a prior click are ignored, and clearing the flag stops a
        // later focus change from firing the listener again.
        if (wasClicked() && hasWindowFocus) {
            performedClick = false
            dismissListener?.onDismiss()
        }
    }

    private fun wasClicked(): Boolean {
        return performedClick
    }
}
