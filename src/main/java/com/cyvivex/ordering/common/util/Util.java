package com.cyvivex.ordering.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvivex.core.util.TimeFormat;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.BaseOrder;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.DistributionMethod;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.PhoneNumber;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Helpers of the ordering modules, on top of the core ones: geocoding, location conversion,
 * distance, date and duration formatting, and form validation. The wallet and client
 * Util classes extend this one.
 */
public class Util extends com.cyvivex.core.util.Util {

    // Geocoding //

    /**
     * Coordinates of a city address, looked up with the platform geocoder from the address's
     * search text. Null when the geocoder finds nothing.
     */
    public static Location getLocationFromAddress(Context context, CityAddress address) throws IOException {
        return getLocationFromAndroidAddress(getAndroidAddressFromCityAddress(context, address));
    }

    /**
     * The geocoder's first match for the address's search text (first line, locality and postal
     * code), or null when there is none.
     */
    public static android.location.Address getAndroidAddressFromCityAddress(Context context, CityAddress address)
            throws IOException {
        if (address == null) {
            return null;
        }
        List<android.location.Address> results = new Geocoder(context)
                .getFromLocationName(address.formatAddressForLocationSearch(context), 1);
        return results == null || results.isEmpty() ? null : results.get(0);
    }

    /**
     * Null for a null address or one without coordinates.
     */
    public static Location getLocationFromAndroidAddress(android.location.Address address) {
        if (address == null || !address.hasLatitude() || !address.hasLongitude()) {
            return null;
        }
        return new Location(address.getLatitude(), address.getLongitude());
    }

    /**
     * The city address at a location: the geocoder's first match, with the given location kept as
     * its coordinates. Null when the geocoder finds nothing.
     */
    public CityAddress reverseGeoCodeLocation(Context context, Location location) throws IOException {
        List<android.location.Address> results = new Geocoder(context)
                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        if (results == null || results.isEmpty()) {
            return null;
        }
        android.location.Address found = results.get(0);
        CityAddress cityAddress = new CityAddress();
        // Street number comes before street name, as for a Places address.
        cityAddress.setAddressOne(nullableJoin(" ", found.getSubThoroughfare(), found.getThoroughfare()));
        cityAddress.setLocality(found.getLocality());
        cityAddress.setPostalCode(found.getPostalCode());
        cityAddress.setStateCode(found.getAdminArea());
        cityAddress.setCountryCode(found.getCountryCode());
        cityAddress.setCountryName(found.getCountryName());
        cityAddress.setLocation(location);
        return cityAddress;
    }

    /**
     * Gives each order without coordinates the coordinates of its distribution address, in place.
     * Orders whose address has no coordinates (seats, gates...) are left as they are.
     */
    public static void calculateCoordinates(Context context, BaseOrder... orders) throws OrderingException {
        if (orders == null) {
            return;
        }
        for (BaseOrder order : orders) {
            DistributionMethod method = order != null ? order.getDistributionMethod() : null;
            if (method != null && method.getCoordinates() == null) {
                Address address = method.getAddress();
                if (address != null) {
                    method.setCoordinates(address.calculateCoordinates(context));
                }
            }
        }
    }

