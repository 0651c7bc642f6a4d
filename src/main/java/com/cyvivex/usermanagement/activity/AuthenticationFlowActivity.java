/*
 * Hosts the login and sign-up screens in one fragment container and tracks which of the two modes
 * is current. onCreate picks the starting mode from a stored preference or from saved state, then
 * adds the first fragment. The options menu item swaps between the login and sign-up intro screens
 * and clears the back stack each time. Fragments drive the rest through the listener methods,
 * which push login, sign-up and password-reset screens onto the back stack, and Back is offered to
 * the current fragment first.
 */
package com.cyvivex.usermanagement.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.core.errors.ErrorMessageHandler;
import com.cyvivex.core.errors.SimpleErrorMessageHandler;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.sysui.SystemUiHelper;
import com.cyvivex.core.util.ActionBarUtils;
import com.cyvivex.core.util.Util;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.common.util.FingerprintAuthentication;
import com.cyvivex.usermanagement.R;
import com.cyvivex.usermanagement.fragment.AuthenticationFlowParticipant;
import com.cyvivex.usermanagement.fragment.LoginFragment;
import com.cyvivex.usermanagement.fragment.LoginIntroFragment;
import com.cyvivex.usermanagement.fragment.PasswordResetPart1Fragment;
import com.cyvivex.usermanagement.fragment.PasswordResetPart2Fragment;
import com.cyvivex.usermanagement.fragment.SignUpPart1Fragment;
import com.cyvivex.usermanagement.fragment.SignupIntroFragment;

/**
 * Activity to handle the authentication flow (i.e. logging in an existing user, or signing up a new
 * user).
 */
public class AuthenticationFlowActivity extends BaseActivity implements AuthenticationFlowParticipant.AuthenticationFlowListener {
    /**
     * Shared-preferences key whose true value makes the activity start in login mode rather than
     * sign-up mode.
     */
    public static final String PARAM_EXISTING_USER = "param-existing-user";

    /**
     * Current mode; it decides which intro screen switchAuthenticationMode shows and which label
     * the menu item carries, and it survives recreation as its ordinal.
     */
    private AuthenticationMode authenticationMode;

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the activity starts, the action bar background is made transparent and the
        // title is blanked.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setTitle("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fe_activity_authentication_flow);

        ActionBarUtils.changeUpArrowColor(this, R.color.fe_color_light);

        ImageView authenticationBackgroundImage = (ImageView) findViewById(R.id.fe_authentication_background_imageview);
        // The application settings must be a ClientSettings, or this cast throws; it supplies the
        // drawable resource id for the background image.
        ClientSettings applicationSettings = (ClientSettings) FansOrdering.getApplicationSettings();
        Drawable drawable = ContextCompat.getDrawable(this, applicationSettings.getAuthenticationBackgroundImage());
        authenticationBackgroundImage.setImageDrawable(drawable);

        // The preference sets only the default, and the saved-state block below overrides it on
        // recreation.
        if (BaseApplication.getSharedPreferences().getBoolean(PARAM_EXISTING_USER, false)) {
            authenticationMode = AuthenticationMode.LOG_IN;
        } else {
            authenticationMode = AuthenticationMode.SIGN_UP;
        }

