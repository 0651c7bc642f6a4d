/*
 * Collects a country code and phone number and validates the number through the Orderer. It then
 * confirms the number for the user passed in the arguments and opens CodeValidationFragment,
 * finishing the host activity with RESULT_OK once that screen returns OK. A click on the send
 * button builds the number and submits it under id 3528. For that id, doSubmitData runs the
 * validation call, and processSubmissionResult either resubmits a User under id 3527 or records
 * the number as rejected. A resend countdown, restored from saved state or from the code screen's
 * cancel result, keeps the send button disabled while it runs.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.fragment.OnBackPressableFragment;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.common.adapter.CountryCodeAdapter;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.CountryCode;
import com.cyvivex.ordering.common.model.PhoneNumber;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.ordering.common.util.CountryPhoneCodes;
import com.cyvivex.wallet.model.PhoneValidationResult;
import com.cyvivex.wallet.util.Util;

import java.util.Map;

/**
 * Lets the user enter a phone number and request an SMS validation code for the account.
 */
public class AccountValidationFragment extends OrderingDataSubmitterFragment<Void, User, Object, Object> implements View.OnClickListener, OnBackPressableFragment {

    /**
     * Bundle key for the countdown milliseconds left; onSaveInstanceState writes it and
     * onCreateContentView reads it back.
     */
    public static final String KEY_COUNT_TIMER_TIME_LEFT = "time-left";

    /**
     * Number from the arguments, replaced on each click by the one built from the inputs; result
     * handling and the code screen both use it.
     */
    private PhoneNumber phoneNumber = null;
    /**
     * User from the arguments; its user id goes with the confirmation call and it is forwarded to
     * the code screen.
     */
    private User user = null;
    private Spinner countryCodeSpinner = null;

    /**
     * Non-null only while a countdown runs; the text watcher checks it so typing cannot re-enable
     * the button mid-countdown.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Milliseconds left on the resend countdown, updated on each tick and reset to 0 on finish, so
     * a positive value means a countdown should resume.
     */
    private long timeLeft;

    private EditText phoneNumberEditText;
    private Button sendSmsButton;
    /**
     * Set once the user types, so the keyboard-entry analytics event is sent at most once; it
     * survives recreation through the saved state.
     */
    private boolean phoneNumberEdited;
    /**
     * Number the server reported invalid; the send button stays disabled while the typed digits
     * match it.
     */
    private PhoneNumber rejectedPhoneNumber = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here and restored from saved state later in onCreateContentView, before onStart
        // can resume the countdown.
        timeLeft = 0;

        Bundle arguments = getArguments();
        if (arguments != null) {
            phoneNumber = arguments.getParcelable("com.cyvivex.wallet.PHONE");
            user = arguments.getParcelable("com.cyvivex.wallet.USER");
        }

        if (savedInstanceState != null) {
            phoneNumberEdited = savedInstanceState.getBoolean("phone-number-edited");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fe_fragment_account_validation, container, false);

        this.phoneNumberEditText = (EditText) v.findViewById(R.id.fe_phone_number);
        this.sendSmsButton = (Button) v.findViewById(R.id.fe_send_sms_button);
        this.countryCodeSpinner = (Spinner) v.findViewById(R.id.fe_country_code_spinner);

        // Setup country code dropdown
        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(getActivity());
        countryCodeSpinner.setAdapter(countryCodeAdapter);

        // Set up click listeners for buttons
        sendSmsButton.setOnClickListener(this);

        // Prefills the inputs from the argument number; an unknown country code leaves the spinner
        // at its default selection.
        if (phoneNumber != null) {
            String countryCode = phoneNumber.getCountryCode();
            if (countryCode != null) {
                Map countryCodePositionMap = CountryPhoneCodes.getCountryCodePositionMap(getActivity());
                Integer countryCodePosition = (Integer) countryCodePositionMap.get(countryCode);
                if (countryCodePosition != null) {
                    countryCodeSpinner.setSelection(countryCodePosition);
                }
            }

            String phoneNumberStr = phoneNumber.getNumber();
            if (phoneNumberStr != null) {
                phoneNumberEditText.setText(phoneNumberStr);
                // Uses the same minimum of 6 digits as the text watcher and the countdown finish.
                sendSmsButton.setEnabled(Util.getPhoneNumberDigits(phoneNumberStr).length() >= 6);
            }
        }

