package com.cyvivex.ordering.common.model;

import com.cyvivex.core.analytics.spi.AnalyticsParams;

/**
 * Specifies additional parameters for ordering analytics
 */
public interface OrderingAnalyticsParams extends AnalyticsParams {
    // region Cart Related Params
    String KEY_CART_TOTAL_ITEM_QUANTITY = "total_item_qty";
    /**
     * The string values, not the constant names, are the parameter keys. Changing a value changes
     * the key used.
     */
    String KEY_CART_UNIQUE_PRODUCT_QUANTITY = "unique_product_qty";
    String KEY_CART_SUBTOTAL = "subtotal_value";
    String KEY_CART_PAYMENT_METHOD = "payment_method";
    String KEY_CART_PAYMENT_VALUE = "value";
    String KEY_CART_PAYMENT_CURRENCY = "currency";
    String KEY_CART_TIP_PERCENTAGE = "tip_percentage";
    String KEY_CART_ANDROID_PAY_ACTIVE = "aapay_active";

    /**
     * Defined shop type ID for all shops
     */
    String VALUE_SHOP_TYPE_ID_ALL_SHOPS = "all";
    // endregion

    // region Product Related Params
    String KEY_PRODUCT_ID = "pid";
    String KEY_PRODUCT_PRICE = "product_price";
    String KEY_PRODUCT_QUANTITY = "product_qty";
    String KEY_SPECIAL_INSTRUCTIONS = "special_instructions";
    String KEY_OPTION_TITLE = "option_title";
    // endregion

    // region Shop Related Params
    String KEY_SHOP_INDEX = "index";
    String KEY_SHOP_ID = "sid";
    String KEY_SHOP_NAME = "shop_name";
    /**
     * VALUE_SHOP_TYPE_ID_ALL_SHOPS ("all") is the value to use here when every shop is meant.
     */
    String KEY_SHOP_TYPE_ID = "shop_type_id";
    String KEY_CHECKOUT_ON = "checkout_on";

    String KEY_LOCALIZED_FILTER_TYPE = "localized_filter_type";
    String KEY_FILTER_TYPE = "filter_type";
    String KEY_PAGE_ID = "pageid";
    String KEY_PAGE_NUMBER = "page_number";
    String KEY_SEARCH_TERM = "search_term";
    // endregion

    // region Order Related Params
    String KEY_TRANSACTION_ID = "transaction_id";
    String KEY_ORDER_ID = "order_id";
    /**
     * Maps to "gid", a different key from KEY_GROUP_ID ("group_id").
     */
    String KEY_PUCRHCASE_GROUP_ID = "gid";
    // endregion

    // region App Currency Related Params
    String KEY_APP_CURRENCY_AVAILABLE = "app_currency_available";
    String KEY_APP_CURRENCY_REDEMPTION_STATUS = "app_currency_redemption_status";
    // endregion

    // region User Related Params
    String KEY_USER_ID = "user_id";
    String KEY_USER_POSTAL_CODE = "postal_code";
    String KEY_USER_LOCATION_LAT = "lat";
    /**
     * The key is the literal word "long", paired with "lat" for the user location.
     */
    String KEY_USER_LOCATION_LONG = "long";
    String KEY_USER_LOCALITY = "locality";
    String KEY_MAP_WIDTH_DISTANCE = "zoom_width";
    // endregion

    // region Driver Related Params
    String KEY_DRIVER_NAME = "driver_name";
    String KEY_DRIVER_RATING = "rating";
    // endregion

    // region Other Params
    String KEY_DELIVERY_TYPE = "delivery_type";
    String KEY_GROUP_ID = "group_id";
    String KEY_IMAGE_NAME = "image_name";
    String KEY_ORIGIN = "origin";
    String KEY_EMAIL = "email";
    // endregion
}