        if (savedInstanceState != null) {
            // -1 marks a bundle without the key; a saved 0 restores LOG_IN and 1 restores SIGN_UP,
            // matching the enum's declaration order.
            int modeIndex = savedInstanceState.getInt("authentication-mode", -1);
            if (modeIndex >= 0) {
                authenticationMode = AuthenticationMode.values()[modeIndex];
            } else {
                authenticationMode = AuthenticationMode.SIGN_UP;
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fe_fragment_authentication);
        // After recreation the fragment manager has already restored the previous fragment, so a
        // new one is added only when the container is empty.
        if (fragment == null) {
            // When fingerprint login is enabled, the login screen is shown directly whatever the
            // mode is, while the mode itself is kept for the menu.
            if (FingerprintAuthentication.isEnabled()) {
                fragment = new LoginFragment();
            } else {
                if (authenticationMode == AuthenticationMode.LOG_IN) {
                    fragment = new LoginIntroFragment();
                } else if (authenticationMode == AuthenticationMode.SIGN_UP) {
                    fragment = new SignupIntroFragment();
                }
            }
            if (fragment != null) {
                fragmentManager.beginTransaction().add(R.id.fe_fragment_authentication, fragment).commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SystemUiHelper systemUiHelper = new SystemUiHelper(this);
        // Full-screen mode is applied again on every resume, not only once.
        systemUiHelper.setFullScreen(true, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as an ordinal, so reordering the enum constants would change which mode a saved
        // state restores.
        outState.putInt("authentication-mode", authenticationMode.ordinal());
    }

    private void switchAuthenticationMode() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Popping with a null name and the inclusive flag discards every back-stack entry, so
        // after a switch Back cannot return to screens from the other mode.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        Fragment fragment = null;
        // Flips the mode and picks the intro screen for the new mode; for example, LOG_IN becomes
        // SIGN_UP and shows the sign-up intro.
        if (authenticationMode == AuthenticationMode.LOG_IN) {
            authenticationMode = AuthenticationMode.SIGN_UP;
            fragment = new SignupIntroFragment();
        } else if (authenticationMode == AuthenticationMode.SIGN_UP) {
            authenticationMode = AuthenticationMode.LOG_IN;
            fragment = new LoginIntroFragment();
        }

        if (fragment != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.animator.fe_fragment_slide_in_from_bottom, 0)
                    .replace(R.id.fe_fragment_authentication, fragment)
                    .commit();
        }

        // Forces onCreateOptionsMenu to run again so that the item label follows the new mode.
        invalidateOptionsMenu();
    }

    @Override
    public void toggleAuthenticationMode() {
        if (authenticationMode == AuthenticationMode.LOG_IN) {
            authenticationMode = AuthenticationMode.SIGN_UP;
        } else if (authenticationMode == AuthenticationMode.SIGN_UP) {
            authenticationMode = AuthenticationMode.LOG_IN;
        }
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fe_menu_authentication_flow, menu);

        // The item offers the other mode: in SIGN_UP it shows the login label, and in LOG_IN it
        // shows the sign-up label.
        AuthenticationMode mode = authenticationMode == AuthenticationMode.SIGN_UP
                ? AuthenticationMode.LOG_IN
                : AuthenticationMode.SIGN_UP;

        menu.findItem(R.id.fe_action_switch_authentication_mode).setTitle(getString(mode.labelResId));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden for every menu item, including ones handed on to the superclass.
        Util.hideSoftKeyboard(this);

        if (item.getItemId() == R.id.fe_action_switch_authentication_mode) {
            switchAuthenticationMode();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected ErrorMessageHandler createErrorMessageHandler() {
        return new SimpleErrorMessageHandler();
    }

    @Override
    public void goToLogin() {
        replaceFragment(new LoginFragment());
    }

    @Override
    public void goToSignUpPart1() {
        replaceFragment(new SignUpPart1Fragment());
    }

    @Override
    public void goToPasswordResetPart1(String identifier) {
        // Flips the mode and the menu label before the reset screen is pushed, without clearing
        // the back stack.
        toggleAuthenticationMode();
        BaseFragment fragment = new PasswordResetPart1Fragment();
        fragment.setArguments(createEmailArguments(identifier));
        replaceFragment(fragment);
    }

    @Override
    public void goToPasswordResetPart2(String identifier) {
        BaseFragment fragment = new PasswordResetPart2Fragment();
        fragment.setArguments(createEmailArguments(identifier));
        replaceFragment(fragment);
    }

    private Bundle createEmailArguments(String identifier) {
        Bundle args = new Bundle();
        // Both reset screens receive the identifier under this same key.
        args.putString("com.cyvivex.usermanagement.USER_EMAIL", identifier);
        return args;
    }

    /**
     * Replaces the current screen and records the change on the back stack, so Back returns to the
     * previous screen; it slides in from the right going forward and from the left when popped,
     * with no exit animations.
     */
    private void replaceFragment(BaseFragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.animator.fe_fragment_slide_in_from_right,
                            0,
                            R.animator.fe_fragment_slide_in_from_left,
                            0)
                    .replace(R.id.fe_fragment_authentication, fragment)
                    .addToBackStack((String) null)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Whatever fragment sits in the container must implement AuthenticationFlowParticipant, or
        // this cast throws.
        AuthenticationFlowParticipant fragment = (AuthenticationFlowParticipant)
                getSupportFragmentManager().findFragmentById(R.id.fe_fragment_authentication);
        // A fragment that returns true from onBackPressed has handled Back itself; otherwise, or
        // when the container is empty, the default handling runs.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Declaration order matters because the saved state stores the ordinal; each mode carries the
     * string resource for its menu label.
     */
    public enum AuthenticationMode {
        LOG_IN(R.string.fe_label_login_login),
        SIGN_UP(R.string.fe_label_signup_signup);

        private int labelResId;

        AuthenticationMode(int labelResId) {
            this.labelResId = labelResId;
        }
    }
}
