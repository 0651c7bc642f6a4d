/*
 * Builds the order-tracking API requests, sends them through HttpConnectionManager and turns each
 * JalranoResponse into a JSONObject for the async tasks. The developer token, access token and
 * merchant id set through the setters are read on every call. GET requests put them in the query
 * string, POST requests put them in a Gson body via addAuthParams, and the developer token is also
 * passed to the connection manager as its auth token. Set them before issuing requests, because an
 * unset value is concatenated as the text null. Failures with a response come back as objects from
 * buildErrorResponse that carry an error and a numeric rc, while no response at all gives null.
 */
package com.jalrano.ordertrack.http;

import android.text.TextUtils;
import android.util.Log;

import com.jalrano.ordertrack.http.connection.HttpConnectionManager;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JalranoHttpApiManager {
    private final static String nullString = JSONObject.NULL.toString();
    private String developerAccessToken;
    private String merchantId;
    private String accessToken;
    private String secondaryToken;
    private HttpConnectionManager httpConnectionManager;

    public JalranoHttpApiManager(HttpConnectionManager httpConnectionManager) {
        this.httpConnectionManager = httpConnectionManager;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setDeveloperAccessToken(String developerAccessToken) {
        this.developerAccessToken = developerAccessToken;
        httpConnectionManager.setAuthToken(developerAccessToken);
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setSecondaryToken(String secondaryToken) {
        this.secondaryToken = secondaryToken;
    }

    /**
     * For example, sharedUuid "ab12" requests /api/shared/ab12?developer_access_token=... . A 200
     * with status "ok" returns the whole body, and any non-200 response returns an error object.
     */
    public JSONObject getSharedLocation(String sharedUuid) throws IOException {
        JalranoResponse jalranoResponse = httpConnectionManager.getPath("/api/shared/" + sharedUuid + "?developer_access_token=" + developerAccessToken
                + "&access_token=" + accessToken + "&merchant_id=" + merchantId);
        if (jalranoResponse != null && jalranoResponse.isSuccessful()) {
            JSONObject json = jalranoResponse.getBody();
            // A 200 whose "status" is not "ok" goes through buildErrorResponse. With no exception
            // and status 200 that gives the body's "message" with rc 2, or else
            // {"success":false,"error":200,"rc":1}.
            if (json.optString("status").equals("ok")) {
                return json;
            } else {
                return buildErrorResponse(jalranoResponse);
            }
        } else if (jalranoResponse != null) {
            JSONObject errorResponse = buildErrorResponse(jalranoResponse);
            if (errorResponse != null) {
                return errorResponse;
            }
        }
        return null;
    }

    /**
     * Same handling as getSharedLocation, but the path is /shared/<relatedPath>/location/ with
     * relatedPath inserted as given.
     */
    public JSONObject getSharedLocationByPath(String relatedPath) throws IOException {
        JalranoResponse jalranoResponse = httpConnectionManager.getPath("/shared/" + relatedPath + "/location/?developer_access_token=" + developerAccessToken
                + "&access_token=" + accessToken + "&merchant_id=" + merchantId);
        if (jalranoResponse != null && jalranoResponse.isSuccessful()) {
            JSONObject json = jalranoResponse.getBody();
            if (json.optString("status").equals("ok")) {
                return json;
            } else {
                return buildErrorResponse(jalranoResponse);
            }
        } else if (jalranoResponse != null) {
            JSONObject errorResponse = buildErrorResponse(jalranoResponse);
            if (errorResponse != null) {
                return errorResponse;
            }
        }

        return null;
    }

    /**
     * Requires an access token: with none, no request is made and the rc 7 object is returned. On
     * a 200 only the order_update child is returned, so a body without that key yields null. The
     * order uuid goes both into the path and into the order_uuid parameter.
     */
    public JSONObject getOrderUpdate(String orderUuid) throws IOException {
        if (TextUtils.isEmpty(accessToken)) {
            return noAccessTokenError();
        }
        JalranoResponse jalranoResponse = httpConnectionManager.getPath("/shared/orders/" + orderUuid + "?developer_access_token=" + developerAccessToken
                + "&access_token=" + accessToken + "&merchant_id=" + merchantId + "&order_uuid=" + orderUuid);
        if (jalranoResponse != null && jalranoResponse.isSuccessful()) {
            return jalranoResponse.getBody().optJSONObject("order_update");
        } else if (jalranoResponse != null) {
            JSONObject errorResponse = buildErrorResponse(jalranoResponse);
            if (errorResponse != null) {
                return errorResponse;
            }
        }
        return null;
    }

    //we are in invalid state - no access token but we are trying to request something related to order.
    private JSONObject noAccessTokenError() {
        JSONObject noAccessTokenErrorResponse = new JSONObject();
        try {
            noAccessTokenErrorResponse.put("error", "no valid access token");
            noAccessTokenErrorResponse.put("rc", 7);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return noAccessTokenErrorResponse;
    }

    /**
     * Works like getOrderUpdate with share_uuid added, but has no access-token check, so an empty
     * token is still sent.
     */
    public JSONObject getOrderUpdateForShare(String orderUuid, String sharedUuid) throws IOException {
        JalranoResponse jalranoResponse = httpConnectionManager.getPath("/shared/orders/" + orderUuid + "?developer_access_token=" + developerAccessToken
                + "&access_token=" + accessToken + "&merchant_id=" + merchantId + "&order_uuid=" + orderUuid + "&share_uuid=" + sharedUuid);
        if (jalranoResponse != null && jalranoResponse.isSuccessful()) {
            return jalranoResponse.getBody().optJSONObject("order_update");
        } else if (jalranoResponse != null) {
            JSONObject errorResponse = buildErrorResponse(jalranoResponse);
            if (errorResponse != null) {
                return errorResponse;
            }
        }
        return null;
    }

    /**
     * Requests the share path /watch/shared/<sharedUuid> and, like the order-update calls, returns
     * only the order_update child on a 200.
     */
    public JSONObject watchOrder(String orderUuid, String sharedUuid) throws IOException {
        JalranoResponse jalranoResponse = httpConnectionManager.getPath("/watch/shared/" + sharedUuid + "?developer_access_token=" + developerAccessToken
                + "&access_token=" + accessToken + "&merchant_id=" + merchantId + "&order_uuid=" + orderUuid);
        if (jalranoResponse != null && jalranoResponse.isSuccessful()) {
            JSONObject orderUpdate = jalranoResponse.getBody().optJSONObject("order_update");
            return orderUpdate;
        } else if (jalranoResponse != null) {
            JSONObject errorResponse = buildErrorResponse(jalranoResponse);
            if (errorResponse != null) {
                return errorResponse;
            }
        }
        return null;
    }

    /**
     * Posts rating and token together with the auth fields as a Gson body through postRating. A
     * 404 gives success false with rc 5 before the general mapping. Other non-200 responses,
     * including exception responses with status -1, go through buildErrorResponse.
     */
    public JSONObject submitRating(String orderUuid, String token, int rating) throws IOException {
        JsonObject jsonObject = new JsonObject();
        addAuthParams(jsonObject);
        jsonObject.addProperty("rating", rating);
        jsonObject.addProperty("token", token);
        JalranoResponse response = httpConnectionManager.postRating(orderUuid, jsonObject);
        if (response != null && response.isSuccessful()) {
            return response.getBody();
        } else if (response != null) {
            if (response.getStatusCode() == 404) {
                JSONObject json = new JSONObject();
                try {
                    json.put("success", false);
                    json.put("error", "order expired or doesn't exist");
                    json.put("rc", 5);
                    return json;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return buildErrorResponse(response);
        }
        return null;
    }

    /**
     * On a 200 the body is returned as is, so AsyncTasks tells a number from details by the
     * phone_number key. Failures give a buildErrorResponse object, and no response gives null with
     * a log entry.
     */
    public JSONObject getMaskedNumber(String sharedUuid, String originalPhone) {
        JsonObject jsonObject = new JsonObject();
        addAuthParams(jsonObject);
        jsonObject.addProperty("original_phone", originalPhone);

        JalranoResponse response = httpConnectionManager.getPath("/shared/" + sharedUuid + "/phone_number?developer_access_token=" + developerAccessToken
                + "&access_token=" + accessToken + "&merchant_id=" + merchantId);

        if (response != null && response.isSuccessful()) {
            JSONObject responseBody = response.getBody();
            return responseBody;
        } else if (response != null) {
            JSONObject errorResponse = buildErrorResponse(response);
            if (errorResponse != null) {
                return errorResponse;
            } else {
                Log.e("JalranoHttpApiManager", "getMaskedNumber - error failed to create error response");
            }
        } else {
            Log.e("JalranoHttpApiManager", "getMaskedNumber - no response");
        }
        return null;
    }

    /**
     * Adds the same three credentials that the GET calls send as query parameters.
     */
    private void addAuthParams(JsonObject jsonObject) {
        jsonObject.addProperty("developer_access_token", developerAccessToken);
        jsonObject.addProperty("access_token", accessToken);
        jsonObject.addProperty("merchant_id", merchantId);
    }

    /**
     * Precedence is an exception message first, then 5xx as rc 3, then 429 as rc 4, then the body's
     * "message" as rc 2 (only a 200 has a body), otherwise the status code itself as "error" with
     * rc 1. E.g. a 404 gives
     * {"success":false,"error":404,"rc":1}. With org.json, put with a null exception message
     * removes the "error" key.
     */
    private JSONObject buildErrorResponse(JalranoResponse jalranoResponse) {
        // The defaults success false, a generic error and rc 2 are put first, so the object still
        // carries them if a later put fails.
        JSONObject errorResponse = new JSONObject();
        try {
            errorResponse.put("success", false);
            errorResponse.put("error", "unknown error occurred");
            errorResponse.put("rc", 2);
            if (jalranoResponse.getException() != null) {
                errorResponse.put("error", jalranoResponse.getException().getMessage());
            } else if (jalranoResponse.getStatusCode() >= 500) {
                errorResponse.put("error", "server temporarily unavailable, please try again later.");
                errorResponse.put("rc", 3);
            } else if (jalranoResponse.getStatusCode() == 429) {
                errorResponse.put("error", "too many requests");
                errorResponse.put("rc", 4);
            } else if (jalranoResponse.getBody() != null && jalranoResponse.getBody().has("message")) {
                errorResponse.put("error", jalranoResponse.getBody().optString("message"));
                errorResponse.put("rc", 2);
            } else {
                errorResponse.put("error", jalranoResponse.getStatusCode());
                errorResponse.put("rc", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorResponse;
    }

    /**
     * Sends the error text plus credentials to the analytics endpoint. The result is true only for
     * a 200, so an exception response with status -1 or any other code gives false.
     */
    public boolean reportException(String exceptionData) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("error", exceptionData);
        addAuthParams(jsonObject);
        JalranoResponse jalranoResponse = httpConnectionManager.postPath("/api/analytics/report_exception", jsonObject);
        if (jalranoResponse != null && jalranoResponse.isSuccessful()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The jalrano.base_url system property overrides the built-in default base URL.
     */
    public static String getBaseUrl() {
        return System.getProperty("jalrano.base_url", "https://realtime2-api.ordertrack.example");
    }
}
