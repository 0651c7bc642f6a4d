/*
 * HTTP connector for the ordering API, built on Volley. The instance itself sends the shop,
 * enrolment and order requests to the ordering base URL. The constructor builds four sub
 * connectors from OrderingSettings: profile (SSO), security (OAuth token), delivery and API
 * gateway. Each one shares the context and language but has its own base URL. Requests that go
 * through this class's three-argument sendRequest get a fresh REQUEST-ID header. Calls routed to a
 * sub connector use that connector's own sendRequest instead, so they do not go through that
 * override.
 */
package com.cyvivex.ordering.common.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.cyvivex.core.exception.NetworkException;
import com.cyvivex.core.impl.VolleyHttpConnector;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.spi.HttpConnector;
import com.cyvivex.core.util.SimpleRequestUrlParam;
import com.cyvivex.core.util.UrlParams;
import com.cyvivex.ordering.common.api.OrderingHttpConnector;
import com.cyvivex.ordering.common.model.Enrolment;
import com.cyvivex.ordering.common.model.EnrolmentType;
import com.cyvivex.ordering.common.spi.JWTAuth;
import com.cyvivex.ordering.common.spi.OrderingSettings;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP connector for the ordering API, with sub connectors for the profile, security,
 * delivery and API gateway endpoints.
 */
public abstract class OrderingHttpConnectorImpl extends VolleyHttpConnector implements OrderingHttpConnector {

    /*
        Constructor for OrderingHttpConnector.
        @param Context Android Context Object.
        @param baseUrl Base Url of the ordering API
        @param language language code
     */
    public OrderingHttpConnectorImpl(Context context, String baseUrl, String language) {
        // The application settings must be an OrderingSettings, or each cast in this class throws
        // ClassCastException.
        super(context, baseUrl, language);

        // standard init for profile connector
        OrderingSettings settings = (OrderingSettings) FansOrdering.getApplicationSettings();
        // Each sub connector is a separate VolleyHttpConnector instance, so headers placed in this
        // instance's map are not sent with their requests.
        profileConnector = new VolleyHttpConnector(context, settings.getBaseSsoUrl(), language);
        // standard init for security connector
        securityConnector = new VolleyHttpConnector(context, settings.getBaseSecurityUrl(), language);
        // standard init for delivery connector
        deliveryConnector = new VolleyHttpConnector(context, settings.getBaseDeliveryUrl(), language);
        // standard init for api gateway connector
        apiGatewayConnector = new VolleyHttpConnector(context, settings.getBaseApiGatewayUrl(), language);

    }

    /*
        This is more of shorthand code to essentially re-use a preset URL from the Settings Object.
        @param context Android context object.
        @param language language code
     */
    public OrderingHttpConnectorImpl(Context context, String language) {
        // Reads the ordering base URL from settings and hands it to the main constructor, which
        // sets up the same sub connectors.
        this(context, ((OrderingSettings)FansOrdering.getApplicationSettings()).getBaseOrderingUrl(), language);
    }

//---------
// JWT AUTH
//---------

    /**
     * @param context {@link Context} application context
     * @param authParams {@link JWTAuth} parameters serialized into the request url
     * @return {@link String} response of the token request
     * @throws NetworkException thrown by all connector methods
     */
    @Override
    public String authenticateJWT(Context context, JWTAuth authParams)
            throws NetworkException {
        // A POST with no body: every authentication parameter goes in the query string. For
        // example, ClientJWTAuth adds grant_type=client_credentials to the base parameters. The
        // request uses the Basic security headers, not the user's authentication.
        return getSecurityHttpConnector().sendRequest(
            Method.POST,
            "/oauth/token?" + UrlParams.INSTANCE.serialize(authParams.getUrlParams()),
            null,
            getSecurityHeaders(context));
    }

