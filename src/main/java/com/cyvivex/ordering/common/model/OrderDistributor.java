package com.cyvivex.ordering.common.model;

import android.content.Context;
import android.widget.TextView;

/**
 * The distributor acts on the order only through the OrderManager it is given. Its button methods
 * receive the screen's OrderDistributionUiManager together with the view.
 */
public interface OrderDistributor {
    /**
     * Distributes the order
     * @param orderManager Order manager for interacting with the current order
     */
    void distribute(OrderManager orderManager);

    /**
     * Configures the appearance of the distribute button
     * @param context       Current context
     * @param distributeButton  Current distribute button view
     * @param orderDistributionUiManager    {@link OrderDistributionUiManager} for the current screen
     */
    void configureDistributeButton(Context context, TextView distributeButton, OrderDistributionUiManager orderDistributionUiManager);

    /**
     * Recalls the order if it has already been distributed
     * @param orderManager Order manager for interacting with the current order
     */
    void recall(OrderManager orderManager);

    /**
     * Configures the appearance of the recall button
     * @param context       Current context
     * @param recallButton  Current recall button view
     * @param orderDistributionUiManager    {@link OrderDistributionUiManager} for the current screen
     */
    void configureRecallButton(Context context, TextView recallButton, OrderDistributionUiManager orderDistributionUiManager);
}
