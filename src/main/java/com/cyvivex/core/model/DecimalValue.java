/*
 * Holds a decimal number as a whole-number base and a count of decimal places, so that the value
 * equals base divided by ten to the power of scale. setValue rounds to a precision, then
 * multiplies by ten until the number is whole, counting the steps in scale. Only base and scale
 * are parcelled, compared and hashed; the double is rebuilt from them when needed.
 */
package com.cyvivex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Stores a decimal number as a whole-number base and a decimal scale.
 */
public class DecimalValue implements Parcelable, Serializable {

    private transient double value;
    private long base;
    private int scale;
    private transient int precision;

    public static final Parcelable.Creator<DecimalValue> CREATOR = new Creator<DecimalValue>() {
        @Override
        public DecimalValue createFromParcel(Parcel source) {
            return new DecimalValue(source);
        }

        @Override
        public DecimalValue[] newArray(int size) {
            return new DecimalValue[size];
        }
    };

    public DecimalValue() {
        this(0);
    }

    public DecimalValue(double value) {
        // Defaults to four decimal places.
        this(value, 4);
    }

    public DecimalValue(double value, int precision) {
        this.precision = precision;
        setValue(value);
    }

    public double getValue() {
        // A zero value with a non-zero base means the transient value was not restored, as after
        // Java deserialization.
        if (value == 0 && base != 0) {
            recomputeValue();
        }

        return value;
    }

    public void setValue(double value) {
        // NaN is stored as zero.
        if(Double.isNaN(value)) {
            value = 0;
        }

        this.value = value;
        this.scale = 0;

        //
        // Convert the value by using the precision
        // But cheat a little, and if it's a whole number it doesn't require devisions by 10
        //
        StringBuilder builder = new StringBuilder("0.");
        for (int i = 0; i < precision; i++) {
            builder.append("0");
        }

        // Using the decimal formatter will round to the correct precision.
        DecimalFormat format = new DecimalFormat(builder.toString(), new DecimalFormatSymbols(Locale.US));
        // For example, 12.345 at precision 4 formats as "12.3450", and the loop then steps through
        // 123.45, 1234.5 and 12345, giving base 12345 and scale 3.
        BigDecimal decimal = new BigDecimal(format.format(value));
        BigDecimal ten = new BigDecimal(10);

        while (decimal.doubleValue() != decimal.longValue()) {
            decimal = decimal.multiply(ten);
            scale++;
        }

        base = decimal.longValue();
    }

    /**
     * Two decimals with grouping in the default locale, such as "1,234.50" in a US locale.
     */
    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%1$,.2f", getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(base);
        dest.writeInt(scale);
    }

    protected DecimalValue(Parcel in) {
        base = in.readLong();
        scale = in.readInt();
        recomputeValue();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DecimalValue that = (DecimalValue) o;

        // Equal numbers rounded at the same precision get the same base and scale, because the
        // loop stops at the first whole number: 1.5 always gives base 15 and scale 1.
        if (base != that.base) return false;
        return scale == that.scale;

    }

    @Override
    public int hashCode() {
        int result = (int) (base ^ (base >>> 32));
        result = 31 * result + scale;
        return result;
    }

    private void recomputeValue() {
        value = new BigDecimal(base).movePointLeft(scale).doubleValue();
    }
}
