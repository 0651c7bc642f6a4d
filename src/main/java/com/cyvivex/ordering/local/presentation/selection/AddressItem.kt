/*
 * Renders one geolocated address row and reports taps on it. When inRange is true, the row shows
 * the formatted city address, its normal colour and, if known, the distance. Otherwise it shows an
 * out-of-range label in grey and the view is disabled. Clicks are mapped to the address and pushed
 * into the supplied subject. Equality depends only on the address location, and that is what the
 * list diffing uses to match old rows with new ones.
 */
package com.cyvivex.ordering.local.presentation.selection

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyvivex.core.adapter.SimpleGroupRecyclerItem
import com.cyvivex.ordering.client.util.Util
import com.cyvivex.ordering.common.model.ExtendedCityAddress
import com.cyvivex.ordering.local.R
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.subjects.PublishSubject
import java.util.Objects

class AddressItem(
    private val address: ExtendedCityAddress,
    val distance: Float?,
    private val clickSubject: PublishSubject<ExtendedCityAddress>,
    private val inRange: Boolean
) : SimpleGroupRecyclerItem<AddressViewHolder>(0) {
    override fun getType() = R.layout.fe_layout_geolocated_address_item

    override fun onBindViewHolder(holder: AddressViewHolder) {
        super.onBindViewHolder(holder)
        val itemView = holder.itemView
        itemView.isEnabled = inRange

        val addressView = itemView.findViewById<TextView>(R.id.fe_text_address)!!
        addressView.text = if (inRange) {
            address.formatCityAddress(addressView.context)
        } else {
            addressView.context.getString(R.string.fe_label_out_of_range)
        }
        addressView.setTextColor(
            ContextCompat.getColor(
                addressView.context,
                if (inRange) R.color.fe_color02 else R.color.fe_color_grey_medium
            )
        )

        val addressLabelView = itemView.findViewById<TextView>(R.id.fe_text_address_label)!!
        // The short one-line address stays visible even when the row is out of range.
        addressLabelView.text = address.formatOneLineAddressShort(addressLabelView.context)
        addressLabelView.isEnabled = inRange

        // This is subscribed on every bind, so each click on the view emits this item's address to
        // clickSubject.
        RxView.clicks(itemView)
            .map { address }
            .subscribe(clickSubject)

        // The distance text is cleared when the row is out of range or the distance is null.
        if (!inRange || distance == null) {
            itemView.findViewById<TextView>(R.id.fe_text_distance)!!.text = null
        } else {
            with(itemView.findViewById<TextView>(R.id.fe_text_distance)!!) {
                visibility = View.VISIBLE
                text = Util.formatDistance(context, distance)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AddressItem

        // Distance and inRange are ignored, so a row whose distance changed still counts as the
        // same item.
        return address.location == other.address.location
    }

    /**
     * Hashes the same location that equals compares, which keeps the two consistent.
     */
    override fun hashCode(): Int {
        return Objects.hashCode(address.location)
    }
}
