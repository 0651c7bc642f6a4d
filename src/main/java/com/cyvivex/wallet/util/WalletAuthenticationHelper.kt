/*
 * Ties the API user passed in fragment arguments to the wallet. onCreate reads the user and
 * validates it, but only when the listener reports authentication. A valid user is stored and set
 * on each wallet the live data emits during the fragment's lifecycle. An invalid one is handed to
 * listener.onInvalidUser. Login and logout requests do nothing.
 */
package com.cyvivex.wallet.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cyvivex.core.util.AuthenticationHelper
import com.cyvivex.ordering.common.model.User
import com.cyvivex.wallet.spi.Wallet

/**
 * this class handles the Api User and the Wallet authentication as well as linking Wallet to Api User
 */
class WalletAuthenticationHelper(
    private val walletLiveData: MutableLiveData<Wallet>,
    val fragment: Fragment,
    val listener: WalletAuthenticationListener
) : AuthenticationHelper {

    /**
     * Assigned in onCreate straight from the arguments, before validation runs.
     */
    private var user: User? = null

    private fun validateUser(u: User?) {
        if (isAuthenticated()) {
            // The user is accepted only when the user, its accessToken and its userId are all
            // non-null.
            if (u == null || u.accessToken == null || u.userId == null) {
                listener.onInvalidUser(fragment)
            } else {
                user = u
                // Uses the fragment as lifecycle owner, so every later wallet value also gets the
                // user; null wallets are skipped.
                walletLiveData.observe(fragment, Observer {
                    it?.setUser(u)
                })
            }
        }
    }

    fun onCreate() {
        // Must run before getUser, which otherwise returns null.
        user = fragment.arguments?.getParcelable("com.cyvivex.wallet.API_USER_INFORMATION")
        validateUser(user)
    }

    override fun isAuthenticated(): Boolean {
        return listener.isAuthenticated()
    }

    fun getUser(): User? {
        // Throws even when a user is stored, whenever the listener reports not authenticated.
        if (!isAuthenticated()) {
            throw IllegalArgumentException("Fragment is not authenticated")
        }

        return user
    }

    override fun requestLogout(requestCode: Int) {
        // intentionally empty
    }

    override fun requestLogin(requestCode: Int) {
        // intentionally empty
    }

    override fun forceLogin(requestCode: Int) {
        // intentionally empty
    }
}
