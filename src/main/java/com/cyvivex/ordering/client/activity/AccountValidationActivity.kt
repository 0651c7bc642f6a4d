/*
 * Hosts AccountValidationFragment as the screen's main fragment, with no behaviour of its own
 * beyond attaching it.
 */
package com.cyvivex.ordering.client.activity

import android.os.Bundle
import com.cyvivex.core.activity.BaseActivity
import com.cyvivex.ordering.client.fragment.AccountValidationFragment

class AccountValidationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        attachMainFragment(AccountValidationFragment::class.java)
    }
}
