/*
 * Connects a data-submitting fragment to an ordering authentication helper. The API provider
 * passed to onAPIProviderObtained is published through a LiveData that the helper receives when it
 * is created. Lifecycle calls for create, stop, state saving and activity results are forwarded to
 * the helper. The helper is built lazily on first use, at the latest in onCreate, so
 * createAuthenticationHelper must not rely on state that is set up after that point. The provider
 * is cleared on stop and stays null until a provider is obtained again.
 */
package com.cyvivex.ordering.common.fragment

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.cyvivex.core.fragment.DataSubmitterFragment
import com.cyvivex.core.util.AuthenticationHelper
import com.cyvivex.ordering.common.exception.OrderingException
import com.cyvivex.ordering.common.spi.OrderingProvider
import com.cyvivex.ordering.common.util.OrderingAuthenticationHelper
import com.cyvivex.ordering.common.util.OrderingAuthenticationListener

abstract class OrderingCommonDataSubmitterFragment<T,U,V,W,X: OrderingProvider<*,*,*>,Y: OrderingException>
    : DataSubmitterFragment<T,U,V,W,X,Y>()
    , OrderingAuthenticationListener {

    /**
     * The helper gets this same instance; it holds the current provider, or null once onStop has
     * run.
     */
    private val providerLiveData = MutableLiveData<X?>()

    private val authenticationHelperLazy = lazy {
        this.createAuthenticationHelper(providerLiveData)
    }

    abstract fun createAuthenticationHelper(providerLiveData: MutableLiveData<X?>) : OrderingAuthenticationHelper<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getErrorMessageHandler().onCreate(savedInstanceState)
    }

    override fun onStop() {
        // The provider is cleared before the helper is stopped, so the helper never sees a stale
        // provider while stopped.
        providerLiveData.value = null
        getErrorMessageHandler().onStop()

        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        getErrorMessageHandler().onSaveInstanceState(outState)

        super.onSaveInstanceState(outState)
    }

    override fun onAPIProviderObtained(apiProvider: X) {
        super.onAPIProviderObtained(apiProvider)
        providerLiveData.value = apiProvider
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The lazy helper also serves as this fragment's authentication helper, so both roles share
     * one instance.
     */
    override fun getAuthenticationHelper(): AuthenticationHelper {
        return getErrorMessageHandler()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // The helper is offered each result first; only results it does not claim reach the
        // superclass.
        if (!getErrorMessageHandler().handleActivityResult(requestCode, resultCode, intent))
            super.onActivityResult(requestCode, resultCode, intent)
    }

    private fun getErrorMessageHandler() : OrderingAuthenticationHelper<*> {
        return authenticationHelperLazy.value
    }
}
