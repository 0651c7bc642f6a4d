/*
 * Network contract behind the wallet. Each call takes ids, tokens and already serialised request
 * bodies, returns the response as a String, and throws NetworkException on failure. It extends
 * HttpConnector and adds path prefixes for the payment service, an older payment prefix and the
 * payment API. It also holds production and test base URLs for the Paysafe API.
 */
package com.cyvivex.wallet.spi;

import android.content.Context;

import com.cyvivex.core.exception.NetworkException;
import com.cyvivex.core.spi.HttpConnector;

import java.util.Map;

/**
 *
 * Interface for all connectivity requests made by any Wallet related operations
 */

public interface WalletHttpConnector extends HttpConnector {

    String SERVICE_URL_PREFIX = "payment-service";
    String SERVICE_URL_PREFIX_OLD = "payment";
    String PAYMENT_API_PREFIX = "payment-api";

    String PAYSAFE_BASE_URL = "https://api.netbanx.com";
    String PAYSAFE_BASE_TEST_URL = "https://api.test.netbanx.com";

    Map<String, String> getWalletCommonHeaders();

    String reload(String requestBody, String userId, String accessToken) throws NetworkException;

    /**
     * Same argument order as the other user calls, plus the order id and the 3-D Secure flag.
     */
    String makePayment(String requestBody, String orderId, String userId, String accessToken, boolean threeDSecureEnabled) throws NetworkException;

    String getPaymentMethods(String userId, String accessToken) throws NetworkException;

    /**
     * Takes only a request body, with no user id or access token argument; addCreditCard follows
     * the same form.
     */
    String checkEnrolment(String requestBody) throws NetworkException;

    String addCreditCard(String requestBody) throws NetworkException;

    String deleteCreditCard(String userId, String creditCardId, String accessToken) throws NetworkException;

    /**
     * Unlike most calls here, this one takes the card id first, together with the user id, the
     * access token and the request body.
     */
    String updateCreditCard(String cardId, String userId, String accessToken, String requestBody) throws NetworkException;

    String getCardDetails(String cardId, String userId, String accessToken) throws NetworkException;

    String getLatestTransaction(String userId, String accessToken) throws NetworkException;

    String getTransactionHistory(String userId, String accessToken) throws NetworkException;

    /**
     * Keyed by reference type and id alone, with no user id or access token.
     */
    String getReceipt(String referenceType, String referenceId) throws NetworkException;

    String getSingleUseTokenForAndroidPay(String requestBody) throws NetworkException;

    /**
     * The single-use token is passed separately from the request body, followed by the usual user
     * id and access token.
     */
    String sendSingleUseTokenToWalletApi(String singleUseToken, String requestBody, String userId, String accessToken) throws NetworkException;

    String getWalletProfile(String userId, String accessToken) throws NetworkException;

    /**
     * Keyed by user id alone, with no access token.
     */
    String getRewardsBalance(String userId) throws NetworkException;

    /**
     * Like getRewardsBalance, takes no access token; pageNumber selects the page of history.
     */
    String getRewardHistory(String userId, int pageNumber) throws NetworkException;

    String getRewardConfiguration(Context context) throws NetworkException;
}
