package com.cyvivex.wallet.util

import androidx.fragment.app.Fragment
import com.cyvivex.core.fragment.BottomNavFragment

/**
 * bridge between the Wallet Api User and the Wallet Authentication
 */
interface WalletAuthenticationListener {
    /**
     * return true if the user is authenticated, otherwise false
     */
    fun isAuthenticated(): Boolean {
        // Defaults to true, so the helper validates the user unless an implementation overrides
        // this.
        return true
    }

    /**
     * triggered when the Api User is not valid. The check on user is done:
     * - user must not be null
     * - user.accessToken must not be null
     * - user.userId must not be null
     * By default it finishes the BottomNavFragment, or else the activity.
     */
    fun onInvalidUser(fragment: Fragment) {
        // With no activity attached, nothing is finished.
        if (fragment is BottomNavFragment)
            fragment.finish(fragment)
        else
            fragment.activity?.finish()
    }
}
