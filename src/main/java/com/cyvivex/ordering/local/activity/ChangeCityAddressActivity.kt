/*
 * Opens the city-address chooser by attaching ChangeCityAddressFragment with an empty title. When
 * the launch intent sets PARAM_DISABLE_ANIMATION to true, the transition is overridden with
 * fe_smooth_transition for both enter and exit.
 */
package com.cyvivex.ordering.local.activity

import android.os.Bundle

import com.cyvivex.ordering.R
import com.cyvivex.ordering.local.fragment.ChangeCityAddressFragment

open class ChangeCityAddressActivity : ChooseAddressActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachMainFragment(ChangeCityAddressFragment::class.java)
        title = ""
        intent.extras?.run {
            // Missing extras or a missing key keep the default animation.
            if (getBoolean(PARAM_DISABLE_ANIMATION, false)) {
                overridePendingTransition(R.anim.fe_smooth_transition, R.anim.fe_smooth_transition)
            }
        }
    }

    companion object {
        const val PARAM_DISABLE_ANIMATION = "com.cyvivex.ordering.DISABLE_ANIMATION"
    }
}
