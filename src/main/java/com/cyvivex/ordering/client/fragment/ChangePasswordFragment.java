/*
 * Lets the user replace their password using two masked fields, a show/hide toggle beside each,
 * and a save button that stays disabled until the new password has at least 8 characters and
 * differs from the old one ignoring case. Pressing save hands [old, new] to submitData, which
 * leads to doSubmitData and the orderer's changePassword call. processSubmissionResult then stores
 * the returned password when fingerprint log-in is on and finishes the activity. The two per-field
 * reveal flags are written only through setPasswordVisible and are kept across recreation through
 * the saved-instance bundle.
 */
package com.cyvivex.ordering.client.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.dto.AuthenticationType;
import com.cyvivex.core.errors.SentryLogger;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.dto.ChangePasswordDTO;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.SecureUserPreferences;
import com.cyvivex.ordering.common.util.FingerprintAuthentication;
import com.google.android.material.textfield.TextInputLayout;

public class ChangePasswordFragment extends OrderingDataSubmitterFragment<Void, Void, String, ChangePasswordDTO> implements
    TextWatcher, View.OnClickListener, View.OnFocusChangeListener
{
    // Fields
    private EditText        oldPasswordField;
    private EditText        newPasswordField;
    private Button          saveButton;
    private TextView        showOldPasswordView;
    private TextView        showNewPasswordView;
    /**
     * True while the old password field is in its revealed state; written only by
     * setPasswordVisible and saved in onSaveInstanceState, like its twin for the new field.
     */
    private boolean         oldPasswordShown;
    private boolean         newPasswordShown;

    // Methods
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fe_fragment_change_password, container, false);
        oldPasswordField = (EditText) layout.findViewById(R.id.fe_old_password);
        newPasswordField = (EditText) layout.findViewById(R.id.fe_new_password);
        showOldPasswordView = (TextView) layout.findViewById(R.id.fe_show_old_password);
        showNewPasswordView = (TextView) layout.findViewById(R.id.fe_show_new_password);
        saveButton = (Button) layout.findViewById(R.id.fe_save_changes_button);
        newPasswordField.setOnFocusChangeListener(this);
        oldPasswordField.setOnFocusChangeListener(this);
        showOldPasswordView.setOnClickListener(this);
        showNewPasswordView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Starts disabled; only clearPasswordError turns it on, and it does so only after both
        // fields hold text.
        saveButton.setEnabled(false);

        // On recreation each field gets back its reveal state; a fresh screen starts with both
        // fields masked.
        if(savedInstanceState != null)
        {
            oldPasswordShown = savedInstanceState.getBoolean(SAVED_OLD_PASSWORD_SHOWN);
            newPasswordShown = savedInstanceState.getBoolean(SAVED_NEW_PASSWORD_SHOWN);
        }
        else
        {
            oldPasswordShown = false;
            newPasswordShown = false;
        }

        // Applies each flag to the field's input type and its toggle label; setPasswordVisible
        // also writes the flag back, so the field and the flag agree from the start.
        setPasswordVisible(oldPasswordShown, oldPasswordField);
        setPasswordVisible(newPasswordShown, newPasswordField);

        // Text watchers are attached after the fields are fully set up; both fields share this
        // fragment as watcher, so an edit in either re-runs the checks in afterTextChanged.
        newPasswordField.addTextChangedListener(this);
        oldPasswordField.addTextChangedListener(this);

        return layout;
    }

    /**
     * Bundle keys for the two reveal flags, read back in onCreateContentView.
     */
    private static final String SAVED_OLD_PASSWORD_SHOWN = "OLD_PASSWORD_SHOWN";
    private static final String SAVED_NEW_PASSWORD_SHOWN = "NEW_PASSWORD_SHOWN";

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVED_OLD_PASSWORD_SHOWN, oldPasswordShown);
        outState.putBoolean(SAVED_NEW_PASSWORD_SHOWN, newPasswordShown);
    }

    @Override
    public Void doApiCall(Orderer orderer, Void[] parameters, AsyncTask apiCallTask, int requestCode) throws OrderingException
    {
        // This screen fetches nothing before showing; the call returns null and getAPIParameters
        // supplies no parameters.
        return null;
    }

    @Override
    public void processAPIResult(Void result, int requestCode)
    {

        // Paints the new-password field's hint in the alert colour; the result value itself is not
        // read.
        TextInputLayout filterLayoutEditText = (TextInputLayout)getContentView().findViewById(R.id.fe_new_password_input_layout);
        EditText editText = filterLayoutEditText.getEditText();
        if(editText != null)
        {
            editText.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.fe_color_alert));
        }
    }

    @Override
    protected AnalyticsEvent getAnalyticsEvent()
    {
        return new AnalyticsEvent("screen_change", "auth_change_password_screen", null);
    }

    @Override
    public Void[] getAPIParameters()
    {
        return null;
    }

    @Override
    protected ChangePasswordDTO doSubmitData(Orderer ordering, String[] parameters, int requestCode) throws OrderingException
    {
        // The parameters arrive in the order onClick builds them: index 0 is the old password and
        // index 1 is the new one.
        return ordering.changePassword(AuthenticationType.DEFAULT, parameters[0], parameters[1]);
    }

    @Override
    protected void processSubmissionResult(ChangePasswordDTO dto, int requestCode)
    {
        // While fingerprint log-in is on, the returned password is stored before the screen
        // closes. If storage fails, the error is only logged and the screen still finishes.
        try
        {
            // Store newly provided password
            if (FingerprintAuthentication.isEnabled()) {
                SecureUserPreferences preferences = new SecureUserPreferences(this);
                preferences.putPassword(dto.getPassword());
            }
        }
        catch(OrderingException e)
        {
            SentryLogger.logCustomEvent(e, "Caught exception: Could not get cypher to store password", SentryLogger.EventLevel.ERROR);
        }

        getActivity().finish();

        super.processSubmissionResult(dto, requestCode);
    }

    @Override
    public void onDestroyView()
    {
        // Detaches the focus listeners and drops the view references so this fragment no longer
        // holds the destroyed view tree.
        oldPasswordField.setOnFocusChangeListener(null);
        newPasswordField.setOnFocusChangeListener(null);
        showOldPasswordView = null;
        showNewPasswordView = null;
        oldPasswordField = null;
        newPasswordField = null;
        super.onDestroyView();
    }

    @Override
    public String getToolbarTitle()
    {
        return getString(R.string.fe_label_change_password);
    }

    @Override
    public void onClick(View v)
    {
        int targetId = v.getId();

        // Each toggle flips only its own field, based on that field's current flag.
        if(targetId == R.id.fe_show_old_password)
        {
            setPasswordVisible(!oldPasswordShown, oldPasswordField);
        }
        else if(targetId == R.id.fe_show_new_password)
        {
            setPasswordVisible(!newPasswordShown, newPasswordField);
        }
        else if(targetId == R.id.fe_save_changes_button)
        {
            // Both values are read at click time, and the array order [old, new] matches the
            // indexes used in doSubmitData.
            String oldPassword = oldPasswordField.getText().toString();
            String newPassword = newPasswordField.getText().toString();
            submitData(new String[]{oldPassword, newPassword});
            hideSoftKeyboard(getActivity());
        }
    }

    private boolean matchesIgnoreCase(String a, String b)
    {
        // Compares after upper-casing both strings, so "Secret12" and "SECRET12" count as the same
        // password.
        return a.toUpperCase().equals(b.toUpperCase());
    }

    private void showPasswordError(String message)
    {
        // Marks the new-password field as invalid with alert text colour, an alert icon at its
        // end, and the message shown in place of the hint, and it disables save.
        newPasswordField.setTextColor(ContextCompat.getColor(getActivity(), R.color.fe_color_alert));
        newPasswordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fe_alert_red, 0);
        TextInputLayout inputLayout = (TextInputLayout)getContentView().findViewById(R.id.fe_new_password_input_layout);
        inputLayout.setHintTextAppearance(R.style.fe_text_input_error_hint);
        inputLayout.setHint(message);
        saveButton.setEnabled(false);
    }

    private void clearPasswordError()
    {
        // Undoes showPasswordError, restores the normal hint and enables save; callers then run
        // scheduleRefresh, so a failing check can disable save again.
        newPasswordField.setTextColor(ContextCompat.getColor(getActivity(), R.color.fe_color01));
        newPasswordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        TextInputLayout inputLayout = (TextInputLayout)getContentView().findViewById(R.id.fe_new_password_input_layout);
        inputLayout.setHintTextAppearance(R.style.fe_text_input_weight_1);
        inputLayout.setHint(getString(R.string.fe_label_new_password_8_char));
        saveButton.setEnabled(true);
    }

    private void setPasswordVisible(boolean visible, EditText field)
    {
        // Sets the input type to the password variation alone when visible is true, and to text
        // class plus password variation otherwise. The field's id decides which flag and which
        // toggle label get updated; a field with any other id only has its input type changed.
        if(visible)
        {
            field.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

            if(field.getId() == R.id.fe_old_password)
            {
                oldPasswordShown = true;
                showOldPasswordView.setText(getString(R.string.fe_button_hide_password));
            }
            else if(field.getId() == R.id.fe_new_password)
            {
                newPasswordShown = true;
                showNewPasswordView.setText(getString(R.string.fe_button_hide_password));
            }
        }
        else
        {
            field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            if(field.getId() == R.id.fe_old_password)
            {
                oldPasswordShown = false;
                showOldPasswordView.setText(getString(R.string.fe_button_show_password));
            }
            else if(field.getId() == R.id.fe_new_password)
            {
                newPasswordShown = false;
                showNewPasswordView.setText(getString(R.string.fe_button_show_password));
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Leaving a field masks it again and hides its toggle, so a toggle shows only beside the
        // focused field and a revealed password does not stay revealed after focus moves.
        if(!hasFocus)
        {
            setPasswordVisible(false, (EditText) v);
            if(v.getId() == R.id.fe_old_password)
            {
                showOldPasswordView.setVisibility(View.GONE);
            }
            else if(v.getId() == R.id.fe_new_password)
            {
                showNewPasswordView.setVisibility(View.GONE);
            }
        }
        else
        {
            if(v.getId() == R.id.fe_old_password)
            {
                showOldPasswordView.setVisibility(View.VISIBLE);
            }
            else if(v.getId() == R.id.fe_new_password)
            {
                showNewPasswordView.setVisibility(View.VISIBLE);
            }
        }
    }

    // Private Methods

    private void scheduleRefresh()
    {
        // The checks run in order and the first match wins: a non-empty new password under 8
        // characters shows the length error; otherwise a case-insensitive match with the old one
        // shows a message and disables save; otherwise, with both fields filled, the error is
        // cleared. For example, old "abcd1234" and new "ABCD1234" pass the length check at 8
        // characters, but theSame is true, so save stays off.
        int oldPasswordLength = oldPasswordField.getText().length();
        int newPasswordLength = newPasswordField.getText().length();
        boolean theSame = matchesIgnoreCase(oldPasswordField.getText().toString(), newPasswordField.getText().toString());

        if(newPasswordField.getEditableText().length() != 0 && newPasswordField.getEditableText().length() < 8)
        {
            String title = getString(R.string.fe_error_signup_password);
            showPasswordError(title);
        }
        else if(theSame)
        {
            String title = getString(R.string.fe_message_same_password_error);
            showMessage(title, null, null);
            saveButton.setEnabled(false);
        }
        else if(oldPasswordLength > 0 && newPasswordLength > 0)
        {
            clearPasswordError();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Every edit first clears any shown message and disables save, so save stays off whenever
        // either field is empty.
        dismissMessage();
        saveButton.setEnabled(false);
        final int oldPasswordLength = oldPasswordField.getEditableText().length();
        final int newPasswordLength = newPasswordField.getEditableText().length();

        // clearPasswordError enables save, and scheduleRefresh may then disable it again. Save
        // therefore ends up enabled only when both fields are filled, the new password has at
        // least 8 characters, and it differs from the old one ignoring case.
        if(oldPasswordLength>0 && newPasswordLength>0)
        {
            clearPasswordError();
            scheduleRefresh();
        }
    }
}
