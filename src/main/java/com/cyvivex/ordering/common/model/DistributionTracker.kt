package com.cyvivex.ordering.common.model

import java.io.Serializable
import java.util.Date

class DistributionTracker : Serializable {
    /**
     * Null until an ETA has been set.
     */
    private var eta: Date? = null

    fun getStatusETA(distributionStatus: DistributionStatus): Date? {
        return eta
    }

    fun setStatusETA(distributionStatus: DistributionStatus, eta: Date?) {
        this.eta = eta
    }
}