    protected Map<String, String> getSecurityHeaders(Context context)
            throws NetworkException
    {
        try {
            Map<String, String> headers = new HashMap<>();
            // The header value is the Base64 of the JWT secret's UTF-8 bytes. For example, "abc"
            // gives "Basic YWJj". NO_WRAP stops a line break from being added to the header.
            headers.put("Authorization", "Basic " +
                    Base64.encodeToString(
                            ((OrderingSettings) FansOrdering
                                    .getApplicationSettings()).getJwtSecret(context)
                                    .getBytes("UTF-8"), Base64.NO_WRAP));
            return headers;
        }catch(UnsupportedEncodingException e){
            // UTF-8 is a charset every Java runtime must support, so this branch only satisfies
            // the checked exception by wrapping it.
            throw new NetworkException(e);
        }
    }

//------------------
// JWT AUTH - END
//------------------

//------------------
// PROFILE APIs - START
//------------------

    @Override
    public List<HttpConnector> getSubConnectors() {
        // The four sub connectors are appended after whatever the parent already lists: profile,
        // security, delivery, then API gateway.
        List<HttpConnector> subConnectors = super.getSubConnectors();
        subConnectors.add(this.profileConnector);
        subConnectors.add(this.securityConnector);
        subConnectors.add(this.deliveryConnector);
        subConnectors.add(this.apiGatewayConnector);
        return subConnectors;
    }

    @Override
    public String getUserProfile(String userId)
            throws NetworkException
    {
        // userId is placed into the path as is, without encoding.
        return getProfileHttpConnector().sendRequest(
                Method.GET,
                String.format("/api/v2/users/%s",userId),
                null);
    }

    @Override
    public void logout()
            throws NetworkException
    {
        try {
            getProfileHttpConnector().sendRequest(
                    Method.DELETE,
                    "/api/v1/authentication",
                    null);
        }finally {
            // Runs even when the DELETE fails, so local authentication is always cleared on
            // logout.
            this.setAuthenticationParams(null);
        }
    }

//------------------
// PROFILE APIs - END
//------------------

    @Override
    public String sendRequest(Method method, String resource, String jsonBody) throws NetworkException {
        //generate UUID request ID for every request
        String uuid = UUID.randomUUID().toString();
        // Stored in the shared headers map, so the value stays in place until the next call
        // through this method replaces it.
        this.headers.put("REQUEST-ID",uuid);
        // The shop, enrolment and order methods below call this override, so each of their
        // requests carries a new ID.
        return super.sendRequest(method, resource, jsonBody);
    }

    //------------------
    // PUSH APIs - START
    //------------------

    @Override
    public void registerPushToken(String body)
            throws NetworkException
    {
        // Sent through the profile connector, so this PATCH gets no REQUEST-ID from the override
        // above.
        getProfileHttpConnector().sendRequest(
                Method.PATCH,
                "/api/v2/device",
                body);
    }

//------------------
// SHOP APIs - START
//------------------
    @Override
    public String getShops() throws NetworkException {
        // The trailing "?" has no parameters after it.
        String requestPath = "/admin_api/v1.8/shops?";
        return sendRequest(Method.GET, requestPath, null);
    }

    @Override
    public String getEnrolments(String shopIdentifier, EnrolmentType enrolmentType) throws NetworkException {
        // The enrolment type is sent as the "as" query parameter, not in the body.
        String requestPath = String.format("/admin_api/v1.8/shops/%s/enrollments?",shopIdentifier)+ UrlParams.serialize(new SimpleRequestUrlParam("as", enrolmentType));
        return sendRequest(Method.GET, requestPath, null);
    }

    @Override
    public String requestEnrolment() throws NetworkException {
        String requestPath = "/admin_api/v1.8/enrollment";
        return sendRequest(Method.GET, requestPath, null);
    }

    @Override
    public String createEnrolment(String shopIdentifier,String enrolmentType) throws NetworkException {
        String requestPath = String.format("/admin_api/v1.8/shops/%s/enrollments?",shopIdentifier)+ UrlParams.serialize(new SimpleRequestUrlParam("as", enrolmentType));
        // The same path and query as getEnrolments, but as a POST with no body.
        return sendRequest(Method.POST, requestPath, null);
    }

