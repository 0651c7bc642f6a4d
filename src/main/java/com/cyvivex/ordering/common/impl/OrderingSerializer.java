/*
 * Configures the JSON:API serializer for the ordering models. The constructor pairs model classes
 * with request and response DTO classes and maps JSON type strings to model classes, while
 * registerCustomTypes adds adapters for dates, time zones, addresses, zones, week days and gender.
 * Bundle deserialization and error-response parsing go to two helper objects, both built in the
 * constructor and both given this serializer. Two static helpers turn a tree of ShopFilter
 * selections into a JSON object string of checked keys.
 */
package com.cyvivex.ordering.common.impl;

import android.os.Bundle;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.dto.AnalyticsEventRequestDTO;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.exception.FormattingException;
import com.cyvivex.core.exception.SerializationException;
import com.cyvivex.core.impl.BundleSerializer;
import com.cyvivex.core.impl.BundleSerializerImpl;
import com.cyvivex.core.impl.ErrorResponseParserImpl;
import com.cyvivex.core.impl.JSONAPISerializerImpl;
import com.cyvivex.core.model.Gender;
import com.cyvivex.core.serialization.DateDeserializer;
import com.cyvivex.core.serialization.TimeZoneSerializer;
import com.cyvivex.core.spi.ErrorResponseParser;
import com.cyvivex.ordering.common.dto.EnrolmentDTO;
import com.cyvivex.ordering.common.dto.RegisterTokenDTO;
import com.cyvivex.ordering.common.dto.UpdateOrderStatusDTO;
import com.cyvivex.ordering.common.dto.UserDTO;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.AddressSerializer;
import com.cyvivex.ordering.common.model.AddressSubOptions;
import com.cyvivex.ordering.common.model.AddressSubOptionsSerializer;
import com.cyvivex.ordering.common.model.AppliedCoupon;
import com.cyvivex.ordering.common.model.Authentication;
import com.cyvivex.ordering.common.model.CompactOrder;
import com.cyvivex.ordering.common.model.Customer;
import com.cyvivex.ordering.common.model.Device;
import com.cyvivex.ordering.common.model.DistributionMethod;
import com.cyvivex.ordering.common.model.Employee;
import com.cyvivex.ordering.common.model.Enrolment;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.Option;
import com.cyvivex.ordering.common.model.OptionSet;
import com.cyvivex.ordering.common.model.Order;
import com.cyvivex.ordering.common.model.OrderArchive;
import com.cyvivex.ordering.common.model.OrderETA;
import com.cyvivex.ordering.common.model.OrderFee;
import com.cyvivex.ordering.common.model.OrderItem;
import com.cyvivex.ordering.common.model.OrderStatus;
import com.cyvivex.ordering.common.model.Product;
import com.cyvivex.ordering.common.model.ProductCategory;
import com.cyvivex.ordering.common.model.ProductItem;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.model.ShopFilter;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.model.UserRole;
import com.cyvivex.ordering.common.model.WeekDay;
import com.cyvivex.ordering.common.model.Zone;
import com.cyvivex.ordering.common.model.ZoneSerializer;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OrderingSerializer extends JSONAPISerializerImpl implements BundleSerializer, ErrorResponseParser {


    /**
     * Built through createErrorResponseParser so a subclass can supply its own parser;
     * parseErrorResponse forwards every call to it.
     */
    protected ErrorResponseParser errorResponseParser;
    /**
     * Holds a reference back to this serializer; deserialize(Bundle, Class) forwards to it.
     */
    protected BundleSerializerImpl bundleSerializer;

    public OrderingSerializer() {

        // createErrorResponseParser is called from this constructor, so a subclass override runs
        // before that subclass's own field initialisers have run.
        errorResponseParser = createErrorResponseParser();
        bundleSerializer = new BundleSerializerImpl(this);

        // User is the only class shown registered for both requests and responses, and analytics
        // events are registered under the array type AnalyticsEvent[] rather than a single event.
        registerRequestDTO(Device.class, RegisterTokenDTO.class);
        registerRequestDTO(User.class, UserDTO.class);
        registerRequestDTO(AnalyticsEvent[].class, AnalyticsEventRequestDTO.class);

        registerResponseDTO(User.class, UserDTO.class);

        registerRequestDTO(Enrolment.class, EnrolmentDTO.class);
        registerRequestDTO(OrderStatus.class, UpdateOrderStatusDTO.class);

        // Type strings are matched literally and need not match the class name: "enrollment" maps
        // to Enrolment, "fee" to OrderFee, "delivery_method" to DistributionMethod and
        // "oms_compact_order" to CompactOrder.
        registerType("employee", Employee.class);
        registerType("enrollment", Enrolment.class);
        registerType("shop", Shop.class);
        registerType("product_category", ProductCategory.class);
        registerType("product", Product.class);
        registerType("option_set", OptionSet.class);
        registerType("option", Option.class);
        registerType("location", Location.class);
        registerType("user", User.class);
        registerType("authentication", Authentication.class);
        registerType("user_role", UserRole.class);
        registerType("order_item", OrderItem.class);
        registerType("fee", OrderFee.class);
        registerType("order", Order.class);
        registerType("oms_compact_order", CompactOrder.class);
        registerType("delivery_method", DistributionMethod.class);
        registerType("customer", Customer.class);
        registerType("product_item", ProductItem.class);
        registerType("order_archive", OrderArchive.class);
        registerType("applied_coupon", AppliedCoupon.class);
        registerType("shop_filter", ShopFilter.class);

        // Resources typed "delivery_info" are read into OrderETA objects.
        registerType("delivery_info", OrderETA.class);
    }

    /**
     * Factory hook for the parser stored in errorResponseParser; the default implementation is
     * handed this serializer.
     */
    protected ErrorResponseParser createErrorResponseParser() {
        return new ErrorResponseParserImpl(this);
    }

    @Override
    protected void registerCustomTypes() {
        // The base class's adapters are registered first, and the ordering-specific ones follow.
        super.registerCustomTypes();

        registerCustomTypeAdapter(Date.class, new DateDeserializer());
        registerCustomTypeAdapter(TimeZone.class, new TimeZoneSerializer());
        registerCustomTypeAdapter(Address.class, new AddressSerializer());
        registerCustomTypeAdapter(Zone.class, new ZoneSerializer());
        registerCustomTypeAdapter(AddressSubOptions.class, new AddressSubOptionsSerializer());
        registerCustomTypeAdapter(WeekDay.class, new JsonDeserializer<WeekDay>(){
            @Override
            public WeekDay deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                return parseWeekDay(json, typeOfT, context);
            }

            public WeekDay parseWeekDay(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
            {
                if(json != null) {
                    // Uppercasing with Locale.US keeps the match independent of the device locale,
                    // so "monday" becomes "MONDAY" even under a Turkish locale, where a
                    // default-locale uppercase would turn i into a dotted capital I. A string that
                    // names no constant makes valueOf throw IllegalArgumentException.
                    return WeekDay.valueOf(WeekDay.class, json.getAsString().toUpperCase(Locale.US));
                }

                // A null element yields a null WeekDay.
                return null;
            }
        });
        registerCustomTypeAdapter(Gender.class, new JsonSerializer<Gender>() {
            @Override
            public JsonElement serialize(Gender src, Type typeOfSrc, JsonSerializationContext context) {

                return serializeGender(src, typeOfSrc, context);
            }
            public JsonElement serializeGender(Gender gender, Type typeOfSrc, JsonSerializationContext context) {
                // Each gender except DO_NOT_SPECIFY is written as the @SerializedName value of its
                // enum constant when it has one, otherwise as the constant's name; DO_NOT_SPECIFY
                // is written as the JSON string "null".
                if (gender != Gender.DO_NOT_SPECIFY) {
                    try {
                        // Enum constants are public static fields of their enum, so getField with
                        // the constant's name reaches the field that carries the annotation.
                        Field f = gender.getDeclaringClass().getField(gender.name());
                        SerializedName sn = f.getAnnotation(SerializedName.class);
                        String name = sn != null ? sn.value() : gender.name();
                        return new JsonPrimitive(name);
                    } catch (NoSuchFieldException e) {
                        // Wrapped in JsonSyntaxException, an unchecked Gson exception, because the
                        // JsonSerializer signature declares no checked exceptions.
                        throw new JsonSyntaxException(e);
                    }
                } else {
                    return new JsonPrimitive("null");
                }
            }
        });
    }

    @Override
    public <T> T deserialize(Bundle bundle, Class<T> aClass) throws SerializationException, FormattingException {
        return bundleSerializer.deserialize(bundle, aClass);
    }

    @Override
    public <T extends FansException> T parseErrorResponse(T e) {
        return errorResponseParser.parseErrorResponse(e);
    }

    /**
     * Builds a JSON object keyed by each checked top-level filter, with an array of its checked
     * sub-filter keys as the value. For example, A checked with sub-filters x checked and y
     * unchecked, plus B unchecked, gives {"A":["x"]}. Returns null for a null or empty array and
     * when no filter is checked, never "{}".
     */
    public static String serializeFilterList(ShopFilter[] filters) {

        if(filters == null || filters.length == 0) return null;

        JsonObject jsonObject = new JsonObject();

        for (ShopFilter filter : filters) {
            if (filter != null && filter.isChecked()) {
                // A later checked filter with the same key replaces the earlier entry, since
                // JsonObject.add overwrites an existing member.
                jsonObject.add(filter.getKey(), serializeSubFilters(filter.getSubFilters()));
            }
        }

        if(jsonObject.entrySet().size() == 0) return null;

        return jsonObject.toString();
    }

    /**
     * Returns an empty array rather than null for null input, so a checked filter with no
     * sub-filters still appears as "key":[]. Null and unchecked entries are skipped.
     */
    public static JsonElement serializeSubFilters(ShopFilter[] filters) {
        JsonArray array = new JsonArray();

        if (filters == null) return array;

        for (ShopFilter filter : filters) {
            if (filter != null && filter.isChecked()) {
                array.add(filter.getKey());
            }
        }

        return array;
    }

}
