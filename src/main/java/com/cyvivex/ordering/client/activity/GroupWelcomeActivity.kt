package com.cyvivex.ordering.client.activity

import android.os.Bundle
import com.cyvivex.core.activity.BaseActivity
import com.cyvivex.core.sysui.SystemUiHelper
import com.cyvivex.ordering.client.fragment.GroupWelcomeFragment

class GroupWelcomeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachMainFragment(GroupWelcomeFragment::class.java)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so full-screen mode is applied again each time the screen returns
        // to the foreground.
        SystemUiHelper(this).setFullScreen(true, null)
    }
}
