/*
 * Gives a single-request fragment the same link to an ordering authentication helper. The provider
 * from onAPIProviderObtained is published through a protected LiveData, which the helper gets at
 * creation and subclasses can also read. Create, stop, save-state and activity-result calls are
 * forwarded to the helper, which is built lazily on first use, at the latest in onCreate. On stop
 * the LiveData is set to null until the next provider arrives.
 */
package com.cyvivex.ordering.common.fragment

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.cyvivex.core.fragment.SingleRequestFragment
import com.cyvivex.core.util.AuthenticationHelper
import com.cyvivex.ordering.common.exception.OrderingException
import com.cyvivex.ordering.common.spi.OrderingProvider
import com.cyvivex.ordering.common.util.OrderingAuthenticationHelper
import com.cyvivex.ordering.common.util.OrderingAuthenticationListener

abstract class OrderingCommonSingleRequestFragment<T,U,V: OrderingProvider<*,*,*>,W: OrderingException>
    : SingleRequestFragment<T,U,V,W>()
    , OrderingAuthenticationListener {

    /**
     * Protected so subclasses can observe the provider; its value is null before the first
     * provider and again after each onStop.
     */
    protected val orderingProviderLiveData = MutableLiveData<V?>()

    private val authenticationHelperLazy = lazy {
        this.createAuthenticationHelper(orderingProviderLiveData)
    }

    abstract fun createAuthenticationHelper(providerLiveData: MutableLiveData<V?>) : OrderingAuthenticationHelper<*>

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        getErrorMessageHandler().onCreate(bundle)
    }

    override fun onStop() {
        // Clearing this before the helper's onStop keeps the helper and any subclass observers
        // from holding the old provider.
        orderingProviderLiveData.value = null
        getErrorMessageHandler().onStop()

        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        getErrorMessageHandler().onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onAPIProviderObtained(apiProvider: V) {
        super.onAPIProviderObtained(apiProvider)
        orderingProviderLiveData.value = apiProvider
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getAuthenticationHelper(): AuthenticationHelper {
        return getErrorMessageHandler()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results the helper handles stop here; all others go on to the superclass.
        if (!getErrorMessageHandler().handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data)
    }

    private fun getErrorMessageHandler() : OrderingAuthenticationHelper<*> {
        return authenticationHelperLazy.value
    }
}
