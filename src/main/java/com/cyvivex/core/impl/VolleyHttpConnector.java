/*
 * Sends HTTP requests through one Volley RequestQueue shared by every instance, and returns each
 * reply body as a String or throws a NetworkException or a more specific exception. The
 * constructor first reads the device language and creates the queue if none exists, then fills a
 * synchronized header map with device, app and API-key values. setAuthenticationParams and
 * addHeader later change that map and pass the same change on to any sub-connectors. Each send
 * builds a JsonRequest whose getHeaders copies the header map when Volley asks for it, queues it
 * with a retry policy, and blocks the calling thread on a RequestFuture until a body or an error
 * arrives. performRequest maps server error status codes to specific exception types.
 */
package com.cyvivex.core.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.exception.BadRequestException;
import com.cyvivex.core.exception.ForceUpdateException;
import com.cyvivex.core.exception.NetworkException;
import com.cyvivex.core.exception.RecordNotFoundException;
import com.cyvivex.core.exception.UnauthorizedException;
import com.cyvivex.core.exception.UnprocessableEntityException;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.spi.HttpConnector;
import com.cyvivex.core.spi.User;
import com.cyvivex.core.util.AndroidObjectFactory;
import com.cyvivex.core.util.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * An implementation of the HttpConnector interface based on the Google Volley transport mechanism.
 */
public class VolleyHttpConnector implements HttpConnector
{
    public static final String AUTHORIZATION_HEADER_KEY = "Authorization";
    protected static final String HEADER_API_KEY = "API-KEY";
    protected static final String REQUEST_ID_HEADER_KEY = "REQUEST-ID";

    /**
     * Volley retries a failed request this many times, so a request is attempted at most twice in
     * total.
     */
    public static final int NUMBER_OF_REQUEST_RETRIES = 1;
    public static final int REQUEST_TIMEOUT_TIME_IN_MS = 10000;

    private static final String LOG_TAG = "VolleyHttpConnector";
    /**
     * Translates this interface's Method values into Volley's integer method codes; buildRequest
     * unboxes the looked-up value, so a Method with no entry here fails with a
     * NullPointerException when a request is built.
     */
    private static final Map<Method, Integer> methodCodes = new HashMap<>(Method.values().length);

    static {
        methodCodes.put(Method.GET, com.android.volley.Request.Method.GET);
        methodCodes.put(Method.POST, com.android.volley.Request.Method.POST);
        methodCodes.put(Method.DELETE, Request.Method.DELETE);
        methodCodes.put(Method.HEAD, Request.Method.HEAD);
        methodCodes.put(Method.OPTIONS, Request.Method.OPTIONS);
        // On API level 19 and lower a PATCH is sent as a PUT.
        methodCodes.put(Method.PATCH, Build.VERSION.SDK_INT > 19 ? Request.Method.PATCH : Request.Method.PUT);
        methodCodes.put(Method.PUT, Request.Method.PUT);
        methodCodes.put(Method.TRACE, Request.Method.TRACE);
    }

    /**
     * Default headers sent with every request; each bulk copy taken from this map holds its lock,
     * because iterating a synchronized map is not guarded by the map itself.
     */
    protected Map<String, String> headers = Collections.synchronizedMap(new HashMap<String, String>());

    private String baseUrl;
    /**
     * Static, so all connectors share one queue; the first constructor creates it and it is never
     * replaced afterwards.
     */
    private static RequestQueue requestQueue;
    /**
     * Language code such as "en"; read by addDefaultHeaders and again by each request's
     * getHeaders.
     */
    private String currentLanguage;

    public VolleyHttpConnector(Context context, String baseUrl, String requestSource) {
        this.baseUrl = baseUrl;

        // Must run before addDefaultHeaders, which adds Accept-Language only when currentLanguage
        // has already been set.
        initializeTransport(context);
        addDefaultHeaders(context, requestSource);
    }

    protected void addDefaultHeaders(Context context, String requestSource) {
        AndroidObjectFactory androidObjectFactory = AndroidObjectFactory.getInstance();
        String deviceId = androidObjectFactory.getDeviceId(context);

        headers.put("DEVICE-ID", deviceId);
        headers.put("User-Agent", getUserAgentString(context));
        headers.put("app-version", getAppVersion(context));
        headers.put("framework-version", "1 3.8.341");
        headers.put("request-source", requestSource);

        headers.put("Content-Type", "application/json");

        headers.put(HEADER_API_KEY,
                FansOrdering.getApplicationSettings().getApiKey(context));
        headers.put("app-id", context.getPackageName());

        // When this is skipped, getHeaders still adds a fallback language to each request.
        if (currentLanguage != null) {
            headers.put("Accept-Language", currentLanguage);
        }
    }

