// Stand-in for Play services' ResultCallback (Play services can't run here): receives the result
// of a pending API call.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
