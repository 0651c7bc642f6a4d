/*
 * Passes merchant and developer credentials to the HTTP API manager and reads the customer
 * credentials from default shared preferences, caching each one after its first non-empty read.
 */
package com.jalrano.ordertrack;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalrano.ordertrack.http.JalranoHttpApiManager;

public class JalranoCustomerManager
{
    private Context context;
    protected JalranoHttpApiManager httpApiManager;
    private String cachedToken;
    private String cachedPhone;
    protected long customerId;

    public JalranoCustomerManager(Context context, JalranoHttpApiManager httpManager) {
        this.context = context;
        this.httpApiManager = httpManager;
    }

    public void configure(String dev_access_token, String merchantId) {
        httpApiManager.setMerchantId(merchantId);
        httpApiManager.setDeveloperAccessToken(dev_access_token);

        // The token and phone are forwarded only when non-empty, the token as the access token and
        // the phone as the secondary token.
        if (!getCustomerToken().isEmpty()) {
            httpApiManager.setAccessToken(getCustomerToken());
        }
        if (!getCustomerPhone().isEmpty()) {
            httpApiManager.setSecondaryToken(getCustomerPhone());
        }
    }

    public String getCustomerToken() {
        // An empty cached value triggers another preference read, so a token stored later is
        // picked up; a missing key yields an empty string rather than null.
        if (null == cachedToken || cachedToken.isEmpty()) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            cachedToken = pref.getString("jalrano customer token", "");
        }
        return cachedToken;
    }

    public String getCustomerPhone() {
        if (null == cachedPhone || cachedPhone.isEmpty()) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            cachedPhone = pref.getString("jalrano customer phone", "");
        }
        return  cachedPhone;
    }

    public long getCustomerId() {
        // A value of 0 means not loaded, so a stored id of 0 is read again on every call.
        if (customerId == 0) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            customerId = pref.getLong("jalrano customer id", 0);
        }
        return customerId;
    }
}
