/*
 * Runs a Single while the LiveData has active observers and posts its value or error as a
 * LiveDataResult.
 */
package com.cyvivex.core.util

import androidx.lifecycle.LiveData
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class LiveSingleData<T>(private val observable: Single<T>) :
    LiveData<LiveDataResult<T>>() {
    private var disposables = CompositeDisposable()

    override fun onActive() {
        super.onActive()
        disposables.add(
            observable.subscribe({
                postValue(LiveDataResult(it, null))
            }) { postValue(LiveDataResult(null, it)) }
        )
    }

    override fun onInactive() {
        super.onInactive()
        // clear, unlike dispose, leaves the container reusable, so the next onActive subscribes
        // afresh.
        disposables.clear()
    }
}
