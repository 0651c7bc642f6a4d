/*
 * Sends wallet, Paysafe and payment API requests, each through its own Volley connector bound to a
 * different base URL taken from the WalletSettings. Wallet calls go through this object's
 * sendRequest, which stamps a new REQUEST-ID header and maps some HTTP statuses to wallet
 * exceptions. Card tokenisation goes to the Paysafe connector, which carries only a Basic auth
 * header. Payments, rewards and 3-D Secure enrolment go to the payment API connector.
 */
package com.cyvivex.wallet.impl;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.cyvivex.core.errors.FansErrorCode;
import com.cyvivex.core.exception.NetworkException;
import com.cyvivex.core.exception.PaymentRequiredException;
import com.cyvivex.core.impl.VolleyHttpConnector;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.spi.HttpConnector;
import com.cyvivex.core.util.SimpleRequestUrlParam;
import com.cyvivex.core.util.UrlParams;
import com.cyvivex.wallet.R;
import com.cyvivex.wallet.exception.FraudException;
import com.cyvivex.wallet.spi.WalletHttpConnector;
import com.cyvivex.wallet.spi.WalletSettings;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class WalletHttpConnectorImpl extends VolleyHttpConnector implements PaysafeURLs, WalletURLs, WalletHttpConnector {
    private HttpConnector paysafeConnector;
    private HttpConnector paymentApiConnector;

    public WalletHttpConnectorImpl(Context context, String requestSource) {
        // The cast to WalletSettings throws ClassCastException if the application settings are of
        // another type.
        super(context, ((WalletSettings) FansOrdering.getApplicationSettings()).getBaseWalletUrl(), requestSource);
        WalletSettings applicationSettings = (WalletSettings) FansOrdering.getApplicationSettings();
        // Paysafe requests carry only the basic auth header, not the default ones
        this.paysafeConnector = new VolleyHttpConnector(context, applicationSettings.getBasePaysafeUrl(), requestSource) {
            @Override
            protected void addDefaultHeaders(Context context, String requestSource) {
            }
        };
        this.paymentApiConnector = new VolleyHttpConnector(context, applicationSettings.getPaymentApiUrl(), requestSource);
        // This header goes only into this connector's header map, not into the two sub-connectors.
        addHeader("wallet-sdk-version", "1-3.8.341");
        // This must run after paysafeConnector is assigned, because it adds the auth header to
        // that connector.
        initializeTransport(context);
    }

    @Override
    public List<HttpConnector> getSubConnectors() {
        // Only the payment API connector is appended, so the Paysafe connector is not in the list.
        List<HttpConnector> subConnectors = super.getSubConnectors();
        subConnectors.add(this.paymentApiConnector);
        return subConnectors;
    }

    @Override
    public String sendRequest(HttpConnector.Method method, String endpoint, String content, int timeoutInMs) throws NetworkException {
        try {
            // Each call through this method overwrites REQUEST-ID in the shared header map.
            // Requests sent straight through the two sub-connectors skip this step.
            this.headers.put("REQUEST-ID", UUID.randomUUID().toString());
            return super.sendRequest(method, endpoint, content, timeoutInMs);
        } catch (NetworkException e) {
            // A 402 status becomes PaymentRequiredException and the fraud status becomes
            // FraudException. Any other NetworkException is rethrown unchanged.
            if (e.getNetworkResponseStatus() == 402) {
                throw new PaymentRequiredException(e);
            }
            if (e.getNetworkResponseStatus() == FansErrorCode.ERROR_CODE_FRAUD_SUSPECTED) {
                throw new FraudException(e);
            }
            throw e;
        }
    }

    @Override
    public String addCreditCard(String requestBody) throws NetworkException {
        // The card body goes to Paysafe's single-use token endpoint, not to the wallet API.
        return requestSingleUseToken(requestBody);
    }

    @Override
    public String getSingleUseTokenForAndroidPay(String requestBody) throws NetworkException {
        return requestAndroidPaySingleUseToken(requestBody);
    }

    @Override
    public String getCardDetails(String cardId, String userId, String accessToken) throws NetworkException {
        // 40000 ms gives a 40-second timeout. The card id fills the path, so "42" requests
        // /api/v1/credit_cards/42.
        return sendRequest(HttpConnector.Method.GET, String.format("/api/v1/credit_cards/%s", cardId), null, 40000);
    }

    @Override
    public String updateCreditCard(String cardId, String userId, String accessToken, String requestBody) throws NetworkException {
        return sendRequest(HttpConnector.Method.PATCH, String.format("/api/v1/credit_cards/%s", cardId), requestBody, 40000);
    }

    @Override
    public String sendSingleUseTokenToWalletApi(String singleUseToken, String requestBody, String userId, String accessToken) throws NetworkException {
        return sendRequest(HttpConnector.Method.POST, "/api/v1/credit_cards", requestBody, 40000);
    }

    @Override
    public String getPaymentMethods(String userId, String accessToken) throws NetworkException {
        return sendRequest(HttpConnector.Method.GET, "/api/v1/payment_methods", null, 40000);
    }

    @Override
    public String getWalletProfile(String userId, String accessToken) throws NetworkException {
        // This uses the overload without a timeout, so the base connector picks the timeout.
        return sendRequest(HttpConnector.Method.GET, "/api/v1/profile", null);
    }

    @Override
    public String makePayment(String requestBody, String orderId, String userId, String accessToken, boolean threeDSecureEnabled) throws NetworkException {
        // With 3-D Secure enabled, order "7" posts to /payments/v4/orders/7/pay; without it, the
        // path is /payments/v3/orders/7/pay. The request skips the REQUEST-ID and status mapping
        // above.
        return this.paymentApiConnector.sendRequest(HttpConnector.Method.POST, String.format(threeDSecureEnabled ? "/payments/v4/orders/%s/pay" : "/payments/v3/orders/%s/pay", orderId), requestBody, 40000);
    }

    @Override
    public String reload(String requestBody, String userId, String accessToken) throws NetworkException {
        return sendRequest(HttpConnector.Method.PATCH, "/api/v1/profile/reload_stored_value", requestBody, 40000);
    }

    private String requestSingleUseToken(String requestBody) throws NetworkException {
        // This call is authenticated only by the Basic header set in initializeTransport.
        return this.paysafeConnector.sendRequest(HttpConnector.Method.POST, SINGLE_USE_TOKEN_PATH, requestBody, 40000);
    }

    private String requestAndroidPaySingleUseToken(String requestBody) throws NetworkException {
        return this.paysafeConnector.sendRequest(HttpConnector.Method.POST, ANDROID_PAY_SINGLE_USE_TOKEN_PATH, requestBody, 40000);
    }

    private void initializeTransport(Context context) {
        WalletSettings applicationSettings = (WalletSettings) FansOrdering.getApplicationSettings();
        // If encoding fails, the map is empty and Paysafe requests go out with no Authorization
        // header.
        for (Map.Entry<String, String> entry : createPaysafeAuthHeaders(applicationSettings.getPaysafeAppKey(context), applicationSettings.getPaysafeApiPassword(context)).entrySet()) {
            this.paysafeConnector.addHeader(entry.getKey(), entry.getValue());
        }
    }

    private Map<String, String> createPaysafeAuthHeaders(String appKey, String apiPassword) {
        HashMap hashMap = new HashMap();
        try {
            // Base64.NO_WRAP keeps any line break out of the header value.
            hashMap.put("Authorization", "Basic " + Base64.encodeToString((appKey + ":" + apiPassword).getBytes("UTF-8"), Base64.NO_WRAP));
            return hashMap;
        } catch (UnsupportedEncodingException unused) {
            Log.e(WalletHttpConnectorImpl.class.getSimpleName(), "Unable to encode paysafe header");
            return hashMap;
        }
    }

    @Override
    public String getReceipt(String referenceType, String referenceId) throws NetworkException {
        // UrlParams.serialize builds the query from reference_type and reference_id.
        return sendRequest(HttpConnector.Method.GET, "/api/v4/receipts?" + UrlParams.serialize(new SimpleRequestUrlParam("reference_type", referenceType), new SimpleRequestUrlParam("reference_id", referenceId)), null);
    }

    @Override
    public String getTransactionHistory(String userId, String accessToken) throws NetworkException {
        return sendRequest(HttpConnector.Method.GET, "/api/v3/payments", null);
    }

    @Override
    public String getLatestTransaction(String userId, String accessToken) throws NetworkException {
        // Page 1 with page size 1 asks for at most one payment entry.
        return sendRequest(HttpConnector.Method.GET, "/api/v1/payments?" + UrlParams.serialize(new SimpleRequestUrlParam("page[number]", 1), new SimpleRequestUrlParam("page[size]", 1)), null);
    }

    @Override
    public String deleteCreditCard(String userId, String creditCardId, String accessToken) throws NetworkException {
        return sendRequest(HttpConnector.Method.DELETE, String.format("/api/v1/credit_cards/%s", creditCardId), null, 40000);
    }

    @Override
    public String getRewardsBalance(String userId) throws NetworkException {
        return this.paymentApiConnector.sendRequest(HttpConnector.Method.GET, String.format("/wallets/users/%s", userId), null);
    }

    @Override
    public String getRewardConfiguration(Context context) throws NetworkException {
        String jwt = context.getString(R.string.fe_reward_config_jwt);
        // The path uses the API-KEY value from this connector's header map, and the request is
        // authorised with a JWT read from an Android string resource.
        return this.paymentApiConnector.sendRequest(HttpConnector.Method.GET, String.format("/rewards/settings/%s", this.headers.get("API-KEY")), null, getJwtAuthHeader(jwt));
    }

    @Override
    public String getRewardHistory(String userId, int pageNumber) throws NetworkException {
        // The page size is fixed at 20, so pageNumber selects which block of 20 entries is returned.
        return this.paymentApiConnector.sendRequest(HttpConnector.Method.GET, String.format(Locale.getDefault(), "/rewards/users/%s?", userId) + UrlParams.serialize(new SimpleRequestUrlParam("pageSize", 20), new SimpleRequestUrlParam("pageNumber", Integer.valueOf(pageNumber))), null);
    }

    @Override
    public String checkEnrolment(String requestBody) throws NetworkException {
        // No timeout is passed, so the payment API connector's default applies.
        return this.paymentApiConnector.sendRequest(HttpConnector.Method.POST, "/threed-secure/v1/enrollment-check", requestBody);
    }

    @Override
    public Map<String, String> getWalletCommonHeaders() {
        // This returns the live header map itself, so any change a caller makes will affect later
        // requests.
        return this.headers;
    }
}
