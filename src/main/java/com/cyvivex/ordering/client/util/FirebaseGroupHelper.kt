/*
 * Loads the default selected group from a Firebase Remote Config string, deserializes it and
 * caches it. fetchDefaultSelectedGroup refreshes the cache on an IO thread and signals on the main
 * thread; getDefaultSelectedGroup serves the cache, parsing on demand or falling back to a given
 * group.
 */
package com.cyvivex.ordering.client.util

import com.cyvivex.core.exception.FormattingException
import com.cyvivex.core.exception.SerializationException
import com.cyvivex.ordering.client.impl.ClientSerializer
import com.cyvivex.ordering.client.model.Group
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FirebaseGroupHelper(private val firebaseRemoteConfig: FirebaseRemoteConfig, private val groupKey: String) {

    private var defaultSelectedGroup: Group? = null

    fun fetchDefaultSelectedGroup(): Single<Boolean> {
        // Emits true even when parsing fails and the cache becomes null; firstOrError turns the
        // single emission into a Single.
        return Flowable.create(FlowableOnSubscribe<Boolean> {
            defaultSelectedGroup = parseGroup(firebaseRemoteConfig.getString(groupKey))
            if (!it.isCancelled) {
                it.onNext(true)
            }
        }, BackpressureStrategy.LATEST)
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getDefaultSelectedGroup(fallbackGroup: Group): Group {
        // The result is cached, including the fallback, so later calls skip the config read until
        // a fetch overwrites it.
        val result = defaultSelectedGroup ?: parseGroup(firebaseRemoteConfig.getString(groupKey))
        ?: fallbackGroup

        defaultSelectedGroup = result
        return result
    }

    private fun parseGroup(remoteConfig: String?) : Group? {
        return remoteConfig?.let {
            try {
                createSerializer().deserialize(it, Group::class.java)
            } catch (s: Exception) {
                // Only serialization and formatting errors mean "no group"; any other exception
                // propagates.
                if (s is SerializationException || s is FormattingException) {
                    null
                } else {
                    throw s
                }
            }
        }
    }

    /**
     * A new serializer is built and initialised on every parse.
     */
    private fun createSerializer() = ClientSerializer().apply { init() }
}
