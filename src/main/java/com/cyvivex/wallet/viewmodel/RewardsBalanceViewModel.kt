package com.cyvivex.wallet.viewmodel

import android.app.Activity
import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cyvivex.core.model.Amount
import com.cyvivex.core.util.LiveDataResult

/**
 * this class keeps the user's rewards balance, it is a ViewModel shared through the activity
 */
class RewardsBalanceViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * Get the model of the activity and observe it, using the activity as lifecycle owner.
         * It gets the data already available.
         */
        fun observe(activity: Activity, observer: Observer<LiveDataResult<Amount>>) {
            // Scoped to the activity, so all its fragments share one instance. The activity must
            // be a FragmentActivity, or the cast throws.
            ViewModelProviders.of(activity as FragmentActivity).get(RewardsBalanceViewModel::class.java).observeRewardsBalanceViewModel(
                activity as LifecycleOwner, observer)
        }
    }

    private val rewardsBalance = MutableLiveData<LiveDataResult<Amount>>()

    /**
     * Update the balance
     */
    fun setRewardsBalance(newBalance: LiveDataResult<Amount>) = rewardsBalance.setValue(newBalance)

    /**
     * It observes the data of this model passing the business observer.
     */
    fun observeRewardsBalanceViewModel(owner: LifecycleOwner, observer: Observer<LiveDataResult<Amount>>) {
        // LiveData gives a newly active observer the latest value and removes it when the owner is
        // destroyed.
        rewardsBalance.observe(owner, observer)
    }

}
