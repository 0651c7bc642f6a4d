/*
 * Fetches a single voucher or a list of coupons from a coupon provider and delivers the result on
 * the Android main thread. Both calls share one provider Observable held in the companion object,
 * which the first call builds. Each call subscribes to that Observable on the IO scheduler and
 * maps the provider to a result. Single.fromObservable needs the provider stream to emit exactly
 * one item. Only getCoupons turns FansException into an empty result; getVoucher passes every
 * error on.
 */
package com.cyvivex.wallet.model

import com.cyvivex.core.BaseApplication
import com.cyvivex.core.exception.FansException
import com.cyvivex.coupons.model.Coupon
import com.cyvivex.coupons.model.CouponRequestType
import com.cyvivex.coupons.service.CouponsApiProviderCreator
import com.cyvivex.coupons.spi.CouponsProvider
import com.cyvivex.ordering.common.model.User

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class CouponFacade() {

    companion object {
        /**
         * Null until the first call to either method, then reused by both methods.
         */
        private var couponApiProvider: Observable<CouponsProvider>? = null

        /**
         * Returns the cached stream, or builds one from the application context and stores it, so
         * later calls subscribe to the same Observable.
         */
        private fun obtainCouponApiProvider() =
            couponApiProvider
                ?: CouponsApiProviderCreator().getObservable(BaseApplication.getAppContext()).apply {
                    couponApiProvider = this
                }

        fun getVoucher(
            voucherCode: String,
            companyId: String,
            requestedAmount: Double,
            couponUser: User
        ): Single<Coupon> {
            // The provider lookup and getVoucher both run on the IO scheduler, and any error they
            // raise reaches the subscriber unchanged.
            return Single.fromObservable(
                obtainCouponApiProvider()
                    .subscribeOn(Schedulers.io())
                    .map { provider ->
                        provider.getVoucher(voucherCode, companyId, requestedAmount, couponUser)
                    }
            )
                .observeOn(AndroidSchedulers.mainThread())

        }

        fun getCoupons(
            couponRequestType: CouponRequestType,
            shopId: String?,
            user: User?
        ): Single<Array<Coupon>> {
            // A FansException from the provider becomes an empty array, while other errors,
            // including the argument checks below, still fail the Single.
            return Single.fromObservable(
                obtainCouponApiProvider()
                    .subscribeOn(Schedulers.io())
                    .map { provider ->
                        when (couponRequestType) {
                            // The SHOP type needs a shopId, and a null one fails with
                            // IllegalArgumentException, while the user may still be null.
                            CouponRequestType.SHOP -> provider.getShopCoupons(shopId ?: throw IllegalArgumentException("Missing shop ID"), user)
                            // User is passed as-is, possibly null, with the flag set to true.
                            CouponRequestType.APP_ONLY -> provider.getCoupons(user, true)
                            // ALL requires a non-null user and passes the flag as false.
                            CouponRequestType.ALL -> provider.getCoupons(user ?: throw IllegalArgumentException("User cannot be null"), false)
                        }
                    }
                    .onErrorReturn { e ->
                        when (e) {
                            is FansException -> emptyArray()
                            else -> throw e
                        }
                    }
            )
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
