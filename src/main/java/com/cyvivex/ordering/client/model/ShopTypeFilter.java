package com.cyvivex.ordering.client.model;

import com.cyvivex.ordering.common.model.ShopFilter;

/**
 * A ShopFilter that is always checked and cannot be toggled by the user.
 */
public class ShopTypeFilter extends ShopFilter{

    public ShopTypeFilter(ShopFilter[] shopFilters) {
        super(shopFilters);
    }

    @Override
    public boolean isUserCheckable() {
        return false;
    }

    /**
     * Always return checked as true.
     * @return true
     */
    @Override
    public boolean isChecked() {
        return true;
    }
}
