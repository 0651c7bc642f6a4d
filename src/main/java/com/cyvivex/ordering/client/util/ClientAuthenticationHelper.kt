/*
 * Runs login and logout for the client around a fragment, starting an external login activity and
 * turning its result into listener callbacks. requestLogin either reports an existing session or
 * records the caller's request code and calls login, which launches under its own fixed code;
 * handleActivityResult then reports the result under the recorded code. The recorded code survives
 * recreation through the saved instance state. On API 25 and above a successful login adds
 * ordering shortcuts and a logout removes them, and forceLogin logs out of Facebook before the
 * base forced login.
 */
package com.cyvivex.ordering.client.util

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.facebook.FacebookSdk
import com.cyvivex.core.enums.AuthenticationMode
import com.cyvivex.core.spi.FansOrdering
import com.cyvivex.core.util.ImplicitIntentLauncher
import com.cyvivex.ordering.client.impl.OrderingShortcutManagerImpl
import com.cyvivex.ordering.client.spi.ClientSettings
import com.cyvivex.ordering.client.spi.Orderer
import com.cyvivex.ordering.common.exception.OrderingException
import com.cyvivex.ordering.common.util.OrderingAuthenticationHelper
import com.cyvivex.ordering.common.util.OrderingAuthenticationListener

class ClientAuthenticationHelper(apiProviderLiveData: MutableLiveData<Orderer>, fragment: Fragment,
                                 listener: OrderingAuthenticationListener)
    : OrderingAuthenticationHelper<Orderer>(apiProviderLiveData, fragment, listener) {
    /**
     * Caller's request code while a login activity is open; null when none is pending.
     */
    private var pendingRequestCode: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // -1 marks "no pending code" because a Bundle cannot hold a null Int; for example, a
            // saved 42 comes back as 42 and a saved -1 as null.
            pendingRequestCode = savedInstanceState.getInt("pending-request-code", -1)
                    .takeIf { it != -1 }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("pending-request-code", pendingRequestCode ?: -1)

        super.onSaveInstanceState(outState)
    }

    override fun login(requestCode: Int) {
        runOnApiProvider {
            val fragmentActivity = fragment.activity
            if (fragmentActivity != null) {
                val bundle = Bundle()

                val loggedUser = it.userManager.loggedInUser
                bundle.putString("com.cyvivex.usermanagement.USER_EMAIL", loggedUser?.email)

                val loginIntent = ImplicitIntentLauncher.createImplicitIntent(fragmentActivity, "com.cyvivex.usermanagement.START_LOGIN", bundle)
                // The requestCode argument is unused here; the result returns under
                // LOGIN_REQUEST_CODE and handleActivityResult recovers the caller's code from
                // pendingRequestCode.
                fragment.startActivityForResult(loginIntent, LOGIN_REQUEST_CODE)
            }
        }
    }

    override fun requestLogin(requestCode: Int) {
        runOnApiProvider {
            // If the provider has no user manager, nothing runs and the listener gets no callback.
            it.userManager?.apply {
                if (isUserLoggedIn) {
                    listener.onAuthenticationSuccess(requestCode, AuthenticationMode.ALREADY_LOGGED_IN)
                } else {
                    // Recorded before launching so the result can be reported under this code.
                    pendingRequestCode = requestCode
                    login(requestCode)
                }
            }
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // The base class still sees every result; this override only adds handling for login
        // results.
        var handled = super.handleActivityResult(requestCode, resultCode, data)

        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Cleared in both branches so a later result cannot reuse a stale code; if login
                // was started without requestLogin, -1 is reported.
                val pending = pendingRequestCode ?: -1
                pendingRequestCode = null
                val authenticationMode = AuthenticationMode.getFromIntent(data)
                listener.onAuthenticationSuccess(pending, authenticationMode)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    addOrderingShortcuts()
                }
            } else {
                val pending = pendingRequestCode ?: -1
                pendingRequestCode = null
                listener.onAuthenticationFailure(pending)
            }

            // Login results count as handled whatever the base class returned.
            handled = true
        }

        return handled
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private fun addOrderingShortcuts() {
        val activity = fragment.activity
        if (activity != null) {
            with(OrderingShortcutManagerImpl()) {
                addShortcuts(activity, "favourite-order-shortcut")
                addShortcuts(activity, "view-order-history-shortcut")
            }
        }

    }

    override fun onLogoutDone(requestCode: Int) {
        super.onLogoutDone(requestCode)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            removeOrderingShortcuts()
        }

        // No new login request for request code 3406
        if (requestCode != 3406) {
            // Restarts login under the same code; requestLogin reports ALREADY_LOGGED_IN instead
            // if a user is still logged in.
            requestLogin(requestCode)
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private fun removeOrderingShortcuts() {
        val activity = fragment.activity
        if (activity != null) {
            OrderingShortcutManagerImpl().removeAllDynamicShortcuts(activity)
        }
    }

    override fun forceLogin(requestCode: Int) {
        val activity = fragment.activity
        if (activity != null && !FacebookSdk.a()) {  // set up the Facebook SDK manually if it was not initialised
            // The cast throws if the application settings are not ClientSettings.
            val applicationSettings = FansOrdering.getApplicationSettings() as ClientSettings<*>
            FacebookSdk.a(applicationSettings.getFacebookApplicationId(activity))
            FacebookSdk.a(activity.applicationContext)
        }

        runOnApiProvider {
            try {
                it.logoutFromFacebook()
            } catch (e: OrderingException) {
                Log.w(javaClass.toString(), "Failed to logout from facebook")
            }
        }
        super.forceLogin(requestCode)
    }

    companion object {
        /**
         * Only results with this code are reported back under pendingRequestCode.
         */
        private const val LOGIN_REQUEST_CODE = 1001
    }
}
