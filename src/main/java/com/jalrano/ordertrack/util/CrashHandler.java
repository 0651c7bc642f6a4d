/*
 * Installs, once constructed, a process-wide uncaught exception handler that passes crashes whose
 * top stack frame lies in the app's package to a listener as a frame-per-line trace. It then hands
 * the exception to the handler that was installed before.
 */
package com.jalrano.ordertrack.util;

import android.text.TextUtils;

/**
 * Crash handler class which notifies upon crash
 */
public class CrashHandler {

    private final String className = CrashHandler.class.getSimpleName();

    protected Thread.UncaughtExceptionHandler defaultHandler;
    protected CrashHandlerListener listener;

    public interface CrashHandlerListener {
        void onCrashReported(final String crash);
    }

    /**
     * Each instance replaces the global handler and keeps the previous one, so building two chains
     * them.
     */
    public CrashHandler(CrashHandlerListener listener) {
        this.listener = listener;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {

                // Reporting comes first because the delegated handler may end the process.
                reportCrash(throwable);

                defaultHandler.uncaughtException(thread, throwable);
            }
        });
    }

    /**
     * Reports only when the top frame's class name contains com.jalrano.ordertrack. A null
     * throwable, an empty trace or an empty class name is dropped.
     */
    protected void reportCrash(Throwable throwable) {
        if (throwable == null) {
            return;
        }

        StackTraceElement[] stackTrace = throwable.getStackTrace();
        if (stackTrace == null || stackTrace.length == 0) {
            return;
        }

        StackTraceElement firstTraceElement = stackTrace[0];
        if (firstTraceElement == null) {
            return;
        }

        // Only the top frame counts: an exception thrown inside java.lang.Integer.parseInt from
        // app code has that class on top and is not reported.
        String className = firstTraceElement.getClassName();
        if (TextUtils.isEmpty(className)) {
            return;
        }
        if (className.contains("com.jalrano.ordertrack")) {

            String crash = buildStackTrace(throwable);

            if (listener != null) {
                listener.onCrashReported(crash);
            }
        }
    }

    /**
     * Lists each non-null frame on its own line, each followed by a newline; the exception type,
     * message and causes are not included.
     */
    protected String buildStackTrace(Throwable throwable) {
        StringBuilder stringBuilder = new StringBuilder();
        for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
            if (stackTraceElement == null) {
                continue;
            }
            stringBuilder.append(stackTraceElement.toString());
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }
}
