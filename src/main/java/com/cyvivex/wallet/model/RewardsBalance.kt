/*
 * Maps a Gson-read balance and currency code to an Amount. The companion fetches a user's balance
 * on the io scheduler and delivers it on the main-thread scheduler. On error it falls back to a
 * zero amount.
 */
package com.cyvivex.wallet.model

import android.content.Context

import com.cyvivex.core.model.Amount
import com.cyvivex.core.model.DecimalValue
import com.cyvivex.core.util.AndroidObjectFactory
import com.cyvivex.ordering.common.model.User
import com.cyvivex.wallet.service.WalletApiProviderCreator
import com.google.gson.annotations.SerializedName

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class RewardsBalance(
        @SerializedName("balance")
        val balanceValue: Double = 0.00,

        @SerializedName("currency")
        val currencyCode: String = "") {

    /**
     * Built again on each access, for example 12.5 with "EUR" gives Amount(DecimalValue(12.5),
     * "EUR").
     */
    val balanceAmount: Amount get() = Amount(DecimalValue(balanceValue), currencyCode)

    companion object {
        fun getSingle(context: Context, user: User): Single<Amount> {
            val amountSingle = Single.fromObservable(WalletApiProviderCreator().getObservable(context)
                    .subscribeOn(Schedulers.io())
                    .map { wallet -> wallet.setUser(user); return@map wallet.getRewardsBalance(user) }
                    .onErrorReturn { RewardsBalance().balanceAmount })
            return amountSingle.observeOn(AndroidObjectFactory.getInstance().mainThreadScheduler)
        }
    }
}
