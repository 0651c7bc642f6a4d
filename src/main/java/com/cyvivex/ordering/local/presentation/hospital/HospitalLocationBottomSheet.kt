/*
 * Shows a bottom sheet listing address strings that the user can filter by typing and pick from.
 * The chosen string is written into the passed HospitalAddress as addressTwo and handed back to a
 * parent ChangeHospitalAddressFragment. open packs the address, the items and the required flag
 * into arguments, and onCreateDialog reads them to build a RestrictedComponentViewModel, the
 * adapter and the search pipeline. One CompositeDisposable holds every subscription and is cleared
 * in onDestroyView.
 */
package com.cyvivex.ordering.local.presentation.hospital

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvivex.core.util.DividerItemDecoration
import com.cyvivex.ordering.client.presentation.address.ItemsDiffUtilCallback
import com.cyvivex.ordering.client.presentation.address.RestrictedComponentRecyclerAdapter
import com.cyvivex.ordering.client.presentation.address.RestrictedComponentViewModel
import com.cyvivex.ordering.client.util.Util
import com.cyvivex.ordering.common.model.HospitalAddress
import com.cyvivex.ordering.local.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import kotlin.math.min

class HospitalLocationBottomSheet : BottomSheetDialogFragment() {

    companion object {

        fun open(
            parentFragment: ChangeHospitalAddressFragment,
            addressItems: ArrayList<String>,
            hospitalAddress: HospitalAddress,
            isLocationRequired: Boolean
        ) {
            // The tag lookup keeps a second sheet from being shown if open is called again while
            // one is already attached to the parent's child fragment manager.
            if (parentFragment.supportChildFragmentManager.findFragmentByTag("com.cyvivex.ordering.HOSPITAL_LOCATION_BOTTOM_SHEET") == null) {
                val hospitalLocationBottomSheet = HospitalLocationBottomSheet()
                hospitalLocationBottomSheet.arguments = Bundle().apply {
                    putParcelable("com.cyvivex.ordering.PARAM_ADDRESS", hospitalAddress)
                    putBoolean("location_required", isLocationRequired)
                    putStringArrayList("items", addressItems)
                }
                hospitalLocationBottomSheet.show(parentFragment.supportChildFragmentManager, "com.cyvivex.ordering.HOSPITAL_LOCATION_BOTTOM_SHEET")
            }
        }
    }

    private val disposables = CompositeDisposable()

    private lateinit var viewModel: RestrictedComponentViewModel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.fe_bottom_sheet_dialog)

        val contentView = View.inflate(context, R.layout.fe_layout_hospital_location, null)
        dialog.setContentView(contentView)

        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        // contentView.parent is the sheet container the dialog wrapped the layout in. Setting its
        // peek height to the screen height makes the sheet open at full extent instead of at a
        // partial peek.
        val behaviour = BottomSheetBehavior.from(contentView.parent as View).apply {
            peekHeight = screenHeight
        }

        // Without the items argument the dialog is returned with only the inflated layout: no
        // list, search or skip button is wired up.
        val addressItems = arguments?.getStringArrayList("items") ?: return dialog

        val activity = requireActivity()

        // The factory passes the application and the item list into the view model. Asking it for
        // any other class throws IllegalArgumentException.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass == RestrictedComponentViewModel::class.java) {
                    return RestrictedComponentViewModel(activity.application, addressItems) as T
                } else {
                    throw IllegalArgumentException("Unexpected argument: $modelClass")
                }
            }
        }).get(RestrictedComponentViewModel::class.java)

        val adapter = RestrictedComponentRecyclerAdapter(activity, viewModel.oldFilteredItems) { parent: ViewGroup, context: Context ->
            BottomSheetItemHolder(LayoutInflater.from(context).inflate(BottomSheetItemHolder.layoutRes, parent, false))
        }

        // A click emits the tapped item's string, which onFinished stores as addressTwo before the
        // sheet is dismissed.
        disposables += adapter.clickEvents.subscribe {
            onFinished(it)
            dismiss()
        }

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.fe_hospital_location_recycler_view)!!.apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
            val dividerSize = resources.getDimensionPixelSize(R.dimen.fe_line_size)
            addItemDecoration(DividerItemDecoration(context, dividerSize, 0, 0))
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                // Runs once, on the first layout pass where the list has a height. It caps the
                // sheet at the screen height minus the action bar and status bar. For example,
                // with a 1920 screen, a 168 bar and a 72 bar the cap is 1680: content 1900 tall
                // shrinks to 1680, while content 900 tall stays 900.
                override fun onGlobalLayout() {
                    if (height > 0) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val maxHeight = screenHeight - Util.getActionBarHeightPixels(context) - Util.getStatusBarHeightPixels(context)
                        contentView.layoutParams.height = min(maxHeight, contentView.height)
                        contentView.requestLayout()
                    }
                }
            })
        }

        val searchView = contentView.findViewById<EditText>(R.id.fe_filter_view)!!
        val searchDisposable = SerialDisposable()
        disposables += searchDisposable
        // Each text change starts a new search on the io scheduler, and results are observed on
        // the main thread. SerialDisposable.set disposes the previous in-flight search, so only
        // the latest query's result reaches the adapter.
        disposables += RxTextView.textChanges(searchView).subscribe {
            searchDisposable.set(viewModel.search(it.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The diff compares the view model's old filtered list with the new one. Both
                    // must be read before onFilteredItemsConsumed is called on the next line.
                    val diff = DiffUtil.calculateDiff(
                        ItemsDiffUtilCallback(
                            viewModel.oldFilteredItems,
                            viewModel.filteredItems
                        )
                    )

                    viewModel.onFilteredItemsConsumed()

                    // The updates are dispatched after consumption to the adapter, which was built
                    // on viewModel.oldFilteredItems.
                    diff.dispatchUpdatesTo(recyclerView.adapter!!)
                })
        }

        val skipButton = contentView.findViewById<TextView>(R.id.fe_button_skip)!!
        // Skip passes null, so the address keeps its existing addressTwo.
        skipButton.setOnClickListener { onFinished(null) }
        // The button shows only when location_required is explicitly false. A missing argument
        // defaults to true, which hides it.
        skipButton.visibility = if (arguments?.getBoolean("location_required", true) == true) View.GONE else View.VISIBLE

        return dialog
    }

    /**
     * If there is no address argument, or the parent is not a ChangeHospitalAddressFragment,
     * nothing is sent back but the sheet still dismisses. A non-null value overwrites addressTwo
     * on the unparcelled address in place before the callback.
     */
    private fun onFinished(addressTwo: String?) {
        (arguments?.getParcelable<HospitalAddress>("com.cyvivex.ordering.PARAM_ADDRESS"))?.let {
            (parentFragment as? ChangeHospitalAddressFragment)?.onLocationSelected(
                it.apply {
                    if (addressTwo != null) {
                        this.addressTwo = addressTwo
                    }
                }
            )
        }
        dismiss()
    }

    /**
     * Only a cancel, such as a back press or an outside tap, reaches here. Picking or skipping
     * goes through dismiss instead.
     */
    override fun onCancel(dialog: DialogInterface) {
        (parentFragment as? ChangeHospitalAddressFragment)?.onLocationDialogCancelled()
    }

    /**
     * Clearing disposes the click, text and search subscriptions while keeping the composite
     * usable for later additions.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