    private void initializeTransport(Context context) {
        initializeCurrentLanguage(context);

        // On API level 19 and lower, Play Services is asked to install an updated security
        // provider before any queue is created.
        if (Build.VERSION.SDK_INT <= 19) {
            installSecurityProvider(context);
        }

        // The class lock makes queue creation happen once, even when connectors are built on
        // several threads at the same time.
        synchronized (VolleyHttpConnector.class) {
            if (requestQueue == null) {
                requestQueue = newRequestQueue(context);
            }
        }
    }

    @Override
    public void addHeader(String headerKey, String headerValue) {
        headers.put(headerKey, headerValue);

        // The base class has no sub-connectors, so this loop does nothing here; subclasses that
        // return some pass every added header on to them.
        List<HttpConnector> subConnectors = getSubConnectors();
        for (HttpConnector connector : subConnectors) {
            connector.addHeader(headerKey, headerValue);
        }
    }

    @Override
    public List<HttpConnector> getSubConnectors() {
        // Returns a new empty list on each call; subclasses override it to fan header and
        // authentication changes out to other connectors.
        return new ArrayList<>();
    }

    /**
     * Creates a RequestQueue using the 'Volley.newRequestQueue' factory method, using the
     * application context instead of the 'given' context.
     *
     * @param context
     * @return a newly instantiated RequestQueue
     */
    public RequestQueue newRequestQueue(Context context) {
        // always use the application context
        return Volley.newRequestQueue(context.getApplicationContext());
    }

    private void installSecurityProvider(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);

        // The provider is installed only when Play Services reports SUCCESS; any other result code
        // is passed to a with the context, and a not-available exception is only printed.
        if (resultCode == ConnectionResult.SUCCESS) {
            try {
                ProviderInstaller.installIfNeeded(context);
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
                googleApiAvailability.a(context, e.getConnectionStatusCode());
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        } else {
            googleApiAvailability.a(context, resultCode);
        }
    }

    /**
     * With a backoff multiplier of 1, Volley doubles the timeout for the retry: with the default
     * 10000 ms, the first attempt gets 10000 ms and the single retry 20000 ms.
     */
    protected RetryPolicy createRetryPolicy(int requestTimeoutTimeInMs) {
        return new DefaultRetryPolicy(requestTimeoutTimeInMs, NUMBER_OF_REQUEST_RETRIES, 1f);
    }

    public void initializeCurrentLanguage(Context context) {
        // From API level 24 the first entry of the configuration's locale list is used; older
        // levels read the single locale field.
        if(Build.VERSION.SDK_INT >= 24) {
            this.currentLanguage = context.getResources()
                    .getConfiguration()
                    .getLocales()
                    .get(0)
                    .getLanguage();
        }
        else {
            this.currentLanguage = context.getResources().getConfiguration().locale.getLanguage();
        }
    }

    @Override
    public String getCurrentLanguage(Context context) {
        // Computes the language lazily if it was never set.
        if (currentLanguage == null) {
            initializeCurrentLanguage(context);
        }
        return currentLanguage;
    }

    @Override
    public String sendRequest(Method method, String endpoint, String content) throws NetworkException {
        // Uses the default 10000 ms timeout and the shared header map.
        return sendRequest(method, endpoint, content, REQUEST_TIMEOUT_TIME_IN_MS);
    }

    @Override
    public String sendRequest(Method method, String endpoint, String content, Map<String, String> additionalHeaders) throws NetworkException {
        // Merges into a fresh map, defaults first and then additionalHeaders, so an additional
        // header replaces a default with the same key; additionalHeaders must not be null, or
        // putAll throws.
        Map<String, String> allHeaders = new HashMap<>();
        synchronized (headers) {
            allHeaders.putAll(headers);
        }
        allHeaders.putAll(additionalHeaders);

        RequestFuture<String> future = RequestFuture.newFuture();
        Request<String> jsonRequest = buildRequest(method, endpoint, content, allHeaders, future);

        return performRequest(jsonRequest, future, REQUEST_TIMEOUT_TIME_IN_MS);
    }

