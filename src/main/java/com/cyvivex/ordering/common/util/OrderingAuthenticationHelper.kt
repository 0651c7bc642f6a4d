/*
 * Connects a fragment's login and logout requests to an ordering provider that arrives through
 * LiveData. A logout first tells the listener and the hosting activity that it has started. It
 * then waits for the first non-null provider, runs the provider's logout on the IO scheduler, and
 * reports completion on the main thread to both. Logout subscriptions go into a shared
 * CompositeDisposable that onStop clears, so a logout still in flight when the fragment stops
 * never reports done. Subclasses supply login and may hook lifecycle and activity-result events.
 */
package com.cyvivex.ordering.common.util

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.cyvivex.core.util.AuthenticationHelper
import com.cyvivex.ordering.common.exception.OrderingException
import com.cyvivex.ordering.common.spi.OrderingProvider

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

abstract class OrderingAuthenticationHelper<T : OrderingProvider<*, *, *>>(
    val apiProviderLiveData: MutableLiveData<T>,
    val fragment: Fragment,
    val listener: OrderingAuthenticationListener
) : AuthenticationHelper {
    /**
     * clear() disposes the current subscriptions but keeps the container usable, so logouts
     * requested after onStop are still tracked.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    open fun onCreate(savedInstanceState: Bundle?) {}
    abstract fun login(requestCode: Int)
    open fun onSaveInstanceState(outState: Bundle) {}
    open fun onStop() {
        disposables.clear()
    }

    override fun requestLogin(requestCode: Int) {
        return login(requestCode)
    }

    // Runs the block once, as soon as a provider is available
    protected fun runOnApiProvider(block: (T)-> Unit) {
        // The observer is bound to the fragment's lifecycle, so the block only runs while the
        // fragment is started. Each call registers its own observer, so two calls made before a
        // provider exists each run their block once.
        apiProviderLiveData.observe(fragment, object : Observer<T> {
            override fun onChanged(t: T?) {
                // A null value is skipped and the observer stays registered until a real provider
                // is posted.
                if (t == null) return
                block(t)
                // Removing the observer after the first delivery makes this one-shot, so later
                // provider changes do not rerun the block.
                apiProviderLiveData.removeObserver(this)
            }
        })
    }

    override fun requestLogout(requestCode: Int) {
        // The started callbacks fire right away, before any provider is available.
        listener.onLogoutStarted(requestCode)
        (fragment.activity as? OrderingAuthenticationListener)?.onLogoutStarted(requestCode)

        runOnApiProvider {
            disposables.add(
                Single.fromCallable(Callable {
                    // doLogout catches OrderingException, so a failed server logout still emits
                    // and onLogoutDone is called.
                    doLogout(it)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // observeOn puts this on the main thread, so listener and activity callbacks
                    // can touch the UI.
                    onLogoutDone(requestCode)
                })
            )
        }
    }

    open fun doLogout(apiProvider: T) {
        try {
            apiProvider.logout()
        } catch (e: OrderingException) {
            Log.e(javaClass.simpleName, "Unable to logout from server")
        }
    }

    override fun forceLogin(requestCode: Int) {
        runOnApiProvider {
            // The unauthorized user is cleared before the new login is requested.
            it.clearUnauthorizedUser()
            requestLogin(requestCode)
        }
    }

    open fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }

    override fun isAuthenticated(): Boolean {
        // Delegates to the listener, whose default implementation returns false.
        return listener.isAuthenticated()
    }

    open fun onLogoutDone(requestCode: Int) {
        listener.onLogout(requestCode)
        (fragment.activity as? OrderingAuthenticationListener)?.onLogout(requestCode)
    }

    companion object {
        const val PENDING_REQUEST_CODE_KEY = "pending-request-code"

        const val REQUEST_LOGIN = 1001
        const val REQUEST_CODE_MANUAL_LOGOUT = 3406
    }
}
