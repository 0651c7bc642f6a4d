/*
 * Assembles a coupon provider from a serializer, an HTTP connector and a storage provider, and
 * initializes those parts before handing them to the provider.
 */
package com.cyvivex.coupons.service;

import android.content.Context;

import com.cyvivex.core.exception.FansException;
import com.cyvivex.coupons.api.CouponsStorageProvider;
import com.cyvivex.coupons.impl.CouponsHttpConnectorImpl;
import com.cyvivex.coupons.impl.CouponsProviderImpl;
import com.cyvivex.coupons.impl.CouponsSerializer;
import com.cyvivex.coupons.impl.CouponsStorageProviderImpl;
import com.cyvivex.coupons.spi.CouponsProvider;

public class CouponsProviderService {

    public final static String ACTION = "com.cyvivex.coupons.COUPONS_PROVIDER";

    public static CouponsProvider createCouponProvider(Context ctx) {
        // Each call creates new instances, and nothing is cached between calls.
        final CouponsProvider provider = new CouponsProviderImpl();

        final CouponsSerializer serializer = new CouponsSerializer();

        // Configure the HTTP connector
        final CouponsHttpConnectorImpl connector = new CouponsHttpConnectorImpl(ctx, "APP");

        // Configure the local storage provider
        final CouponsStorageProvider storageProvider = new CouponsStorageProviderImpl();

        // The serializer and storage must be initialized before provider.init receives them. A
        // FansException from either one is rethrown unchecked as IllegalArgumentException, so the
        // caller gets no provider.
        try {
            serializer.init();
            storageProvider.init(ctx, "FansCoupons");
        } catch (FansException e) {
            throw new IllegalArgumentException("failed to initialize a Orderer using the given parameters", e);
        }

        provider.init(connector, storageProvider, serializer);

        return provider;
    }
}
