/*
 * Base for the login-flow screens: it hands view wrapping and most authentication callbacks to a
 * DefaultAuthenticateFlowParticipant that is created in onCreate and dropped in onDestroy, so
 * those delegating methods work only between the two. The content view comes from the superclass
 * and is then wrapped by the participant. A FacebookLoginFragment child can be embedded, and its
 * callbacks arrive here as this fragment's FacebookAuthenticationListener methods. Navigation goes
 * to the host activity when it implements AuthenticationFlowListener; otherwise a do-nothing
 * listener absorbs it.
 */
package com.cyvivex.usermanagement.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.cyvivex.core.enums.AuthenticationMode;
import com.cyvivex.ordering.client.fragment.OrderingDataSubmitterFragment;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.common.exception.OrderingException;

/**
 * Intermediate fragment with mechanisms that are mutually usable by user
 * authentication sub-tasks.
 */
public abstract class AbstractAuthenticationFlowFragment<T, U, V, W> extends
        OrderingDataSubmitterFragment<T, U, V, W> implements
        AuthenticationFlowParticipant {

    /**
     * Argument key for a pre-filled e-mail address, read back by getEmailFromArguments.
     */
    public static final String PARAM_USER_EMAIL = "com.cyvivex.usermanagement.USER_EMAIL";

    /**
     * Set in onCreate and cleared in onDestroy; performManualLoading is the only method here that
     * checks it for null.
     */
    protected DefaultAuthenticateFlowParticipant authenticationFlowParticipant;

    /**
     * Starts the Facebook component by reusing this fragment as its container.
     *
     * @param containerViewId View ID to inflate the component in.
     * @param authMode        Whether it will be used during sign-up or log-in.
     */
    public void startFacebookFragment(int containerViewId,
                                      AuthenticationMode authMode) {
        // Passes this fragment as both host and listener; if a child already occupies the
        // container, start adds nothing, so the first mode chosen stays.
        FacebookLoginFragment.start(this, containerViewId, authMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authenticationFlowParticipant = new DefaultAuthenticateFlowParticipant(this);
    }

    @Override
    public void onDestroy() {
        // Cleared before the superclass teardown so the participant stops holding this fragment.
        authenticationFlowParticipant = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the view first, and the one-argument overload then wraps it, so a
        // subclass overriding that overload changes the wrapping.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return onCreateView(view);
    }

    @Override
    public View onCreateView(View view) {
        // The participant puts the view in a full-size FractionalFrameLayout and returns that
        // container as the fragment's root.
        return authenticationFlowParticipant.onCreateView(view);
    }

    @Override
    public U doApiCall(Orderer api, T[] parameters, AsyncTask task, int apiCallId) throws OrderingException {
        // Override in the sub-class..
        return null;
    }

    @Override
    public T[] getAPIParameters() {
        // Override as necessary (when used for an API call)..
        return null;
    }

    @Override
    public void processAPIResult(U result, int apiCallId) {
        // Override as necessary (when used for an API call)..
    }

    @Override
    protected W doSubmitData(Orderer api, V[] parameters, int requestId) throws OrderingException {
        // Override as necessary (when used for a POST call)..
        return null;
    }

    @Override
    public void onPreSubmitData(int apiCallId) {
        // With the default participant, pre-submit turns loading on and post-submit turns it off,
        // bracketing each request.
        authenticationFlowParticipant.onPreSubmitData(apiCallId);
    }

    @Override
    public void onPostSubmitData(int apiCallId) {
        authenticationFlowParticipant.onPostSubmitData(apiCallId);
    }

    @Override
    public void onApiAuthenticationStarted() {
        authenticationFlowParticipant.onApiAuthenticationStarted();
    }

    @Override
    public void onApiAuthenticationSuccess(
            AuthenticationMode authenticationMode) {
        // The default participant clears loading and finishes the host activity with RESULT_OK and
        // the mode in the result intent.
        authenticationFlowParticipant.onApiAuthenticationSuccess(authenticationMode);
    }

    @Override
    public void onApiAuthenticationError() {
        authenticationFlowParticipant.onApiAuthenticationError();
    }

    @Override
    public String getFacebookButtonPressAnalyticsId() {
        return authenticationFlowParticipant.getFacebookButtonPressAnalyticsId();
    }

    @Override
    public boolean onBackPressed() {
        return authenticationFlowParticipant.onBackPressed();
    }

    @Override
    public boolean performManualLoading() {
        // Falls back to the superclass when called before onCreate or after onDestroy, while the
        // participant is null.
        if (authenticationFlowParticipant != null) {
            return authenticationFlowParticipant.performManualLoading();
        } else {
            return super.performManualLoading();
        }
    }

    /**
     * @return An event listener instance for this fragment.
     */
    protected AuthenticationFlowListener getAuthenticationFlowListener() {
        AuthenticationFlowListener result;
        FragmentActivity activity = getActivity();

        // Only the activity is checked, not a parent fragment; otherwise a new no-op listener is
        // built on each call, so callers never get null.
        if (activity instanceof AuthenticationFlowListener) {
            result = (AuthenticationFlowListener) activity;
        } else {
            result = new AuthenticationFlowListener() {
                @Override
                public void toggleAuthenticationMode() {
                    // No operation
                }

                @Override
                public void goToSignUpPart1() {
                    // No operation
                }

                @Override
                public void goToPasswordResetPart2(String email) {
                    // No operation
                }

                @Override
                public void goToPasswordResetPart1(String email) {
                    // No operation
                }

                @Override
                public void goToLogin() {
                    // No operation
                }
            };
        }

        return result;
    }

    protected String getEmailFromArguments(Bundle arguments) {
        // A null bundle yields an empty string, but a bundle without the key yields null, as
        // Bundle.getString does for missing keys.
        return arguments != null ? arguments
                .getString(AbstractAuthenticationFlowFragment.PARAM_USER_EMAIL)
                : "";
    }

}
