package com.cyvivex.core.service;

/**
 * The job ids for the framework's job intent services.
 */
public interface JobIntentServiceIDs {
    /**
     * Job ids must stay distinct across the framework's job intent services.
     */
    int COUPON_ANALYTICS = 1001;
    int WALLET_ANALYTICS = 1002;
    int ORDERING_ANALYTICS = 1003;
}
