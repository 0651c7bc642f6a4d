/*
 * Holds the outcome of one HTTP call for JalranoHttpApiManager: either a status code with a parsed
 * JSON body, or an exception with status -1.
 */
package com.jalrano.ordertrack.http;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class JalranoResponse {
    private final int statusCode;
    private JSONObject body;
    private Exception exception;

    public JalranoResponse(int statusCode, JSONObject body) {
        this.body = body;
        this.statusCode = statusCode;
    }

    public JalranoResponse(Exception exception) {
        this.exception = exception;
        this.statusCode = -1;
    }

    /**
     * Only exactly 200 counts; 201 or 204 do not, and the -1 of an exception response never does.
     */
    public boolean isSuccessful() {
        return statusCode == HttpURLConnection.HTTP_OK;
    }

    public JSONObject getBody() {
        return body;
    }

    public Exception getException() {
        return exception;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
