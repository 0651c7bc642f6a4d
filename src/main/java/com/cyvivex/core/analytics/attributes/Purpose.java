package com.cyvivex.core.analytics.attributes;

/**
 * Key whose values mark a flow as part of activation, login or wallet gating.
 */
public class Purpose {

    /**
     * Indicates the reason for the flow.
     */
    public static final String ATTRIBUTE_NAME = "purpose";

    /**
     * flow is triggered in the activation
     */
    public static final String ACTIVATION = "activation";

    /**
     * flow is triggered in the login
     */
    public static final String LOGIN = "login";

    /**
     * flow is triggered by the wallet gating
     */
    public static final String WALLET_GATING = "wallet_gating";

}
