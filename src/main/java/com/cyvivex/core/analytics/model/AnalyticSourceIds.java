/*
 * Constants naming individual screens, buttons, list cells, fields, alerts, scrolls and API calls,
 * one public static final String each, for use as analytics source identifiers. Every value is its
 * constant name in lower case except ORDER_TRACK_EXPAND_DRIVER_BTN. Each value starts with an area
 * word (cart, order, coupon, wallet, auth or ecommerce) and most end with a word for the element's
 * kind. The class holds no logic or mutable state, so reading a constant needs no setup.
 */
package com.cyvivex.core.analytics.model;

/**
 * All fields are static, so callers read them as AnalyticSourceIds.NAME. No two constants share a
 * value, which keeps each id tied to a single element.
 */
public class AnalyticSourceIds{

    /**
     * In the cart group the last word of each id (btn, api, screen, list_cell) gives the kind of
     * element, the same way the other groups end.
     */
    public static final String CART_CHECKOUT_BTN = "cart_checkout_btn";
    public static final String CART_TIME_APPLY_BTN = "cart_time_apply_btn";
    /**
     * Ids ending in api name a call rather than a control, and this one carries pay_fail inside
     * the id itself.
     */
    public static final String CART_SUMMARY_PAY_FAIL_API = "cart_summary_pay_fail_api";
    public static final String CART_SUMMARY_CHANGE_CARD_BTN = "cart_summary_change_card_btn";
    public static final String CART_SUMMARY_ADD_FAVORITE_BTN = "cart_summary_add_favorite_btn";
    public static final String CART_PRODUCT_SCREEN = "cart_product_screen";
    public static final String CART_PRODUCT_LIST_CELL = "cart_product_list_cell";
    public static final String CART_REMOVE_ITEM_BTN = "cart_remove_item_btn";

    /**
     * Order entries are spread through the class in several blocks rather than kept together.
     * Placement has no effect because code reaches each value by name.
     */
    public static final String ORDER_TRACK_ORDER_SCREEN = "order_track_order_screen";
    /**
     * The value does not match the name: it reads show_driver_info where the constant says
     * EXPAND_DRIVER, so searching logs for the constant's wording will not find it.
     */
    public static final String ORDER_TRACK_EXPAND_DRIVER_BTN = "order_track_show_driver_info_btn";
    public static final String ORDER_TRACK_CALL_DRIVER_BTN = "order_track_call_driver_btn";
    public static final String ORDER_TRACK_MSG_DRIVER_BTN = "order_track_msg_driver_btn";
    public static final String ORDER_INFO_BTN = "order_info_btn";
    public static final String ORDER_NEGATIVE_FDBK_BTN = "order_negative_fdbk_btn";
    public static final String ORDER_RATE_DRIVER_SEND_BTN = "order_rate_driver_send_btn";
    public static final String ORDER_SHOP_INFORMATION_BTN = "order_shop_information_btn";
    public static final String ORDER_SHOP_INFO_MAP_BTN = "order_shop_info_map_btn";
    public static final String ORDER_SHOP_INFO_PHONE_BTN = "order_shop_info_phone_btn";
    public static final String ORDER_POSITIVE_FDBK_BTN = "order_positive_fdbk_btn";
    public static final String ORDER_POSITIVE_FDBK_SHARE_BTN = "order_positive_fdbk_share_btn";
    public static final String ORDER_POSITIVE_FDBK_DISMISS_BTN = "order_positive_fdbk_dismiss_btn";
    public static final String ORDER_ADDRESS_AUTOLOCATE_BTN = "order_address_autolocate_btn";
    public static final String ORDER_ADDRESS_BTN = "order_address_btn";
    public static final String ORDER_LOC_OFF_ADDRESS_BTN = "order_loc_off_address_btn";
    public static final String ORDER_FILTERS_BTN = "order_filters_btn";
    public static final String ORDER_REORDER_BTN = "order_reorder_btn";
    public static final String ORDER_LOCATION_REQUESTED_BTN = "order_location_requested_btn";
    /**
     * The TUTO start and skip buttons pair with ORDER_TUTO_SCREEN and the TUTO scroll ids further
     * down.
     */
    public static final String ORDER_TUTO_START_BTN = "order_tuto_start_btn";
    public static final String ORDER_TUTO_SKIP_BTN = "order_tuto_skip_btn";

