/*
 * Implements coupon operations by combining three inherited collaborators. The HTTP connector
 * fetches raw JSON, the storage provider caches it, and the serializer turns it into Coupon
 * objects and parses error bodies. Network calls set the user's authentication params first, then
 * fetch, optionally store, and finally deserialize. Load methods read the cached strings back and
 * return an empty array, or null, when nothing was stored. Failures are wrapped in
 * CouponsException, except that voucher lookup maps not-found errors to VoucherInvalidException
 * and unprocessable or rejected ones to PromotionRejectedException.
 */
package com.cyvivex.coupons.impl;

import android.content.Context;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.exception.RecordNotFoundException;
import com.cyvivex.core.exception.StorageException;
import com.cyvivex.core.exception.UnprocessableEntityException;
import com.cyvivex.core.impl.AbstractRestApiProvider;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.core.model.Error;
import com.cyvivex.core.model.User;
import com.cyvivex.core.util.Util;
import com.cyvivex.coupons.R;
import com.cyvivex.coupons.api.CouponsHttpConnector;
import com.cyvivex.coupons.api.CouponsStorageProvider;
import com.cyvivex.coupons.exception.PromotionRejectedException;
import com.cyvivex.coupons.exception.VoucherInvalidException;
import com.cyvivex.coupons.model.Coupon;
import com.cyvivex.coupons.spi.CouponsException;
import com.cyvivex.coupons.spi.CouponsProvider;

/**
 * Default implementation of the CouponsProvider interface. Utilizes a CouponsHttpConnector for
 * communication with the server and a CouponsSerializer for serializing/deserializing server requests.
 */
public class CouponsProviderImpl extends AbstractRestApiProvider<CouponsHttpConnector, CouponsStorageProvider, CouponsSerializer> implements CouponsProvider {

    public CouponsProviderImpl() {}

    @Override
    public Coupon[] getCoupons(User user, boolean appLevelOnly) throws CouponsException {
        try {
            // Auth params must be set before the request, since the connector sends with whatever
            // params it currently holds.
            applyAuthParams(user);
            String jsonResponse = httpConnector.getCoupons(appLevelOnly);
            if (appLevelOnly) {
                // Only the app-level response is cached, so loadAppCoupons returns the filtered
                // list and never the full one.
                storageProvider.storeAppCoupons(jsonResponse);
            }
            // The raw response is stored before deserializing, so a response that fails to
            // deserialize is still cached.
            return serializer.deserializeJSONAPIArray(jsonResponse, Coupon.class);
        }
        catch (FansException e) {
            throw new CouponsException(e);
        }
    }

    @Override
    public Coupon[] getShopCoupons(String shopId, User user) throws CouponsException {
        try {
            applyAuthParams(user);
            String jsonResponse = httpConnector.getShopCoupons(shopId);
            // Shop coupons are cached under one key whatever the shopId, so fetching another shop
            // replaces the previous shop's cache.
            storageProvider.storeShopCoupons(jsonResponse);
            return serializer.deserializeJSONAPIArray(jsonResponse, Coupon.class);
        }
        catch (FansException e) {
            throw new CouponsException(e);
        }
    }

    @Override
    public Coupon[] loadShopCoupons() throws CouponsException {
        try
        {
            String ser = storageProvider.loadShopCoupons();
            if (ser != null) {
                return serializer.deserializeJSONAPIArray(ser, Coupon.class);
            }
            // When nothing is cached the result is an empty array rather than null, so callers can
            // iterate without a null check.
            return new Coupon[]{};
        }
        catch (FansException e)
        {
            throw new CouponsException(parseErrorResponse(e));
        }
    }

    @Override
    public Coupon[] loadAppCoupons() throws CouponsException {
        try
        {
            String ser = storageProvider.loadAppCoupons();
            if (ser != null) {
                return serializer.deserializeJSONAPIArray(ser, Coupon.class);
            }
            return new Coupon[]{};
        }
        catch (FansException e)
        {
            throw new CouponsException(parseErrorResponse(e));
        }
    }

