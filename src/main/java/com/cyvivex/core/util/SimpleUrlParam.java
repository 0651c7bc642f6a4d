/*
 * Derives the checked state and comma joining for URL parameters from the subclass's value.
 */
package com.cyvivex.core.util;

public abstract class SimpleUrlParam implements UrlParam {

    @Override
    public boolean isChecked() {
        Object paramValue = getParamValue();
        // Null values, and values that print as empty, count as unchecked.
        return paramValue != null && !paramValue.toString().isEmpty();
    }

    @Override
    public Object join(
        Object paramValue) {
        if (paramValue == null) {
            return getParamValue().toString();
        }

        // Value a joined with b gives "a,b".
        return getParamValue() + "," + paramValue;
    }
}
