/*
 * Binds a hospital location row in a bottom sheet. The row layout comes from layoutRes and the
 * text view id from textId, both resources of the local module.
 */
package com.cyvivex.ordering.local.presentation.hospital

import android.view.View

import com.cyvivex.ordering.client.presentation.address.ItemHolder
import com.cyvivex.ordering.local.R

class BottomSheetItemHolder(itemView: View) : ItemHolder(itemView) {
    override val textId: Int get() {
        return R.id.fe_item
    }

    companion object {
        val layoutRes: Int
            get() = R.layout.fe_layout_hospital_location_item
    }
}
