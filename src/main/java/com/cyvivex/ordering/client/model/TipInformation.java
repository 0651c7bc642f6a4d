package com.cyvivex.ordering.client.model;

import com.cyvivex.core.model.Amount;
import com.cyvivex.core.model.DecimalValue;
import com.cyvivex.ordering.common.model.DistributionType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the tip options and the default tip option.
 */
@SuppressWarnings("unused")
public class TipInformation implements Serializable {

    private TipOption defaultTipOption;
    private List<TipOption> tipOptions;

    public TipInformation() {
        // Starts with a single zero tip option, which is also the default
        defaultTipOption = new TipOption(new Amount(new DecimalValue(0.0)));

        tipOptions = new ArrayList<>();
        // The default and the only entry are the same object, at index 0.
        tipOptions.add(defaultTipOption);
    }

    /**
     * Replace the tip options.
     * @param fixedTipOptions new options; a zero tip option is appended after them
     */
    public void setTipPercentValues(TipOption[] fixedTipOptions) {
        tipOptions.clear();
        // A null array throws NullPointerException after the list has already been cleared.
        tipOptions.addAll(Arrays.asList(fixedTipOptions));
        tipOptions.add(new TipOption(new Amount(new DecimalValue(0.0))));
    }

    public TipOption getDefaultTipOption(DistributionType currentOrderDistributionType) {
        // Only delivery orders get the stored default; other types get a new zero option each
        // call.
        return currentOrderDistributionType.isDelivery()
                    ? defaultTipOption
                    : new TipOption(new Amount(new DecimalValue(0.0)));
    }

    /**
     * Set the default tip option to the option matching the given value.
     * @param defaultTipValue new default tip value
     * @param currencyCode currency of new amount
     */
    public void setDefaultTipOption(double defaultTipValue, String currencyCode) {
        // The first option whose value equals the given one exactly becomes the default; with no
        // match the previous default stays.
        for (TipOption tipOption : tipOptions) {
            if (tipOption.getTipValue() == defaultTipValue) {
                defaultTipOption = tipOption;
                break;
            }
        }

        // A dollar amount default takes the given value as its amount
        if (defaultTipOption.isDollarAmountTip()) {
            defaultTipOption.setTipAmount(new Amount(new DecimalValue(defaultTipValue), currencyCode));
        }
    }

    /**
     * Gets the display strings of the percentage tip options.
     * @return list of strings to display for tip percentages
     */
    public List<String> getTipOptionDisplayStrings() {
        List<String> percentageTips = new ArrayList<>();
        for (TipOption tipOption : tipOptions) {
            if (!tipOption.isDollarAmountTip()) {
                // Dollar options are skipped, so indices here can differ from getTipOption
                // indices.
                percentageTips.add(tipOption.formatPercentage());
            }
        }

        return percentageTips;
    }

    /**
     * Gets the tip option at the given index. If -1 then will return the default option
     * @param index index of tip option choice between 0 and length of tip options
     * @return tip option
     */
    public TipOption getTipOption(int index) {
        // Other indices outside the list throw IndexOutOfBoundsException.
        return index != -1 ? tipOptions.get(index) : defaultTipOption;
    }

    /**
     * @param tipOption option to look for
     * @return index of the option in the list, or -1 if it is not there
     */
    public int findPositionOfTipOptionInList(TipOption tipOption) {
        return tipOptions.indexOf(tipOption);
    }
}
