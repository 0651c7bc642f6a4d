/*
 * Shows a bottom sheet that asks for the room number of a chosen hotel address and reports the
 * result to the parent ChangeHotelAddressFragment. open() packs the address, the initial room
 * number and the required flag into the fragment arguments, and onCreateView reads them to prefill
 * the field and to show or hide the Later button. Continue, the Done key and Later all go through
 * finishWithRoomNumber, which sets addressTwo and calls onRoomNumberEntered. Cancelling the sheet
 * calls onRoomNumberDialogCancelled instead.
 */
package com.cyvivex.ordering.local.presentation.hotel

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.cyvivex.core.util.getTrimmedText
import com.cyvivex.ordering.common.model.HotelAddress
import com.cyvivex.ordering.local.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.disposables.CompositeDisposable

class HotelRoomNumberBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fe_layout_room_number_input, container, false)

        // Sends the trimmed text, so " 12 " arrives as "12".
        root.findViewById<TextView>(R.id.fe_button_continue)!!.setOnClickListener {
            val editRoomNumber = root.findViewById<TextInputEditText>(R.id.fe_edit_room_number)!!
            finishWithRoomNumber(editRoomNumber.getTrimmedText())
        }

        // Continue is only enabled while a non-blank room number is entered
        val text = root.findViewById<TextInputEditText>(R.id.fe_edit_room_number)!!
        // textChanges emits the current text on subscribe and again on the setText below, so the
        // button matches a prefilled number at once: "" leaves it disabled and "1204" enables it.
        disposables.add(
            RxTextView.textChanges(text).subscribe {
                root.findViewById<TextView>(R.id.fe_button_continue)!!.isEnabled =
                    it.trim().isNotEmpty()
            }
        )

        val roomNumberField = root.findViewById<TextInputEditText>(R.id.fe_edit_room_number)!!

        roomNumberField.setText(arguments?.getString(PARAM_INITIAL_ROOM_NUMBER))
        // Done with a non-blank number acts like Continue and consumes the key. A blank number
        // returns false, so the keyboard handles Done itself and nothing is submitted.
        roomNumberField.setOnEditorActionListener { v, actionId, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val num = v.getTrimmedText()
                if (num.isNotEmpty()) {
                    root.findViewById<TextView>(R.id.fe_button_continue)!!.performClick()
                    return@setOnEditorActionListener true
                }
            }
            false
        }
        val laterButton = root.findViewById<TextView>(R.id.fe_button_later)!!
        // Null keeps the address's existing addressTwo rather than clearing it.
        laterButton.setOnClickListener { finishWithRoomNumber(null) }
        // A missing key counts as required, which hides Later. Missing arguments count as not
        // required, which shows Later.
        val isRoomNumberRequired = arguments?.getBoolean(PARAM_ROOM_NUMBER_REQUIRED, true) ?: false
        laterButton.visibility = if (isRoomNumberRequired) View.GONE else View.VISIBLE
        return root
    }

    /**
     * Go back up to the parent fragment, and modifies the local [HotelAddress]
     * with updated address two
     * then send it back.
     */
    private fun finishWithRoomNumber(addressTwo: String?) {
        // Without an address argument or a ChangeHotelAddressFragment parent, nothing is reported,
        // but the sheet is still dismissed below.
        val address = arguments?.getParcelable<HotelAddress>(PARAM_ADDRESS)
        if (address != null) {
            (parentFragment as? ChangeHotelAddressFragment)?.also {
                if (addressTwo != null) {
                    address.addressTwo = addressTwo
                }
                it.onRoomNumberEntered(address)
            }
        }
        dismiss()
    }

    /**
     * Runs when the user cancels the sheet, for example with back or a tap outside it. The
     * dismiss() in finishWithRoomNumber is not a cancel, so a submitted number never takes this
     * path.
     */
    override fun onCancel(dialog: DialogInterface) {
        (parentFragment as? ChangeHotelAddressFragment)?.onRoomNumberDialogCancelled()
    }

    private val disposables = CompositeDisposable()

    override fun onDismiss(dialog: DialogInterface) {
        // Stops the text subscription so it no longer touches the button once the sheet is gone.
        // clear() leaves the container usable if the view is created again.
        disposables.clear()
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.fe_bottom_sheet_dialog)
    }

    companion object {
        private const val PARAM_ADDRESS = "com.cyvivex.ordering.PARAM_ADDRESS"
        private const val PARAM_ROOM_NUMBER_REQUIRED = "com.cyvivex.ordering.ROOM_NUMBER_REQUIRED"
        private const val PARAM_INITIAL_ROOM_NUMBER = "com.cyvivex.ordering.INITIAL_ROOM_NUMBER"

        fun open(
            parentFragment: ChangeHotelAddressFragment,
            hotelAddress: HotelAddress,
            initialRoomNumber: String,
            roomNumberRequired: Boolean,
        ) {
            // The tag check stops a second sheet from stacking on top when an address is selected
            // while one is already showing.
            if (parentFragment.supportChildFragmentManager.findFragmentByTag("com.cyvivex.ordering.HOTEL_ROOM_NUMBER_BOTTOM_SHEET") == null) {
                HotelRoomNumberBottomSheet().also {
                    it.arguments = Bundle().also { args ->
                        args.putParcelable(
                            PARAM_ADDRESS,
                            hotelAddress
                        )
                        args.putBoolean(PARAM_ROOM_NUMBER_REQUIRED, roomNumberRequired)
                        args.putString(PARAM_INITIAL_ROOM_NUMBER, initialRoomNumber)
                    }
                }.show(parentFragment.supportChildFragmentManager, "com.cyvivex.ordering.HOTEL_ROOM_NUMBER_BOTTOM_SHEET")
            }
        }
    }
}
