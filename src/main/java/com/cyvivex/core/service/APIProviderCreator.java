package com.cyvivex.core.service;

import android.content.Context;

import com.cyvivex.core.spi.APIProvider;

/**
 * Creates API providers in the background. Implementations
 * may be used to obtain a {@link com.cyvivex.core.spi.RestAPIProvider}.
 */
public interface APIProviderCreator<V extends APIProvider> {

    /**
     * The service listens to the completion of the provider.
     *
     * @param <V>
     */
    interface Listener<V> {

        /**
         * Callback for when the provider initialization is complete.
         *
         * @param apiProvider
         */
        void onAPIProviderCreated(V apiProvider);
    }

    /**
     * Override the API provider for client app.
     *
     * @param provider
     */
    void setApiProvider(APIProvider provider);

    /**
     * Asynchronously initializes the API provider and returns it via a callback.
     * The returned provider may have to be released (@see #release(V)) when the caller
     * does not need the object any longer.
     *
     * @param caller
     * @param context
     */
    void asyncCreate(Context context, Listener<V> caller);

    /**
     * This has to be called by the callee sometime before the
     * object gets garbage collected (finalize method of the client object for
     * instance). {@code Caller} can be null if there wasn't one.
     *
     * @param apiProvider
     * @param caller
     */
    void release(V apiProvider, Listener<V> caller);
}