    @Override
    public void deleteEnrolment(String shopIdentifier,Enrolment enrolment) throws NetworkException {
        // The enrolment is addressed by its identifier inside the shop's enrollments path.
        String requestPath = String.format("/admin_api/v1.8/shops/%s/enrollments/%s", shopIdentifier,enrolment.getIdentifier());
        sendRequest(Method.DELETE, requestPath, null);
    }

    @Override
    public String updateEnrolment(String shopIdentifier, Enrolment enrolment, String requestBody)
        throws NetworkException
    {
        String requestPath = String.format("/admin_api/v1.8/shops/%s/enrollments/%s", shopIdentifier,enrolment.getIdentifier());
        return sendRequest(Method.PATCH, requestPath, requestBody);
    }

    @Override
    public String getOrders(String shopIdentifier)
            throws NetworkException
    {
        String requestPath = String.format("/admin_api/v1.8/shops/%s/orders",shopIdentifier);
        return sendRequest(Method.GET,requestPath,null);
    }

    @Override
    public String getCompactOrders(String shopIdentifier)
            throws NetworkException
    {
        String requestPath = String.format("/admin_api/v1.8/shops/%s/oms_compact_orders",shopIdentifier);
        return sendRequest(Method.GET,requestPath,null);
    }

    @Override
    public String getOrder(String orderIdentifier)
            throws NetworkException
    {
        String requestPath = String.format("/admin_api/v1.8/orders/%s",orderIdentifier);
        return sendRequest(Method.GET,requestPath,null);
    }

    @Override
    public String updateOrderStatus(String shopIdentifier, String orderIdentifier, String patch)
            throws NetworkException
    {
        String requestPath = String.format("/admin_api/v1.8/shops/%s/orders/%s/update_status",shopIdentifier,orderIdentifier);
        // The patch string is sent unchanged as the JSON body of the PATCH.
        return sendRequest(Method.PATCH,requestPath,patch);
    }

//------------------
// DELIVERY APIs - START
//------------------

    @Override
    public String getDriverETAsToShop(String requestBody)
            throws NetworkException
    {
        String requestPath = "/api/v1/oms/tasks/etas";
        // Goes to the delivery base URL with the caller's body; this request does not pass through
        // the REQUEST-ID override.
        return getDeliveryHttpConnector().sendRequest(Method.POST,requestPath, requestBody);
    }

//------------------
// API Gateway
//------------------

    @Override
    public String checkForceUpdate(Context context) throws NetworkException {
        // These defaults stay in place if the package lookup fails, so the request is still sent
        // with an empty appName and version 0.
        String appName = "";
        int versionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            appName = context.getPackageName();
            PackageInfo info = manager.getPackageInfo(appName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log.d(TAG, "App Name not found " + nnfe.getMessage());
        }

        // Sends the appName, version, osVersion (the device SDK level) and platform=android query
        // parameters. For example, version code 12 on SDK 30 sends version=12 and osVersion=30.
        String requestPath = "/client/version?"
            + UrlParams.serialize(
                new SimpleRequestUrlParam("appName", appName),
                new SimpleRequestUrlParam("version",versionCode),
                new SimpleRequestUrlParam("osVersion",Build.VERSION.SDK_INT),
                new SimpleRequestUrlParam("platform", "android"));

        return getApiGatewayHttpConnector().sendRequest(Method.GET,requestPath,null);
    }

//---------------
// SUB CONNECTORS
//---------------

    protected HttpConnector getProfileHttpConnector()
    {
        return this.profileConnector;
    }

    protected HttpConnector getSecurityHttpConnector()
    {
        return securityConnector;
    }

    protected HttpConnector getDeliveryHttpConnector() { return deliveryConnector;}

    protected HttpConnector getApiGatewayHttpConnector() { return apiGatewayConnector; }

    /**
     * The four sub connector fields are set once in the constructor and only read after that,
     * through the getters above.
     */
    private HttpConnector profileConnector;
    private HttpConnector securityConnector;
    private HttpConnector deliveryConnector;
    private HttpConnector apiGatewayConnector;
    /**
     * Log tag used when the package lookup fails.
     */
    private static final String TAG = "OrderingHttpConnectorImpl";
}
