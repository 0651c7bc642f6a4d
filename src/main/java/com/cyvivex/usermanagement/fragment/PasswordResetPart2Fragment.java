/*
 * Shows the confirmation step of a password reset and fills a placeholder text view with the email
 * read from the fragment arguments.
 */
package com.cyvivex.usermanagement.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvivex.usermanagement.R;

/** Second fragment of password reset screen. */
public class PasswordResetPart2Fragment
  extends AbstractAuthenticationFlowFragment<Void, Void, Void, Void>
{

	/** {@inheritDoc} */
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// No listeners are attached, so this step only displays text.
		View view = inflater.inflate(R.layout.fe_fragment_password_reset_two, container, false);
		((TextView)view.findViewById(R.id.fe_placeholder_email_text_view))
		  .setText(getEmailFromArguments(getArguments()));
		return view;
	}
}