    public static final String COUPON_CARD_APPLY_BTN = "coupon_card_apply_btn";
    public static final String COUPON_CARD_INFO_BTN = "coupon_card_info_btn";
    public static final String COUPON_SHOP_AVAIL_COUPONS_BTN = "coupon_shop_avail_coupons_btn";
    
    /**
     * This is a second cart block, and more cart ids appear at CART_DELIVERY_ADDRESS_KBE and
     * CART_PROMOTION_CODE_VALIDATE_API below. Check the whole class before adding a value, so it
     * does not duplicate one already here.
     */
    public static final String CART_PROMOTION_SCREEN = "cart_promotion_screen";
    public static final String CART_PROMOTION_LIST_CELL = "cart_promotion_list_cell";
    public static final String CART_PROMOTION_APPLY_BTN = "cart_promotion_apply_btn";

    public static final String ORDER_SHOP_PAGE_SCREEN = "order_shop_page_screen";
    /**
     * ORDER_SHOP_LIST_LOADED and ORDER_SHOP_SEARCH_LIST_SELECT end in a state or action word
     * rather than an element kind.
     */
    public static final String ORDER_SHOP_LIST_LOADED = "order_shop_list_loaded";
    public static final String ORDER_SHOP_FILTERS_SCREEN = "order_shop_filters_screen";
    public static final String ORDER_SHOP_SEARCH_LIST_SELECT = "order_shop_search_list_select";
    public static final String ORDER_SHOP_SEARCH_CLEAR_BTN = "order_shop_search_clear_btn";
    
    public static final String WALLET_RECEIPT_SCREEN = "wallet_receipt_screen";
    public static final String WALLET_EDITCARD_SCREEN = "wallet_editcard_screen";
    public static final String WALLET_ADDCARD_SCREEN = "wallet_addcard_screen";

    /**
     * The scroll suffix repeats the value of AnalyticTypes.SCROLL, as blur does for BLUR in the
     * auth field ids.
     */
    public static final String COUPON_CARD_SCROLL = "coupon_card_scroll";

    /**
     * The kbe suffix appears only here and in AUTH_PHONE_VALID_KBE.
     */
    public static final String CART_DELIVERY_ADDRESS_KBE = "cart_delivery_address_kbe";

    public static final String CART_PROMOTION_CODE_VALIDATE_API = "cart_promotion_code_validate_api";

    public static final String ORDER_SHOP_LIST_TYPE_SCREEN = "order_shop_list_type_screen";
    public static final String ORDER_SHOP_LIST_CELL = "order_shop_list_cell";
    /**
     * The doubled order comes from the area word followed by order_history.
     */
    public static final String ORDER_ORDER_HISTORY_SCREEN = "order_order_history_screen";
    public static final String ORDER_ORDERS_LIST_SCREEN = "order_orders_list_screen";
    public static final String ORDER_ORDERS_LIST_RECEIPT_BTN = "order_orders_list_receipt_btn";
    public static final String ORDER_ORDERS_LIST_DIRECTION_BTN = "order_orders_list_direction_btn";
    public static final String ORDER_ORDERS_LIST_CALL_BTN = "order_orders_list_call_btn";
    public static final String ORDER_PRODUCT_SEARCH_LIST_SELECT = "order_product_search_list_select";
    public static final String ORDER_GROUP_WELCOME_SCREEN = "order_group_welcome_screen";
    public static final String ORDER_GROUP_WELCOME_ENTER_BTN = "order_group_welcome_enter_btn";

    /**
     * Wallet ids are split between this block and the receipt and card screens above.
     */
    public static final String WALLET_HOME_SCREEN = "wallet_home_screen";
    public static final String WALLET_COUPON_SCREEN = "wallet_coupon_screen";
    public static final String WALLET_PAYMENT_SCREEN = "wallet_payment_screen";

    public static final String ORDER_INFORMATION_SCREEN = "order_information_screen";

    public static final String ORDER_PRODUCT_SCREEN = "order_product_screen";
    public static final String ORDER_ADD_CART_BTN = "order_add_cart_btn";
    public static final String ORDER_PRODUCT_FILTERS_SCREEN = "order_product_filters_screen";
    public static final String ORDER_PRODUCT_FILTERS_BTN = "order_product_filters_btn";

