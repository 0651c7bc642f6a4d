/*
 * An SMS code verification screen that lets the user type a code, submit it and ask for a new one.
 * The validate button is enabled only while the code field has text. Pressing it submits operation
 * 1402, and a returned User with isAccountValidated finishes the activity with RESULT_OK; any
 * other result styles the field as an error. The resend link opens a bottom sheet offering a
 * resend (operation 1401) or a phone number change, but once too many codes have been sent it
 * starts a 30 second cooldown instead. bottomSheetOpen, sendCodeAttempt and timerLeft are saved in
 * onSaveInstanceState, restored in onCreateContentView, and onStart resumes any unfinished
 * cooldown.
 */
package com.cyvivex.ordering.client.fragment

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyvivex.core.analytics.model.AnalyticsEvent
import com.cyvivex.core.analytics.spi.AnalyticOptions
import com.cyvivex.core.fragment.OnBackPressableFragment
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.model.ValidationCode
import com.cyvivex.ordering.client.spi.Orderer
import com.cyvivex.ordering.common.exception.OrderingException
import com.cyvivex.ordering.common.model.PhoneNumber
import com.cyvivex.ordering.common.model.User
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService
import com.google.android.material.textfield.TextInputLayout

/**
 * The submission members are typed to a User? result, while the Void-typed API call members at the
 * end of the class return null or do nothing.
 */
