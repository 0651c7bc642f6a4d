/*
 * Shows the user's affiliate email and lets them verify or change it. Loading reads the affiliate
 * from the user profile, and submitting sends the typed email for validation. Both results and
 * errors funnel into renderState, which stores the current State and redraws the button, field,
 * hint and resend link for it. Text edits move a failed or editing screen back to EditMode, while
 * the button in the success state unlocks editing instead of submitting. The last fetched or
 * submitted Affiliate lives in fragmentData and decides which email counts as unchanged, which
 * status hint shows and what resend sends.
 */
package com.cyvivex.ordering.client.presentation.affiliate

import android.content.Context
import android.content.res.ColorStateList
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.cyvivex.ordering.R
import com.cyvivex.core.analytics.spi.AnalyticOptions
import com.cyvivex.ordering.client.exception.AffiliateEmailNotValidException
import com.cyvivex.ordering.client.fragment.OrderingDataSubmitterFragment
import com.cyvivex.ordering.client.model.Affiliate
import com.cyvivex.ordering.client.model.Status
import com.cyvivex.ordering.client.spi.Orderer
import com.cyvivex.ordering.client.util.Util
import com.cyvivex.ordering.common.exception.OrderingException
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import com.cyvivex.core.fragment.BottomNavFragment

/**
 * Type arguments pair with the overrides below: loading takes no parameters and yields an
 * Affiliate, and submission takes email strings and yields an Affiliate.
 */
class AffiliateProgramFragment : OrderingDataSubmitterFragment<Void, Affiliate, String, Affiliate>(), BottomNavFragment {

    private var emailEditText: EditText? = null
    private var emailLayout: TextInputLayout? = null
    private var validateButton: Button? = null
    private var resendButton: TextView? = null

    /**
     * Null until the first render; the text listener and the validate click branch on it.
     */
    private var state: State? = null

    /**
     * Holds the text-change subscription; onDestroyView clears rather than disposes it, so the
     * same container can accept a new subscription when the view is recreated.
     */
    private val disposables = CompositeDisposable()

    override fun getAPIParameters(): Array<Void>? = null

    /**
     * Loads the user's current affiliate record from the profile API.
     */
    override fun doApiCall(
        apiProvider: Orderer,
        params: Array<Void>?,
        asyncTask: AsyncTask<*, *, *>?,
        taskId: Int
    ): Affiliate? = apiProvider.userApiProfile.affiliate

    override fun processAPIResult(result: Affiliate?, taskId: Int) = applyAffiliate(result)

    /**
     * A known email is written into the field with the cursor at its end and shown as verified,
     * unless the user is mid-edit, so a reload does not overwrite typing. With no email, or no
     * field, the screen falls back to edit mode using whatever text the field holds.
     */
    private fun applyAffiliate(result: Affiliate?) {

        if (result?.email != null && emailEditText != null) {

            if (state !is State.EditMode) {
                emailEditText!!.setText(result.email)
                emailEditText!!.setSelection(emailEditText!!.text.length)
                renderState(State.VerificationSuccessful)
            }
        } else {
            renderState(State.EditMode(errorMessageHandler))
        }
    }

    override fun handleAPIException(exception: OrderingException?, taskId: Int) {
        super.handleAPIException(exception, taskId)
        // A failed load still leaves an editable field so the user can enter an email.
        renderState(State.EditMode(errorMessageHandler))
    }

    /**
     * Current field text, or empty when the view is gone; used as the email to redraw in edit
     * mode.
     */
    private val errorMessageHandler: String get() = emailEditText?.text?.toString() ?: ""

    /**
     * The first parameter is the email to validate; a null array or a null first element throws
     * instead of calling the API.
     */
    override fun doSubmitData(
        apiProvider: Orderer,
        params: Array<out String>?,
        submissionId: Int
    ): Affiliate =
        params
            ?.get(0)
            ?.let { apiProvider.validateAffiliateEmail(Affiliate(it)) }
            ?: throw IllegalArgumentException("Email is required in params")

    /**
     * The returned affiliate is stored first, because the success rendering and the button rule
     * read its status and email from fragmentData. applyAffiliate then copies the returned email
     * into the field; the state is already successful, so the edit-mode skip does not apply.
     */
    override fun processSubmissionResult(result: Affiliate, submissionId: Int) {
        setFragmentData(result)
        renderState(State.VerificationSuccessful)
        applyAffiliate(result)
        AffiliateProgramSuccessDialog.showDialog(this)
    }

    /**
     * Only an invalid-email rejection gets the red failed state; other errors go to the base
     * handler.
     */
    override fun handleSubmissionException(exception: OrderingException?, submissionId: Int) {
        when (exception) {
            is AffiliateEmailNotValidException -> renderState(State.VerificationFailed)
            else -> super.handleSubmissionException(exception, submissionId)
        }
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fe_fragment_affiliate_program, container, false)
        emailLayout = rootView.findViewById(R.id.fe_affiliate_email_layout)
        rootView.findViewById<TextInputEditText>(R.id.fe_affiliate_email)!!.apply {
            // textChanges emits the current text on subscribe, while state is still null, so that
            // first value is ignored. Later edits redraw edit mode only after a failure or during
            // editing; in the success state the field is disabled.
            disposables += RxTextView.textChanges(this).subscribe { text ->
                if (state is State.EditMode || state is State.VerificationFailed) {
                    renderState(State.EditMode(text.toString()))
                }
            }
            emailEditText = this
        }
        rootView.findViewById<Button>(R.id.fe_button_validate_email)!!.apply {
            setOnClickListener {

                val email = emailEditText?.text.toString()

                // In the success state the button reads as update, so a click only unlocks the
                // field, seeded with its current text, without submitting.
                if (state is State.VerificationSuccessful) {
                    renderState(State.EditMode(email))
                } else {
                    hideSoftKeyboard(requireActivity())

                    // Malformed addresses are not submitted; in edit mode renderEmail already
                    // keeps the button disabled for them.
                    if (Util.isEmailValid(email)) {
                        OrderingAnalyticsReporterService.sendAnalyticsEvent(
                            context,
                            AnalyticOptions(Bundle().apply {
                                putString("email", email)
                            }), "button_press", "auth_affiliate_link_btn")

                        submitData(email)
                    }
                }
            }
            validateButton = this
        }
        resendButton = rootView.findViewById<TextView>(R.id.fe_button_resend)!!.apply {
            setOnClickListener {
                // Resubmits the stored email; the link is visible only while the status is
                // PENDING.
                affiliate?.email?.let {
                    submitData(it)
                }
            }
        }

