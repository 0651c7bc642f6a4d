/*
 * Four integer insets for the left, top, right and bottom sides.
 */
package com.cyvivex.ordering.common.model

data class Padding(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
)
