/*
 * Single-method callback reporting that a coach mark has been shown.
 */
package com.peltevex.coachmark

interface OnCoachMarkShownListener {
    fun onCoachMarkShown()
}
