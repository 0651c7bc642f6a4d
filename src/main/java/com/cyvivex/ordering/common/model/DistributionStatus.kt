package com.cyvivex.ordering.common.model

/**
 * Represents a [Distribution]'s status.
 */
enum class DistributionStatus {
    /**
     * Sole constant, so a when over this enum needs only this case.
     */
    ARRIVED_SHOP
}
