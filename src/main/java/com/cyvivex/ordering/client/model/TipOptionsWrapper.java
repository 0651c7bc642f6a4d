/*
 * Gson target for a response whose tip_options array holds the TipOption entries.
 */
package com.cyvivex.ordering.client.model;

import com.google.gson.annotations.SerializedName;

public class TipOptionsWrapper {

    @SerializedName(value = "tip_options")
    private TipOption[] tipOptions;

    public TipOption[] getTipOptions() {
        return tipOptions;
    }
}
