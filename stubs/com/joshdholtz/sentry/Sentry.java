// Stand-in for the Sentry client (com.joshdholtz.sentry, not served here): error reporting that
// records each event locally in the log. Members carry the names the app calls them by.
package com.joshdholtz.sentry;

import android.content.Context;
import android.util.Log;

public class Sentry {
    private static final String TAG = "Sentry";

    public enum SentryEventLevel {
        FATAL, ERROR, WARNING, INFO, DEBUG
    }

    public static class SentryEventBuilder {
        private SentryEventLevel level = SentryEventLevel.ERROR;
        private String message;
        private Throwable exception;

        public SentryEventBuilder setLevel(SentryEventLevel level) {
            this.level = level;
            return this;
        }

        public SentryEventBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SentryEventBuilder setException(Throwable exception) {
            this.exception = exception;
            return this;
        }
    }

    /** Initialises reporting with the project's key. */
    public static void init(Context context, String dsn) {
        Log.i(TAG, "Sentry initialised");
    }

    /** Records an event. */
    public static void captureEvent(SentryEventBuilder event) {
        Log.e(TAG, event.level + ": " + event.message, event.exception);
    }
}
