/*
 * Event carrying a distribution type and a city address, both fixed at construction. Because it
 * implements BottomNavRefreshInterface, it can be passed to a bottom-navigation refresh call;
 * AccountFragment.refresh ignores it, since it acts only on the reward-history kind.
 */
package com.cyvivex.ordering.client.event;

import com.cyvivex.core.event.BottomNavRefreshInterface;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.DistributionType;

public class ShowHomeWithNewAddressEvent implements BottomNavRefreshInterface {

    private DistributionType distributionType;
    private CityAddress cityAddress;

    public ShowHomeWithNewAddressEvent(DistributionType distributionType, CityAddress cityAddress) {
        this.distributionType = distributionType;
        this.cityAddress = cityAddress;
    }

    public DistributionType getDistributionType() {
        return distributionType;
    }

    public CityAddress getCityAddress() {
        return cityAddress;
    }
}
