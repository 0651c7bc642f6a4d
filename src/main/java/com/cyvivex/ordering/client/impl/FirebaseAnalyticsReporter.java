/*
 * Sends batches of analytics events to Firebase Analytics, tagging each one with the current user
 * id read from local storage. The constructor sets the device language as a user property and
 * builds its own ClientSerializer and storage provider. A storage init failure stops construction
 * with an IllegalArgumentException. On each notifyAnalytics call, the stored user JSON is loaded
 * and deserialized once, and a failure there only leaves user_id empty.
 */
package com.cyvivex.ordering.client.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Bundle;
import android.util.Log;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.analytics.spi.AnalyticsReporter;
import com.cyvivex.core.errors.SentryLogger;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.exception.StorageException;
import com.cyvivex.ordering.client.api.ClientStorageProvider;
import com.cyvivex.ordering.common.model.User;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

/**
 * Implementation of AnalyticsReporter interface using firebase analytics to store collected analytic information
 */

public class FirebaseAnalyticsReporter implements AnalyticsReporter {

    private static final String LOG_TAG = "FirebaseAnalyticsReporter";

    private FirebaseAnalytics analytics;

    private ClientSerializer serializer;
    private ClientStorageProvider storageProvider;

    public FirebaseAnalyticsReporter(Context context) {
        this.analytics = FirebaseAnalytics.getInstance(context);
        // The language code from the default locale, such as en, is set once at construction.
        analytics.setUserProperty("fe_language", Locale.getDefault().getLanguage());

        serializer = new ClientSerializer();
        serializer.init();
        storageProvider = new ClientStorageProviderImpl();
        try {
            storageProvider.init(context, "FansOrdering");
        } catch (StorageException e) {
            throw new IllegalArgumentException("failed to initialize storage provider using the given parameters", e);
        }
    }

    @Override
    public void notifyAnalytics(AnalyticsEvent[] events) {
        // The base bundle is built once per batch and passed to each event's toBundle, so every
        // event in one call carries the same user_id.
        Bundle baseBundle = createBaseBundle();

        for(AnalyticsEvent e: events) {
            this.analytics.logEvent(e.getSourceId(),  e.toBundle(baseBundle));
        }
    }

    private Bundle createBaseBundle() {
        Bundle baseInfo = new Bundle();

        String userId = null;
        try {
            userId = this.loadUserId();
        } catch (FansException e) {
            Log.e(LOG_TAG, "Failed to get user Id from storage provider");
        }

        // A missing user or a failed lookup is sent as an empty user_id instead of leaving the key
        // out.
        baseInfo.putString("user_id", userId != null ? userId : "");

        return baseInfo;
    }

    @Override
    public void close() {
        //nothing to do here
    }

    private String loadUserId() throws FansException {
        try {
            String userJson = this.storageProvider.loadCurrentUser();
            // A stored user that deserializes to null yields a null id, which createBaseBundle
            // turns into an empty string.
            User user = this.serializer.deserialize(userJson, User.class);
            return user != null ? user.getUserId() : null;
        } catch (SQLiteDatabaseLockedException e) {
            // A locked database is reported at FATAL level and rethrown as FansException, which
            // createBaseBundle catches and logs.
            SentryLogger.logCustomEvent(e, "Caught SQLiteDatabaseLockedException in analytics reporter", SentryLogger.EventLevel.FATAL);
            throw new FansException(e);
        }
    }
}
