// Stand-in for Play services' Status (Play services can't run here): the status code of an API
// call; d() is the name callers use for isSuccess (codes 0 and below are successes).
package com.google.android.gms.common.api;

public final class Status implements Result {
    public static final Status SUCCESS = new Status(0);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    public boolean d() {
        return statusCode <= 0;
    }
}
