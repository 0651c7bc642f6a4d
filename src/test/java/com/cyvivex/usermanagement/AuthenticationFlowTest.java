/*
 * Runs AuthenticationFlowActivity under Robolectric against a local PlatformServer. It checks
 * which intro fragment opens first, the options-menu item that switches between sign-up and
 * log-in, and how typed text enables the sign-up, log-in and password-reset buttons. start stores
 * the existing-user flag in shared preferences before building the activity, so that flag decides
 * the first fragment. current reads the fragment in the authentication container, and each
 * navigation is followed by idle so posted transactions have run first. The controller field keeps
 * the last started activity so tearDown can destroy it.
 */
package com.cyvivex.usermanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.golo.golocal.testing.TestGoloApplication;
import com.cyvivex.usermanagement.activity.AuthenticationFlowActivity;
import com.cyvivex.usermanagement.fragment.LoginFragment;
import com.cyvivex.usermanagement.fragment.LoginIntroFragment;
import com.cyvivex.usermanagement.fragment.PasswordResetPart1Fragment;
import com.cyvivex.usermanagement.fragment.SignUpPart1Fragment;
import com.cyvivex.usermanagement.fragment.SignupIntroFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import platform.PlatformServer;

/**
 * The sign-up and log-in screens: which one opens, and the field checks that enable their buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestGoloApplication.class)
public class AuthenticationFlowTest {

    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private PlatformServer server;
    /**
     * Null until start runs; each start overwrites it, so tearDown only destroys the most recent
     * activity.
     */
    private ActivityController<AuthenticationFlowActivity> controller;

    @Before
    public void setUp() {
        server = PlatformServer.start(0);
        // A synchronous commit clears preferences, so a flag written by an earlier test cannot
        // choose the first screen.
        BaseApplication.getSharedPreferences().edit().clear().commit();
        // Points the app at the local server's base URL.
        TestGoloApplication.useLocalEnvironment(server.baseUrl());
    }

    @After
    public void tearDown() {
        // Guards a test that fails before start has assigned a controller.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void newUsersStartOnSignUpAndReturningUsersOnLogInAndTheMenuSwitches() {
        AuthenticationFlowActivity activity = start(false);
        assertTrue(current(activity) instanceof SignupIntroFragment);
        MenuItem switchMode = optionsMenu(activity).findItem(R.id.fe_action_switch_authentication_mode);
        // On sign-up the switch item offers log-in; after switching it offers sign-up.
        assertEquals(activity.getString(R.string.fe_label_login_login), switchMode.getTitle().toString());

        // Selecting the item swaps the fragment, and idle lets that transaction run.
        activity.onOptionsItemSelected(switchMode);
        idle();
        assertTrue(current(activity) instanceof LoginIntroFragment);
        // The menu is built again because its title reflects the mode when it is created.
        switchMode = optionsMenu(activity).findItem(R.id.fe_action_switch_authentication_mode);
        assertEquals(activity.getString(R.string.fe_label_signup_signup), switchMode.getTitle().toString());
        // The first activity is torn down here because start replaces controller, and tearDown
        // would only reach the second.
        controller.pause().stop().destroy();

        activity = start(true);
        assertTrue(current(activity) instanceof LoginIntroFragment);
    }

    @Test
    public void signUpNeedsAnEmailAnEightCharacterPasswordAndBothNames() {
        AuthenticationFlowActivity activity = start(false);
        activity.goToSignUpPart1();
        idle();
        View form = current(activity).getView();
        assertTrue(current(activity) instanceof SignUpPart1Fragment);

        EditText email = form.findViewById(R.id.fe_login_email_text);
        EditText password = form.findViewById(R.id.fe_login_password_text);
        EditText firstName = form.findViewById(R.id.fe_first_name_edit_text);
        EditText lastName = form.findViewById(R.id.fe_last_name_edit_text);
        Button signUp = form.findViewById(R.id.fe_signup_button);

        email.setText("ada@example.com");
        // Eight characters is the fewest that enables sign-up; 1234567 below falls one short.
        password.setText("12345678");
        firstName.setText("Ada");
        lastName.setText("Lovelace");
        assertTrue(signUp.isEnabled());

        password.setText("1234567");
        assertFalse("seven characters", signUp.isEnabled());

        // spaces are taken out as they are typed
        password.setText("1234 5678");
        // The space is removed from "1234 5678", leaving eight characters, so the button enables
        // again.
        assertEquals("12345678", password.getText().toString());
        assertTrue(signUp.isEnabled());

        // Names are checked after trimming, so three spaces count as empty.
        firstName.setText("   ");
        assertFalse("blank first name", signUp.isEnabled());
        firstName.setText("Ada");

        lastName.setText("");
        assertFalse("no last name", signUp.isEnabled());
        lastName.setText("Lovelace");

        // An address with nothing after @ fails the email check.
        email.setText("ada@");
        assertFalse("bad email", signUp.isEnabled());

        // leaving a badly filled field marks it
        email.requestFocus();
        // Moving focus to the password field is what checks the email and sets the error on its
        // TextInputLayout.
        password.requestFocus();
        TextInputLayout emailLayout = form.findViewById(R.id.fe_login_email_layout);
        assertNotNull(emailLayout.getError());
    }

    @Test
    public void logInNeedsAnEmailAndAPassword() {
        AuthenticationFlowActivity activity = start(true);
        activity.goToLogin();
        idle();
        assertTrue(current(activity) instanceof LoginFragment);
        View form = current(activity).getView();

        EditText email = form.findViewById(R.id.fe_login_email_text);
        EditText password = form.findViewById(R.id.fe_login_password_text);
        Button logIn = form.findViewById(R.id.fe_login_button);

        email.setText("ada@example.com");
        password.setText("");
        // Log-in needs only a non-empty password, with no eight-character minimum.
        assertFalse("no password", logIn.isEnabled());

        password.setText("x");
        assertTrue("any password of one character or more", logIn.isEnabled());

        // Spaces are stripped from the log-in password too.
        password.setText("s e c r e t");
        assertEquals("secret", password.getText().toString());

        // Text without @ fails the email check.
        email.setText("not an email");
        assertFalse("bad email", logIn.isEnabled());
    }

    @Test
    public void passwordResetTakesTheTypedEmailAndNeedsAValidOne() {
        AuthenticationFlowActivity activity = start(true);
        activity.goToLogin();
        idle();
        View login = current(activity).getView();
        ((EditText) login.findViewById(R.id.fe_login_email_text)).setText("ada@example.com");
        login.findViewById(R.id.fe_forgot_password_link).performClick();
        idle();

        assertTrue(current(activity) instanceof PasswordResetPart1Fragment);
        View form = current(activity).getView();
        EditText email = form.findViewById(R.id.fe_user_edit_text);
        Button reset = form.findViewById(R.id.fe_reset_password_button);
        assertEquals("ada@example.com", email.getText().toString());
        assertTrue(reset.isEnabled());

        // Replacing @ with a dot makes the email invalid and disables reset.
        email.setText("ada.example.com");
        assertFalse(reset.isEnabled());
    }

    private AuthenticationFlowActivity start(boolean existingUser) {
        // The flag is committed before the activity is built because the first fragment is chosen
        // from it at start-up.
        BaseApplication.getSharedPreferences().edit()
                .putBoolean(AuthenticationFlowActivity.PARAM_EXISTING_USER, existingUser).commit();
        // setup takes the activity through create, start and resume; idle then runs the initial
        // fragment transaction.
        controller = Robolectric.buildActivity(AuthenticationFlowActivity.class).setup();
        idle();
        return controller.get();
    }

    /** The activity's options menu, as the action bar builds it. */
    private static Menu optionsMenu(AuthenticationFlowActivity activity) {
        // The PopupMenu only supplies an empty Menu, which onCreateOptionsMenu fills the way it
        // would for the action bar.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private static Fragment current(AuthenticationFlowActivity activity) {
        // Returns whichever fragment currently fills the authentication container, which changes
        // with each navigation.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fe_fragment_authentication);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
