/*
 * Numeric input screen for a reward amount, built on GetUserInputActivity. Limits and messages
 * arrive as intent extras set by startUserInputActivity, a text watcher checks each edit against
 * them, and the view switches between alert and normal styling, with apply disabled while the
 * value is over a limit. While started it listens on the EventBus for OrderingSummaryClosedEvent
 * and cancels when one arrives. Pressing done applies a valid value and cancels an invalid one.
 */
package com.cyvivex.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvivex.core.R;
import com.cyvivex.core.event.OrderingSummaryClosedEvent;
import com.cyvivex.core.model.UserInputConfig;
import com.cyvivex.core.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GetAppRewardInputActivity extends GetUserInputActivity {

    public static String PARAM_AMOUNT_LIMIT = "com.cyvivex.core.AMOUNT_LIMIT";
    public static String PARAM_AMOUNT_ERROR = "com.cyvivex.core.AMOUNT_ERROR";
    public static String PARAM_REDEEM_LIMIT = "com.cyvivex.core.REDEEM_LIMIT";
    public static String PARAM_REDEEM_ERROR = "com.cyvivex.core.REDEEM_ERROR";
    public static String PARAM_REDEEM_WARNING = "com.cyvivex.core.REDEEM_WARNING";

    /**
     * Defaults of zero and empty strings keep both checks off when the extras are absent.
     */
    private double amountLimit = 0;
    private double redeemLimit = 0;
    private String amountError = "";
    private String redeemError = "";
    private boolean redeemWarning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        titleLabel.setText(userInputConfig.getTitle());
        titleLabel.setVisibility(View.VISIBLE);

        if (arguments != null) {
            amountLimit = arguments.getDouble(PARAM_AMOUNT_LIMIT, 0);
            amountError = arguments.getString(PARAM_AMOUNT_ERROR, "");

            redeemLimit = arguments.getDouble(PARAM_REDEEM_LIMIT, 0);
            redeemError = arguments.getString(PARAM_REDEEM_ERROR, "");
            redeemWarning = arguments.getBoolean(PARAM_REDEEM_WARNING, false);
        }

        userInputEditText.setOnEditorActionListener((v, actionId, event) -> {

            // Done with a valid value applies it and consumes the event; an invalid value cancels
            // but still returns false, so the editor's default handling also runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (Util.isEmpty(getValidationError())) {
                    onValueApplied(userInputEditText.getText());
                    return true;
                } else {
                    onValueCancelled();
                }
            }
            return false;
        });
    }


    protected void showErrorState(String error) {

        // A non-empty error disables apply and shows the message in the title in alert colours
        // with a warning icon. Otherwise normal colours return, and with redeemWarning set the
        // title shows redeemError as a standing hint instead of the config title.
        if (!Util.isEmpty(error)) {
            applyButton.setEnabled(false);
            titleLabel.setText(error);
            titleLabel.setTextColor(ContextCompat.getColor(GetAppRewardInputActivity.this, R.color.fe_color_alert));
            editTextPrefixLabel.setTextColor(ContextCompat.getColor(GetAppRewardInputActivity.this, R.color.fe_color_alert));
            userInputEditText.setTextColor(ContextCompat.getColor(GetAppRewardInputActivity.this, R.color.fe_color_alert));
            userInputEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.fe_warning_alert_icon, 0);
        }
        else {
            applyButton.setEnabled(true);
            if (redeemWarning)
                titleLabel.setText(redeemError);
            else
                titleLabel.setText(userInputConfig.getTitle());
            titleLabel.setTextColor(ContextCompat.getColor(GetAppRewardInputActivity.this, R.color.fe_color_grey_medium));
            editTextPrefixLabel.setTextColor(ContextCompat.getColor(GetAppRewardInputActivity.this, R.color.fe_color02_states));
            userInputEditText.setTextColor(ContextCompat.getColor(GetAppRewardInputActivity.this, R.color.fe_color_dark));
            userInputEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    @Override
    protected void onPause() {

        super.onPause();
        // Removed here and added again in onResume, so resuming repeatedly never stacks duplicate
        // watchers.
        userInputEditText.removeTextChangedListener(amountTextWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops the parent's textWatcher so only the amount watcher reacts to edits. The call to
        // showErrorState then restyles the screen for whatever text is already present.
        userInputEditText.removeTextChangedListener(textWatcher);
        userInputEditText.addTextChangedListener(amountTextWatcher);
        showErrorState(getValidationError());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop, so the close event is handled only while the screen
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void handleCloseCommand(OrderingSummaryClosedEvent event) {
        onValueCancelled();
    }

    private TextWatcher amountTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
                showErrorState(getValidationError());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    private String getValidationError() {
        // Empty text returns null. The leading "0" turns ".5" into "0.5" and "12" into "012",
        // which parses to 12.
        if (userInputEditText.getText().toString().length() > 0) {
            double value = Double.parseDouble("0" + userInputEditText.getText().toString());
            // The amount check runs first and only for a positive limit, while the redeem check
            // runs for any nonzero limit. With amountLimit 100 and redeemLimit 50, 120 returns
            // amountError, 70 returns redeemError and 40 returns null.
            if ((amountLimit > 0) && (value > amountLimit)) {
                return amountError;
            } else if ((redeemLimit != 0) && (value > redeemLimit)) {
                return redeemError;
            }
        }
        return null;
    }

    public static void startUserInputActivity(Fragment fragment, final UserInputConfig userInputConfig, double amountLimit, String amountError, double redeemLimit, String redeemError, boolean redeemWarning, int requestCode) {

        FragmentActivity activity = fragment.getActivity();
        // Without an attached activity nothing starts and no result comes back.
        if (activity != null) {
            Intent intent = new Intent(activity, GetAppRewardInputActivity.class);
            intent.putExtra(PARAM_AMOUNT_LIMIT, amountLimit);
            intent.putExtra(PARAM_AMOUNT_ERROR, amountError);
            intent.putExtra(PARAM_USER_INPUT_CONFIG, userInputConfig);
            intent.putExtra(PARAM_REDEEM_LIMIT, redeemLimit);
            intent.putExtra(PARAM_REDEEM_ERROR, redeemError);
            intent.putExtra(PARAM_REDEEM_WARNING, redeemWarning);
            // Starting from the fragment sends the result to that fragment's onActivityResult.
            fragment.startActivityForResult(intent, requestCode);
        }
    }

}
