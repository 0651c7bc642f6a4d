/*
 * Holds a fixed name and value as a URL parameter, leaving the checked state and value joining to
 * SimpleUrlParam.
 */
package com.cyvivex.core.util;

public class SimpleRequestUrlParam extends SimpleUrlParam {
    private String paramName;
    private Object paramValue;

    public SimpleRequestUrlParam(
        String paramName,
        Object paramValue) {
        this.paramName = paramName;
        this.paramValue = paramValue;
    }

    @Override
    public String getParamName() {
        return paramName;
    }

    @Override
    public Object getParamValue() {
        return paramValue;
    }
}
