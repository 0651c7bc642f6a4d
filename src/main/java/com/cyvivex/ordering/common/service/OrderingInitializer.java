/*
 * A ContentProvider used only to run startup code: the system creates providers when the app
 * process starts, so onCreate performs one-time setup. That setup installs the global RxJava error
 * handler, turns on vector resource support on old platforms, initializes BundleUtils and Places,
 * and registers lifecycle callbacks. Each time the app comes to the foreground with an environment
 * set, it registers the FCM token and asks the settings for an API provider, passing itself as the
 * listener. onAPIProviderCreated then checks on a new thread whether a forced update is needed. If
 * it is, the force-update screen is posted to the main thread, and the provider is then released.
 * The query, insert, update, delete and type methods serve no data and return null or 0.
 */
package com.cyvivex.ordering.common.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.handler.LifecycleHandler;
import com.cyvivex.core.service.APIProviderCreator;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.BundleUtils;
import com.cyvivex.core.util.ImplicitIntentLauncher;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.exception.ForceUpdateRequiredException;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.impl.messaging.CloudMessagingManager;
import com.cyvivex.ordering.common.spi.OrderingProvider;
import com.google.android.libraries.places.api.Places;

import io.reactivex.plugins.RxJavaPlugins;

public class OrderingInitializer extends ContentProvider implements LifecycleHandler.LifeCycleDelegate,
        APIProviderCreator.Listener<OrderingProvider> {
    private static String TAG = OrderingInitializer.class.getSimpleName();

    public Cursor query(Uri data, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public String getType(Uri data) {
        return null;
    }

    public Uri insert(Uri data, ContentValues values) {
        return null;
    }

    public int delete(Uri data, String whereClause, String[] whereArgs) {
        return 0;
    }

    public int update(Uri data, ContentValues values, String primaryKey, String[] primaryKeyValues) {
        return 0;
    }

    public boolean onCreate() {
        // Errors that are FansException are swallowed; any other error is rethrown wrapped, which
        // RxJava 2 passes to the thread's uncaught exception handler.
        RxJavaPlugins.setErrorHandler(throwable -> throwUnlessFansException(throwable));
        // Below API 21, vector drawables from resources need AppCompat's compatibility switch.
        if (Build.VERSION.SDK_INT < 21) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
        BundleUtils.init(getContext());
        registerLifecycleCallbacks();
        // Places reads its API key from the google_api_key string resource.
        Places.initialize(getContext(), getContext().getString(R.string.google_api_key));
        return true;
    }

    private static void throwUnlessFansException(Throwable throwable) throws Exception {
        if (!(throwable instanceof FansException)) {
            throw new Exception(throwable);
        }
    }

    private void registerLifecycleCallbacks() {
        Context context = getContext();
        // When the application is not a BaseApplication, no callbacks are registered, so the
        // foreground token registration and update check never run.
        if (context != null && (context.getApplicationContext() instanceof BaseApplication)) {
            BaseApplication application = (BaseApplication) context.getApplicationContext();
            LifecycleHandler handler = new LifecycleHandler(this);
            application.registerActivityLifecycleCallbacks(handler);
            application.registerComponentCallbacks(handler);
        }
    }

    public void onAppForegrounded() {
        // Nothing happens until an environment is set, since both calls depend on it.
        if (FansOrdering.getApplicationSettings().isEnvironmentSet()) {
            CloudMessagingManager.getInstance(getContext()).registerFCMToken();
            getProvider();
        }
    }

    public void onAppBackgrounded() {
    }

    private void launchForceUpdateScreen() {
        // Posted to the main looper because this is called from the worker thread in
        // onAPIProviderCreated.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ImplicitIntentLauncher.startActivityAsNewTask(OrderingInitializer.this.getContext(), "com.cyvivex.ordering.common.CHECK_FORCE_UPDATE_REQUIRED", null);
            }
        });
    }

    protected void getProvider() {
        FansOrdering.getApplicationSettings().getApiProvider(this, getContext());
    }

    protected void releaseProvider(OrderingProvider provider) {
        FansOrdering.getApplicationSettings().releaseApiProvider(provider, this);
    }

    public void onAPIProviderCreated(final OrderingProvider provider) {
        // The update check runs on a fresh thread rather than on the thread that delivered this
        // callback.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A null provider skips the check, but the null is still passed to
                    // releaseProvider.
                    if (provider != null) {
                        provider.checkForceUpdate();
                    }
                } catch (ForceUpdateRequiredException e) {
                    OrderingInitializer.this.launchForceUpdateScreen();
                } catch (OrderingException e) {
                    // Other ordering failures are only logged at debug level.
                    Log.d(OrderingInitializer.TAG, "App not found " + e.getMessage());
                }
                // Reached after success or after either caught exception, giving the provider back
                // to the settings.
                OrderingInitializer.this.releaseProvider(provider);
            }
        }).start();
    }
}
