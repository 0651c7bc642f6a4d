/*
 * Login intro screen: it shows a login button, a forgot-password link and, when the settings
 * supply one, a subtitle, and it embeds the Facebook login component in log-in mode. Clicks become
 * navigation calls on the activity's AuthenticationFlowListener, which do nothing if the activity
 * does not implement it. Forgot-password clicks and back presses also send analytics events.
 */
package com.cyvivex.usermanagement.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.enums.AuthenticationMode;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.usermanagement.R;

/**
 * Intro part of the login flow..
 * <p/>
 * It provides all the operations for the login procedure: The user can proceed
 * by logging in with Facebook or navigate to other flows..
 */
public class LoginIntroFragment extends
        AbstractAuthenticationFlowFragment<Void, Void, Void, Void> implements
        View.OnClickListener {

    @Override
    protected View onCreateContentView(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fe_fragment_login_intro, container, false);

        Button loginButton = (Button) result.findViewById(R.id.fe_login_button);
        TextView forgotPasswordLink = (TextView) result.findViewById(R.id.fe_forgot_password_link);
        TextView subtitleTextView = (TextView) result.findViewById(R.id.fe_login_intro_subtitle);

        ClientSettings settings = (ClientSettings) FansOrdering.getApplicationSettings();
        String subtitle = settings.getLoginIntroSubtitle(getActivity());

        // A null subtitle leaves the view with the visibility set in the layout.
        if (subtitle != null) {
            subtitleTextView.setText(subtitle);
            subtitleTextView.setVisibility(View.VISIBLE);
        }

        loginButton.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);

        // Runs on every view creation, but start reuses an existing child in that container, so a
        // second Facebook fragment is never added.
        startFacebookFragment(R.id.fe_fragment_facebook_button,
                AuthenticationMode.LOG_IN);

        return result;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fe_forgot_password_link) {
            OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null, "button_press", "auth_login_forgot_password_btn");
            // Null means no e-mail is pre-filled on the reset screen.
            getAuthenticationFlowListener().goToPasswordResetPart1(null);
        } else if (id == R.id.fe_login_button) {
            getAuthenticationFlowListener().goToLogin();
        }
    }

    @Override
    protected AnalyticsEvent getAnalyticsEvent() {
        return new AnalyticsEvent("screen_change", "auth_login_screen", null);
    }

    /**
     * Replaces the participant's handling, so only the analytics event is sent; returning false
     * leaves the back press unconsumed.
     */
    @Override
    public boolean onBackPressed() {
        OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null, "button_press", "auth_login_cancel_btn");
        return false;
    }

}
