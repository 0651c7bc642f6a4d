/*
 * Collects helpers used across the layers: null-tolerant comparison and joining, a text filter and
 * date formats, price formatting, deep copies through Parcel or Java serialization, enum arrays in
 * parcels, and small Android lookups. Every public price overload funnels into one private method
 * that takes the value, currency code, prefix, cents and zero-amount flags, and a format type.
 * Copy helpers return null for null input, and serialization failures surface as
 * IllegalStateException.
 */
package com.cyvivex.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyvivex.core.enums.CurrencyFormatType;
import com.cyvivex.core.spi.Amount;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by every layer; the layers' own Util classes extend this one.
 */
public class Util {

    /**
     * U+00A0, a space that line breaking will not split at.
     */
    private static final String NON_BREAKING_SPACE = "\u00A0";

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean nullableEquals(Object first, Object second) {
        // Two nulls are equal; a null and a non-null are not.
        return first == null ? second == null : first.equals(second);
    }

    public static <T extends Comparable<T>> int nullableCompare(T first, T second) {
        if (first == null) {
            // Null sorts before any non-null value and equals another null.
            return second == null ? 0 : -1;
        }
        return second == null ? 1 : first.compareTo(second);
    }

    public static String join(CharSequence delimiter, Iterable<?> items) {
        return TextUtils.join(delimiter, items);
    }

