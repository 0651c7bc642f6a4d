package com.cyvivex.ordering.common.model

import java.io.Serializable
import java.util.Date

class DistributionTracker : Serializable {
    /**
     * One ETA a status; a status reads null until its ETA has been set.
     */
    private val etas = HashMap<DistributionStatus, Date?>()

    fun getStatusETA(distributionStatus: DistributionStatus): Date? {
        return etas[distributionStatus]
    }

    fun setStatusETA(distributionStatus: DistributionStatus, eta: Date?) {
        etas[distributionStatus] = eta
    }
}
