package com.cyvivex.usermanagement.fragment;

import android.view.View;

/**
 * A fragment that commonly used in the authentication flow.
 * <p/>
 * It provides common operations and listeners regarding to several flow
 * controls.
 */
public interface AuthenticationFlowParticipant extends FacebookLoginFragment.FacebookAuthenticationListener {

    /**
     * Callback methods for the authentication flow.
     */
    public interface AuthenticationFlowListener {

        /**
         * Toggles between login and signup modes.
         */
        void toggleAuthenticationMode();

        /**
         * Runs the sign-up part-1 procedure.
         */
        void goToSignUpPart1();

        /**
         * Runs the password-reset part-1 procedure.
         *
         * @param email The e-mail address that should be pre-filled.
         */
        void goToPasswordResetPart1(String email);

        /**
         * Runs the password-reset part-2 procedure.
         *
         * @param email The e-mail address that will be filled.
         */
        void goToPasswordResetPart2(String email);

        /**
         * Runs the login procedure.
         */
        void goToLogin();
    }

    /**
     * Wraps the given {@code view} in a layout that can be used in the
     * authentication procedures.
     *
     * @param view The view that will be wrapped.
     * @return The encapsulating layout view.
     */
    View onCreateView(View view);

    /**
     * Marks the status as sending the request to the {@code Orderer}.
     *
     * @param requestId ID of the request that is being handled.
     */
    void onPreSubmitData(int requestId);

    /**
     * Marks the status as received a response (error or success) from the
     * {@code Orderer}.
     *
     * @param requestId ID of the request that is being handled.
     */
    void onPostSubmitData(int requestId);

    /**
     * Propagates the back press event to the respective components.
     *
     * @return Return {@code true} if the event is consumed.
     */
    boolean onBackPressed();

    /**
     * DefaultAuthenticateFlowParticipant answers true. AbstractAuthenticationFlowFragment asks its
     * participant and uses its own superclass answer when no participant is set.
     * FacebookLoginFragment answers true itself.
     */
    boolean performManualLoading();

}
