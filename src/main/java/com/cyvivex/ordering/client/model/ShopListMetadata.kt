/*
 * ShopListMetadata pairs the checked distribution type with a State that says why the shop list
 * looks as it does. generate returns a result only when the filter has a checked
 * DistributionTypeShopFilter. A non-empty result gives SHOPS_AVAILABLE. An empty result is first
 * blamed on a checked plain ShopFilter. Otherwise it asks the orderer about a deep copy of the
 * filter with its distribution type filters toggled, so the caller's filter is never changed.
 */
package com.cyvivex.ordering.client.model

import com.cyvivex.core.util.UrlParam
import com.cyvivex.ordering.client.spi.ClientOrderingException
import com.cyvivex.ordering.client.spi.Orderer
import com.cyvivex.ordering.client.util.Util
import com.cyvivex.ordering.common.model.DistributionType
import com.cyvivex.ordering.common.model.DistributionTypeShopFilter
import com.cyvivex.ordering.common.model.ShopFilter

import java.io.Serializable

data class ShopListMetadata(val distributionType: DistributionType, val state: State) : Serializable {

    enum class State {
        SHOPS_AVAILABLE,
        LOCATION_NOT_SERVED,
        ALTERNATE_DISTRIBUTION_AVAILABLE,
        NO_SHOPS_FILTER_APPLIED
    }

    companion object {
        /**
         * Describes why the shop list looks the way it does for the checked distribution type,
         * or returns null when no distribution type filter is checked.
         */
        @Throws(ClientOrderingException::class)
        fun generate(orderer: Orderer, groups: List<Group>, filter: ShopFilter?, requiredFilters: Set<UrlParam>, totalShopListCount: Int, option: ShopListOption = ShopListOption.ALL): ShopListMetadata? {
            filter?.findFirstCheckedFilter(DistributionTypeShopFilter::class.java)?.let { distributionTypeShopFilter ->
                val distributionType = distributionTypeShopFilter.distributionType
                // Both conditions must hold to count as empty: for example, no groups but
                // totalShopListCount 3 still yields SHOPS_AVAILABLE.
                if (groups.isEmpty() && totalShopListCount == 0) {
                    // A plain shop filter (not a subclass) is checked, so the empty list is caused by it
                    if (filter.findSubFiltersByType(ShopFilter::class.java).any { it.isChecked && it.key != null && it.javaClass.isAssignableFrom(ShopFilter::class.java) }) {
                        // The match needs a checked sub-filter with a non-null key. Because
                        // ShopFilter must be assignable to its runtime class, subclasses such as
                        // DistributionTypeShopFilter never match.
                        return ShopListMetadata(distributionType, State.NO_SHOPS_FILTER_APPLIED)
                    } else {
                        // Check whether switching the distribution type would yield any shops
                        val alternateShopFilter = Util.deepCopySerializable(filter) as ShopFilter
                        val distributionTypeShopFilters = alternateShopFilter.findSubFiltersByType(DistributionTypeShopFilter::class.java)
                        // With one or no distribution type filter there is nothing to switch to,
                        // so the state falls through to LOCATION_NOT_SERVED. For example, with A
                        // checked and B unchecked, toggling both leaves only B checked.
                        if (distributionTypeShopFilters.size > 1) {
                            // toggle runs on the deep copy, so the caller's filter keeps its
                            // checked state.
                            distributionTypeShopFilters.forEach { it.toggle() }

                            // A ClientOrderingException from the orderer propagates to the caller.
                            // The returned metadata keeps the originally checked distributionType,
                            // not the toggled one.
                            return if (orderer.areShopGroupsAvailable(alternateShopFilter, requiredFilters, option)) {
                                ShopListMetadata(distributionType, State.ALTERNATE_DISTRIBUTION_AVAILABLE)
                            } else {
                                ShopListMetadata(distributionType, State.LOCATION_NOT_SERVED)
                            }
                        } else {
                            return ShopListMetadata(distributionType, State.LOCATION_NOT_SERVED)
                        }
                    }
                } else {
                    return ShopListMetadata(distributionType, State.SHOPS_AVAILABLE)
                }
            }

            // Reached when filter is null or has no checked distribution type filter.
            return null
        }
    }
}
