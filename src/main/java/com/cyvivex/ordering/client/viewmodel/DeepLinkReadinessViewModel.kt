/*
 * Holds an in-memory flag that says whether deep links may be processed yet. It starts false and
 * is not persisted, and callers set it and observe it with a lifecycle owner.
 */
package com.cyvivex.ordering.client.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * View model to store the deep link readiness state
 */
class DeepLinkReadinessViewModel(application: Application) : AndroidViewModel(application) {
    private val readyToProcessState = MutableLiveData<Boolean>().apply {
        value = false
    }

    fun setIsDeepLinkReadyToProcess(ready: Boolean) {
        // Equal values are ignored so observers fire only on real changes; assigning value
        // requires the main thread.
        if (readyToProcessState.value != ready) {
            readyToProcessState.value = ready
        }
    }

    val isDeepLinkReadyToProcess: Boolean
        get() = readyToProcessState.value ?: false

    fun observeIsDeepLinkReadyToProcess(owner: LifecycleOwner, observer: Observer<Boolean>) {
        readyToProcessState.observe(
            owner,
            observer
        )
    }

    fun removeObserver(observer: Observer<Boolean>) {
        readyToProcessState.removeObserver(observer)
    }
}
