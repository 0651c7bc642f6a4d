/*
 * Reads and updates the user's email marketing opt-in off the main thread and exposes it through a
 * nullable LiveData. Work from onAPIProviderObtained and setOptingInEmailMarketing is posted to
 * one lazily started HandlerThread, so fetches and updates run one at a time in posting order.
 * Results return through postValue, and onCleared stops the thread.
 */
package com.cyvivex.ordering.client.viewmodel

import android.app.Application
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cyvivex.ordering.client.spi.ClientOrderingException
import com.cyvivex.ordering.client.spi.Orderer
import com.cyvivex.ordering.common.exception.OrderingException
import com.cyvivex.ordering.common.model.User

/**
 * View model to store the profile settings information
 */

open class ProfileSettingsViewModel(application: Application) : AndroidViewModel(application) {

    private val optingInEmailMarketingState = MutableLiveData<Boolean?>()

    fun onAPIProviderObtained(orderer: Orderer) {
        val handler = newThreadHandler
        val userProfileRunnable = Runnable {
            try {
                val userProfile = orderer.userProfile
                // A null profile posts null; an OrderingException leaves the state as it was.
                optingInEmailMarketingState.postValue(userProfile?.isOptingInEmailMarketing)
            } catch (e: OrderingException) {
                loge("Error fetching user profile", e)
            }
        }
        handler.post(userProfileRunnable)
    }

    fun setOptingInEmailMarketing(orderer: Orderer? = null, optingIn: Boolean?) {
        // Return early if nothing is changing
        if (optingIn == optingInEmailMarketingState.value) return

        // If we don't have an API provider just post the value and return.
        if (orderer == null) {
            optingInEmailMarketingState.postValue(optingIn)
            return
        }

        // Without a logged-in user the call returns and nothing is posted, so the state keeps its
        // old value.
        val loggedInUser: User = orderer.userManager?.loggedInUser ?: return

        val handler = newThreadHandler
        val userProfileRunnable = Runnable {
            val oldOptingInEmailMarketing = loggedInUser.isOptingInEmailMarketing
            try {
                // A null request is saved as false.
                loggedInUser.isOptingInEmailMarketing = optingIn ?: false

                // Save the user profile
                val returnedUser = orderer.updateUserProfile(loggedInUser)

                // Adopts the value the server returned rather than the requested one.
                loggedInUser.isOptingInEmailMarketing = returnedUser.isOptingInEmailMarketing
            } catch (e: ClientOrderingException) {
                loge("Error updating user profile", e)
                // Restores the previous flag on failure. For example, with state false and a
                // request of true, a failed update sets the user back to false and posts false, so
                // observers see the revert.
                loggedInUser.isOptingInEmailMarketing = oldOptingInEmailMarketing
            }
            optingInEmailMarketingState.postValue(loggedInUser.isOptingInEmailMarketing)
        }
        handler.post(userProfileRunnable)
    }

    fun observeOptingInEmailMarketing(owner: LifecycleOwner, observer: Observer<Boolean?>) {
        optingInEmailMarketingState.observe(
            owner,
            observer
        )
    }

    private val handlerThread = lazy {
        HandlerThread("Update User profile").apply { start() }
    }

    /**
     * Each access returns a handler on a shared HandlerThread, started on first use. Open so
     * subclasses can supply a different handler.
     */
    open val newThreadHandler: Handler
        get() {
            // Every Handler shares the one thread's looper, which is what serializes the posted
            // runnables.
            return Handler(handlerThread.value.looper)
        }

    override fun onCleared() {
        // Checking isInitialized avoids starting a thread only to stop it; quitSafely lets
        // messages already due finish first.
        if (handlerThread.isInitialized()) handlerThread.value.quitSafely()
        super.onCleared()
    }

    open fun loge(message: String, e: OrderingException) {
        Log.e(javaClass.simpleName, message, e)
    }

}