    @Override
    public String sendRequest(Method method, String endpoint, String content, int timeoutInMs) throws NetworkException {
        RequestFuture<String> future = RequestFuture.newFuture();
        // The live header map is passed, not a copy; getHeaders copies it when Volley dispatches
        // the request, so headers changed before dispatch are included.
        Request<String> jsonRequest = buildRequest(method, endpoint, content, headers, future);

        return performRequest(jsonRequest, future, timeoutInMs);
    }

    @Override
    public String downloadUrl(String url) throws NetworkException {
        RequestFuture<String> future = RequestFuture.newFuture();
        // addBaseUrl is false, so url must already be absolute; it is sent as a GET with no body
        // and the default timeout.
        Request<String> jsonRequest = buildRequest(Method.GET, url, null, headers, future, false);

        return performRequest(jsonRequest, future, REQUEST_TIMEOUT_TIME_IN_MS);
    }

    @Override
    public String sendRequestUsingAbsoluteUrl(String url) throws NetworkException {
        RequestFuture<String> future = RequestFuture.newFuture();
        // Same request as downloadUrl: an absolute GET with no body.
        Request<String> jsonRequest = buildRequest(Method.GET, url, null, headers, future, false);

        return performRequest(jsonRequest, future, REQUEST_TIMEOUT_TIME_IN_MS);
    }

    /**
     * Authorization is always rewritten. A user without a JWT has any earlier X-AUTH-TOKEN
     * removed.
     */
    @Override
    public void setAuthenticationParams(User user) {
        String userId = null;
        String accessToken = null;

        // With a user, the JWT header follows that user's JWT; with no user, a CLIENT_TOKEN saved
        // in shared preferences is used instead.
        if(user != null) {
            userId = user.getUserId();
            accessToken = user.getAccessToken();
            String jwtToken = user.getJWTToken();
            if (!TextUtils.isEmpty(jwtToken)) {
                headers.putAll(getJwtAuthHeader(jwtToken));
            } else {
                headers.remove("X-AUTH-TOKEN");
            }
        }
        else {
            SharedPreferences sharedPreferences = BaseApplication.getSharedPreferences();
            String token = sharedPreferences.getString("CLIENT_TOKEN", null);

            if(!Util.isEmpty(token)) {
                headers.putAll(getJwtAuthHeader(token));
            }
            else {
                headers.remove("X-AUTH-TOKEN");
            }
        }

        if(accessToken == null) {
            accessToken = "";
        }

        if(userId == null) {
            userId = "";
        }

        // Missing values become empty strings: a null user gives "Token token=,user_id=", and
        // token abc with id 7 gives "Token token=abc,user_id=7".
        headers.put(AUTHORIZATION_HEADER_KEY, String.format("Token token=%s,user_id=%s", accessToken, userId));

        List<HttpConnector> subConnectors =  getSubConnectors();
        for (HttpConnector connector : subConnectors) {
            // Each sub-connector is passed the same user.
            connector.setAuthenticationParams(user);
        }
    }

    /**
     * Protected so subclasses can change the header; returns an immutable one-entry map from
     * X-AUTH-TOKEN to "Bearer " plus the token.
     */
    protected Map<String, String> getJwtAuthHeader(String jwtToken) {
        return Collections.singletonMap(
                "X-AUTH-TOKEN",
                "Bearer " + jwtToken);
    }

    private <T> T performRequest(Request<T> request, RequestFuture<T> future, int timeoutInMs)
            throws NetworkException {
        //
        // Sets the retry policy for this request.
        //
        request.setRetryPolicy(createRetryPolicy(timeoutInMs));
        // Adding the request to the shared queue starts it on Volley's threads; future.get below
        // then blocks the caller with no timeout of its own, so the retry policy is what ends a
        // stalled request.
        requestQueue.add(request);

        try {

            T obj = future.get();

            return obj;

        } catch (ExecutionException e) {
            // The future wraps the delivered error in an ExecutionException; the type of its cause
            // picks the exception thrown.
            Throwable cause = e.getCause();

            if (cause instanceof NetworkException) {
                throw (NetworkException) cause;
            } else if (cause != null) {
                // Statuses 422, 404, 426 and 400 get their own exception types; any other status,
                // or a ServerError with no response, falls through to the generic NetworkException
                // below, so 426 becomes ForceUpdateException and 500 becomes NetworkException.
                if (cause instanceof ServerError) {
                    ServerError serverError = (ServerError) cause;
                    if (serverError.networkResponse != null) {
                        if (serverError.networkResponse.statusCode == 422) {
                            throw new UnprocessableEntityException(serverError);
                        } else if (serverError.networkResponse.statusCode == 404) {
                            throw new RecordNotFoundException(serverError);
                        } else if (serverError.networkResponse.statusCode == 426) {
                            throw new ForceUpdateException(serverError);
                        } else if (serverError.networkResponse.statusCode == 400) {
                            throw new BadRequestException(serverError);
                        }
                    }
                } else if (cause instanceof AuthFailureError) {
                    throw new UnauthorizedException(cause);
                }
            }

            // Also reached with a null cause, which gives a NetworkException with no cause.
            throw new NetworkException(cause);

        } catch (Exception e) {
            throw new NetworkException(e);
        }
    }

