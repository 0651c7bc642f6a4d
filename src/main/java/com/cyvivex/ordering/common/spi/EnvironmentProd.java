/*
 * Production environment, named "Prod", with an empty identifier.
 */
package com.cyvivex.ordering.common.spi;

public abstract class EnvironmentProd extends EnvironmentProduction {

    @Override
    public String getEnvironmentDisplayString() {
        return "Prod";
    }

    @Override
    public String getEnvironmentIdentifier() {
        return "";
    }
}
