/*
 * Shows DryCleaningTimeSelectorFragment as the main fragment and titles the screen for multiple
 * time selection. It declares BottomNavFragment but overrides nothing from it here.
 */
package com.cyvivex.ordering.client.activity

import android.os.Bundle
import com.cyvivex.core.activity.BaseActivity
import com.cyvivex.core.fragment.BottomNavFragment
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.fragment.DryCleaningTimeSelectorFragment

class DryCleaningTimeSelectorActivity : BaseActivity(), BottomNavFragment {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        attachMainFragment(DryCleaningTimeSelectorFragment::class.java)
        title = getString(R.string.fe_lable_multiple_time_selection)
    }
}
