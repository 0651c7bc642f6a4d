/*
 * Shop filter for one distribution type. It is built from the type's serialized form, and its key
 * is sent as the filter[distribution_types] request parameter.
 */
package com.cyvivex.ordering.common.model;

import com.cyvivex.ordering.common.util.Util;

public class DistributionTypeShopFilter extends ShopFilter {

    private DistributionType distributionType;

    public DistributionTypeShopFilter(DistributionType distributionType, String name, int shopCount) {
        super(Util.serializeEnum(distributionType), name, shopCount);

        this.distributionType = distributionType;
    }

    public DistributionType getDistributionType() {
        return distributionType;
    }

    @Override
    public boolean isCountable() {
        return false;
    }

    @Override
    public Object getParamValue() {
        // The parameter value is the filter key passed to the superclass, which is the serialized
        // distribution type.
        return getKey();
    }

    @Override
    public Object join(Object existingValues) {
        // Prepends this value to any existing ones with a comma: value A joined to existing "B"
        // gives "A,B", and joined to null gives just "A".
        if(existingValues == null) {
            return getParamValue().toString();
        }else {
            return getParamValue() + "," + existingValues;
        }
    }

    @Override
    public String getParamName() {
        return "filter[distribution_types]";
    }
}
