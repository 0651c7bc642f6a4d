/*
 * Supplies coupon providers to the core provider framework by delegating to
 * CouponsProviderService, so each instantiate call builds a new provider.
 */
package com.cyvivex.coupons.service;

import android.content.Context;

import com.cyvivex.core.service.AbstractAPIProviderCreator;
import com.cyvivex.coupons.spi.CouponsProvider;

public class CouponsApiProviderCreator extends AbstractAPIProviderCreator<CouponsProvider> {

    @Override
    public CouponsProvider instantiate(Context ctx) {
        return CouponsProviderService.createCouponProvider(ctx);
    }
}
