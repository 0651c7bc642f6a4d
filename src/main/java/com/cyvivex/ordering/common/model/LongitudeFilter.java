/*
 * URL parameter named longitude whose value is the number as a decimal string; for example, -0.12
 * is sent as "-0.12".
 */
package com.cyvivex.ordering.common.model;

import com.cyvivex.core.util.SimpleUrlParam;

public class LongitudeFilter extends SimpleUrlParam {

    private double longitude;

    public LongitudeFilter(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public Object getParamValue() {
        return String.valueOf(longitude);
    }

    @Override
    public String getParamName() {
        return "longitude";
    }
}
