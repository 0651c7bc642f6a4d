/*
 * Builds the login form: email and password fields, a show/hide password toggle, a forgot-password
 * link and an optional request-invite link. The login button submits email and password, which
 * doSubmitData passes to provider.authenticateWithPassword. On success the hosting activity is
 * told and the email is saved to shared preferences, so the next form starts with it filled in. On
 * failure the fragment shows a message with either OK or Retry. A separate API call asks for the
 * user's enrolment only when the user manager reports a login, and a non-null enrolment is passed
 * on through LoginFragmentListener.
 */
package com.cyvivex.ordering.common.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.activity.WebViewActivity;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.exception.EnrolmentNotFoundException;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.exception.UserNotFoundException;
import com.cyvivex.ordering.common.spi.AdminUserSettings;
import com.cyvivex.ordering.common.spi.OrderingProvider;
import com.cyvivex.ordering.common.util.Util;
import com.cyvivex.ordering.common.util.ValidatedEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class LoginFragment<T extends OrderingProvider<?, ?, ?>>
        extends OrderingCommonDataSubmitterFragment<
                Void,
                com.cyvivex.ordering.common.model.Enrolment,
                String,
                Void,
                T,
                OrderingException>
        implements View.OnClickListener {

    public static final String PARAM_ERROR_MESSAGE = "error-message";


    protected EditText passwordEditText;
    protected EditText emailEditText;
    private Button loginButton;
    private TextView requestInviteLink;

    /**
     * True while the password shows as plain text; onClick flips it and the focus listener reads
     * it to choose the button label.
     */
    private boolean passwordVisible;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fe_fragment_login_common, container, false);

        emailEditText = (EditText)result.findViewById(R.id.fe_login_email_text);
        passwordEditText = (EditText)result.findViewById(R.id.fe_login_password_text);
        final TextView showHidePasswordButton = (TextView)result.findViewById(R.id.fe_show_hide_password_button);
        loginButton = (Button)result.findViewById(R.id.fe_login_button);

        // The password starts masked, and the Done IME action is handled by the editor listener
        // below.
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        passwordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        TextInputLayout passwordInputLayout = (TextInputLayout) result.findViewById(R.id.fe_login_password_layout);
        TextView forgotPasswordLink = (TextView) result.findViewById(R.id.fe_forgot_password_link);


        forgotPasswordLink.setOnClickListener(this);

        showHidePasswordButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        passwordVisible = false;

        Bundle args = getArguments();
        if (args != null) {
            String emailId = args.getString("com.cyvivex.usermanagement.USER_EMAIL");
            emailEditText.setText(emailId);
        }

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and clicks login only while the button is enabled;
                // otherwise it just clears focus. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftKeyboard(getActivity());
                    if (loginButton.isEnabled()) {
                        loginButton.performClick();
                    } else {
                        passwordEditText.clearFocus();
                    }
                    return true;
                }
                return false;
            }
        });


        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides a message that is still showing from an earlier failed attempt.
                dismissMessage();
                // Spaces are not allowed in the password
                String validPassword = s.toString().replaceAll(" ", "");
                // setText fires this watcher again, but the second pass finds no spaces and the
                // equality check ends the loop. For example, "ab c" becomes "abc" with the cursor
                // at index 3.
                if (!s.toString().equals(validPassword)) {
                    if (passwordEditText != null) {
                        passwordEditText.setText(validPassword);
                        passwordEditText.setSelection(validPassword.length());
                    }
                }

            }
        });

        ValidatedEditText emailValidator = new ValidatedEditText(
                emailEditText, (TextInputLayout) result.findViewById(R.id.fe_login_email_layout)) {
            @Override
            public boolean isValid() {
                return Util.isEmailValid(editText.getText().toString());
            }
        };

        ValidatedEditText passwordValidator = new ValidatedEditText(
                passwordEditText, passwordInputLayout, result.findViewById(R.id.fe_login_user_password_layout)) {
            @Override
            public boolean isValid() {
                // Any non-empty password passes; the only other rule here is the space stripping
                // above.
                return editText.getText().toString().length() >= 1;
            }

            @Override
            public void onFocusChange(boolean hasFocus) {
                    // Any focus change makes the toggle visible, but its label is refreshed only
                    // when the field gains focus, and it follows passwordVisible.
                    if(LoginFragment.this.getContentView() != null){

                    showHidePasswordButton.setVisibility(View.VISIBLE);

                    if (hasFocus){
                        showHidePasswordButton.setText(!passwordVisible ? LoginFragment.this.getString(R.string.fe_button_show_password) : LoginFragment.this.getString(R.string.fe_button_hide_password));
                    }
                }

            }
        };

        Util.registerValidatedEditTexts(getActivity(), new ValidatedEditText[] {emailValidator, passwordValidator}, loginButton);

        requestInviteLink = (TextView) result.findViewById(R.id.fe_request_invite_link);

        // The request-invite link may be missing from the layout, so it only gets a listener when
        // it is found.
        if (requestInviteLink != null) {
            requestInviteLink.setOnClickListener(this);

        }
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                dismissMessage();
            }
        });
        // Filled in by processSubmissionResult after a successful login; the empty default skips
        // prefilling.
        String cachedUsername = BaseApplication.getSharedPreferences().getString(USER_NAME_KEY,"");

        if (!Util.isEmpty(cachedUsername)) {
            emailEditText.setText(cachedUsername);
        }

        return result;
    }

    protected int getPasswordHint() {
        return R.string.fe_label_password;
    }

    @Override
    public void onDestroyView() {
        // Drops the listener and the view references so the fragment doesn't keep destroyed views;
        // onCreateContentView sets them again.
        passwordEditText.setOnEditorActionListener(null);
        passwordEditText = null;
        loginButton = null;
        emailEditText = null;
        requestInviteLink = null;

        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fe_login_button) {
            submitLogin();

        } else if (id == R.id.fe_forgot_password_link) {
            AdminUserSettings settings = (AdminUserSettings) FansOrdering.getApplicationSettings();
            // The settings URL is used as a format template, so a %s in it is filled with the
            // email typed so far.
            openWebView(String.format(settings.getRelativeForgotPasswordUrl(getActivity()),
                    emailEditText.getText().toString()));

        } else if (id == R.id.fe_request_invite_link) {
            openWebView("/#/request-invite");
        }

        // A separate if rather than an else-if, but the ids differ, so only one branch ever runs
        // for a given view.
        if (id == R.id.fe_show_hide_password_button) {
            TextView showHideButton = (TextView)v;
            if(!passwordVisible){
                // A null transformation shows plain text; a new PasswordTransformationMethod masks
                // it again.
                passwordEditText.setTransformationMethod(null);
                showHideButton.setText(getString(R.string.fe_button_hide_password));
                passwordVisible = true;
            }else{
                passwordEditText.setTransformationMethod(new PasswordTransformationMethod());

                showHideButton.setText(getString(R.string.fe_button_show_password));
                passwordVisible = false;
            }
            // Moves the cursor to the end after the toggle, so typing carries on after the last
            // character.
            passwordEditText.setSelection(passwordEditText.getText().length());
        }
    }

    private void submitLogin() {
        // Order matters: doSubmitData reads data[0] as the email and data[1] as the password.
        submitData(new String [] {emailEditText.getText().toString(), passwordEditText.getText().toString()});
        // Disabled after submitting, so Done and further taps can't resubmit;
        // setFragmentInteractionEnabled turns it back on.
        loginButton.setEnabled(false);
    }

    public void setFragmentInteractionEnabled(boolean enabled){
        loginButton.setEnabled(enabled);
    }

    public void showErrorMessage(String message) {
        showMessage(message, null, null);
    }

    public void handleException(OrderingException e) {
        // Routes an externally caught exception through the same message and listener path, using
        // -1 as the request id.
        handleSubmissionException(e, -1);
    }


    private void openWebView(String subUrl) {
        String baseUrl = ((AdminUserSettings) FansOrdering.getApplicationSettings()).getBaseWebViewUrl();
        // Plain concatenation, so subUrl must start with the separator, as "/#/request-invite"
        // does.
        String url = baseUrl + subUrl;
        WebViewActivity.startWebViewActivity(
                getActivity(), "com.cyvivex.ordering.OPEN_FORGOT_PASSWORD_WEB_BROWSER", url, null, true);
    }

    public interface LoginFragmentListener {
        public void onAuthenticationSuccess();
        public void onAuthenticationFailed();
        public void onAuthenticatedUserEnrolled();
    }

    public static final String USER_NAME_KEY = "username-key";

    @Override
    protected void processSubmissionResult(Void result, int requestId) {
        FragmentActivity activity = getActivity();
        if (activity instanceof LoginFragmentListener) {
            ((LoginFragmentListener) activity).onAuthenticationSuccess();
            // The email is remembered only when the activity is a LoginFragmentListener, after it
            // has been told of success.
            BaseApplication.getSharedPreferences().edit().putString(USER_NAME_KEY,emailEditText.getText().toString()).apply();
        }

    }

    @Override
    protected void handleSubmissionException(OrderingException e, int requestId) {
        final FragmentActivity activity = getActivity();
        // An unknown user gets a generic login-failed message with OK to dismiss. Any other error
        // shows its extracted message with Retry, which resubmits the fields' current values. The
        // activity is told of the failure in both cases.
        if (e instanceof UserNotFoundException) {
            hideSoftKeyboard(activity);
            showMessage(getString(R.string.fe_alert_error_login_failed), getString(R.string.fe_button_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissMessage();
                }
            });
        } else {
            showMessage(extractErrorMessage(e), getString(R.string.fe_button_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitLogin();
                }
            });
        }

        if (activity instanceof LoginFragmentListener) {
            ((LoginFragmentListener) activity).onAuthenticationFailed();
        }
    }


    @Override
    protected Void doSubmitData(T provider, String[] data, int requestId) throws OrderingException {
        // Success is signalled by the absence of an exception, so the provider's return value is
        // not used.
        provider.authenticateWithPassword(data[0], data[1]);
        return null;
    }

    @Override
    public com.cyvivex.ordering.common.model.Enrolment doApiCall(T provider, Void[] params, AsyncTask task, int requestId) throws OrderingException {
        // When no user is logged in, this returns null without asking the provider for an
        // enrolment, and processAPIResult then does nothing.
        return  provider.getUserManager().isUserLoggedIn()
                ? provider.requestEnrolment()
                : null;

    }

    @Override
    public void processAPIResult(com.cyvivex.ordering.common.model.Enrolment result, int requestId) {
        if (result != null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof LoginFragmentListener) {
                ((LoginFragmentListener) activity).onAuthenticatedUserEnrolled();
            }
        }
    }

    @Override
    public void handleAPIException(OrderingException e, int requestId){
        // A missing enrolment is not treated as an error, so it skips the base handling; any other
        // exception is passed on.
        if (!(e instanceof EnrolmentNotFoundException)) {
            super.handleAPIException(e, requestId);
        }
    }

    @Override
    public Void[] getAPIParameters() {
        // doApiCall ignores its params, so no parameters are supplied.
        return null;
    }

}