    /**
     * The RequestFuture is both success and error listener, so whatever Volley delivers completes
     * the future that performRequest waits on; with addBaseUrl the endpoint is appended to baseUrl
     * with no separator added, so "/api" and "/items" give "/api/items".
     */
    private Request<String> buildRequest(Method method, String endpoint, String content, final Map<String, String> requestHeaders, RequestFuture<String> future, boolean addBaseUrl) {
        com.android.volley.toolbox.JsonRequest<String> jsObjRequest = new com.android.volley.toolbox.JsonRequest<String>(
                methodCodes.get(method),
                addBaseUrl ? baseUrl + endpoint : endpoint,
                content,
                future,
                future) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Read at dispatch time; if it is still null, the JVM default locale's language is
                // used.
                String currentLanguage = VolleyHttpConnector.this.currentLanguage;
                if (currentLanguage == null) {
                    currentLanguage = Locale.getDefault().getLanguage();
                }

                // A fresh map on each call, copied under the source map's lock, so later header
                // changes cannot alter a request that has already been sent.
                Map<String, String> headers = new HashMap<>();
                synchronized (requestHeaders) {
                    headers.putAll(requestHeaders);
                }

                // An explicit Accept-Language, from the defaults or from additional headers, is
                // kept.
                if (!headers.containsKey("Accept-Language")) {
                    headers.put("Accept-Language", currentLanguage);
                }

                return headers;
            }

            @Override
            protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                if(response == null) {
                    return com.android.volley.Response.error(new VolleyError(new NetworkException("No response received.")));
                }

                // Any 2xx status or 304 counts as success; the body is decoded with the platform
                // default charset, and cache metadata is taken from the response headers.
                if((response.statusCode >= 200 && response.statusCode < 300) || response.statusCode == 304) {
                    String jsonString = new String(response.data);
                    return com.android.volley.Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                }
                else {
                    // Other statuses are delivered as a plain VolleyError carrying the response.
                    return com.android.volley.Response.error(new VolleyError(response));
                }
            }
        };

        return jsObjRequest;
    }

    private Request<String> buildRequest(Method method, String endpoint, String content, final Map<String, String> requestHeaders, RequestFuture<String> future) {
        // Relative form: the endpoint is appended to baseUrl.
        return buildRequest(method, endpoint, content, requestHeaders, future, true);
    }

    /**
     * @return String a concatenation of the versionCode and version name fields of package info.
     */
    public String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, versionCode 42 and versionName "2.1" give "42 2.1"; if the package is
            // not found, the empty string is returned after logging.
            version = info.versionCode + " " + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(LOG_TAG, e.getLocalizedMessage());
        }

        return version;
    }

    private String getAppLabel(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        PackageManager packageManager = context.getPackageManager();

        return applicationInfo.loadLabel(packageManager).toString();
    }

    public String getUserAgentString(Context context) {
        // Carrier stays empty when no TelephonyManager is available; OSV below is the numeric API
        // level, not the release name.
        String carrier = "";
        TelephonyManager manager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        if (manager != null) {
            carrier = manager.getNetworkOperatorName();
        }

        // Starts with the app label and the version string, for example "App/42 2.1", followed by
        // the device details in parentheses.
        String userAgent = getAppLabel(context) + "/" + getAppVersion(context);

        // "Type/Android ; Model/<device> ; OS/Android ; OSV/<os_version> ; Carrier/<carrier_name>"
        userAgent += " (Type/Android ; "
                + "Model/" + Build.MODEL + " ; "
                + "OS/Android ; "
                + "OSV/" + Build.VERSION.SDK_INT + " ; "
                + "Carrier/" + carrier + ")";

        return userAgent;
    }

    @Override
    public void close() throws NetworkException {

    }

}
