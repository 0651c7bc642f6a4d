package com.cyvivex.core.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvivex.core.R;
import com.cyvivex.core.event.HeightChangeEvent;
import com.cyvivex.core.model.UserInputConfig;
import com.cyvivex.core.util.AnimationUtil;
import com.cyvivex.core.util.Util;
import com.cyvivex.core.view.BackEventEditText;
import com.cyvivex.core.view.EditTextImeBackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * An activity that provides user interface for getting user input.
 *
 */
public class GetUserInputActivity extends BaseActivity {

    /**
     * A {@link String} key for storing the value entered by the user in to intent.
     */
    public static String PARAM_USER_ENTERED_VALUE = "com.cyvivex.core.USER_ENTERED_VALUE";

    /**
     * A {@link UserInputConfig} object key that is used to pass {@link UserInputConfig} object
     * to {@link GetUserInputActivity}.
     */
    protected static String PARAM_USER_INPUT_CONFIG = "com.cyvivex.core.USER_INPUT_CONFIG";

    /**
     * A {@link TextView} that displays the title of user input.
     */
    protected TextView titleLabel;

    /**
     * A {@link TextView} that displays the apply button.
     */
    protected TextView applyButton;

    /**
     * A {@link TextView} that displays the user input prefix.
     */
    protected TextView editTextPrefixLabel;

    /**
     * An {@link EditText} that displays the user input.
     */
    protected BackEventEditText userInputEditText;

    /**
     * A {@link UserInputConfig} object that is used to configure this activity.
     */
    protected UserInputConfig userInputConfig;

    /**
     * A {@link Bundle} that retrieves the arguments passed from the intent.
     */
    protected Bundle arguments;

    /**
     * A {@link List} that holds all input filters.
     */
    private List<InputFilter> inputFilters;

    @Override
    protected boolean shouldDisableFinishingAnimation() {
        return true;
    }

