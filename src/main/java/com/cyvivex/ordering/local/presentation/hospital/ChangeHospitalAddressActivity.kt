/*
 * Hosts ChangeHospitalAddressFragment as its main fragment and returns true to turn off the
 * animation shown when the activity finishes.
 */
package com.cyvivex.ordering.local.presentation.hospital

import android.os.Bundle

import com.cyvivex.core.activity.BaseActivity

class ChangeHospitalAddressActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachMainFragment(ChangeHospitalAddressFragment::class.java)
    }

    override fun shouldDisableFinishingAnimation(): Boolean {
        return true
    }
}
