/*
 * Gates app start on three checks run together: loading the reward configuration, authenticating
 * the client, and fetching Firebase Remote Config. The zipped Single emits only once all three
 * have succeeded, and an error from any one fails the whole gate. The Remote Config fetch goes
 * through nested Firebase task callbacks. Those callbacks are bridged into a Flowable and cut down
 * to its first value, so they fit into the zip.
 */
package com.cyvivex.ordering.client.activity

import com.cyvivex.core.spi.FansOrdering
import com.cyvivex.ordering.client.model.ClientFacade
import com.cyvivex.ordering.client.spi.ClientOrderingException
import com.cyvivex.ordering.client.spi.RemoteConfig
import com.cyvivex.ordering.common.activity.SplashScreenActivity
import com.cyvivex.wallet.model.RewardConfiguration
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

abstract class ClientSplashScreenActivity : SplashScreenActivity() {

    /**
     * The values of the three sources are discarded, so the combined result is always true
     * whenever it emits; only success matters.
     */
    override fun getAllowAppStartSingle(): Single<Boolean> {
        return Single.zip(
                RewardConfiguration.getSingle(this).map { true },
                ClientFacade.authenticateClient(),
                fetchRemoteConfig(),
                Function3<Boolean, Boolean, Boolean, Boolean> { _, _, _ -> true }
        )
    }

    private fun fetchRemoteConfig(): Single<Boolean> {
        // firstOrError makes the first emission the Single's value. The work is subscribed on the
        // io scheduler and its result is delivered on the main thread.
        return Flowable.create<Boolean>({ emitter ->
            val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            analytics.setUserProperty("android_library_version", "341")
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val isProduction = isProductionEnvironment()
            // Production allows a refetch at most every 21600 seconds (6 × 3600); any other
            // environment allows one every 60 seconds.
            val cacheExpiration = (if (isProduction) 3600 * 6 else 60).toLong()
            firebaseRemoteConfig.setDefaultsAsync(RemoteConfig.DEFAULTS)
            val configSettings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(cacheExpiration).build()
            // The fetch starts only after the settings task completes, so the interval set above
            // applies to this fetch.
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings).addOnCompleteListener(OnCompleteListener<Void> {
                firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(OnCompleteListener<Boolean> { task ->
                    if (!emitter.isCancelled) {
                        if (task.isSuccessful) {
                            emitter.onNext(true)
                        } else {
                            // Any failed fetch becomes an error, which fails the whole start-up
                            // zip.
                            emitter.onError(ClientOrderingException("Failed to fetch remote config"))
                        }
                    }
                })
            })
        }, BackpressureStrategy.LATEST).firstOrError().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the flag from the shared application settings on each call.
     */
    internal fun isProductionEnvironment(): Boolean {
        val applicationSettings = FansOrdering.getApplicationSettings()
        return applicationSettings.isProduction
    }

    companion object
}
