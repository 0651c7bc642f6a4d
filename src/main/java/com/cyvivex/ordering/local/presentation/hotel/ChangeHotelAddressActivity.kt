/*
 * Hosts ChangeHotelAddressFragment as the activity's main fragment and answers true to
 * shouldDisableFinishingAnimation.
 */
package com.cyvivex.ordering.local.presentation.hotel

import android.os.Bundle

import com.cyvivex.core.activity.BaseActivity

class ChangeHotelAddressActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachMainFragment(ChangeHotelAddressFragment::class.java)
    }

    override fun shouldDisableFinishingAnimation(): Boolean {
        return true
    }
}
