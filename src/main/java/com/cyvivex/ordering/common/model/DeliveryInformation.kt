/*
 * Describes the delivery side of a distribution as parcelable, serializable data: optional
 * delivery-management settings plus a list of zones. An address is resolved to a zone by ordering
 * the non-null zones with ZoneComparator and taking the first one whose range covers the address;
 * range checks and zone ids build on that lookup. Address-related queries go through a selector
 * zone, which falls back to the application settings override. The change-address intent is asked
 * of the selector zone first and otherwise built from the default CityAddress action.
 */
package com.cyvivex.ordering.common.model

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.cyvivex.core.fragment.BaseFragment
import com.cyvivex.core.spi.FansOrdering
import com.cyvivex.core.util.ImplicitIntentLauncher
import com.cyvivex.ordering.common.spi.OrderingSettings
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class DeliveryInformation(
    @SerializedName("delivery_management")
    val deliveryManagement: DeliveryManagement? = null,
    val zones: List<Zone?> = emptyList()
) : Parcelable, Serializable {

    fun hasDeliveryAddresses(): Boolean {
        // An empty address list and a missing selector zone both give false.
        return getSelectorZone()?.deliveryAddresses?.isNotEmpty() ?: false
    }

    val deliveryAddresses: List<Address>
        get() = getSelectorZone()?.deliveryAddresses?.toList() ?: emptyList()

    /**
     * Zones are sorted even for a null address, but a null address always yields null.
     */
    fun getZone(address: Address?): Zone? {
        val sortedZones = zones.filterNotNull().sortedWith(
            ZoneComparator(
                address
            )
        )
        return address?.let {
            sortedZones.firstOrNull { zone -> zone.isAddressInRange(it) }
        }
    }

    fun getSelectorZone(): SelectorZone? {
        // Only the first entry of zones is examined; if it is not a SelectorZone, the override is
        // used. The settings cast throws if the application settings are not OrderingSettings.
        var selectorZone = zones.map { it as? SelectorZone }.firstOrNull()

        if (selectorZone == null) {
            selectorZone =
                (FansOrdering.getApplicationSettings() as OrderingSettings<*>).overrideSelectorZone()
        }

        return selectorZone
    }

    fun getZoneId(address: Address): String? {
        return getZone(address)?.id
    }

    fun getDeliveryAddressLabel(): String? {
        return getSelectorZone()?.addressLabel
    }

    /**
     * With no delivery management, or no responsibility set, this reports NO_ACTION.
     */
    fun getDeliveryManagerResponsibility(): DeliveryManagerResponsibility {
        return deliveryManagement?.deliveryManagerResponsibility
            ?: DeliveryManagerResponsibility.NO_ACTION
    }

    fun supportsJalranoDelivery(): Boolean {
        return deliveryManagement?.deliveryPartner == DeliveryPartner.JALRANO
    }

    @Throws(ActivityNotFoundException::class)
    fun startChangeAddressActivity(
        fragment: BaseFragment,
        address: Address?,
        requestCode: Int,
        bundle: Bundle = Bundle()
    ) {
        // This object is stored in the bundle before the intent is built, so the launched screen
        // receives it in its extras. The caller's bundle is modified.
        bundle.putParcelable("com.cyvivex.ordering.DELIVERY_INFORMATION", this)
        // Without a context, or when no intent can be built, nothing is launched.
        fragment.context?.let {
            getChangeDeliveryAddressIntent(
                it,
                address,
                bundle
            )
        }?.let { intent ->
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    fun getChangeDeliveryAddressIntent(
        context: Context,
        address: Address?,
        bundle: Bundle = Bundle()
    ): Intent? {
        var result = getSelectorZone()?.getChangeDeliveryAddressIntent(
            context,
            address,
            bundle
        )

        if (result == null) {
            result =
                getDefaultChangeDeliveryAddressIntent(
                    context,
                    address,
                    bundle
                )
        }
        return result
    }

    fun getDefaultChangeDeliveryAddressIntent(
        context: Context,
        address: Address?,
        bundle: Bundle
    ): Intent? {
        // The address key is written only for a non-null address.
        address?.let {
            bundle.putParcelable("com.cyvivex.ordering.PARAM_ADDRESS", it)
        }

        val changeAddressIntentAction = CityAddress().changeAddressIntentAction

        // This returns null when CityAddress supplies no action.
        return if (changeAddressIntentAction != null) {
            ImplicitIntentLauncher.createImplicitIntent(context, changeAddressIntentAction, bundle)
        } else null
    }

    fun isPreorderAvailable(maxPreorderDurationDays: Int): Boolean {
        // Null zones count as unavailable, so an empty or all-null list gives false.
        return zones.any { it?.isPreorderAvailable(maxPreorderDurationDays) == true }
    }

    fun isAsapAvailable(): Boolean {
        return zones.any { it?.isAsapAvailable() == true }
    }

    fun isAddressInRange(address: Address): Boolean {
        return getZone(address) != null
    }

}