    public static final String ORDER_COACHMARK_SCREEN = "order_coachmark_screen";

    /**
     * This is the only id with the ecommerce area word, and it has no kind suffix.
     */
    public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";

    public static final String AUTH_LOGIN_SCREEN = "auth_login_screen";
    public static final String AUTH_LOGIN_CANCEL_BTN = "auth_login_cancel_btn";
    /**
     * SIGNUP1, SIGNUP2 and plain SIGNUP are separate name parts, so auth_signup1_facebook_btn and
     * auth_signup_facebook_btn are different ids.
     */
    public static final String AUTH_SIGNUP1_FACEBOOK_BTN = "auth_signup1_facebook_btn";
    /**
     * The four blur ids each name one signup field, one id per field.
     */
    public static final String AUTH_SIGNUP1_LAST_NAME_BLUR = "auth_signup1_last_name_blur";
    public static final String AUTH_SIGNUP1_PASSWORD_BLUR = "auth_signup1_password_blur";
    public static final String AUTH_SIGNUP1_FIRST_NAME_BLUR = "auth_signup1_first_name_blur";
    public static final String AUTH_SIGNUP1_EMAIL_BLUR = "auth_signup1_email_blur";
    public static final String AUTH_SIGNUP2_CREATE_ACCOUNT_API = "auth_signup2_create_account_api";
    public static final String AUTH_SIGNUP_SCREEN = "auth_signup_screen";
    public static final String AUTH_SIGNUP_FACEBOOK_BTN = "auth_signup_facebook_btn";
    public static final String AUTH_SIGNUP_EMAIL_BTN = "auth_signup_email_btn";
    public static final String AUTH_SIGNUP_CANCEL_BTN = "auth_signup_cancel_btn";
    public static final String AUTH_PROFILE_SCREEN = "auth_profile_screen";
    public static final String AUTH_PROFILE_SETTINGS_SCREEN = "auth_profile_settings_screen";
    public static final String AUTH_LOGIN1_API = "auth_login1_api";
    public static final String AUTH_PHONE_CODE_VALID_API = "auth_phone_code_valid_api";
    public static final String AUTH_PHONE_CODE_VALID_SCREEN = "auth_phone_code_valid_screen";
    public static final String AUTH_PHONE_VALID_SCREEN = "auth_phone_valid_screen";
    public static final String AUTH_LOGIN_FORGOT_PASSWORD_BTN = "auth_login_forgot_password_btn";
    public static final String AUTH_AFFILIATE_LINK_BTN = "auth_affiliate_link_btn";
    public static final String AUTH_PROFILE_EDIT_SCREEN = "auth_profile_edit_screen";
    /**
     * The alert and alert_dismiss pair lines up with ALERT_DISPLAY and ALERT_DISMISS in
     * AnalyticTypes.
     */
    public static final String AUTH_FINGERPRINT_SCAN_ALERT = "auth_fingerprint_scan_alert";
    public static final String AUTH_FINGERPRINT_SCAN_ALERT_DISMISS = "auth_fingerprint_scan_alert_dismiss";
    public static final String AUTH_ACTIVATE_FINGERPRINT_ALERT_BTN = "auth_activate_fingerprint_alert_btn";
    public static final String AUTH_CHANGE_PASSWORD_SCREEN = "auth_change_password_screen";
    public static final String AUTH_FINGER_SETTING_CHANGED_SAVE_BTN = "auth_finger_setting_changed_save_btn";

    public static final String ORDER_FAVORITES_SCREEN = "order_favorites_screen";
    public static final String ORDER_TUTO_SCREEN = "order_tuto_screen";
    public static final String ORDER_TUTO_BACK_SCROLL = "order_tuto_back_scroll";
    public static final String ORDER_TUTO_FORWARD_SCROLL = "order_tuto_forward_scroll";
    /**
     * This auth id sits inside an order block, and its position has no effect.
     */
    public static final String AUTH_PHONE_VALID_KBE = "auth_phone_valid_kbe";

    public static final String AUTH_PHONE_VALID_EXIT_BTN = "auth_phone_valid_exit_btn";

    /**
     * The public constructor sets nothing, and an instance carries no state because every member
     * is static.
     */
    public AnalyticSourceIds() {
    }
}
