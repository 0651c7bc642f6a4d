// Stand-in for Play services' BooleanResult (play-services-base, not served here): a status and a
// yes/no answer; a() and b() are the names callers use for getStatus and getValue.
package com.google.android.gms.common.api;

public class BooleanResult implements Result {
    private final Status status;
    private final boolean value;

    public BooleanResult(Status status, boolean value) {
        this.status = status;
        this.value = value;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Status a() {
        return status;
    }

    public boolean b() {
        return value;
    }
}