    @Override
    public Coupon loadAppliedCoupon(User user) throws CouponsException {
        try {
            String ser = storageProvider.loadAppliedCoupon(user);
            // Returns null when no applied coupon is stored for this user or under the generic
            // key.
            return ser != null ? serializer.deserialize(ser, Coupon.class) : null;
        }
        catch (FansException e)
        {
            throw new CouponsException(parseErrorResponse(e));
        }
    }

    @Override
    public void storeAppliedCoupon(User user, Coupon coupon) throws CouponsException {

        try
        {
            String ser = serializer.serialize(coupon);
            // The storage layer clears earlier applied-coupon records before writing this one.
            storageProvider.storeAppliedCoupon(user, ser);
        }
        catch (FansException e)
        {
            throw new CouponsException(parseErrorResponse(e));
        }
    }

    @Override
    public Coupon getVoucher(String code, String couponUuid, double purchaseCandidateTotal, User user) throws CouponsException {
        try {
            applyAuthParams(user);
            String jsonResponse = httpConnector.getVoucher(code, couponUuid);
            // The resource type in the response picks the class through the serializer's
            // registrations. Only a "coupon" resource can be cast to Coupon; any other type throws
            // ClassCastException here.
            Coupon coupon = (Coupon) serializer.deserializeJSONAPIObject(jsonResponse);
            return checkRedeemable(coupon, purchaseCandidateTotal);
        }
        catch (PromotionRejectedException nsce) {
            throw nsce;
        }
        catch (RecordNotFoundException rnfe) {
            // A not-found response has its error body parsed and becomes VoucherInvalidException.
            VoucherInvalidException e = new VoucherInvalidException(parseErrorResponse(rnfe));
            throw e;
        }
        catch (UnprocessableEntityException pre) {
            // An unprocessable-entity response has its error body parsed and becomes
            // PromotionRejectedException.
            throw new PromotionRejectedException(parseErrorResponse(pre));
        }
        catch (FansException e) {
            throw new CouponsException(e);
        }
    }

    /**
     * Returns the coupon as is when it is null or redeemable for the total. Otherwise it throws
     * PromotionRejectedException carrying one localized error that names the formatted minimum
     * amount.
     */
    private Coupon checkRedeemable(Coupon coupon, double purchaseCandidateTotal) throws PromotionRejectedException {
        if (coupon != null) {
            if (!coupon.isRedeemable(purchaseCandidateTotal)) {
                Context context = BaseApplication.getAppContext();
                // If the coupon has no minimum amount, or no decimal value, the message falls back
                // to 0 with an empty currency code.
                String currencyCode = "";
                double minAmount = 0;
                Amount a = coupon.getMinimumAmount();
                if (a != null) {
                    currencyCode = a.getCurrencyCode();
                    DecimalValue dv = a.getDecimalValue();
                    if (dv != null) {
                        minAmount = dv.getValue();
                    }
                }
                // For example, a minimum of 10.0 in currency USD is passed as formatPrice(context,
                // 10.0, "USD", ""), and the result fills the message's placeholder.
                String amount = Util.formatPrice(context, minAmount, currencyCode, "");
                Error error = new Error(context.getString(R.string.fe_label_error_min_amount_not_met, amount));
                PromotionRejectedException e = new PromotionRejectedException();
                e.setErrors(new Error[] { error });
                throw e;
            }
        }
        return coupon;
    }

    @Override
    public void deleteAppliedCoupons() throws CouponsException {
        try {
            // Clears both the generic record and every per-user applied-coupon record.
            storageProvider.deleteAppliedCoupons();
        }
        catch (StorageException e) {
            throw new CouponsException(e);
        }
    }

    protected FansException parseErrorResponse(FansException e) {
        // The serializer delegates to CouponsErrorResponseParserImpl, so a coupon-not-available
        // error comes back as PromotionRejectedException.
        return serializer.parseErrorResponse(e);
    }

    private void applyAuthParams(User user) {
        httpConnector.setAuthenticationParams(user);
    }

}
