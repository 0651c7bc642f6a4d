/*
 * Orders zones for one address. Selector zones come first, then circle zones with the nearest
 * first, then postal-code zones, then any other zone type.
 */
package com.cyvivex.ordering.common.model

import java.util.Comparator

class ZoneComparator(val address: Address?) : Comparator<Zone> {
    // Zones with a higher score sort first.
    override fun compare(zone1: Zone, zone2: Zone): Int {
        val score1 = scoreZone(zone1)
        val score2 = scoreZone(zone2)
        // Negating the comparison reverses ascending order, so higher scores sort first.
        return -score1.compareTo(score2)
    }

    private fun scoreZone(zone: Zone): Float {
        return when (zone) {
            is SelectorZone -> 3.0f
            is CircleZone -> 2 + scoreCircleZone(zone)
            is PostalCodeZone -> 1f
            else -> 0.0f
        }
    }

    // Closer circle zones score higher, always below 1.
    private fun scoreCircleZone(zone: CircleZone): Float {
        return try {
            val distance = address?.let { zone.getDistanceToAddress(it) }
            // A distance of 0 gives 0.99, which makes a circle zone score 2.99. A distance of 1
            // gives 0.495. A null address or a negative distance falls to 2.0.
            if (distance == null || distance < 0) 0f else 0.99f / (distance + 1)
        } catch (e: CircleZone.IllegalAddressException) {
            0f
        }
    }

}
