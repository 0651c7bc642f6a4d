/*
 * Intent action and extra key names shared by the ordering apps. Each action string starts
 * activity flows: client introduction, login, home, and the force-update check. The PARAM_ keys
 * carry order, shop, driver, group, address, delivery and referrer data between screens.
 */
package com.cyvivex.ordering.common.spi;

public interface OrderingLauncher {
    public static final String ACTION_START_CLIENT_INTRODUCTION = "com.cyvivex.ordering.client.START_INTRODUCTION_ACTIVITY";
    public static final String ACTION_START_LOGIN = "com.cyvivex.usermanagement.START_LOGIN";
    public static final String ACTION_START_HOME = "com.cyvivex.ordering.client.START_HOME";

    /**
     * Extra for handing a user's email to the login flow.
     */
    public static final String PARAM_USER_EMAIL = "com.cyvivex.usermanagement.USER_EMAIL";

    public static final String ACTION_FORCE_UPDATE = "com.cyvivex.ordering.common.CHECK_FORCE_UPDATE_REQUIRED";

    /**
     * Order and shop can travel either as whole objects or only as ids; these keys name each form.
     */
    public static final String PARAM_ORDER = "com.cyvivex.ordering.client.ORDER";
    public static final String PARAM_ORDER_ID = "com.cyvivex.ordering.client.ORDER_ID";
    public static final String PARAM_SHOP = "com.cyvivex.ordering.client.SHOP";
    public static final String PARAM_DELIVERY_INFORMATION = "com.cyvivex.ordering.DELIVERY_INFORMATION";

    public static final String PARAM_SHOP_ID = "com.cyvivex.ordering.client.SHOP_ID";
    public static final String PARAM_SHOP_NAME = "com.cyvivex.ordering.client.SHOP_NAME";
    /**
     * Driver name and image extras, apart from the shop extras above.
     */
    public static final String PARAM_DRIVER_NAME = "com.cyvivex.ordering.client.DRIVER_NAME";
    public static final String PARAM_DRIVER_IMAGE = "com.cyvivex.ordering.client.DRIVER_IMAGE";

    public static final String PARAM_GROUP = "com.cyvivex.ordering.client.GROUP";

    public static final String PARAM_ADDRESS = "com.cyvivex.ordering.PARAM_ADDRESS";

    /**
     * Its package part differs from the other keys and must be kept exactly as written for both
     * senders and receivers.
     */
    public final static String PARAM_REFERRER = "com.fanstertainment.ordering.client.REFERRER";
}
