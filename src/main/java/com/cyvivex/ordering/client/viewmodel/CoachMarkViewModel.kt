/*
 * Keeps whether the distribution type coach mark has been shown, held in a LiveData and in shared
 * preferences so it survives restarts. The constructor seeds the LiveData from the stored flag,
 * setCoachMarkShown writes both stores, and callers read or observe the LiveData.
 */
package com.cyvivex.ordering.client.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cyvivex.core.BaseApplication
import com.cyvivex.core.spi.FansOrdering
import com.cyvivex.ordering.client.spi.ClientApplicationSettings

/**
 * View model to store the coach mark shown state
 */
class CoachMarkViewModel(application: Application) : AndroidViewModel(application) {
    private val coachMarkShownState = MutableLiveData<Boolean>()

    init {
        // Defaults to false when the key was never written, so a fresh install reports not shown.
        coachMarkShownState.value = BaseApplication.getSharedPreferences().getBoolean(
            DISTRIBUTION_TYPE_COACH_MARK_CLICKED_KEY, false)
    }

    fun setCoachMarkShown(shown: Boolean) {
        // Skips both the LiveData update and the preference write when the value is unchanged, so
        // observers are not notified again. Setting value directly means this must run on the main
        // thread.
        if (coachMarkShownState.value != shown) {
            coachMarkShownState.value = shown

            BaseApplication.getSharedPreferences().edit()
                    .putBoolean(DISTRIBUTION_TYPE_COACH_MARK_CLICKED_KEY, shown)
                    .apply()
        }

        // Update the flag indicating that it was shown for the current version.
        BaseApplication.getSharedPreferences().edit()
                .putString(LAST_COACHMARK_HIGHLIGHT_VERSION, (FansOrdering.getApplicationSettings() as ClientApplicationSettings).highlightCoachMarkVersion)
                .apply()
    }

    fun isCoachMarkShown(): Boolean {
        return coachMarkShownState.value ?: false
    }

    fun observeCoachMarkShown(owner: LifecycleOwner, observer: Observer<Boolean>) {
        coachMarkShownState.observe(
            owner,
            observer
        )
    }

    fun removeObserver(observer: Observer<Boolean>) {
        coachMarkShownState.removeObserver(observer)
    }

    companion object {
        const val DISTRIBUTION_TYPE_COACH_MARK_CLICKED_KEY =
            "distribution_type_coach_mark_clicked_key"
        const val LAST_COACHMARK_HIGHLIGHT_VERSION = "last-coachmark-highlight-version"
    }
}
