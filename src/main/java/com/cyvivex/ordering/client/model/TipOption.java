/*
 * Holds one tip choice, read from JSON through the Gson keys tip_percentage and tip_value, and
 * passed between Android components as a Parcelable or Serializable. A choice is either a
 * percentage or a fixed amount. A percentage of -1 marks the amount form, which the public Amount
 * and double constructors always produce and isDollarAmountTip tests. Equality and hashing both
 * use the percentage and the amount, and writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.cyvivex.ordering.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.core.util.Util;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Objects;

public class TipOption implements Parcelable, Serializable {

    @SerializedName(value = "tip_percentage")
    private int tipPercentage;

    @SerializedName(value = "tip_value")
    private Amount tipAmount;

    // Specifying a tip percentage value of -1 means this is a tip option that specifies a $ amount rather than a % amount
    private static final int DOLLAR_PERCENT = -1;

    /**
     * Package-private, and the only way to build a real percentage option; the amount is stored
     * alongside it as given.
     */
    TipOption(int tipOptionPercentage, Amount tipOptionAmount) {
        this.tipPercentage = tipOptionPercentage;
        this.tipAmount = tipOptionAmount;
    }

    public TipOption(Amount tipOptionAmount) {
        this(DOLLAR_PERCENT, tipOptionAmount);
    }


    /**
     * Wraps the double in a DecimalValue and an Amount, so new TipOption(2.5) yields a
     * dollar-amount option of 2.5.
     */
    public TipOption(double tipValue) {
        this(new Amount(new DecimalValue(tipValue)));
    }

    public int getTipPercentage() {
        return tipPercentage;
    }

    public void setTipPercentage(int tipPercentage) {
        this.tipPercentage = tipPercentage;
    }

    public double getTipValue() {
        return Util.amountToDouble(tipAmount);
    }

    public Amount getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(Amount tipAmount) {
        this.tipAmount = tipAmount;
    }

    /**
     * Divides by 100 because the percent formatter multiplies by 100: 15 becomes 0.15f and formats
     * as 15% under a US locale, and the output follows the device's default locale.
     */
    String formatPercentage() {
        float floatPercent = (float)getTipPercentage() / 100f;
        return NumberFormat.getPercentInstance().format(floatPercent);
    }

    public boolean isDollarAmountTip() {
        return getTipPercentage() == DOLLAR_PERCENT;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TipOption tipOption = (TipOption) o;
        return tipPercentage == tipOption.tipPercentage &&
                Objects.equals(tipAmount, tipOption.tipAmount);
    }

    @Override
    public int hashCode() {
        int result = tipPercentage;
        result = 31 * result + (tipAmount != null ? tipAmount.hashCode() : 0);
        return result;
    }

    // parcelable implementation
    private TipOption(Parcel source) {
        // Reads the int first and then the Amount, matching the write order in writeToParcel; the
        // Amount class loader lets the nested parcelable be resolved.
        this.tipPercentage = source.readInt();
        this.tipAmount = (Amount)source.readParcelable(Amount.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tipPercentage);
        dest.writeParcelable(tipAmount, flags);
    }

    public static final Parcelable.Creator<TipOption> CREATOR = new Parcelable.Creator<TipOption>() {
        public TipOption createFromParcel(Parcel in) {
            return new TipOption(in);
        }
        public TipOption[] newArray(int size) {
            return new TipOption[size];
        }
    };
}
