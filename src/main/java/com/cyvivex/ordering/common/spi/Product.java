/*
 * A product, identified only by its id.
 */
package com.cyvivex.ordering.common.spi;

public interface Product {
    public String getId();
}
