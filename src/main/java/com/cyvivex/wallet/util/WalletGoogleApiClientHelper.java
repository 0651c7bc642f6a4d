/*
 * Sets up the base class's API client with one entry from the Wallet class and sends two payment
 * requests built from an Order. Instances come only from with(activity); getMapOfApis reads the
 * environment from application settings when the client is configured. loadMaskedWallet validates
 * the public key from settings and sends a masked request; getFullWallet takes a MaskedWallet,
 * uses a string it supplies as the transaction id and sends a full request. Both requests build
 * their cart from the order's line items, cart total and shop currency code.
 */
package com.cyvivex.wallet.util;

import android.app.Activity;
import android.content.Context;

import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.util.GoogleApiClientHelper;
import com.cyvivex.wallet.exception.AndroidPayException;
import com.cyvivex.wallet.spi.WalletSettings;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.LineItem;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.Wallet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletGoogleApiClientHelper extends GoogleApiClientHelper {

    private WalletGoogleApiClientHelper(Activity activity) {
        super(activity);
    }

    @Override
    protected Map<Api, Api.ApiOptions.HasOptions> getMapOfApis(Activity activity) {
        Map<Api, Api.ApiOptions.HasOptions> map = new HashMap<>();
        // The map holds exactly one entry, whose options are built with the value from
        // getPayEnvironment.
        map.put(Wallet.a,
            new Wallet.WalletOptions.Builder().a(getPayEnvironment(activity)).a());
        return map;
    }

    // 1 selects the production environment, 3 the test environment.
    private int getPayEnvironment(Context context) {
        // Assumes the application settings object is a WalletSettings; any other type throws
        // ClassCastException here.
        return ((WalletSettings)FansOrdering.getApplicationSettings()).isAndroidPayProdEnv(context) ?
                1 : 3;
    }

    public static WalletGoogleApiClientHelper with(Activity activity) {
        return new WalletGoogleApiClientHelper(activity);
    }

    public void loadMaskedWallet(
            Context context, Order order, int maskedWalletRequestCode) {
        // The key is read from settings on every call, so a missing or empty key throws
        // IllegalArgumentException here before anything reaches the API client.
        MaskedWalletRequest maskedWalletRequest =
                createMaskedWalletRequest(getPublicKey(context), order, context);
        Wallet.b.a(googleApiClient, maskedWalletRequest, maskedWalletRequestCode);
    }

    private String getPublicKey(Context context) {
        return ((WalletSettings)FansOrdering.getApplicationSettings()).getWalletApiPublicKey(context);
    }

    // Validates the public key and wraps it in the PaymentMethodTokenizationParameters.
    private MaskedWalletRequest createMaskedWalletRequest(String publicKey, Order order, Context context) {
        if (publicKey == null || publicKey.length() == 0) {
            throw new IllegalArgumentException("Invalid public key, see README for instructions.");
        }
        PaymentMethodTokenizationParameters params = PaymentMethodTokenizationParameters.a()
                .a(2)
                .a("publicKey", publicKey)
                .a();
        return buildMaskedWalletRequest(params, order, context);
    }

    // This is used to build the MaskedWalletRequest, mostly details about the cart.
    private MaskedWalletRequest buildMaskedWalletRequest(
            PaymentMethodTokenizationParameters params, Order order, Context context) {
        // Line items and total are recomputed from the order on every call; subtotal and the shop
        // currency code are each passed twice, once to the request builder and once to the Cart
        // builder.
        List<LineItem> lineItems = order.buildLineItems(context);
        String subtotal = order.calculateCartTotal();

        return MaskedWalletRequest.a()
                .c(order.getShop().getName())
                .a(false)
                .b(false)
                .b(order.getShop().getCurrencyCode())
                .a(subtotal)
                .a(Cart.a()
                    .b(order.getShop().getCurrencyCode())
                    .a(subtotal)
                    .a(lineItems)
                    .a())
                .a(params)
                .a();
    }

    public void getFullWallet(
            MaskedWallet maskedWallet, Order order, int fullWalletRequestCode,
            Context context) throws AndroidPayException {
        // The request is built before the client check, so a failure in order.buildLineItems or
        // calculateCartTotal surfaces before any AndroidPayException.
        FullWalletRequest fullWalletRequest =
                buildFullWalletRequest(maskedWallet.a(), order, context);
        // A null client, or one whose d() check returns false, stops here with AndroidPayException
        // and nothing is sent.
        if (googleApiClient == null || !googleApiClient.d()) {
            throw new AndroidPayException();
        }
        Wallet.b.a(googleApiClient, fullWalletRequest, fullWalletRequestCode);
    }

    private FullWalletRequest buildFullWalletRequest(
            String googleTransactionId, Order order, Context context) {
        // Uses the same order-derived cart as the masked request; if the order changed between the
        // two calls, this request carries the new items and total.
        List<LineItem> lineItems = order.buildLineItems(context);
        String subtotal = order.calculateCartTotal();

        return FullWalletRequest.a()
                .a(googleTransactionId)
                .a(Cart.a()
                    .b(order.getShop().getCurrencyCode())
                    .a(subtotal)
                    .a(lineItems)
                    .a())
                .a();
    }
}