    public static android.location.Location convertLocationModel(Location location) {
        if (location == null) {
            return null;
        }
        android.location.Location result = new android.location.Location("");
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());
        return result;
    }

    public static Location convertLocationModel(android.location.Location location) {
        return location == null ? null : new Location(location.getLatitude(), location.getLongitude());
    }

    /**
     * Metres as shown to users: above 1000 m in kilometres with one decimal (1234.5 gives "1.2"),
     * otherwise whole metres (999.9 gives "999").
     */
    public static String formatDistance(Context context, float distanceInMetres) {
        if (distanceInMetres > 1000f) {
            NumberFormat format = NumberFormat.getNumberInstance();
            format.setMaximumFractionDigits(1);
            return context.getString(R.string.fe_label_shop_distance_by_km, format.format(distanceInMetres / 1000f));
        }
        return context.getString(R.string.fe_label_shop_distance_by_m, Integer.toString((int) distanceInMetres));
    }

    /**
     * A map marker: the drawable, with the text drawn centred on it when there is one.
     */
    public static Bitmap generateMarkerBitmap(Context context, int drawable, String text) {
        Drawable icon = ContextCompat.getDrawable(context, drawable);
        int width = icon != null ? Math.max(icon.getIntrinsicWidth(), 1) : 1;
        int height = icon != null ? Math.max(icon.getIntrinsicHeight(), 1) : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (icon != null) {
            icon.setBounds(0, 0, width, height);
            icon.draw(canvas);
        }
        if (!TextUtils.isEmpty(text)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(height / 3f);
            canvas.drawText(text, width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return bitmap;
    }

    // Maps //

    /**
     * The entries whose key is in only one of the maps.
     */
    public static <K, V> Map<K, V> findMapDifference(Map<K, V> first, Map<K, V> second) {
        Map<K, V> difference = new HashMap<>();
        for (Map.Entry<K, V> entry : first.entrySet()) {
            if (!second.containsKey(entry.getKey())) {
                difference.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<K, V> entry : second.entrySet()) {
            if (!first.containsKey(entry.getKey())) {
                difference.put(entry.getKey(), entry.getValue());
            }
        }
        return difference;
    }

    // Text //

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The digits of a typed phone number: "+1 (514) 555-0199" gives "15145550199". Null gives "".
     */
    public static String getPhoneNumberDigits(String phoneNumber) {
        return phoneNumber == null ? "" : phoneNumber.replaceAll("[^0-9]", "");
    }

    /**
     * The digits of the full number, country code first. Null gives "".
     */
    public static String getPhoneNumberDigits(PhoneNumber phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }
        return getPhoneNumberDigits(phoneNumber.getCountryCode()) + getPhoneNumberDigits(phoneNumber.getNumber());
    }

    // Dates and durations //

    /**
     * The day of a date in the time zone: "Today" for today, otherwise the weekday with the month
     * and day.
     */
    public static String formatDayWithMonthString(Context context, Date date, TimeZone timeZone) {
        if (isToday(date, timeZone)) {
            return context.getString(R.string.fe_label_today);
        }
        return getLocalizedSimpleDateFormat(context.getString(R.string.fe_common_date_format_day_with_month), timeZone)
                .format(date);
    }

    /**
     * Month, day and time of a date in the time zone.
     */
    public static String formatDateWithMonthTimeString(Context context, Date date, TimeZone timeZone) {
        return getLocalizedSimpleDateFormat(context.getString(R.string.fe_date_format_short_with_suffix), timeZone)
                .format(date);
    }

    /**
     * The time of a date in the shop's time zone. With withDay, a date that is not today also gets
     * its month and day.
     */
    public static String formatDateTimeStringForShop(Context context, Date date, TimeZone timeZone, boolean withDay) {
        String pattern = withDay && !isToday(date, timeZone)
                ? context.getString(R.string.fe_date_format_short_with_suffix)
                : context.getString(R.string.fe_format_time);
        return getLocalizedSimpleDateFormat(pattern, timeZone).format(date);
    }

    /**
     * Start and end formatted with the time format, joined by a dash.
     */
    public static String getTimeRangeString(Context context, Date start, Date end, TimeFormat timeFormat) {
        return context.getString(R.string.fe_common_label_time_range, timeFormat.format(context, start),
                timeFormat.format(context, end));
    }

    /**
     * A duration range in minutes: "20-30 min", or "20 min" when both ends are equal.
     */
    public static String formatDurationRangeString(int from, int to) {
        return from == to ? from + " min" : from + "-" + to + " min";
    }

    /**
     * Time left, rounded up to the minute: "12 min", or "1 h 5 min" from an hour on.
     */
    public static String formatRemainingTime(Context context, long millis) {
        long minutes = (Math.max(millis, 0) + 59999) / 60000;
        if (minutes < 60) {
            return context.getString(R.string.fe_common_label_remaining_minutes, (int) minutes);
        }
        return context.getString(R.string.fe_common_label_remaining_hours_minutes, (int) (minutes / 60), (int) (minutes % 60));
    }

    // Forms //

    /**
     * Wires a form: the submit button (if any) is enabled only while every field is valid; a field
     * left with invalid text shows an error, which goes away on the next edit; leaving a field runs
     * its onFocusChange hook and reports its blur event when it has one.
     */
    public static void registerValidatedEditTexts(final Context context, final ValidatedEditText[] fields,
                                                  final View submitButton) {
        for (final ValidatedEditText field : fields) {
            field.editText.setOnFocusChangeListener((view, hasFocus) -> {
                field.onFocusChange(hasFocus);
                if (!hasFocus) {
                    if (field.textInputLayout != null && field.editText.length() > 0 && !field.isValid()) {
                        field.textInputLayout.setError(context.getString(R.string.fe_common_label_invalid_field));
                    }
                    String blurId = field.getAnalyticsBlurId();
                    if (blurId != null) {
                        OrderingAnalyticsReporterService.sendAnalyticsEvent(context, null, "keyboard_entry", blurId);
                    }
                }
            });
            field.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (field.textInputLayout != null) {
                        field.textInputLayout.setError(null);
                    }
                    updateSubmitButton(fields, submitButton);
                }
            });
        }
        updateSubmitButton(fields, submitButton);
    }

    private static void updateSubmitButton(ValidatedEditText[] fields, View submitButton) {
        if (submitButton == null) {
            return;
        }
        boolean allValid = true;
        for (ValidatedEditText field : fields) {
            allValid &= field.isValid();
        }
        submitButton.setEnabled(allValid);
    }

    /**
     * While the layout shows an error, the text view shows the error icon at its end; editing the
     * text clears both. With an emptyError, leaving the field empty sets that error.
     */
    public static void setTextViewErrorHandling(final TextView textView, final TextInputLayout layout,
                                                final Drawable errorIcon, final CharSequence emptyError) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (layout != null && layout.getError() != null) {
                    layout.setError(null);
                }
                showErrorIcon(textView, layout, null);
            }
        });
        final View.OnFocusChangeListener previous = textView.getOnFocusChangeListener();
        textView.setOnFocusChangeListener((view, hasFocus) -> {
            if (previous != null) {
                previous.onFocusChange(view, hasFocus);
            }
            if (!hasFocus && emptyError != null && layout != null && textView.length() == 0) {
                layout.setError(emptyError);
            }
            showErrorIcon(textView, layout, errorIcon);
        });
    }

    private static void showErrorIcon(TextView textView, TextInputLayout layout, Drawable errorIcon) {
        boolean hasError = layout != null && layout.getError() != null;
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, hasError ? errorIcon : null, null);
    }
}
