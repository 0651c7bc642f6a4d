/*
 * Lets the user ask for a password reset email. The email field is prefilled from the fragment
 * arguments, and the reset button is enabled only while that text is a valid email address. The
 * check runs once when the view is built and again after every edit. A click submits the email as
 * a one-element array, and doSubmitData passes it to the orderer's resetPassword. A result moves
 * the flow to part 2 with the same email. The generic getAPIParameters and doApiCall path returns
 * null and is not used by this fragment.
 */
package com.cyvivex.usermanagement.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.util.Util;
import com.cyvivex.usermanagement.R;
import com.google.android.material.textfield.TextInputLayout;

/** First fragment of password reset screen. */
public class PasswordResetPart1Fragment
  extends AbstractAuthenticationFlowFragment<Void, Void, String, Void>
  implements View.OnClickListener
{

	/** Email text field. */
	private EditText emailEditText;

	/** {@inheritDoc} */
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Setup the layout & return it.
		View view = inflater.inflate(R.layout.fe_fragment_password_reset_one, container, false);
		emailEditText = (EditText)view.findViewById(R.id.fe_user_edit_text);
		// The argument email may be empty or absent; the initial enabled state below is derived
		// from whatever text ends up here.
		emailEditText.setText(getEmailFromArguments(getArguments()));
		Button resetPassword = (Button)view.findViewById(R.id.fe_reset_password_button);
		TextInputLayout textInputLayout = (TextInputLayout)view.findViewById(R.id.fe_user_email_input_layout);
		textInputLayout.setHintTextAppearance(R.style.fe_text_input_hint);
		resetPassword.setOnClickListener(this);
		// Sets the starting state directly, because the TextWatcher fires only on later edits and
		// a prefilled valid email would otherwise leave the button disabled.
		resetPassword.setEnabled(Util.isEmailValid(emailEditText.getText().toString()));
		emailEditText.addTextChangedListener(new TextWatcher()
		{
			/** {@inheritDoc} */
			@Override
			public void afterTextChanged(Editable arg0)
			{
				// Re-evaluated after each edit, so deleting the '@' from a valid address disables
				// the button again.
				resetPassword.setEnabled(Util.isEmailValid(emailEditText.getText().toString()));
			}

			/** {@inheritDoc} */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				// don't care.
			}

			/** {@inheritDoc} */
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// don't care.
			}
		});

		return view;
	}

	/** Clean up private fields here. */
	@Override
	public void onDestroyView()
	{
		// Drops the reference to a widget of the destroyed view before the base cleanup runs.
		emailEditText = null;
		super.onDestroyView();
	}

	/** {@inheritDoc} */
	@Override
	protected Void doSubmitData(Orderer ordering, String[] apiParams, int submissionId) throws OrderingException
	{
		// request reset the password for the specified user.
		ordering.resetPassword(apiParams[0]);
		// The call has no result, so Void is returned and processSubmissionResult ignores its
		// argument.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v)
	{
		// Request that a reset password email be sent.
		submitData(new String[] { emailEditText.getText().toString() });
		// The keyboard is hidden after submission has been requested, not after it completes.
		hideSoftKeyboard(getActivity());
	}

	/** {@inheritDoc} */
	@Override
	protected void processSubmissionResult(Void submissionResult, int submissionId)
	{
		// password was reset, change view to password reset part 2.
		getAuthenticationFlowListener().goToPasswordResetPart2(emailEditText.getText().toString());
	}

	/** {@inheritDoc} */
	@Override
	public boolean onBackPressed()
	{
		// The authentication mode is switched first, then the base back handling decides the
		// return value.
		getAuthenticationFlowListener().toggleAuthenticationMode();
		return super.onBackPressed();
	}

	/** {@inheritDoc} */
	@Override
	public Void[] getAPIParameters()
	{
		// not used
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public Void doApiCall(Orderer ordering, Void[] submissionParams, AsyncTask task, int i) throws OrderingException
	{
		// not used
		return null;
	}
}