        // Added after the prefill's setText, so the prefilled text does not count as a user edit
        // or send the analytics event.
        phoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int phoneNumberLength = Util.getPhoneNumberDigits(s.toString()).length();
                // Enables the button only with at least 6 digits, digits differing from the
                // rejected number, and no countdown running.
                sendSmsButton.setEnabled(phoneNumberLength >= 6 && !isSameAsRejectedNumber() && countDownTimer == null);
                if (!phoneNumberEdited) {
                    phoneNumberEdited = true;
                    OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(),
                            null,
                            "keyboard_entry",
                            "auth_phone_valid_kbe");
                }
            }
        });

        if (savedInstanceState != null) {
            // Picks up the remaining countdown so that onStart, which runs after the view exists,
            // can restart the timer.
            timeLeft = savedInstanceState.getLong(KEY_COUNT_TIMER_TIME_LEFT);
        }

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return v;
    }

    /**
     * Compares the digits of the current inputs with the rejected number's digits; returns false
     * when nothing has been rejected.
     */
    private boolean isSameAsRejectedNumber(){
        if(rejectedPhoneNumber == null ){
            return false;
        }

        String newPhoneNumber = Util.getPhoneNumberDigits(scheduleRefresh());
        String validatedPhoneNumber = Util.getPhoneNumberDigits(rejectedPhoneNumber);
        boolean duplicateInput = newPhoneNumber.equals(validatedPhoneNumber);

        if(duplicateInput){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Builds a PhoneNumber from the selected country's phone code and the raw text; with no
     * selection, a CountryCode of two empty strings is used.
     */
    private PhoneNumber scheduleRefresh() {
        CountryCode selectedCountryCode = countryCodeSpinner.getSelectedItem() == null ? new CountryCode("", "") : (CountryCode) countryCodeSpinner.getSelectedItem();
        return new PhoneNumber(selectedCountryCode.getCountryPhoneCode(), phoneNumberEditText.getText().toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes a countdown left over from saved state or from onStop; the null check stops a
        // second timer from starting.
        if (timeLeft > 0 && countDownTimer == null) {
            startResendCountdown(timeLeft);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_COUNT_TIMER_TIME_LEFT, timeLeft);
        outState.putBoolean("phone-number-edited", phoneNumberEdited);
    }

    @Override
    public void onDestroyView() {
        phoneNumberEditText = null;
        sendSmsButton = null;
        countryCodeSpinner = null;
        super.onDestroyView();
    }

    @Override
    protected void processSubmissionResult(Object result, int submissionId) {
        // Id 3528 carries the validation result; a valid result chains a second submission, under
        // 3527, of a new User holding only the number.
        if (submissionId == 3528) {
            PhoneValidationResult validationResult = (PhoneValidationResult) result;

            if (validationResult != null && validationResult.isValid()) {
                User user = new User();
                user.setPhoneNumber(this.phoneNumber);

                submitData(new User[]{user}, 3527);
            }

            // Invalid
            else {
                // Disables the button and remembers the number, so the button stays off until the
                // typed digits differ from it.
                sendSmsButton.setEnabled(false);
                rejectedPhoneNumber = phoneNumber;
                showMessage(getString(R.string.fe_message_invalid_phone_number), null, null, true);
            }
        }

        else if (submissionId == 3527) {
            // Confirmation has finished, so this starts the code screen with request code 10011,
            // which onActivityResult handles.
            Intent intent = GenericActivity.createIntent(getActivity(), CodeValidationFragment.class);
            intent.putExtra("com.cyvivex.wallet.PHONE", phoneNumber);
            intent.putExtra("com.cyvivex.wallet.USER", user);
            startActivityForResult(intent, 10011);
        }
    }

    @Override
    protected Object doSubmitData(Orderer orderer, Object[] data, int submissionId) throws OrderingException {
        // Id 3528 returns the validation result for processSubmissionResult; id 3527 returns null
        // after the confirmation call, so only the id drives the next step.
        if (submissionId == 3528) {
            PhoneNumber phoneNumberData = (PhoneNumber) data[0];
            return orderer.validatePhoneNumber(Util.getPhoneNumberDigits(phoneNumberData));
        }

        else if (submissionId == 3527) {
            User userData = (User) data[0];
            orderer.confirmAccountValidationPhoneNumber(userData, this.user.getUserId());
        }

        return null;
    }

    @Override
    public void onStop() {
        // Drops the timer but keeps timeLeft at the last tick, so onStart restarts the countdown
        // from there.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fe_send_sms_button) {
            hideSoftKeyboard(getActivity());
            // Rebuilds the number from the current inputs and keeps it in phoneNumber for the
            // result handling.
            phoneNumber = scheduleRefresh();
            submitData(new PhoneNumber[]{phoneNumber}, 3528);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK from the code screen finishes this activity with OK as well; a cancel with data
        // resumes the resend countdown from the code screen's remaining time.
        if (requestCode == 10011) {
            if (resultCode == Activity.RESULT_OK) {
                Activity activity = getActivity();
                if (activity != null) {
                    Intent newIntent = new Intent();
                    activity.setResult(Activity.RESULT_OK, newIntent);
                    activity.finish();
                }
            }

            else if(resultCode == Activity.RESULT_CANCELED && data != null) {
                timeLeft = data.getLongExtra("com.cyvivex.ordering.TIME_LEFT", 0);
                if (timeLeft > 0) {
                    startResendCountdown(timeLeft);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startResendCountdown(long timeLeft) {
        // Ticks every second and shows whole seconds left (millis / 1000, truncated, so 4500 ms
        // shows 4), keeping the button disabled.
        countDownTimer = new CountDownTimer(timeLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendSmsButton.setText(getString(R.string.fe_label_resend_code_countdown, Long.toString(millisUntilFinished / 1000)));
                sendSmsButton.setEnabled(false);
                AccountValidationFragment.this.timeLeft = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                sendSmsButton.setText(getString(R.string.fe_button_send_validation_code));
                // Re-applies the watcher's enable rule without the timer check, since the timer
                // field is cleared just after.
                sendSmsButton.setEnabled(Util.getPhoneNumberDigits(phoneNumberEditText.getText().toString()).length() >= 6 && !isSameAsRejectedNumber());
                countDownTimer = null;
                AccountValidationFragment.this.timeLeft = 0;
            }
        };
        countDownTimer.start();
    }

    @Override
    protected AnalyticsEvent getAnalyticsEvent() {
        return new AnalyticsEvent("screen_change", "auth_phone_valid_screen", null);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fe_label_account_validation);
    }

    @Override
    public boolean onBackPressed() {
        OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(),
                null,
                "button_press",
                "auth_phone_valid_exit_btn");
        // Returns false so the back press is not consumed here; it is only logged.
        return false;
    }

    /**
     * Returns null; this screen makes its calls through doSubmitData instead.
     */
    @Override
    public User doApiCall(Orderer orderer, Void[] params, AsyncTask task, int submissionId) throws OrderingException {
        return null;
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    public void processAPIResult(User result, int submissionId) {

    }
}
