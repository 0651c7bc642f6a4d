/*
 * Collects sign-up details: email, password, first and last name, and a marketing opt-in. Four
 * ValidatedEditText wrappers each define a validity rule and an analytics blur id. All four are
 * registered together with the sign-up button. Clicking the button builds a User, which
 * doSubmitData sends to the orderer's createUser. A non-null result finishes the activity in
 * SIGN_UP mode and reports success analytics, while a submission exception reports failure before
 * the base handling runs. The same click listener also toggles password visibility, tracked in
 * passwordVisible.
 */
package com.cyvivex.usermanagement.fragment;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.enums.AuthenticationMode;
import com.cyvivex.ordering.client.spi.ClientOrderingException;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.ordering.common.util.ValidatedEditText;
import com.cyvivex.usermanagement.R;
import com.google.android.material.textfield.TextInputLayout;

/** Responsible for handling the Signup process of the user. */
public class SignUpPart1Fragment
  extends AbstractAuthenticationFlowFragment<Void, Void, User, User>
  implements View.OnClickListener
{

	/** Email edit text. */
	private EditText emailEditText;

	/** Password edit text. */
	private EditText passwordEditText;

	/** First name edit text. */
	private EditText firstNameEditText;

	/** Last name edit text. */
	private EditText lastNameEditText;

	/** Opt in for email marketing check box. */
	private CheckBox optInEmailMarketingCheckBox;

	/** Has the password been set to visible? */
	private boolean passwordVisible;

	/** {@inheritDoc} */
	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Setup view and return it.
		View view = inflater.inflate(R.layout.fe_fragment_signup1, container, false);
		// The label depends on application info: when present, the step-3 string is formatted with
		// the app's label resource; otherwise the generic create-account string is used.
		final Button signupButton = (Button)view.findViewById(R.id.fe_signup_button);
		final ApplicationInfo applicationInfo = getActivity().getApplicationInfo();
		signupButton.setText(applicationInfo != null
		  ? getString(R.string.fe_button_signup_step_3, getString(applicationInfo.labelRes))
		  : getString(R.string.fe_button_signup_create_account));

		emailEditText = (EditText)view.findViewById(R.id.fe_login_email_text);
		passwordEditText = (EditText)view.findViewById(R.id.fe_login_password_text);
		// The password starts masked, which matches passwordVisible being reset to false below.
		getPasswordEditText().setTransformationMethod(new PasswordTransformationMethod());
		firstNameEditText = (EditText)view.findViewById(R.id.fe_first_name_edit_text);
		lastNameEditText = (EditText)view.findViewById(R.id.fe_last_name_edit_text);
		initOptInEmailMarketing(view);

		final TextView titleText = (TextView)view.findViewById(R.id.fe_login_signup_title);
		titleText.setText(R.string.fe_label_signup_signup);

		signupButton.setOnClickListener(this);

		final TextView showHidePasswordButton = (TextView)view.findViewById(R.id.fe_show_hide_password_button);
		showHidePasswordButton.setOnClickListener(this);
		// Reset on every view creation so the flag agrees with the masking just applied, even if
		// the fragment instance is reused.
		passwordVisible = false;

		// Each wrapper pairs a field with its TextInputLayout and supplies the rule used when the
		// wrappers are registered with the sign-up button further down.
		ValidatedEditText vEmailText = new ValidatedEditText(getEmailEditText(),
		  (TextInputLayout)view.findViewById(R.id.fe_login_email_layout))
		{
			@Override
			public boolean isValid()
			{
				return Util.isEmailValid(editText.getText().toString());
			}

			@Override
			public String getAnalyticsBlurId()
			{
				return "auth_signup1_email_blur";
			}
		};

		ValidatedEditText vPasswordText = new ValidatedEditText(getPasswordEditText(),
		  (TextInputLayout)view.findViewById(R.id.fe_login_password_layout),
		  view.findViewById(R.id.fe_login_user_password_layout))
		{
			@Override
			public boolean isValid()
			{
				// At least eight characters, e.g. "abc12345" passes and "abc1234" fails; spaces
				// never count because the watcher below strips them.
				return editText.getText().toString().length() >= 8;
			}

			@Override
			public void onFocusChange(boolean hasFocus)
			{
				// Skips the update once the content view is gone, because focus callbacks can
				// arrive after teardown.
				if (SignUpPart1Fragment.this.getContentView() != null)
				{
					// The toggle becomes visible on any focus change, but its Show/Hide text is
					// refreshed only when focus is gained, from passwordVisible.
					showHidePasswordButton.setVisibility(View.VISIBLE);
					if (hasFocus)
					{
						showHidePasswordButton.setText(passwordVisible ? getString(R.string.fe_label_login_hide)
						  : getString(R.string.fe_label_login_show));
					}
				}
			}

			@Override
			public String getAnalyticsBlurId()
			{
				return "auth_signup1_password_blur";
			}
		};

		ValidatedEditText vFirstNameText = new ValidatedEditText(getFirstNameEditText(),
		  (TextInputLayout)view.findViewById(R.id.fe_first_name_layout))
		{

			@Override
			public boolean isValid()
			{
				// Trimming makes whitespace-only input such as "  " invalid; the null check covers
				// calls after onDestroyView cleared the field.
				return getFirstNameEditText() != null && getFirstNameEditText().getText()
				  .toString()
				  .trim()
				  .length() >= 1;
			}

			@Override
			public String getAnalyticsBlurId()
			{
				return "auth_signup1_first_name_blur";
			}
		};

		ValidatedEditText vSecondNameText = new ValidatedEditText(getLastNameEditText(),
		  (TextInputLayout)view.findViewById(R.id.fe_last_name_layout))
		{
			@Override
			public boolean isValid()
			{
				return getLastNameEditText() != null && getLastNameEditText().getText()
				  .toString()
				  .trim()
				  .length() >= 1;
			}

			@Override
			public String getAnalyticsBlurId()
			{
				return "auth_signup1_last_name_blur";
			}
		};

		// Fully qualified because the imported Util is the client one used for email validation.
		com.cyvivex.ordering.common.util.Util.registerValidatedEditTexts(getActivity(),
		  new ValidatedEditText[] { vEmailText, vPasswordText, vFirstNameText, vSecondNameText }, signupButton);

		getPasswordEditText().addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				// Removes every space, e.g. "pass word" becomes "password"; writing it back fires
				// this watcher again, but the second pass finds no change, so it stops.
				String temp = s.toString().replaceAll(" ", "");

				if (!s.toString().equals(temp))
				{
					getPasswordEditText().setText(temp);
					// setText puts the caret at the start, so it is moved back to the end for
					// continued typing.
					getPasswordEditText().setSelection(temp.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});

		// Facebook button listener
		startFacebookFragment(R.id.fe_fragment_facebook_button, AuthenticationMode.SIGN_UP);

		return view;
	}

	/** Initializes the email marketing opt in/out check box. */
	void initOptInEmailMarketing(View view)
	{
		// The checkbox text is formatted with the app name from the client Util.
		optInEmailMarketingCheckBox = ((CheckBox)view.findViewById(R.id.fe_opting_in_email_marketing));
		optInEmailMarketingCheckBox.setText(getString(R.string.fe_label_opt_in_email_marketing,
		  com.cyvivex.ordering.client.util.Util.getAppName(getActivity())));
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v)
	{
		// One listener serves both the sign-up button and the show/hide toggle, distinguished by
		// view id.
		if (v.getId() == R.id.fe_signup_button)
		{
			// Takes focus off whichever field holds it before the form values are read.
			moveFocusToFocusThief();

			User user = new User();
			String email = getEmailEditText().getText().toString();
			// The email doubles as the user name.
			user.setUserName(email);
			user.setEmail(email);
			user.setPassword(getPasswordEditText().getText().toString());
			user.setFirstName(getFirstNameEditText().getText().toString());
			user.setLastName(getLastNameEditText().getText().toString());
			user.setOptingInEmailMarketing(getOptInEmailMarketingCheckBox().isChecked());

			// Wrapped as a one-element array; doSubmitData reads only index 0.
			submitData(new User[] { user });
		}
		else if (v.getId() == R.id.fe_show_hide_password_button)
		{
			final TextView showHidePasswordButton = (TextView)v;
			if (!passwordVisible)
			{
				// A null transformation method shows the password as plain text.
				getPasswordEditText().setTransformationMethod(null);
				showHidePasswordButton.setText(getString(R.string.fe_label_login_hide));
				passwordVisible = true;
			}
			else
			{
				getPasswordEditText().setTransformationMethod(new PasswordTransformationMethod());
				showHidePasswordButton.setText(getString(R.string.fe_label_login_show));
				passwordVisible = false;
			}
			// Puts the caret at the end of the text after the display mode changes.
			getPasswordEditText().setSelection(getPasswordEditText().getText().length());
		}
	}

	/** Moves the focus to the focus thief view when the user taps the "create account" button. */
	void moveFocusToFocusThief()
	{
		// Requires a view with id focus_thief in the layout and a live content view.
		View fakeTap = getContentView().findViewById(R.id.focus_thief);
		fakeTap.requestFocus();
	}

	@Override
	public void submitData(User[] params)
	{
		super.submitData(params);
	}

	@Override
	public View getContentView()
	{
		return super.getContentView();
	}

	/** Cleanup variables here. */
	@Override
	public void onDestroyView()
	{
		emailEditText = null;
		passwordEditText = null;
		firstNameEditText = null;
		lastNameEditText = null;
		super.onDestroyView();
	}

	/** {@inheritDoc} */
	@Override
	protected User doSubmitData(Orderer ordering, User[] apiParams, int submissionId) throws ClientOrderingException
	{
		// Create the user
		return ordering.createUser(apiParams[0]);
	}

	/** {@inheritDoc} */
	@Override
	protected void processSubmissionResult(User submissionResult, int submissionId)
	{
		// A null result finishes nothing and sends no analytics.
		if (submissionResult != null)
		{
			authenticationFlowParticipant.finishActivityWithOkResult(AuthenticationMode.SIGN_UP);
			sendSignUpAnalytics(true);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void handleSubmissionException(OrderingException exception, int submissionId)
	{
		// Failure is reported before the base class handles the exception.
		sendSignUpAnalytics(false);
		super.handleSubmissionException(exception, submissionId);
	}

	private void sendSignUpAnalytics(boolean success)
	{
		final Bundle extras = new Bundle();
		// Success is sent as the integer extra "success" (1 or 0) on the create-account API event.
		extras.putInt("success", success ? 1 : 0);
		OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), new AnalyticOptions(extras),
		  "api_call", "auth_signup2_create_account_api");
	}

	/** {@inheritDoc} */
	@Override
	public boolean onBackPressed()
	{
		// Hides the keyboard before the base class handles the back press.
		hideSoftKeyboard(getActivity());
		return super.onBackPressed();
	}

	/**
	 * Get email edit text.
	 *
	 * @return email edit text.
	 */
	EditText getEmailEditText()
	{
		return emailEditText;
	}

	/**
	 * Get password edit text.
	 *
	 * @return password edit text.
	 */
	EditText getPasswordEditText()
	{
		return passwordEditText;
	}

	/**
	 * Get first name edit text.
	 *
	 * @return first name edit text.
	 */
	EditText getFirstNameEditText()
	{
		return firstNameEditText;
	}

	/**
	 * Get last name edit text.
	 *
	 * @return last name edit text.
	 */
	EditText getLastNameEditText()
	{
		return lastNameEditText;
	}

	/**
	 * Get opt in email marketing.
	 *
	 * @return opt in email marketing.
	 */
	CheckBox getOptInEmailMarketingCheckBox()
	{
		return optInEmailMarketingCheckBox;
	}

	@Override
	public String getFacebookButtonPressAnalyticsId()
	{
		// Analytics id used when the Facebook button on this screen is pressed.
		return "auth_signup1_facebook_btn";
	}
}
