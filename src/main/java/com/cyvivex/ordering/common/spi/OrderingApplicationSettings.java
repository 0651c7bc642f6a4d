/*
 * Base settings for ordering apps. Each getBase...Url hands buildServiceUrl a one-off
 * BackendService that names a service, together with the current environment. The error-reporting
 * key, display name and AppsFlyer key are forwarded to that environment. validate adds a
 * notification-icon check after the parent's checks.
 */
package com.cyvivex.ordering.common.spi;

import android.content.Context;

import com.cyvivex.core.spi.ApplicationSettings;
import com.cyvivex.core.spi.BackendService;
import com.cyvivex.ordering.common.model.SelectorZone;

import java.util.List;

public abstract class OrderingApplicationSettings <T extends OrderingEnvironment, U extends OrderingProvider> extends ApplicationSettings<T, U> implements OrderingSettings<T> {

    public OrderingApplicationSettings(Context context) {
        super(context);
    }

    @Override
    public String getBaseOrderingUrl() {
        // Each service URL is recomputed from the current environment on every call and never
        // cached.
        return this.buildServiceUrl(new BackendService() {
            @Override
            public String getOldServicePrefix() {
                return "ordering";
            }

            @Override
            public String getServicePrefix() {
                return "ordering-service";
            }
        }, this.getEnvironment());
    }

    @Override
    public String getBaseSsoUrl() {
        return this.buildServiceUrl(new BackendService() {
            @Override
            public String getOldServicePrefix() {
                return "sso";
            }

            @Override
            public String getServicePrefix() {
                return "sso-service";
            }
        }, this.getEnvironment());
    }

    @Override
    public String getBaseSecurityUrl() {
        return this.buildServiceUrl(new BackendService() {
            // Unlike most services here, defines no old prefix.
            @Override
            public String getServicePrefix() {
                return "security-service";
            }
        }, this.getEnvironment());
    }

    @Override
    public String getBaseDeliveryUrl() {
        return this.buildServiceUrl(new BackendService() {
            @Override
            public String getOldServicePrefix() {
                return "delivery";
            }

            @Override
            public String getServicePrefix() {
                return "delivery-service";
            }
        }, this.getEnvironment());
    }

    @Override
    public String getBaseOrderingApiUrl() {
        return this.buildServiceUrl(new BackendService() {
            @Override
            public String getServicePrefix() {
                return "ordering-api";
            }

            @Override
            public boolean isOpenApi() {
                return false;
            }
        }, this.getEnvironment());
    }

    @Override
    public String getBaseApiGatewayUrl() {
        return this.buildServiceUrl(new BackendService() {
            @Override
            public String getOldServicePrefix() {
                return "api";
            }

            @Override
            public String getServicePrefix() {
                return "";
            }
        }, this.getEnvironment());
    }

    @Override
    protected List<Object> getNonNullConfigurationObjects(Context context) {
        // Appends four service URLs and the supported environments to the parent's list; the
        // security and ordering-api URLs are not in it.
        List<Object> configurationObjects = super.getNonNullConfigurationObjects(context);

        configurationObjects.add(this.getBaseOrderingUrl());
        configurationObjects.add(this.getBaseSsoUrl());
        configurationObjects.add(this.getBaseDeliveryUrl());
        configurationObjects.add(this.getBaseApiGatewayUrl());
        configurationObjects.add(this.getSupportedEnvironments());

        return configurationObjects;
    }

    @Override
    public String getSentryAPIKey(Context context) { return this.getEnvironment().getSentryAPIKey(context); }

    @Override
    public String getEnvironmentDisplayString() { return this.getEnvironment().getEnvironmentDisplayString(); }

    @Override
    public void validate(Context context) throws IllegalArgumentException {
        // Runs the parent's checks first. An icon id of 0 is not a valid Android resource id, so
        // it is rejected.
        super.validate(context);
        if(this.getNotificationIcon() == 0) {
            throw new IllegalArgumentException("Notification icon resource must be supplied");
        }
    }

    @Override
    public String getAppsFlyerDevKey(Context context) {
        return this.getEnvironment().getAppsFlyerDevKey(context);
    }

    @Override
    public SelectorZone overrideSelectorZone() {
        // No override here; subclasses can return a zone.
        return null;
    }
}
