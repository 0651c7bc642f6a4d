/*
 * A single line of an order: the product with its quantity, chosen options and free-text
 * instructions.
 */
package com.cyvivex.ordering.common.spi;

import com.cyvivex.ordering.common.model.Option;

public interface OrderItem {

    public String getId();

    public Product getProduct();

    public int getQuantity();

    public Option[] getOptions();

    public String getSpecialInstructions();
}
