/*
 * Entry screen for sign-up: it offers email sign-up, a Facebook sign-up fragment, an optional
 * subtitle and a terms-and-conditions sentence. setupTermsAndConditionsLink builds that sentence
 * as spanned text, with only the terms label tappable to open a web view. The email button sends
 * an analytics event and moves the flow to sign-up part 1. Back presses send a cancel event and
 * return false without calling the base handling.
 */
package com.cyvivex.usermanagement.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.cyvivex.core.activity.WebViewActivity;
import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.enums.AuthenticationMode;
import com.cyvivex.core.spi.ApplicationSettings;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.usermanagement.R;

/** Fragment containing signup introduction information. */
public class SignupIntroFragment
  extends AbstractAuthenticationFlowFragment<Void, Void, Void, Void>
  implements View.OnClickListener
{

	/** {@inheritDoc} */
	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate view & return it
		View returnView = inflater.inflate(R.layout.fe_fragment_signup_intro, container, false);
		final Button emailSignupButton = (Button)returnView.findViewById(R.id.fe_signup_button);
		TextView tacLink = (TextView)returnView.findViewById(R.id.fe_terms_and_conditions_link);
		// Colors are resolved from the container's context; the activity is used for settings
		// lookups.
		setupTermsAndConditionsLink(container.getContext(), tacLink);

		TextView textView = (TextView)returnView.findViewById(R.id.fe_signup_intro_subtitle);
		// The subtitle comes from client settings and is shown only when non-null; otherwise the
		// text view keeps its layout visibility.
		String signupIntroSubtitle = ((ClientSettings)FansOrdering.getApplicationSettings()).getSignupIntroSubtitle(getActivity());
		if (signupIntroSubtitle != null)
		{
			textView.setText(signupIntroSubtitle);
			textView.setVisibility(View.VISIBLE);
		}

		emailSignupButton.setOnClickListener(this);

		// Facebook signup button listener.
		startFacebookFragment(R.id.fe_fragment_facebook_button, AuthenticationMode.SIGN_UP);

		return returnView;
	}

	/**
	 * Sets up the terms and conditions link.
	 *
	 * @param context context used to resolve colors.
	 * @param view view that holds the link.
	 */
	private void setupTermsAndConditionsLink(Context context, TextView view)
	{
		// Look up the app name and the terms and conditions link.
		FragmentActivity activity = getActivity();
		ApplicationSettings applicationSettings = FansOrdering.getApplicationSettings();
		String appName = applicationSettings.getAppName(activity);
		// Application settings must be a ClientSettings instance for this cast to succeed.
		String termsAndConditionsUrl = ((ClientSettings)applicationSettings).getTermsAndConditionsLink(activity);

		// The whole text.
		SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.fe_label_click_terms,
		  appName,
		  getString(R.string.fe_label_terms_conditions)));

		// Initially, apply the light color to the whole text.
		builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.fe_color_light)), 0,
		  builder.length(), 0);

		// Compute apropriate start and end indices for terms. Make it clickable and colored.
		int start = builder.toString().indexOf(getString(R.string.fe_label_terms_conditions));
		builder.setSpan(new ClickableSpan()
		{
			@Override
			public void onClick(View widget)
			{
				// Opens a WebViewActivity with the settings URL and the terms label.
				WebViewActivity.startWebViewActivity(getActivity(), termsAndConditionsUrl,
				  getString(R.string.fe_label_terms_conditions));
			}
		}, start, start + getString(R.string.fe_label_terms_conditions).length(), 0);
		// The light color is applied again over the exact range of the clickable label.
		builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.fe_color_light)), start, start + getString(R.string.fe_label_terms_conditions).length(), 0);
		// Make the link clickable.
		view.setMovementMethod(LinkMovementMethod.getInstance());
		// LinkMovementMethod, set just above, is what routes taps on the text to the
		// ClickableSpan.
		view.setText(builder, TextView.BufferType.SPANNABLE);
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.fe_signup_button)
		{
			// The analytics event is sent before navigating to sign-up part 1.
			OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null,
			  "button_press", "auth_signup_email_btn");
			getAuthenticationFlowListener().goToSignUpPart1();
		}
	}

	@Override
	public boolean onBackPressed()
	{
		OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null,
		  "button_press", "auth_signup_cancel_btn");
		// Returns false directly instead of delegating to the base back handling.
		return false;
	}

	/** {@inheritDoc} */
	@Override
	protected AnalyticsEvent getAnalyticsEvent()
	{
		// Screen-change event reported for this screen, with no extra options.
		return new AnalyticsEvent("screen_change",
		  "auth_signup_screen", null);
	}

	@Override
	public String getFacebookButtonPressAnalyticsId()
	{
		return "auth_signup_facebook_btn";
	}
}
