package com.cyvivex.ordering.common.model;

import android.content.Context;
import android.widget.TextView;

/**
 * Implemented per screen and handed to OrderDistributor so the assign button can be styled there.
 */
public interface OrderDistributionUiManager {
    /**
     * Configures the appearance of the assign button in the order distribution screen
     * @param context       Current context
     * @param assignButton  Current assign button view
     */
    void configureAssignButton(Context context, TextView assignButton);
}
