/*
 * Shows one full-screen, transparent loading dialog while any caller still holds a request for it.
 * Callers name their requests by key through showLoader. The dialog is created on the first show
 * and then cached. It is dismissed once every key has been removed or the user presses back.
 */
package com.cyvivex.core.util

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.cyvivex.core.R

/**
 * Controls the global loading mechanism.
 */
class LoaderDialogManager {
    private var dialog: Dialog? = null
    /**
     * This is a set, so showing twice with the same key is undone by a single hide with that key.
     */
    private val keys = HashSet<String>()

    private fun createDialog(activity: Activity) {
        val loadingDialog = object : Dialog(activity) {
            // Back dismisses the dialog, drops all pending keys and passes the press on to the
            // activity.
            override fun onBackPressed() {
                dismiss()
                keys.clear()
                activity.onBackPressed()
                super.onBackPressed()
            }
        }
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        loadingDialog.setContentView(R.layout.fe_loading_view)
        loadingDialog.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        loadingDialog.setOnShowListener { _ ->
            (loadingDialog.findViewById<View>(R.id.fe_loading_progress_bar) as? ProgressBar)?.apply {
                val indeterminateDrawable = indeterminateDrawable
                indeterminateDrawable?.setColorFilter(
                    ContextCompat.getColor(activity, R.color.fe_color01),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
        dialog = loadingDialog
    }

    fun showLoader(
        activity: Activity, key: String,
        show: Boolean
    ) {
        if (show) {
            // The cached dialog stays tied to the activity it was first created with until clear()
            // is called.
            if (dialog == null) {
                createDialog(activity)
            }
            keys.add(key)
            dialog?.show()
        } else {
            keys.remove(key)
            if (keys.isEmpty()) {
                // Hiding a key that was never added still dismisses the dialog when no keys
                // remain.
                dialog?.dismiss()
            }
        }
    }

    fun clear() {
        dialog?.dismiss()
        dialog = null
        keys.clear()
    }
}
