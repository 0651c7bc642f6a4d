/*
 * Extends CoreEnvironment with a display string, two per-context keys, and defaults for switching
 * environment and for the force-update description flag.
 */
package com.cyvivex.ordering.common.spi

import android.content.Context
import com.cyvivex.core.spi.ApplicationSettings
import com.cyvivex.core.spi.CoreEnvironment
import com.cyvivex.core.spi.FansOrdering
import com.cyvivex.ordering.common.fragment.SetEnvironmentFragment

interface OrderingEnvironment : CoreEnvironment {
    fun getEnvironmentDisplayString(): String
    fun getAppsFlyerDevKey(context: Context): String?
    fun getSentryAPIKey(context: Context): String?
    fun select(context: Context, fragment: SetEnvironmentFragment) {
        val applicationSettings = FansOrdering.getApplicationSettings()
        applicationSettings.environment = this
        // The process is ended immediately after the choice is stored, so no part of the current
        // run keeps going on the previous environment.
        System.exit(0)
    }

    fun isForceUpdateExtraDescriptionRequired(): Boolean = false
}
