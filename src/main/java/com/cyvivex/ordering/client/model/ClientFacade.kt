/*
 * Exposes client authentication as a Single built on a shared Orderer observable. The observable
 * comes from ClientApiProviderCreator on first access and is stored in the companion, so later
 * calls reuse that same stream instead of creating a new one.
 */
package com.cyvivex.ordering.client.model

import com.cyvivex.core.BaseApplication
import com.cyvivex.ordering.client.service.ClientApiProviderCreator
import com.cyvivex.ordering.client.spi.Orderer
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs client operations on a lazily created, cached [Orderer] observable.
 */
open class ClientFacade {
    companion object {
        private var orderer: Observable<Orderer>? = null
        private val ordererObservable: Observable<Orderer>
            get() {
                return orderer ?: run {
                    val modulesObservable = ClientApiProviderCreator()
                        .getObservable(BaseApplication.getAppContext())
                    orderer = modulesObservable
                    modulesObservable
                }
            }

        /**
         * Subscribes on the io scheduler, maps the Orderer to its authenticateClient result and
         * delivers on the main thread; Single.fromObservable errors if the observable completes
         * empty or emits more than one item.
         */
        fun authenticateClient(): Single<Boolean> {
            return ordererObservable
                .subscribeOn(Schedulers.io())
                .map {
                    it.authenticateClient()
                }
                .let { Single.fromObservable( it ) }
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
