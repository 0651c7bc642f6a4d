/*
 * Shares one API provider among all instances of each concrete creator class and tracks which
 * listeners hold it. getObservable builds or reuses the provider under a lock on the class and
 * registers the listener. asyncCreate runs that work on an IO thread and delivers the first result
 * on the main thread. release drops the listener and closes the provider once no listeners remain.
 */
package com.cyvivex.core.service;

import android.content.Context;

import androidx.collection.ArraySet;

import com.cyvivex.core.spi.APIProvider;
import com.cyvivex.core.util.AndroidObjectFactory;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Common resource management for the RESTAPIProviderService.
 *
 * @param <V>
 */
abstract public class AbstractAPIProviderCreator<V extends APIProvider> implements APIProviderCreator<V> {

    /**
     * Keyed by the concrete creator class, so each subclass gets its own shared provider.
     */
    private static Map<Class, APIProvider> providers = new ConcurrentHashMap<>();
    private static final Map<APIProvider, Set<Listener>> listenersByProvider = new ConcurrentHashMap<>();
    /**
     * Static, so setApiProvider on any creator stops release from closing the providers of every
     * creator.
     */
    private static boolean autoRelease = true;
    /**
     * The class object also serves as the lock that guards this creator type's provider across all
     * of its instances.
     */
    private final Class providerClass = getClass();

    @Override
    public void asyncCreate(final Context context, final Listener<V> listener) {
        Observable<V> observable = getObservable(context, listener);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidObjectFactory.getInstance().getMainThreadScheduler())
                .take(1L)
                .subscribe(new Consumer<V>() {
                    @Override
                    public void accept(V v) throws Exception {
                        if (v == null) {
                            return;
                        }

                        listener.onAPIProviderCreated(v);
                    }
                });
    }

    @Override
    public void release(V provider, Listener<V> listener) {
        if (provider == null) {
            return;
        }

        Set<Listener> listeners = listenersByProvider.get(provider);
        if (listeners != null) {
            listeners.remove(listener);
            // Release resources if required and allowed.
            if (autoRelease) {
                synchronized (providerClass) {
                    // Example: A and B share a provider. Releasing A leaves B, so nothing closes.
                    // Releasing B empties the set, closes the provider and removes it, so the next
                    // getObservable instantiates a new one.
                    if (listeners.isEmpty()) {
                        providers.remove(providerClass);
                        provider.close();
                    }
                }
            }
        }
    }

    @Override
    public void setApiProvider(APIProvider apiProvider) {
        autoRelease = false;
        synchronized (providerClass) {
            providers.put(providerClass, apiProvider);
        }
    }

    @SuppressWarnings("unchecked")
    public Observable<V> getObservable(final Context context, final Listener<V> listener) {

        // The shared provider outlives any single caller, so it is built with the application
        // context rather than the caller's context.
        final Context applicationContext = context.getApplicationContext();

        // Nothing runs until something subscribes. The lock makes concurrent subscribers of the
        // same creator class see one provider.
        Observable<V> observable = Observable.fromCallable(new Callable<V>() {
            @Override
            public V call() throws Exception {
                synchronized (providerClass) {
                    V provider = (V) providers.get(providerClass);
                    if (provider == null) {
                        provider = instantiate(applicationContext);
                        providers.put(providerClass, provider);
                    }

                    Set<Listener> listeners = listenersByProvider.get(provider);
                    if (listeners == null) {
                        listeners = Collections.synchronizedSet(new ArraySet<Listener>());
                        listenersByProvider.put(provider, listeners);
                    }

                    // A null listener gets the provider without being counted as a holder.
                    if (listener != null) {
                        listeners.add(listener);
                    }

                    return provider;
                }
            }
        });

        return observable;
    }

    public Observable<V> getObservable(Context context) {
        return getObservable(context, null);
    }

    protected abstract V instantiate(Context context);
}