        return rootView
    }

    private fun focusAndShowKeyboard(view: View) {
        // Posted with a 50 ms delay on the view's queue, so focus and the keyboard request run
        // after the current rendering has finished.
        view.postDelayed({
            view.requestFocus()
            val keyboard =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            keyboard.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }, 50)
    }

    /**
     * The state is stored before drawing; the click and text listeners read it. A null state draws
     * edit mode with the field's current text.
     */
    private fun renderState(newState: State?) {
        state = newState
        when (newState) {
            is State.EditMode -> renderEmail(newState.email)
            State.VerificationFailed -> renderVerificationFailed()
            State.VerificationSuccessful -> scheduleRefresh()
            else -> renderEmail(errorMessageHandler)
        }
    }

    private fun renderEmail(email: String) {

        // Render button
        validateButton?.apply {
            isEnabled = Util.isEmailValid(email) && email != affiliate?.email
            setText(R.string.fe_button_affiliate_program_verify)
        }

        // Render text
        emailEditText?.apply {
            setTextColor(ContextCompat.getColor(requireContext(), R.color.fe_color01))
            isEnabled = true
            focusAndShowKeyboard(this)
        }

        // Render hint
        emailLayout?.apply {
            background = ContextCompat.getDrawable(context, R.drawable.fe_round_button_white_background)
            hint = getString(R.string.fe_label_affiliate_program_email_hint)
            applyHintColor(this, R.color.fe_color_grey_medium)
        }

        // Render resend
        resendButton?.visibility = View.GONE
    }

    private fun scheduleRefresh() {

        // Success view: the field is locked and the button offers to update the address.
        hideSoftKeyboard(activity)

        // Render button
        validateButton?.apply {
            isEnabled = true
            setText(R.string.fe_button_affiliate_program_update)
        }

        // Render text
        emailEditText?.apply {
            setTextColor(ContextCompat.getColor(requireContext(), R.color.fe_color02))
            isEnabled = false
        }

        // Render hint
        val status = affiliate?.status
        emailLayout?.apply {
            background = null
            // These when expressions must be exhaustive, so VERIFIED, PENDING and null cover every
            // Status; null occurs when no affiliate is stored.
            hint = when (status) {
                Status.VERIFIED -> getString(R.string.fe_label_affiliate_program_verified)
                Status.PENDING -> getString(R.string.fe_label_affiliate_program_pending)
                null -> getString(R.string.fe_label_affiliate_program_email_hint)
            }
            applyHintColor(this, when (status) {
                Status.VERIFIED -> R.color.fe_color_confirm
                Status.PENDING -> R.color.fe_color_alert
                null -> R.color.fe_color_grey_medium
            })
        }

        // Render resend
        resendButton?.visibility = if (status == Status.PENDING) View.VISIBLE else View.GONE
    }

    private fun renderVerificationFailed() {

        // Render button
        validateButton?.apply {
            // Stays disabled until an edit moves the screen back to EditMode through the text
            // listener.
            isEnabled = false
            setText(R.string.fe_button_affiliate_program_verify)
        }

        // Render text
        emailEditText?.apply {
            setTextColor(ContextCompat.getColor(requireContext(), R.color.fe_color_alert))
            isEnabled = true
            focusAndShowKeyboard(this)
        }

        // Render hint
        emailLayout?.apply {
            background = ContextCompat.getDrawable(context, R.drawable.fe_round_button_background_with_stroke)
            hint = getString(R.string.fe_label_affiliate_program_error)
            applyHintColor(this, R.color.fe_color_alert)
        }

        // Render resend
        resendButton?.visibility = View.GONE
    }

    private fun applyHintColor(layout: TextInputLayout, @ColorRes colorRes: Int) {
        // A single empty state set matches every view state, so the hint keeps this one color
        // whether or not the field is focused.
        layout.defaultHintTextColor = ColorStateList(
            arrayOf(
                intArrayOf()
            ),
            intArrayOf(
                ContextCompat.getColor(requireContext(), colorRes)
            )
        )
    }

    /**
     * Reloads the affiliate once the user closes the success dialog, so the status hint can change
     * from what submission returned.
     */
    fun onSuccessDialogClosed() = refreshFragmentData()

    override fun onDestroyView() {
        // Views are dropped along with the subscription; later renders reach them only through
        // safe calls and leave them untouched.
        disposables.clear()
        emailLayout = null
        emailEditText = null
        validateButton = null
        resendButton = null
        super.onDestroyView()
    }

    override fun getToolbarTitle(): String = getString(R.string.fe_label_affiliate_program_title)

    private val affiliate: Affiliate? get() = fragmentData

    /**
     * After the saved affiliate is restored, a refresh of the fragment data is requested.
     */
    override fun restoreData(savedData: Affiliate?) {
        super.restoreData(savedData)
        refreshFragmentData()
    }
}
