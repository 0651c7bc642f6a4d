/*
 * A City with group type NEIGHBOURHOOD whose extra display option is DISTANCE for every
 * distribution type.
 */
package com.cyvivex.ordering.client.model;

import com.cyvivex.ordering.common.model.DistributionType;

public class Neighbourhood extends City {

    @Override
    public void setGroupType() {
        setGroupType(GroupType.NEIGHBOURHOOD);
    }

    @Override
    public AdditionalDisplayOption getAdditionalDisplayOption(DistributionType type) {
        return AdditionalDisplayOption.DISTANCE;
    }
}
