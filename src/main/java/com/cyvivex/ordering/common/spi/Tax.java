/*
 * A tax line: its amount, name and id.
 */
package com.cyvivex.ordering.common.spi;

import com.cyvivex.core.model.Amount;

public interface Tax {
    /**
     * Amount uses the core model type.
     */
    Amount getTaxAmount();

    String getTaxName();

    String getTaxId();
}
