/*
 * Small helpers for lists and views: replace a list's contents, update chosen margins and read
 * trimmed TextView text.
 */
package com.cyvivex.core.util

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

fun <T> MutableList<T>.replaceContents(list: List<T>) {
    this.clear()
    this.addAll(list)
}

/**
 * -1 means keep the current margin, so -1 itself cannot be set. Views without margin params are
 * left unchanged and not laid out again.
 */
fun View.setMargins(
    left: Int = -1,
    top: Int = -1,
    right: Int = -1,
    bottom: Int = -1) {
    val params = layoutParams
    if (params is ViewGroup.MarginLayoutParams) {
        params.setMargins(
            if (left == -1) params.leftMargin else left,
            if (top == -1) params.topMargin else top,
            if (right == -1) params.rightMargin else right,
            if (bottom == -1) params.bottomMargin else bottom)
        requestLayout()
    }
}


fun TextView.getTrimmedText(): String {
    return this.text.toString().trim()
}
