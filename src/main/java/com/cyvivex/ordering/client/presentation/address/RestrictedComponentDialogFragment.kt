/*
 * Shows a full-screen dialog that lets the user pick one string from a list passed in the
 * arguments, narrowing the list as they type. Each text change runs a search in the view model on
 * an IO thread. Then, on the main thread, a DiffUtil pass between the view model's old and new
 * filtered lists updates the adapter, which shares the old list. A tapped item goes to the parent
 * fragment along with the index from the arguments, and the dialog closes. All subscriptions live
 * in one CompositeDisposable, which is cleared when the view is destroyed.
 */
package com.cyvivex.ordering.client.presentation.address

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvivex.core.fragment.BaseDialogFragment
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.fragment.ComponentAddressSelectionFragment
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

class RestrictedComponentDialogFragment : BaseDialogFragment<ComponentAddressSelectionFragment<*>>() {

    private lateinit var viewModel: RestrictedComponentViewModel

    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both the bundle and the item list are required, and showDialog sets both, so a missing
        // one throws at once.
        val args = arguments ?: throw IllegalArgumentException("Missing restricted address component")
        var itemList = args.getStringArrayList(KEY_ITEMS) ?: throw IllegalArgumentException("Missing restricted address component")

        val activity = requireActivity()
        val application = activity.application
        // The factory supplies the full list. The view model is scoped to this fragment, so on
        // re-creation the provider can hand back the existing instance, and the factory's list
        // then goes unused.
        viewModel = ViewModelProviders.of(
                this,
                RestrictedComponentViewModelFactory(application, itemList)
        ).get(RestrictedComponentViewModel::class.java)

        val view = LayoutInflater.from(activity).inflate(R.layout.fe_layout_restricted_component_dialog, null, false)

        // The adapter is given oldFilteredItems itself rather than a copy, so its item count and
        // rows follow that list. It starts empty until the first search result is consumed.
        val adapter = RestrictedComponentRecyclerAdapter(
                context = activity,
                items = viewModel.oldFilteredItems,
                itemHolderFactory = { parent, context -> ItemHolder(LayoutInflater.from(context).inflate(ItemHolder.layoutRes, parent, false)) }
        ).also {
            // Selection passes the tapped string and the component index from the arguments back
            // to the parent, then closes the dialog.
            disposables.plusAssign(it.clickEvents.subscribe({ item ->
                (parentFragmentCasted as ComponentAddressSelectionFragment<*>).onItemSelected(item, args.getInt(KEY_INDEX))
                dismiss()
            }))
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.fe_item_list)!!.apply{
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }

        view.findViewById<TextView>(R.id.fe_component_dialog_title)!!.apply{
            text = args.getString(KEY_ACTIONBAR_TITLE)
        }

        view.findViewById<ImageView>(R.id.fe_close_dialog)!!.apply{
            setOnClickListener { dismiss() }
        }

        view.findViewById<EditText>(R.id.fe_filter_view)!!.apply{
            hint = args.getString(KEY_HINT)
        }.run{
            // RxTextView.textChanges emits the current text on subscribe, so an empty query runs
            // at once and fills the list with every item, since every string contains "". Each
            // change starts a new search, and its subscription is also kept in disposables.
            disposables += RxTextView.textChanges(this!!).subscribe{ s ->
                disposables += viewModel.search(s.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The diff has to be computed before onFilteredItemsConsumed copies
                            // filteredItems into oldFilteredItems, and dispatched after that copy,
                            // so the adapter already holds the new rows when it is notified.
                            // Example: with items Main St, Maple Ave and Oak Rd, the query "ma"
                            // keeps Main St and Maple Ave, so the diff removes the Oak Rd row.
                            DiffUtil.calculateDiff(
                                    ItemsDiffUtilCallback(viewModel.oldFilteredItems, viewModel.filteredItems)
                            ).also{
                                viewModel.onFilteredItemsConsumed()
                            }.dispatchUpdatesTo(recyclerView!!.adapter!!)
                        })
            }
        }

        return Dialog(activity).apply {
            window?.apply {
                // Android requires requestFeature to come before setContentView, so the window is
                // configured first.
                requestFeature(Window.FEATURE_NO_TITLE)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Opens the keyboard along with the dialog so the user can type into the filter
                // field straight away.
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }
            setContentView(view)
            // Touches outside the dialog do not close it; the close icon and a selection do.
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onDestroyView() {
        // clear disposes every subscription, including the nested searches, but leaves the
        // container usable if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val KEY_ITEMS = "items"
        private const val KEY_ACTIONBAR_TITLE = "title"
        private const val KEY_HINT = "hint"
        private const val KEY_INDEX = "index"

        @JvmStatic
        fun showDialog(
                parent: ComponentAddressSelectionFragment<*>,
                addressItems: ArrayList<String>,
                title: String?,
                hint: String?,
                index: Int
        ) {
            // A fragment already registered under this tag in the child fragment manager stops a
            // second dialog from being created on repeated calls.
            parent.supportChildFragmentManager.run{
                findFragmentByTag("restricted-component-picker") ?: run{
                    RestrictedComponentDialogFragment().apply {
                        arguments = Bundle().apply {
                            putStringArrayList(KEY_ITEMS, addressItems)
                            putString(KEY_ACTIONBAR_TITLE, title)
                            putString(KEY_HINT, hint)
                            putInt(KEY_INDEX, index)
                        }
                    }.show(parent, "restricted-component-picker")
                }
            }
        }
    }
}
