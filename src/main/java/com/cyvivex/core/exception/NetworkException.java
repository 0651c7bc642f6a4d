package com.cyvivex.core.exception;

import android.os.Parcel;

import com.android.volley.ServerError;

/**
 * Response status and body are read from the cause, never stored here; only a Volley ServerError
 * cause supplies them.
 */
public class NetworkException extends FansException {

    public NetworkException() { }

    public NetworkException(String detailMessage) {
        super(detailMessage);
    }

    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetworkException(Throwable throwable) {
        super(throwable);
    }


    public NetworkException(Parcel in) {
        super(in);
    }

    /**
     *
     * @return the HTTP response status code returned from the response of this network request,
     * or 0 if response status was not captured from network error
     */
    public int getNetworkResponseStatus() {
        // Any cause other than a ServerError, including no cause, gives 0 rather than a status.
        int responseStatus;

        Throwable throwable = getCause();
        if(throwable != null && throwable instanceof ServerError) {
            responseStatus = ((ServerError) throwable).networkResponse.statusCode;

        } else {
            responseStatus = 0;
        }

        return responseStatus;
    }

    /**
     *
     * @return the entire HTTP response body returned from the response of this network request,
     * if one was provided, or null.
     */
    public String getNetworkResponseBody() {
        String data;

        Throwable throwable = getCause();
        if (throwable != null && throwable instanceof ServerError) {
            // The raw bytes are decoded with the platform default charset, as new String(byte[])
            // does.
            data = new String(((ServerError) throwable).networkResponse.data);

        } else {
            data = null;
        }

        return data;
    }

}
