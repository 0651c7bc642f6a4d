/*
 * Sends a custom event to Sentry with a level, a message and, when given, an exception. EventLevel
 * maps each of its two constants to the matching Sentry level.
 */
package com.cyvivex.core.errors;

import com.joshdholtz.sentry.Sentry;

public class SentryLogger {

    public enum EventLevel {
        ERROR {
            @Override
            Sentry.SentryEventLevel toSentryLevel() {
                return Sentry.SentryEventLevel.ERROR;
            }
        },
        FATAL {
            @Override
            Sentry.SentryEventLevel toSentryLevel() {
                return Sentry.SentryEventLevel.FATAL;
            }
        },
        ;

        abstract Sentry.SentryEventLevel toSentryLevel();
    }

    public static void logCustomEvent(Exception e, String message, EventLevel loggingLevel) {
        // Create the Sentry event builder
        Sentry.SentryEventBuilder builder = new Sentry.SentryEventBuilder();
        builder.setLevel(loggingLevel.toSentryLevel());
        builder.setMessage(message);
        // A null exception still sends the event, with the message only.
        if (e != null) {
            builder.setException(e);
        }
        Sentry.captureEvent(builder);
    }
}
