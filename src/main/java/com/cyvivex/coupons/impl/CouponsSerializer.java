/*
 * Configures the JSON:API serializer for the coupons module. It also acts as bundle deserializer
 * and error response parser by delegating to helpers that receive this instance. The constructor
 * registers the "coupon" resource type, which lets deserializeJSONAPIObject produce Coupon
 * objects, and maps analytics event arrays to their request DTO.
 */
package com.cyvivex.coupons.impl;

import android.os.Bundle;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.dto.AnalyticsEventRequestDTO;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.core.impl.BundleSerializer;
import com.cyvivex.core.impl.BundleSerializerImpl;
import com.cyvivex.core.impl.JSONAPISerializerImpl;
import com.cyvivex.core.serialization.DateDeserializer;
import com.cyvivex.core.serialization.TimeZoneSerializer;
import com.cyvivex.core.spi.ErrorResponseParser;
import com.cyvivex.coupons.model.Coupon;

import java.util.Date;
import java.util.TimeZone;

/**
 * Handles serialization and deserialization of server API response data.
 */
public class CouponsSerializer extends JSONAPISerializerImpl implements BundleSerializer, ErrorResponseParser {

    private ErrorResponseParser errorResponseParser;

    private BundleSerializerImpl bundleSerializer;

    public CouponsSerializer() {
        // Both helpers are given this serializer, so they use the types and adapters registered
        // here.
        errorResponseParser = new CouponsErrorResponseParserImpl(this);
        bundleSerializer = new BundleSerializerImpl(this);
        registerType("coupon", Coupon.class);
        registerRequestDTO(AnalyticsEvent[].class, AnalyticsEventRequestDTO.class);
    }

    @Override
    protected void registerCustomTypes() {
        // The super call keeps the base adapters; TimeZone and Date handling is added on top of
        // them.
        super.registerCustomTypes();
        registerCustomTypeAdapter(TimeZone.class, new TimeZoneSerializer());
        registerCustomTypeAdapter(Date.class, new DateDeserializer());
    }

    @Override
    public <T extends FansException> T parseErrorResponse(T e) {
        // Error bodies go through the coupons parser, so a coupon-not-available code yields
        // PromotionRejectedException.
        return errorResponseParser.parseErrorResponse(e);
    }

    @Override
    public <T> T deserialize(Bundle bundle, Class<T> type) throws SerializationException, FormattingException {
        return bundleSerializer.deserialize(bundle, type);
    }

}
