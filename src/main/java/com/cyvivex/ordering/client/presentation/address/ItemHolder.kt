/*
 * Row holder for the filter dialog's list: the companion gives the row layout to inflate, and bind
 * writes one string into the TextView found by textId.
 */
package com.cyvivex.ordering.client.presentation.address

import android.view.View
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.cyvivex.ordering.R

open class ItemHolder(itemView: View
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Open so that a subclass can point bind at another view id within the same row.
     */
    open val textId = R.id.fe_dialog_item

    fun bind(item: String) {
        itemView.findViewById<TextView>(textId)!!
                .run {
                    text = item
                }
    }

    companion object {
        @LayoutRes
        val layoutRes = R.layout.fe_restricted_component_dialog_item
    }
}