    /**
     * Builds the screen from the intent's UserInputConfig, falling back to a blank config when
     * none is passed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fe_activity_user_input);

        arguments = getIntent().getExtras();

        if (arguments != null) {
            userInputConfig = (UserInputConfig) arguments.getSerializable(PARAM_USER_INPUT_CONFIG);
        }

        // The fallback has empty strings for the text fields, so later getters return non-null
        // values.
        if (userInputConfig == null) {
            //Assign fallback userInputConfig
            userInputConfig = new UserInputConfig("", "", "", "", R.string.fe_button_apply, R.string.fe_button_cancel,
                                                    1, false, false);
        }

        //Animate user input view.
        AnimationUtil.startFadeInAnimationForView(findViewById(R.id.fe_custom_inflated_layout));

        // Filters are collected first and applied together at the end, because setFilters replaces
        // any filters already set.
        inputFilters = new ArrayList<>();

        titleLabel = findViewById(R.id.fe_title_label);
        editTextPrefixLabel = findViewById(R.id.fe_edit_text_prefix);
        // An empty prefix hides the label entirely rather than leaving an empty gap.
        editTextPrefixLabel.setVisibility(userInputConfig.getPrefix().length() > 0 ? View.VISIBLE : View.GONE);
        editTextPrefixLabel.setText(userInputConfig.getPrefix());
        applyButton = findViewById(R.id.fe_apply_button);
        userInputEditText = findViewById(R.id.fe_user_input_edit_text);
        // This text is set before the filters below, so the pre-filled value is not passed through
        // them.
        userInputEditText.setText(userInputConfig.getPreFilledText());

        if (userInputConfig.getUseDecimalPoint()) {
            //Add decimal double edit text input filter
            inputFilters.add(new DecimalDigitsInputFilter(2));
        }

        // A limit of 0 means no length limit.
        if (userInputConfig.getInputLimit() != 0) {
            inputFilters.add(new InputFilter.LengthFilter(userInputConfig.getInputLimit()));
        }

        userInputEditText.setInputType(userInputConfig.getKeyBoardStyle());
        userInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action applies the value. Other IME actions return false so
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onValueApplied(userInputEditText.getText());
                    return true;
                }

                return false;
            }
        });

        // Dismissing the keyboard with back cancels the whole input, not just the keyboard.
        userInputEditText.setOnEditTextImeBackListener(new EditTextImeBackListener() {
            @Override
            public void onImeBack() {
                onValueCancelled();
            }
        });

        // Filters are only installed if at least one was added.
        if (!inputFilters.isEmpty()) {
            userInputEditText.setFilters(inputFilters.toArray(new InputFilter[inputFilters.size()]));
        }

        // A non-empty error title opens the screen in the error state. The first edit clears it
        // through textWatcher.
        boolean errorNeeded = userInputConfig.getErrorTitle().length() > 0;
        showErrorState(errorNeeded);

        applyButton.setText(userInputConfig.getApplyTextResId());
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onValueApplied(userInputEditText.getText());
            }
        });

        TextView cancelButton = findViewById(R.id.fe_cancel_button);
        cancelButton.setText(userInputConfig.getCancelTextResId());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onValueCancelled();
            }
        });

        // Consume clicks on the overlay so they do nothing.
        final View grayOverlay = findViewById(R.id.fe_grey_overlay);
        // The empty listener makes the overlay consume taps, so taps never reach views underneath.
        grayOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //Focus a dummy EditText that uses the same keyboard style.
        EditText dummyEditText = findViewById(R.id.fe_dummy_focus_edit_text);
        dummyEditText.setInputType(userInputConfig.getKeyBoardStyle());
        // The dummy field takes initial focus with the same input type, so the soft keyboard shown
        // matches the real field's style.
        dummyEditText.requestFocus();

        if (userInputConfig.getTriggerHeightChangeEvent()) {
            final Rect displayFrame = new Rect();
            // Runs on every overlay layout change, including keyboard show and hide, so one event
            // can be posted per change.
            grayOverlay.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
                    // The posted height is the screen height minus the overlay height and the
                    // status-bar offset. For example, 1920 - 1200 - 72 = 648 px.
                    final int offsetHeight = getResources().getDisplayMetrics().heightPixels - grayOverlay.getHeight() - displayFrame.top;

                    EventBus.getDefault().post(new HeightChangeEvent(offsetHeight));
                }
            });
        }
    }

    /**
     * Enables/disables the error state depending if the @code{errorState} is true/false.
     * @param errorState true/false to show/hide error message.
     */
    protected void showErrorState(boolean errorState) {
        // Toggles the title text, colours and warning icon together so the two states never mix.
        if (errorState) {
            titleLabel.setText(userInputConfig.getErrorTitle());
            titleLabel.setTextColor(ContextCompat.getColor(this, R.color.fe_color_alert));
            userInputEditText.setTextColor(ContextCompat.getColor(this, R.color.fe_color_alert));
            userInputEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.fe_warning_alert_icon,0);
        } else {
            titleLabel.setText(userInputConfig.getTitle());
            titleLabel.setTextColor(ContextCompat.getColor(this, R.color.fe_color_grey_medium));
            userInputEditText.setTextColor(ContextCompat.getColor(this, R.color.fe_color_dark));
            userInputEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
        }
    }

    /**
     * Called when the user applies the entered value.
     * @param value {@link CharSequence} that holds the value entered by the user.
     */
    protected void onValueApplied(CharSequence value) {
        // A null value does nothing and the activity stays open.
        if (value != null) {
            Util.hideSoftKeyboard(this);

            Intent intent = getIntent();
            // The launching intent is reused, so the result also carries the original extras,
            // including the config.
            intent.putExtra(PARAM_USER_ENTERED_VALUE, value.toString());
            Util.finishActivityWithOkResult(this, intent);
        }
    }

    /**
     * Called when the user cancels the input.
     */
    protected void onValueCancelled() {
        Util.hideSoftKeyboard(this);

        Util.finishActivityWithCancelResult(this, null);
    }

    @Override
    protected void onResume() {
        // The text watcher is attached here and removed in onPause, so it is registered at most
        // once while resumed.
        super.onResume();

        //Apply the smooth transition animation.
        overridePendingTransition(R.anim.fe_smooth_transition, R.anim.fe_smooth_transition);

        //Move the cursor to the end of the edit text.
        userInputEditText.setSelection(userInputEditText.getText().length());

        //Disable apply button if edit text text view is empty
        setApplyButtonEnabled();
        // The button state is set before the watcher is attached, so it is correct even if the
        // text never changes.
        userInputEditText.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();

        userInputEditText.removeTextChangedListener(textWatcher);
    }

    /**
     * A {@link TextWatcher} that watches for text entry changes.
     */
    protected final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // Any edit leaves the error state, even if the new text is still invalid.
            setApplyButtonEnabled();
            showErrorState(false);
        }
    };

    /**
     * Enables or disables the apply button based on {@link UserInputConfig#getDisableApplyBtnIfEmpty()} flag.
     */
    protected void setApplyButtonEnabled() {
        // When the flag is off, the button's enabled state is never changed here.
        if (userInputConfig.getDisableApplyBtnIfEmpty())  {
            applyButton.setEnabled(userInputEditText.getText().length() > 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with a cancelled result and hides the keyboard.
        super.onBackPressed();

        //Finish with a cancelled result
        onValueCancelled();
    }

    /**
     * Views and config are released before the superclass tears down.
     */
    @Override
    protected void onDestroy() {
        //Nullifies references to the config and views.
        userInputConfig = null;
        titleLabel = null;
        userInputEditText = null;
        applyButton = null;
        editTextPrefixLabel = null;

        super.onDestroy();
    }

    /**
     * A helper method to start the {@link GetUserInputActivity}.
     * Use it for a quick start from a {@link Fragment}.
     * @param fragment a {@link Fragment} that will start this activity for result.
     * @param activityConfig {@link UserInputConfig} to configure this activity.
     * @param requestCode the integer to set as the request code.
     */
    public static void startUserInputActivity(Fragment fragment, UserInputConfig activityConfig, int requestCode) {
        FragmentActivity activity = fragment.getActivity();
        // A fragment with no activity, such as a detached one, starts nothing.
        if (activity != null) {
            Intent intent = new Intent(activity, GetUserInputActivity.class);
            intent.putExtra(PARAM_USER_INPUT_CONFIG, activityConfig);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * An extended {@link InputFilter} class that implements double input filtering.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern pattern;

        DecimalDigitsInputFilter(int digitsAfterZero) {
            // The pattern accepts digits, optionally followed by a point and at most
            // digitsAfterZero digits, or an empty string, or a lone point. With 2, "12.50"
            // matches but "12.505" does not.
            pattern = Pattern.compile("[0-9]*((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The match is tested on the text this edit would leave. The edit is dropped (empty
            // result) when that text does not match, and kept unchanged (null) otherwise.
            Matcher matcher = pattern.matcher(new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()));
            if(!matcher.matches()) {
                return "";
            }
            return null;
        }
    }
}
