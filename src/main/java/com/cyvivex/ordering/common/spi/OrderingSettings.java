/*
 * Settings contract for ordering apps: service base URLs, HTTP connector factory, notification
 * icon, JWT secret, default map position and selector-zone override. Because it also extends
 * OrderingEnvironment, a settings object answers environment queries itself.
 */
package com.cyvivex.ordering.common.spi;

import android.content.Context;

import com.cyvivex.core.spi.CoreSettings;
import com.cyvivex.ordering.common.api.OrderingHttpConnector;
import com.cyvivex.ordering.common.model.SelectorZone;

public interface OrderingSettings <T extends OrderingEnvironment> extends CoreSettings<T>, OrderingEnvironment {

    public String getBaseOrderingUrl();
    public String getBaseSsoUrl();
    public String getBaseSecurityUrl();
    public String getBaseDeliveryUrl();
    public String getBaseApiGatewayUrl();
    public String getBaseOrderingApiUrl();

    /**
     * Each call is given a Context to create the connector.
     */
    public OrderingHttpConnector createHttpConnector(Context context);
    public int getNotificationIcon();

    /**
     * No modifier, but still public, as all interface methods are.
     */
    String getJwtSecret(Context context);

    public double getDefaultLatitude();
    public double getDefaultLongitude();

    /**
     * May return null, as OrderingApplicationSettings does.
     */
    public SelectorZone overrideSelectorZone();
}
