// Stand-in for Play services' PendingResult (play-services-base, not served here): the result of an
// API call, handed to the callback on the main thread's next turn. Some callers name
// setResultCallback a().
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }

    public void a(ResultCallback<? super R> callback) {
        setResultCallback(callback);
    }
}
