/*
 * Holds the reward settings (an on/off flag, an optional redeem limit and optional campaigns) and
 * builds one shared Single that loads them from the wallet API. The request runs on the io
 * scheduler and is delivered on the main-thread scheduler. Any error becomes a disabled
 * configuration.
 */
package com.cyvivex.wallet.model

import android.content.Context

import com.cyvivex.core.model.OrderingAmount
import com.cyvivex.core.util.AndroidObjectFactory
import com.cyvivex.wallet.service.WalletApiProviderCreator

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

open class RewardConfiguration(
        val enabled: Boolean = true,
        val redeemLimit: OrderingAmount? = null,
        val campaigns: List<Campaign>? = null) {
    
    data class Campaign(val enabled: Boolean?,
                        val campaignType: CampaignType,
                        val campaignAmount: CampaignAmount)
    
    data class CampaignAmount(val type: CampaignAmountType?,
                              val value: Double?)
    
    enum class CampaignType {
        WELCOME, CASHBACK
    }

    enum class CampaignAmountType {
        PERCENTAGE, FLAT
    }

    companion object {
        // Cached shared request, observed on the main thread
        @Volatile
        private var single: Single<RewardConfiguration>? = null
        
        /**
         * Returns the stored Single if there is one; otherwise it builds a new one and stores it.
         * Later calls reuse that stored Single, so their context argument is not used.
         */
        fun getSingle(context: Context) = single
                ?: createSingle(context).observeOn(AndroidObjectFactory.getInstance().mainThreadScheduler)
                .also { single = it }

        private fun createSingle(context: Context): Single<RewardConfiguration> {
            val observable = WalletApiProviderCreator().getObservable(context)
            return observable
                    .subscribeOn(Schedulers.io())
                    .map { it.getRewardConfiguration(context) }
                    .onErrorReturn { RewardConfiguration(false) }
                    .let { Single.fromObservable(it) }
        }

    }
}
