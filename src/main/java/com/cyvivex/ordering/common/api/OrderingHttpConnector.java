/*
 * Declares the network operations of the ordering features on top of the core HttpConnector:
 * version checks, JWT authentication, shops, enrolments, user profile, orders, driver ETAs, order
 * status and push registration. Each method returns a String or nothing, and any of them may throw
 * NetworkException. Only some calls take a token, and the caller must supply it.
 */
package com.cyvivex.ordering.common.api;

import android.content.Context;

import com.cyvivex.core.exception.NetworkException;
import com.cyvivex.core.spi.HttpConnector;
import com.cyvivex.ordering.common.model.Enrolment;
import com.cyvivex.ordering.common.model.EnrolmentType;
import com.cyvivex.ordering.common.spi.JWTAuth;

public interface OrderingHttpConnector extends HttpConnector {

    String checkForceUpdate(Context context) throws NetworkException;

    String authenticateJWT(Context context, JWTAuth jwtAuth) throws NetworkException;

    String getShops() throws NetworkException;

    String requestEnrolment() throws NetworkException;

    /**
     * The SMS verification code and the enrolment type are sent together to select the enrolments.
     */
    String getEnrolments(String smsVerificationCode, EnrolmentType enrolmentType) throws NetworkException;

    String createEnrolment(String token, String enrolmentId) throws NetworkException;

    String updateEnrolment(String token, Enrolment enrolment, String enrolmentId) throws NetworkException;

    void deleteEnrolment(String token, Enrolment enrolment) throws NetworkException;

    void logout() throws NetworkException;

    String getUserProfile(String token) throws NetworkException;

    String getOrders(String token) throws NetworkException;

    String getOrder(String orderId) throws NetworkException;

    String getCompactOrders(String token) throws NetworkException;

    String getDriverETAsToShop(String shopAsapToTime) throws NetworkException;

    /**
     * The patch arrives as a prebuilt String, so the caller decides its content, while shopId and
     * orderId pick the target order.
     */
    String updateOrderStatus(String shopId, String orderId, String patch) throws NetworkException;

    void registerPushToken(String registrationId) throws NetworkException;
}
