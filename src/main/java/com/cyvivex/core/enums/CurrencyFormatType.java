/*
 * Maps a currency code to a display symbol by position. The code's index in the currency_code
 * array selects the entry at the same index in the SHORT or LONG array.
 */
package com.cyvivex.core.enums;

import android.content.Context;

import com.cyvivex.core.R;

import java.util.Arrays;
import java.util.List;

public enum  CurrencyFormatType {
    SHORT {
        @Override
        List<String> getLocalizedCodes(Context context) {
            return Arrays.asList(context.getResources().
                    getStringArray(R.array.currency_code_short));
        }
    },
    LONG {
        @Override
        List<String> getLocalizedCodes(Context context) {
            return Arrays.asList(context.getResources().
                    getStringArray(R.array.currency_code_localized));
        }
    };

    /**
     * Takes a currency code and returns its symbol in this format,
     * or an empty string if the code is unknown.
     */
    public String getCurrencySymbol(Context context, String currencyCode){
        List<String> codes = Arrays.asList(context.getResources().
                getStringArray(R.array.currency_code));
        List<String> localizedCodes = getLocalizedCodes(context);

        // The arrays must be parallel, and the localized one at least as long; an unknown code
        // yields an empty string. Example: if "EUR" sat at index 2 of currency_code, SHORT would
        // return element 2 of currency_code_short.
        return codes.contains(currencyCode) ? localizedCodes.get(
                codes.indexOf(currencyCode)) : "";
    }

    abstract List<String> getLocalizedCodes(Context context);
}
