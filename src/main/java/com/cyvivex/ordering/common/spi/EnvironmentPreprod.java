/*
 * Pre-production environment. It inherits all production keys and the image service, and differs
 * only in name and identifier.
 */
package com.cyvivex.ordering.common.spi;

public abstract class EnvironmentPreprod extends EnvironmentProduction {
    @Override
    public String getEnvironmentDisplayString() {
        return "Pre-prod";
    }

    @Override
    public String getEnvironmentIdentifier() {
        return "preprod";
    }
}
