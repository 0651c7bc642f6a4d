/*
 * Confirms a successful affiliate submission with a modal dialog. Its continue button dismisses it
 * and asks the owning AffiliateProgramFragment to reload its data. showDialog adds it under a
 * fixed tag and creates nothing when a fragment with that tag already exists.
 */
package com.cyvivex.ordering.client.presentation.affiliate

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import com.cyvivex.core.fragment.BaseDialogFragment
import com.cyvivex.ordering.R

class AffiliateProgramSuccessDialog : BaseDialogFragment<AffiliateProgramFragment>() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        val view = LayoutInflater.from(requireContext()).inflate(
            R.layout.fe_dialog_affiliate_program_success,
            null,
            false
        )

        view.findViewById<Button>(R.id.fe_button_continue)!!.setOnClickListener {
            dialog.dismiss()
            parentFragmentCasted.onSuccessDialogClosed()
        }

        dialog.setContentView(view)
        // Outside touches do not dismiss it, so closing normally goes through the continue button
        // and its reload.
        dialog.setCanceledOnTouchOutside(false)
        dialog.apply {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun showDialog(parent: AffiliateProgramFragment) {
            // The tag check keeps repeated successes from stacking several dialogs.
            if (parent.supportChildFragmentManager.findFragmentByTag("affiliate-program-success-dialog") == null) {
                AffiliateProgramSuccessDialog().show(parent, "affiliate-program-success-dialog")
            }
        }
    }
}
