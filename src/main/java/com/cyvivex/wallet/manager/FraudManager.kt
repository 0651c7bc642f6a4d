package com.cyvivex.wallet.manager

import android.content.Context
import android.location.Location
import com.cyvivex.core.spi.FansOrdering
import com.cyvivex.wallet.spi.WalletSettings
import com.dalsalio.TrustDefender.Config
import com.dalsalio.TrustDefender.EndNotifier
import com.dalsalio.TrustDefender.Profile
import com.dalsalio.TrustDefender.ProfilingOptions
import com.dalsalio.TrustDefender.TrustDefender
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking

/**
 * Manager for accessing the DalsaLio library.
 */
internal object FraudManager {

    /**
     * Cached until clearSession runs or a later profile request completes.
     */
    private var sessionId: String? = null
    private var location: Location? = null

    /**
     * Clears the session id and the location.
     */
    fun clearSession() {
        sessionId = null
        location = null
    }

    /**
     * Each call re-initialises TrustDefender and starts a new profile, and the result overwrites
     * the cached session id. setLocation passes a null callback because nothing waits on it.
     */
    private fun profile(context: Context, callback: ((String) -> Unit)?) {
        with(TrustDefender.getInstance()) {
            init(createConfig(context))

            val options = ProfilingOptions().apply {
                // The location may be null, in which case profiling runs without one.
                setLocation(this@FraudManager.location)
            }

            doProfileRequest(options, object : EndNotifier {
                override fun complete(result: Profile.Result) {
                    sessionId = result.sessionID
                    callback?.invoke(result.sessionID)
                }
            })
        }
    }

    /**
     * The library does not gather location on its own; the location only comes from setLocation.
     */
    private fun createConfig(context: Context): Config {
        return Config()
            .setOrgId((FansOrdering.getApplicationSettings() as WalletSettings<*>).getTmxOrgId(context))
            .setContext(context.applicationContext)
            .setRegisterForLocationServices(false)
    }

    /**
     * Gets a session id from TMX. If no cached session Id exists, it will request a new one.
     */
    suspend fun getSessionId(context: Context) = sessionId ?: suspendCoroutine { cont ->
        profile(context) { sessionId ->
            cont.resume(sessionId)
        }
    }

    /**
     * Get a session Id synchronously.
     */
    fun getSessionIdBlocking(context: Context) = runBlocking { getSessionId(context) }

    /**
     * Sets the current location. Requests a new profile if the location has changed.
     */
    fun setLocation(context: Context, location: Location?) {
        // A move shorter than 100 m, or null to null, is ignored. Otherwise the location is
        // re-profiled: a first fix, a lost fix, or a move of 100 m or more. For example, 99 m is
        // ignored and 150 m re-profiles.
        val currentLocation = this.location
        if (currentLocation != null && location != null) {
            // Ignore moves shorter than 100 metres
            if (currentLocation.distanceTo(location) < 100) {
                return
            }
        } else if (currentLocation == null && location == null) {
            return
        }
        // The location is stored before profiling so the new request uses it.
        this.location = location
        profile(context, null)
    }
}
