/*
 * Turns a card expiry month and year into display text through a localized format resource. Every
 * overload ends in the four-argument int version, which passes month, a localized separator, year
 * and a suffix to Context.getString; the CardExpiry overloads unpack the object first and default
 * the suffix to an empty string.
 */
package com.cyvivex.wallet.util;

import android.content.Context;

import com.cyvivex.wallet.R;
import com.cyvivex.wallet.model.CardExpiry;

public class ExpiryDateFormatter {

    //
    // Public
    //

    public static String format(Context context, int expiryMonth, int expiryYear) {
        return format(context, expiryMonth, expiryYear, "" /* suffix */);
    }

    public static String format(Context context, CardExpiry expiry) {
        return format(context, expiry, "" /* suffix */);
    }

    public static String formatShort(Context context, CardExpiry expiry) {
        // year % 100 keeps the last two digits, so a year ending in 05 reaches the format as the
        // int 5.
        return format(context, expiry.getMonth(), expiry.getYear() % 100);
    }

    public static String format(Context context, CardExpiry expiry, String suffix) {
        return format(context, expiry.getMonth(), expiry.getYear(), suffix);
    }

    /**
     * The format resource's placeholders must accept month, separator, year and suffix in exactly
     * this order.
     */
    public static String format(Context context, int expiryMonth, int expiryYear, String suffix) {
        return context.getString(R.string.fe_expiry_date_format, expiryMonth,
            context.getString(R.string.fe_expiry_date_seperator), expiryYear, suffix);
    }
}
