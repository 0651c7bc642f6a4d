/*
 * Shows place search suggestions in a row layout chosen by the caller, filling a title and a
 * subtitle view from each suggestion's two lines. A given convertView is reused; a new row is
 * inflated only when none is given.
 */
package com.cyvivex.ordering.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.cyvivex.ordering.common.R
import com.cyvivex.ordering.common.model.PlaceSearchSuggestion

open class PlaceSearchSuggestionAdapter(
    context: Context, val layoutRes: Int
) : ArrayAdapter<PlaceSearchSuggestion>(context, layoutRes) {

    /**
     * Open hook: getView inflates every new row through this method.
     */
    open fun getLayoutInflater() : LayoutInflater {
        return LayoutInflater.from(context)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = convertView ?: getLayoutInflater().inflate(layoutRes, parent, false)

        val item = getItem(position)

        // If the layout lacks either id, that line is skipped. A null item sets both texts to
        // null.
        v.findViewById<TextView>(R.id.fe_title)?.text = item?.firstLine
        v.findViewById<TextView>(R.id.fe_sub_title)?.text = item?.secondLine

        return v
    }
}
