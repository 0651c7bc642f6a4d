/*
 * Carries out the shared authentication callbacks for a BaseFragment. A started login and a
 * pre-submit turn its loading state on, while errors and request ends turn it off. A successful
 * login clears loading, marks the user as existing in the application's shared preferences and
 * finishes the host activity with RESULT_OK. Views are wrapped in a full-size
 * FractionalFrameLayout.
 */
package com.cyvivex.usermanagement.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.enums.AuthenticationMode;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.usermanagement.view.FractionalFrameLayout;

/**
 * The generalized implementation of the {@link AuthenticationFlowParticipant}
 * interface.
 */
public class DefaultAuthenticateFlowParticipant implements AuthenticationFlowParticipant {

    /**
     * The fragment whose loading state and activity this object drives; it must have an activity
     * when onCreateView runs.
     */
    private BaseFragment fragment;

    public DefaultAuthenticateFlowParticipant(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View onCreateView(View view) {
        return wrapInFractionalLayout(view);
    }

    private View wrapInFractionalLayout(View view) {
        ViewGroup container = new FractionalFrameLayout(fragment.getActivity());
        ViewGroup.LayoutParams originalLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the wrapped view fill the fractional container.
        view.setLayoutParams(originalLayoutParams);
        container.addView(view);
        return container;
    }

    @Override
    public void onApiAuthenticationStarted() {
        fragment.setLoading(true);
    }

    @Override
    public void onApiAuthenticationSuccess(
            AuthenticationMode authenticationMode) {
        finishActivityWithOkResult(authenticationMode);
    }

    @Override
    public void onApiAuthenticationError() {
        fragment.setLoading(false);
    }

    public void finishActivityWithOkResult(
            AuthenticationMode authenticationMode) {
        fragment.setLoading(false);

        Activity activity = fragment.getActivity();
        // When the fragment has no activity there is nothing to finish, so only loading is cleared
        // and the preference is left unset.
        if (activity != null) {
            markExistingUserPreference();

            Intent intent = new Intent();
            // The mode is written into the result intent so that it returns to the caller together
            // with RESULT_OK.
            authenticationMode.putToIntent(intent);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    private static void markExistingUserPreference() {
        SharedPreferences.Editor preferences = BaseApplication
                .getSharedPreferences().edit();
        preferences.putBoolean("param-existing-user", true);
        // apply writes asynchronously, so the activity finishes right after without waiting for
        // the write.
        preferences.apply();
    }

    @Override
    public void onPreSubmitData(int apiCallId) {
        fragment.setLoading(true);
    }

    @Override
    public void onPostSubmitData(int apiCallId) {
        fragment.setLoading(false);
    }

    /**
     * Returning null makes FacebookLoginFragment skip its button-press analytics event.
     */
    @Override
    public String getFacebookButtonPressAnalyticsId() {
        // No operation
        return null;
    }

    /**
     * Returning false leaves the back press unconsumed.
     */
    @Override
    public boolean onBackPressed() {
        // Do nothing, may act as a hook..
        return false;
    }

    @Override
    public boolean performManualLoading() {
        return true;
    }

}
