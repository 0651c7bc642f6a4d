package com.cyvivex.core.analytics.attributes;

/**
 * Corresponds to the origin of something, like the screen a flow is triggered from.
 */
public class Origin {

    /**
     * Key whose values name the screen a flow was started from.
     */
    public static final String ATTRIBUTE_NAME = "origin";

    public static final String SHOP_LIST = "shop_list";
    public static final String MAP = "map";
    public static final String CURRENT_ORDERS = "current_orders";

}
