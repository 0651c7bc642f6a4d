/*
 * URL parameter named latitude whose value is the number as a decimal string; for example, 51.5 is
 * sent as "51.5".
 */
package com.cyvivex.ordering.common.model;

import com.cyvivex.core.util.SimpleUrlParam;

public class LatitudeFilter extends SimpleUrlParam {

    private double latitude;

    public LatitudeFilter(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public Object getParamValue() {
        return String.valueOf(latitude);
    }

    @Override
    public String getParamName() {
        return "latitude";
    }



}