    /**
     * Joins the parts that are neither null nor empty: nullableJoin(", ", "", "Montreal") gives
     * "Montreal". Nothing to join gives "".
     */
    public String nullableJoin(String separator, String... parts) {
        StringBuilder result = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (!TextUtils.isEmpty(part)) {
                    // The separator goes only between kept parts, so skipped empties leave no
                    // doubled or leading separator: (", ", "a", null, "b") gives "a, b".
                    if (result.length() > 0) {
                        result.append(separator);
                    }
                    result.append(part);
                }
            }
        }
        return result.toString();
    }

    public static String getSystemLineSeparator() {
        return System.getProperty("line.separator");
    }

    public static String replaceSpaceWithUnbreakableSpace(String text) {
        // Null passes through as null.
        return text == null ? null : text.replace(" ", NON_BREAKING_SPACE);
    }

    public static String encodeUrlParamString(String value) {
        try {
            // Form encoding, so "a b&c" becomes "a+b%26c". UTF-8 is a charset every Java platform
            // must support, so the fallback to the raw value is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The value an enum constant is serialized under: its gson name, or its Java name.
     */
    public static String serializeEnum(Enum<?> value) {
        if (value == null) {
            return null;
        }
        try {
            // Enum constants are public fields named after the constant, so getField finds the
            // constant and its annotation. A constant FEMALE annotated SerializedName("female")
            // gives "female"; one without the annotation gives its name.
            SerializedName name = value.getDeclaringClass().getField(value.name()).getAnnotation(SerializedName.class);
            return name != null ? name.value() : value.name();
        } catch (NoSuchFieldException e) {
            return value.name();
        }
    }

    public static InputFilter getAlphaNumericFilter() {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (Character.isLetterOrDigit(source.charAt(i))) {
                    kept.append(source.charAt(i));
                }
            }
            // Returning null keeps the input as typed. Otherwise only the letters and digits,
            // non-ASCII letters included, replace it, so pasting "ab-1" enters "ab1".
            return kept.length() == end - start ? null : kept;
        };
    }

    public static SimpleDateFormat getLocalizedSimpleDateFormat(String pattern) {
        // A new instance on each call, in the default locale current at that time;
        // SimpleDateFormat is not thread-safe, so instances should not be shared across threads.
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static SimpleDateFormat getLocalizedSimpleDateFormat(String pattern, TimeZone timeZone) {
        SimpleDateFormat format = getLocalizedSimpleDateFormat(pattern);
        // A null zone keeps the default time zone.
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format;
    }

    public static boolean isToday(Date date, TimeZone timeZone) {
        TimeZone zone = timeZone != null ? timeZone : TimeZone.getDefault();
        Calendar day = Calendar.getInstance(zone);
        day.setTime(date);
        Calendar today = Calendar.getInstance(zone);
        // Both calendars use the same zone, so the answer depends on it: an instant just after
        // midnight in one zone can still be yesterday in a zone further west.
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    public static double amountToDouble(Amount amount) {
        return amount == null ? 0 : amount.getValue();
    }

    public static String getLocalizedCurrencyCode(Context context, String currencyCode) {
        return CurrencyFormatType.LONG.getCurrencySymbol(context, currencyCode);
    }

    /** The prefix, then the value with two decimals. */
    public static String formatPrice(Context context, double value, String prefix) {
        return formatPrice(context, value, null, prefix);
    }

    public static String formatPrice(Context context, Amount amount, String prefix) {
        return formatPrice(context, amountToDouble(amount), amount == null ? null : amount.getCurrencyCode(), prefix);
    }

    /** The prefix (a sign), the currency's symbol, then the value's magnitude with two decimals. */
    public static String formatPrice(Context context, double value, String currencyCode, String prefix) {
        return formatPriceWithCentsAndZeroAmounts(context, value, currencyCode, prefix, true, true, CurrencyFormatType.SHORT);
    }

    public static String formatPriceWithCentsAndZeroAmounts(Context context, Amount amount, String prefix,
            boolean showCents, boolean showZeroAmounts) {
        return formatPriceWithCentsAndZeroAmounts(context, amount, prefix, showCents, showZeroAmounts, CurrencyFormatType.SHORT);
    }

    public static String formatPriceWithCentsAndZeroAmounts(Context context, Amount amount, String prefix,
            boolean showCents, boolean showZeroAmounts, CurrencyFormatType formatType) {
        return formatPriceWithCentsAndZeroAmounts(context, amountToDouble(amount),
                amount == null ? null : amount.getCurrencyCode(), prefix, showCents, showZeroAmounts, formatType);
    }

    /**
     * showCents false drops ".00" from whole amounts; showZeroAmounts false gives "" for a zero amount.
     */
    private static String formatPriceWithCentsAndZeroAmounts(Context context, double value, String currencyCode,
            String prefix, boolean showCents, boolean showZeroAmounts, CurrencyFormatType formatType) {
        // Also true for -0.0, since -0.0 == 0.
        if (value == 0 && !showZeroAmounts) {
            return "";
        }
        double magnitude = Math.abs(value);
        // Only the magnitude is printed; any sign comes from the prefix. With showCents false,
        // 12.0 prints "12" but 12.5 still prints "12.50". The default locale sets the decimal
        // separator, giving "12,50" in a French locale.
        String number = !showCents && magnitude == Math.rint(magnitude)
                ? String.format(Locale.getDefault(), "%d", (long) magnitude)
                : String.format(Locale.getDefault(), "%.2f", magnitude);
        String symbol = currencyCode == null ? "" : formatType.getCurrencySymbol(context, currencyCode);
        // Prefix, then symbol, then number: prefix "-" and value -12.5 with cents shown, in a
        // currency whose symbol is S, give "-S12.50".
        return (prefix == null ? "" : prefix) + symbol + number;
    }

    public static String formatReward(Context context, double value, String currencySymbol) {
        // The symbol is passed as the prefix, so no currency code is looked up:
        // formatReward(context, 5, "$") gives "$5.00" where the decimal separator is a dot.
        return formatPrice(context, value, currencySymbol);
    }

    public static <T extends Parcelable> T deepCopyParcelable(T item, Parcelable.Creator<T> creator) {
        if (item == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            item.writeToParcel(parcel, 0);
            // Rewinds to the start, since writing left the position at the end; without it the
            // creator would read past the data.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            // Returns the parcel to the pool even when the creator throws.
            parcel.recycle();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T[] deepCopyArray(T[] items, Parcelable.Creator<T> creator) {
        if (items == null) {
            return null;
        }
        // Built with the array's runtime component type, so a subclass array stays that type; null
        // elements stay null.
        T[] copy = (T[]) Array.newInstance(items.getClass().getComponentType(), items.length);
        for (int i = 0; i < items.length; i++) {
            copy[i] = deepCopyParcelable(items[i], creator);
        }
        return copy;
    }

    /**
     * A copy of an array of serializable items, each item copied through Java serialization, so
     * subclasses keep their type.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T[] deepCopyArray(T[] items) {
        // Every array is Serializable, hence the cast; an element that is not serializable fails
        // as IllegalStateException.
        return items == null ? null : (T[]) deserializeObjectFromByteArray(serializeObjectToByteArray((Serializable) items));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepCopySerializable(T item) {
        return item == null ? null : (T) deserializeObjectFromByteArray(serializeObjectToByteArray(item));
    }

    public static byte[] serializeObjectToByteArray(Serializable item) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes, and so flushes, the object stream before toByteArray reads
        // the bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(item);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static Object deserializeObjectFromByteArray(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // The class of each object read must be loadable here; otherwise
            // ClassNotFoundException becomes IllegalStateException.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <E extends Enum<E>> void writeEnumArrayToParcel(Parcel dest, E[] values) {
        if (values == null) {
            // -1 marks a null array, kept apart from an empty one written as 0.
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(values.length);
        for (E value : values) {
            // Written by name, so reordering constants is harmless, but a renamed or removed
            // constant makes Enum.valueOf throw IllegalArgumentException on reading.
            dest.writeString(value == null ? null : value.name());
        }
    }

    @SuppressWarnings("unchecked")
    public static <E extends Enum<E>> E[] readEnumArrayFromParcel(Parcel in, Class<E> type) {
        // Reads exactly what writeEnumArrayToParcel writes: the size, then one name or null per
        // slot.
        int size = in.readInt();
        if (size == -1) {
            return null;
        }
        E[] values = (E[]) Array.newInstance(type, size);
        for (int i = 0; i < size; i++) {
            String name = in.readString();
            values[i] = name == null ? null : Enum.valueOf(type, name);
        }
        return values;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing happens.
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void finishActivityWithOkResult(Activity activity, Intent data) {
        finishActivityWithCustomResult(activity, data, Activity.RESULT_OK);
    }

    public static void finishActivityWithCancelResult(Activity activity, Intent data) {
        finishActivityWithCustomResult(activity, data, Activity.RESULT_CANCELED);
    }

    public static void finishActivityWithCustomResult(Activity activity, Intent data, int result) {
        // A null activity is ignored; otherwise the result is set before finish so it reaches the
        // caller.
        if (activity != null) {
            activity.setResult(result, data);
            activity.finish();
        }
    }

    public static void clearImageLoading(ImageView imageView) {
        Glide.with(imageView.getContext()).clear(imageView);
    }

    public static ActivityManager.MemoryInfo getAvailableMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // A label resource of 0 means the label is a plain string; if that is null too, the result
        // is the text "null".
        return info.labelRes == 0 ? String.valueOf(info.nonLocalizedLabel) : context.getString(info.labelRes);
    }

    public static int getStatusBarHeightPixels(Context context) {
        // Looks up the platform's dimension by name; getIdentifier returns 0 when it is absent,
        // giving a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeightPixels(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            // Reads actionBarSize from the context's theme, or 0 when unset; the typed array is
            // recycled even if reading throws.
            return attributes.getDimensionPixelSize(0, 0);
        } finally {
            attributes.recycle();
        }
    }
}
