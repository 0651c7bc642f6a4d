/*
 * Shows a dialog that offers to add a credit card, using a title and message taken from its
 * arguments. Tapping add opens AddCreditCardFragment in a generic activity and forwards the same
 * arguments. An OK result notifies the parent fragment through AddCardDialogListener and closes
 * the dialog. showDialog builds those arguments and skips showing when a dialog with the same tag
 * already exists.
 */
package com.cyvivex.ordering.client.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.cyvivex.core.activity.GenericActivity
import com.cyvivex.core.fragment.BaseDialogFragment
import com.cyvivex.core.fragment.BaseFragment
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.fragment.OrderSummaryFragment
import com.cyvivex.ordering.common.model.User
import com.cyvivex.wallet.fragment.AddCreditCardFragment

class AddCreditCardDialogFragment : BaseDialogFragment<BaseFragment>(), View.OnClickListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = requireActivity().let {
            val inflater = it.layoutInflater;
            val view = inflater.inflate(R.layout.fe_dialog_add_credit_card, null)
            val addCard: Button = view.findViewById(R.id.fe_button_add_card)!!
            addCard.setOnClickListener(this)
            val cancel: TextView = view.findViewById(R.id.fe_button_cancel)!!
            cancel.setOnClickListener(this)
            val title: TextView = view.findViewById(R.id.fe_title)!!
            // If the arguments are missing, title and message are null and the views show no text.
            title.text = arguments?.getString("param-dialog-title")
            val msg: TextView = view.findViewById(R.id.fe_message)!!
            msg.text = arguments?.getString("param-dialog-msg")
            AlertDialog.Builder(activity)
                    .setView(view)
        }
        return builder.create()
    }

    override fun onClick(v: View) {
        // Clicks are told apart by comparing the clicked view with the buttons found in the shown
        // dialog.
        if (v == dialog?.findViewById<TextView>(R.id.fe_button_cancel)) {
            dismiss()
        } else if (v == dialog?.findViewById<Button>(R.id.fe_button_add_card)) {
            // If the parent does not implement the listener, tapping add does nothing.
            if (parentFragmentCasted is AddCardDialogListener) {
                val intent = GenericActivity.createIntent(requireActivity(), AddCreditCardFragment::class.java, arguments)
                // Request code 4000 is checked again in onActivityResult.
                startActivityForResult(intent, 4000)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code or result leaves the dialog open.
        if (requestCode == 4000 && resultCode == Activity.RESULT_OK) {
            (parentFragmentCasted as? AddCardDialogListener)?.onAddCard()
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun showDialog(parent: OrderSummaryFragment, loggedInUser: User, title: String, msg: String) {
            // The tag lookup stops repeated calls from stacking a second dialog on an existing
            // one.
            val target = parent.supportChildFragmentManager.findFragmentByTag("no-credit-card")
            if (target == null) {
                val dialog = AddCreditCardDialogFragment()
                val bundle = Bundle()
                // The user travels in the arguments that are later forwarded to
                // AddCreditCardFragment.
                bundle.putParcelable("com.cyvivex.wallet.API_USER_INFORMATION", loggedInUser)
                bundle.putString("param-dialog-title", title)
                bundle.putString("param-dialog-msg", msg)
                dialog.arguments = bundle
                dialog.show(parent, "no-credit-card")
            }
        }

    }

    interface AddCardDialogListener {
        fun onAddCard()
    }
}
