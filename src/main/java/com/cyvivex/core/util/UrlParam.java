package com.cyvivex.core.util;

/**
 * A named request parameter. join combines values into one comma-separated value for a
 * multi-valued parameter.
 */
public interface UrlParam {
    /**
     * The parameter name.
     *
     * @return parameter name
     */
    String getParamName();

    /**
     * The given parameter value.
     *
     * @return parameter value
     */
    Object getParamValue();

    /**
     * Return the state of the parameter.
     *
     * @return parameter state
     */
    boolean isChecked();

    /**
     * Join the given parameter value to create multiple parameters.
     *
     * @param paramValue parameter value
     * @return the combined parameter values
     */
    Object join(
        Object paramValue);
}