class CodeValidationFragment : OrderingDataSubmitterFragment<Void?, Void?, Any, User?>(),
    View.OnClickListener, OnBackPressableFragment,
    CodeValidateBottomSheetFragment.CodeValidateBottomSheetListener {

    /**
     * Guards the bottom sheet callbacks, which act only while this is true; every dismissal made
     * here clears it again.
     */
    private var bottomSheetOpen = false
    /**
     * Starts at 1 and grows by one per resend from the sheet; a value above 2 makes the resend
     * link start the cooldown, and the end of a cooldown resets it to 0.
     */
    private var sendCodeAttempt = 1
    private var countDownTimer: CountDownTimer? = null
    /**
     * Milliseconds left on the resend cooldown, updated on every tick and 0 when no cooldown is
     * pending.
     */
    private var timerLeft:Long = 0

    /**
     * Null when there are no arguments or the key is absent; callers such as the header text check
     * for null.
     */
    private val phoneNumber: PhoneNumber? by lazy {
        (arguments?.getParcelable(PARAM_PHONE) as PhoneNumber?)
    }

    private val user: User? by lazy {
        (arguments?.getParcelable(PARAM_USER) as User?)
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup,
                                     savedInstanceState: Bundle?): View? {
        val toReturn = inflater.inflate(R.layout.fe_fragment_sms_code_validation, container, false)
        // Defaults are set first so that, without saved state, each new view starts with one
        // attempt and no cooldown.
        bottomSheetOpen = false
        sendCodeAttempt = 1
        timerLeft = 0
        if (savedInstanceState != null) {
            bottomSheetOpen = savedInstanceState.getBoolean(BOTTOM_SCREEN)
            timerLeft = savedInstanceState.getLong(TIME_LEFT)
            sendCodeAttempt =savedInstanceState.getInt(SEND_CODE_ATTEMPT)
        }

        // The button starts disabled, and the text watcher below enables it once the field holds
        // text.
        toReturn.findViewById<Button>(R.id.fe_sms_validate_button)!!.isEnabled =
            false
        toReturn.findViewById<Button>(R.id.fe_sms_validate_button)!!
            .setOnClickListener(this)
        toReturn.findViewById<TextView>(R.id.fe_show_resend_code)!!
            .setOnClickListener(this)
        toReturn.findViewById<ImageView>(R.id.fe_verification_code_clear_button)!!
            .setOnClickListener(this)
        toReturn.findViewById<EditText>(R.id.fe_verification_code)!!
            .addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {

                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {

                }

                override fun afterTextChanged(verifyCodeEditText: Editable) {
                    // Example: typing a first digit enables the button and shows the clear icon;
                    // tapping the clear icon empties the field, which disables the button and
                    // hides the icon again.
                    val enableButton: Boolean = verifyCodeEditText.isNotEmpty()
                    (toReturn.findViewById<View>(R.id.fe_sms_validate_button) as Button)
                        .isEnabled = enableButton
                    if (enableButton) {
                        (toReturn.findViewById<View>(R.id.fe_verification_code_clear_button) as ImageView)
                            .visibility =
                            View.VISIBLE
                        // Reset the error styling left by a previous invalid code
                        val verificationCodeEditText = toReturn.findViewById<EditText>(R.id.fe_verification_code)
                        verificationCodeEditText!!.setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.fe_color01
                            )
                        )
                        verificationCodeEditText!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        val codeInputLayout = toReturn.findViewById<TextInputLayout>(R.id.fe_code_input_layout)
                        codeInputLayout!!.setHintTextAppearance(R.style.fe_text_input_hint)
                        codeInputLayout!!.hint = getString(R.string.fe_label_validation_code)
                    } else (toReturn.findViewById<View>(R.id.fe_verification_code_clear_button) as ImageView)
                        .visibility =
                        View.INVISIBLE
                }

            })
        // The header message names the country code and number only when a phone number argument
        // was given; otherwise the layout's own text stays.
        val phoneNumber= scheduleRefresh()
        if (phoneNumber != null) {
            (toReturn.findViewById<View>(R.id.fe_sms_validation_message) as TextView).text =
                getString(
                    R.string.fe_label_enter_code_unbreakable,
                    phoneNumber.countryCodeReadable, phoneNumber.getNumber()
                )
        }

        return toReturn
    }

    override fun onStart() {
        super.onStart()
        val cv = contentView
        // Resumes a cooldown that was interrupted. For example, a rotation at 12 s restores
        // timerLeft as 12000, and the link stays disabled while the count picks up again at 12.
        if (timerLeft > 0) {
            cv.findViewById<View>(R.id.fe_show_resend_code)!!.isEnabled = false
            startTimer(timerLeft)
        }
    }

    override fun handleSubmissionException(ex: OrderingException, operationId: Int) {
        // Closes the sheet so it does not stay over the error handling done by the superclass.
        if (bottomSheetOpen) {
            dismissBottomSheet()
            bottomSheetOpen = false
        }
        // Only a failed code check is reported to analytics; a failed resend (1401) is not.
        if (operationId == 1402){
            reportValidationResult(false)
        }
        super.handleSubmissionException(ex, operationId)
    }

    private fun reportValidationResult(valid: Boolean){
        val reportParams = Bundle()
        // The outcome is sent as 1 for a valid code and 0 for an invalid one.
        reportParams.putInt("success", if (valid) 1 else 0)
        OrderingAnalyticsReporterService.sendAnalyticsEvent(
            activity,
            AnalyticOptions(reportParams),
            "api_call",
            "auth_phone_code_valid_api"
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These three values are read back in onCreateContentView when the view is rebuilt.
        outState.putBoolean(BOTTOM_SCREEN, bottomSheetOpen)
        outState.putLong(TIME_LEFT, timerLeft)
        outState.putInt(SEND_CODE_ATTEMPT, sendCodeAttempt)
        super.onSaveInstanceState(outState)
    }

    // 1401 asks for a new code to be sent, 1402 validates the entered code
    @Throws(OrderingException::class)
    override fun doSubmitData(api: Orderer, parameters: Array<Any>, operationId: Int): User? {
        // For 1401, parameters[0] must be a User; its call's result is dropped and the method
        // returns null. For 1402, parameters[0] is the entered code as a string.
        when (operationId) {
            1401->{
                val user = parameters[0] as User
                api.confirmAccountValidationPhoneNumber(user, getErrorMessageHandler()?.userId)
            }
            1402->{
                val userId = getErrorMessageHandler()?.userId
                val phoneCode = ValidationCode()
                phoneCode.code =  parameters[0].toString()
                return api.validatePhoneCode(userId, phoneCode)
            }

        }
        return null
    }

    override fun processSubmissionResult(result: User?, operationId: Int) {

        // Any result closes an open sheet, including the null result from a resend.
        if (bottomSheetOpen) {
            dismissBottomSheet()
            bottomSheetOpen = false
        }

        if (operationId == 1402){
            // Stays false both for a null result and for a user who is not validated, so both are
            // reported as failures.
            var validCode:Boolean = false
            result?.let{
                if (result.isAccountValidated) {
                    validCode = true
                    requireActivity().let {
                        it.setResult(Activity.RESULT_OK)
                        it.finish()
                    }
                }
                else {
                    // The red text and alert icon set here are reset by the text watcher on the
                    // next edit.
                    val cv = contentView
                    val verificationCodeEditText = cv.findViewById<EditText>(R.id.fe_verification_code)
                    verificationCodeEditText?.let {
                        val drawableInvalid = R.drawable.fe_alert_red
                        verificationCodeEditText.setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.fe_color_alert
                            )
                        )
                        verificationCodeEditText.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            drawableInvalid,
                            0
                        )
                    }

                    val codeInputLayout = cv.findViewById<TextInputLayout?>(R.id.fe_code_input_layout)
                    codeInputLayout?.let{
                        codeInputLayout.setHintTextAppearance(R.style.fe_text_input_error_hint)
                        codeInputLayout.hint = getString(R.string.fe_label_invalid_validation_code)
                    }
                }
            }

            reportValidationResult(validCode)
        }
    }

    override fun onStop() {
        // Cancelling stops ticks from touching the view after the fragment stops; timerLeft is
        // kept so onStart can resume the countdown.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = null
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.fe_sms_validate_button ->{
                hideSoftKeyboard(activity)

                // Never empty here, because the button is only enabled while the field has text.
                // The cooldown's onFinish enables it only when the field has text as well.
                val params = arrayOfNulls<String>(1)
                val cv = contentView
                // The code is read at tap time and passed as the only parameter of operation 1402.
                params[0] =
                    cv.findViewById<EditText>(R.id.fe_verification_code)!!.text.toString()
                submitData(params, 1402)
            }
            R.id.fe_show_resend_code ->{
                // Example: the count starts at 1, and two resends bring it to 3, so the next tap
                // starts the cooldown. After the cooldown it is 0, which allows three more resends
                // before the next cooldown.
                if (sendCodeAttempt > 2) {
                    val cv = contentView
                    cv.findViewById<View>(R.id.fe_show_resend_code)!!.isEnabled = false
                    startTimer(TIMER.toLong())
                } else {
                    // If a sheet is already attached under its tag, such as after recreation, no
                    // second sheet is opened, but the flag is still set so its callbacks work.
                    if (findBottomSheet() == null) {
                        CodeValidateBottomSheetFragment.openBottomSheet(
                            scheduleRefresh(),
                            this
                        )
                    }
                    bottomSheetOpen = true
                }
            }
            R.id.fe_verification_code_clear_button ->{
                val cv = contentView
                cv.findViewById<EditText>(R.id.fe_verification_code)!!.setText("")
            }
        }
    }

    private fun findBottomSheet(): CodeValidateBottomSheetFragment? {
        // Returns null both when no fragment has the tag and when the tagged fragment is of
        // another type.
        var fragment = supportChildFragmentManager
            .findFragmentByTag("bottom-sheet")
        if (fragment !is CodeValidateBottomSheetFragment) {
            fragment = null
        }
        return fragment as CodeValidateBottomSheetFragment?
    }

    private fun dismissBottomSheet() {
        val fragment = findBottomSheet()
        if (fragment != null) {
            fragment.dismiss()
        }
    }

    override fun onResendCode() {
        if (bottomSheetOpen) {
            val u = User()
            // The request User carries only the phone number argument, which may be null.
            u.phoneNumber = scheduleRefresh()
            submitData(arrayOf(u), 1401)
            dismissBottomSheet()
            bottomSheetOpen = false
            // The count grows only when a resend is actually submitted, not when the sheet is
            // opened or cancelled.
            sendCodeAttempt++
        }
    }

    override fun onChangePhoneNumber() {
        if (bottomSheetOpen) {
            // Finishes with RESULT_CANCELED so the caller, not this screen, handles the number
            // change.
            requireActivity().let {
                it.setResult(Activity.RESULT_CANCELED)
                it.finish()
            }

            dismissBottomSheet()
            bottomSheetOpen = false
        }
    }

    override fun onCancel() {
        if (bottomSheetOpen) {
            dismissBottomSheet()
            bottomSheetOpen = false
        }
    }

    override fun onBackPressed(): Boolean {
        requireActivity().let {
            val returnIntent = Intent()
            // The remaining cooldown goes back to the caller under PARAM_TIME_LEFT, and the method
            // returns false.
            returnIntent.putExtra(PARAM_TIME_LEFT, timerLeft)
            it.setResult(Activity.RESULT_CANCELED, returnIntent)
        }
        return false
    }

    private fun startTimer(timer: Long) {
        // Ticks every 1000 ms, and the label shows whole seconds left, for example 29400 ms shows
        // as 29.
        val cd = object : CountDownTimer(timer, 1000L) {

            override fun onTick(millisUntilFinished: Long) {
                val cv = contentView
                cv.findViewById<TextView>(R.id.fe_show_resend_code)!!
                    .apply { text = getString(R.string.fe_label_resend_code_countdown, (millisUntilFinished / 1000L).toString()) }
                // Storing each tick lets onSaveInstanceState and onBackPressed pass on the current
                // remaining time.
                timerLeft = millisUntilFinished
            }

            override fun onFinish() {
                val cv = contentView
                cv.findViewById<TextView>(R.id.fe_show_resend_code)!!
                    .apply { text = getString(R.string.fe_button_resend_code) }
                cv.findViewById<TextView>(R.id.fe_show_resend_code)!!.isEnabled = true
                // The validate button is enabled again only if the field has text, which keeps the
                // rule the text watcher enforces.
                cv.findViewById<View>(R.id.fe_sms_validate_button)!!.isEnabled =
                    cv.findViewById<EditText>(R.id.fe_verification_code)!!.text.isNotEmpty()
                // Resetting to 0 rather than 1 allows three resends before the next cooldown.
                sendCodeAttempt = 0
                timerLeft = 0
            }
        }
        cd.start()
        // Kept so onStop can cancel it.
        countDownTimer = cd
    }


    override fun getToolbarTitle(): String {
        return getString(R.string.fe_label_code_validation)
    }

    companion object {
        /**
         * Argument key for the phone number read by the lazy property above.
         */
        private const val PARAM_PHONE = "com.cyvivex.wallet.PHONE"
        const val PARAM_TIME_LEFT = "com.cyvivex.ordering.TIME_LEFT"
        private const val PARAM_USER = "com.cyvivex.wallet.USER"
        /**
         * Cooldown length in milliseconds, which is 30 seconds.
         */
        const val TIMER:Long = 30_000
        /**
         * Keys used only for the instance state bundle.
         */
        private const val BOTTOM_SCREEN = "bottom-screen"
        private const val SEND_CODE_ATTEMPT = "send-code-attempt"
        private const val TIME_LEFT = "time-left"
    }

    override fun getAnalyticsEvent(): AnalyticsEvent? {
        return AnalyticsEvent(
            "screen_change",
            "auth_phone_code_valid_screen",
            null
        )
    }

    /**
     * Returns the user argument, whose userId goes with both submissions and may be null.
     */
    private fun getErrorMessageHandler(): User? {
        return user
    }

    /**
     * Returns the phone number argument, or null when none was given.
     */
    private fun scheduleRefresh(): PhoneNumber? {
        return phoneNumber
    }

    /**
     * The Void-typed API call members return null or do nothing, so all requests go through
     * doSubmitData.
     */
    @Throws(OrderingException::class)
    override fun doApiCall(apiProvider: Orderer, params: Array<Void?>?, asyncTask: AsyncTask<*, *, *>, operationId: Int): Void? {
        return null
    }

    override fun getAPIParameters(): Array<Void?>? {
        return null
    }

    override fun processAPIResult(result: Void?, operationId: Int) {
    }
}
