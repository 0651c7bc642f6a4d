/*
 * City variant tagged with the BUILDING group type that keeps City's behavior except for the extra
 * detail shown per distribution type.
 */
package com.cyvivex.ordering.client.model;

import com.cyvivex.ordering.common.model.DistributionType;

public class Building extends City {

    public Building() {
    }

    public Building(String brandUrlKey) {
        super(brandUrlKey);
    }

    @Override
    public void setGroupType() {
        setGroupType(GroupType.BUILDING);
    }

    @Override
    public AdditionalDisplayOption getAdditionalDisplayOption(DistributionType distributionType) {
        // Delivery shows nothing and pick-up shows the address; other types fall through to City,
        // which returns DISTANCE.
        switch (distributionType) {
            case DELIVERY:
                return AdditionalDisplayOption.NOTHING;
            case PICK_UP:
                return AdditionalDisplayOption.ADDRESS;
            default:
                return super.getAdditionalDisplayOption(distributionType);
        }
    }
}
