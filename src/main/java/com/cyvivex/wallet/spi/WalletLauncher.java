package com.cyvivex.wallet.spi;

public interface WalletLauncher {
    /**
     * Bundle extra keys and intent actions shared between callers and wallet activities. Changing
     * a string breaks any caller that still uses the old value.
     */
    public static final String PARAM_API_PAYMENT = "com.cyvivex.wallet.API_PAYMENT";

    public static final String PARAM_DEFAULT_CREDIT_CARD = "com.cyvivex.wallet.DEFAULT_CREDIT_CARD";

    /**
     * Constant to identify the property name that holds the stringified order reference json as a
     * Bundle extra data item passed to the Wallet launching intent when starting an activity to
     * prompt for user to provide credential to a new credit card.
     */
    public static final String PARAM_ORDER_REFERENCE_URL = "com.cyvivex.wallet.ORDER_REFERENCE_URL";

    /**
     * Constant to identify the property name that holds the reference id of the order as a
     * Bundle extra data item passed to the Wallet launching intent.
     */
    public static final String PARAM_REFERENCE_ID = "com.cyvivex.wallet.REFERENCE_ID";

    /**
     * Constant to identify the property name that holds the human readable name of the order,
     * whenever relevant, a Bundle extra data item passed to the Wallet launching intent.
     */
    public static final String PARAM_REFERENCE_NAME = "com.cyvivex.wallet.REFERENCE_NAME";

    /**
     * Constant to identify the property name that holds the type of the order as a Bundle extra data
     * item passed to the Wallet launching intent.
     */
    public static final String PARAM_REFERENCE_TYPE = "com.cyvivex.wallet.REFERENCE_TYPE";

    /**
     * Key for the user passed to the wallet launching intent.
     */
    public static final String PARAM_USER = "com.cyvivex.wallet.USER";

    public static final String PARAM_RETURN_ADDED_CARD = "com.cyvivex.wallet.RETURN_ADDED_CARD";

    /**
     * ACTION_ constants are intent actions, not extra keys.
     */
    public static final String ACTION_START_TRANSACTION_DETAILS = "com.cyvivex.wallet.START_TRANSACTION_DETAILS";

    public static final String ACTION_START_PHONE_NUMBER_VALIDATION = "com.cyvivex.wallet.START_PHONE_NUMBER_VALIDATION";

    /**
     * The key ends in ".PHONE", not ".PHONE_NUMBER". Use the constant rather than retyping the
     * string.
     */
    public static final String PARAM_PHONE_NUMBER = "com.cyvivex.wallet.PHONE";

    public static final String PARAM_API_USER_INFORMATION = "com.cyvivex.wallet.API_USER_INFORMATION";

    /**
     * hasResult parameter.
     * Used to report to Wallet if the activity launched for result is going to retrieve results
     */
    public static final String PARAM_EXIT_WALLET_AFTER_ADD_CARD = "com.cyvivex.wallet.EXIT_AFTER_ADD_CARD";

    /**
     * Constant to identify the property name that holds the reward type for a particular order, i.e. loyalty,marketing, etc.
     */
    public static final String PARAM_REWARD_TYPE = "com.cyvivex.wallet.REWARD_TYPE";


    /**
     * Constant to identify the property name that holds the activity result of the
     * wallet activity launched
     */
    public static final String RESULT_PAYMENT_ERROR = "com.cyvivex.wallet.RESULT_PAYMENT_ERROR";

    /**
     * Key for the exception returned alongside a payment error result.
     */
    public static final String PARAM_PAYMENT_EXCEPTION = "com.cyvivex.wallet.PAYMENT_EXCEPTION";

    /**
     * Constant to identify the property name that holds the reward earned from the order.
     */
    public static final String PARAM_REWARD_EARNED = "com.cyvivex.wallet.REWARD_EARNED";

    /**
     * Carries the selected method's info, while the next key carries only its id. Note that this
     * key string has no "SELECTED_" part.
     */
    public static final String PARAM_SELECTED_PAYMENT_METHOD_INFO = "com.cyvivex.wallet.PAYMENT_METHOD_INFO";

    public static final String PARAM_SELECTED_PAYMENT_METHOD_ID = "com.cyvivex.wallet.SELECTED_PAYMENT_METHOD_ID";

    /**
     * Upper bound of 3 on credit cards.
     */
    public static final int CREDIT_CARD_MAX_LIMIT = 3;
}
