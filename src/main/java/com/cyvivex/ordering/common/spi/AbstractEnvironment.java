/*
 * Base class for ordering environments, from which the platform base URLs are built. Equality and
 * hashing both follow getEnvironmentIdentifier alone, so two instances with the same identifier
 * count as the same environment. init does nothing here. getBaseUrl picks one of two URL forms,
 * depending on whether the BackendService is an open-API one.
 */
package com.cyvivex.ordering.common.spi;

import android.content.Context;

import com.cyvivex.core.spi.BackendService;

public abstract class AbstractEnvironment implements OrderingEnvironment {

    /**
     * Hashes only the identifier, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return this.getEnvironmentIdentifier().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AbstractEnvironment
                &&  this.getEnvironmentIdentifier().equals(((AbstractEnvironment) obj).getEnvironmentIdentifier());
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public String getBaseUrl(BackendService backendService) {

        if(backendService.isOpenApi()) {
            return buildOpenApiUrl(backendService);
        }
        
        String envDashPart = this.getEnvironmentIdentifier();
        if(! envDashPart.isEmpty()) {
            envDashPart = "-" + envDashPart;
        }

        String servicePrefix = this.getServicePrefix(backendService);

        return String.format("https://api%1$s.platform.example%2$s", envDashPart, servicePrefix);
    }

    private String buildOpenApiUrl(BackendService backendService) {
        String servicePrefix = backendService.getServicePrefix();

        String envDashPart = this.getEnvironmentIdentifier();
        if(! envDashPart.isEmpty()) {
            envDashPart = "-" + envDashPart;
        }

        servicePrefix = servicePrefix + envDashPart;

        return String.format("https://%1$s.platform.example", servicePrefix);
    }

    /**
     * Adds the slash only for a non-empty prefix, so an empty one leaves the bare host;
     * EnvironmentLocal builds its URLs with this too.
     */
    protected String getServicePrefix(BackendService backendService) {
        String servicePrefix = backendService.getServicePrefix();
        if(! servicePrefix.isEmpty()) {
            servicePrefix = "/" + servicePrefix;
        }

        return servicePrefix;
    }

}
