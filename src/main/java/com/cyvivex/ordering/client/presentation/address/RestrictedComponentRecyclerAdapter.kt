/*
 * Binds strings from a list it does not own into rows made by the supplied factory. It turns row
 * taps into a stream of the tapped string, and all rows share one PublishSubject, exposed as
 * clickEvents.
 */
package com.cyvivex.ordering.client.presentation.address

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RestrictedComponentRecyclerAdapter(
        private val context: Context,
        private val items: List<String>,
        private val itemHolderFactory: (parent: ViewGroup, context: Context) -> ItemHolder
) : RecyclerView.Adapter<ItemHolder>() {

    private val clickSubject = PublishSubject.create<String>()

    val clickEvents: Observable<String> = clickSubject

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder = itemHolderFactory(parent, context)

    override fun getItemCount(): Int = items.size

    /**
     * Each bind ties this position's string to a click stream that feeds clickSubject, so a tap
     * emits the string the row was bound to.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int) = items[position].run{
        holder.bind(this)
        RxView.clicks(holder.itemView)
                .map(VoidToUnit)
                .map{ this }
                .subscribe(clickSubject)
    }
}
