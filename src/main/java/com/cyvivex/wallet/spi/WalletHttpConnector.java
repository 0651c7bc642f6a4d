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

    /**
     * Both the current and the old payment-service prefixes are kept, so either path form can be
     * built.
     */
    String SERVICE_URL_PREFIX = "payment-service";
    String SERVICE_URL_PREFIX_OLD = "payment";
    String PAYMENT_API_PREFIX = "payment-api";

    /**
     * Production and test base urls for Paysafe. Requests must not mix hosts across environments.
     */
    String PAYSAFE_BASE_URL = "https://api.netbanx.com";
    String PAYSAFE_BASE_TEST_URL = "https://api.test.netbanx.com";

    /**
     * Every request returns its response as a String for the caller to parse, and reports failure
     * as NetworkException.
     */
    Map<String, String> getWalletCommonHeaders();

    String reload(String baseUrl, String paramString, String accessToken) throws NetworkException;

    String makePayment(String baseUrl, String requestBody, String userId, String token, boolean isAuth) throws NetworkException;

    String getPaymentMethods(String userId, String accessToken) throws NetworkException;

    String checkEnrolment(String requestBody) throws NetworkException;

    String addCreditCard(String requestBody) throws NetworkException;

    String deleteCreditCard(String userId, String creditCardId, String accessToken) throws NetworkException;

    /**
     * Unlike most calls here, this one takes the base url explicitly, together with the card id
     * and the user id.
     */
    String updateCreditCard(String baseUrl, String id, String userId, String requestBody) throws NetworkException;

    String getCardDetails(String baseUrl, String cardId, String accessToken) throws NetworkException;

    String getLatestTransaction(String userId, String accessToken) throws NetworkException;

    String getTransactionHistory(String userId, String accessToken) throws NetworkException;

    String getReceipt(String transactionId, String accessToken) throws NetworkException;

    String getSingleUseTokenForAndroidPay(String requestBody) throws NetworkException;

    String sendSingleUseTokenToWalletApi(String extraUrl, String userId, String requestBody, String accessToken) throws NetworkException;

    String getWalletProfile(String userId, String accessToken) throws NetworkException;

    /**
     * Keyed by wallet id, whereas most other calls here are keyed by user id.
     */
    String getRewardsBalance(String walletId) throws NetworkException;

    String getRewardHistory(String userId, int maxNoOfRecords) throws NetworkException;

    String getRewardConfiguration(Context context) throws NetworkException;
}
