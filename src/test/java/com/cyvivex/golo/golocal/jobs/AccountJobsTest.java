/*
 * Drives the Account tab end to end through AppDriver. Before each test body, toAccount installs
 * the app, chooses local, reaches home with the SHOPS data and opens the Account tab. The tests
 * tap visible text or view ids and wait with driver.await on a condition over the screen's texts,
 * and they assert on the text list that await returns. Tests whose names start with the
 * affiliate-program prefix get a remote config file written before install. The fingerprint tests
 * configure the shadowed sensor, keyguard and permission before the password log-in.
 */
package com.cyvivex.golo.golocal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.cyvivex.golo.golocal.AppDriver;
import com.cyvivex.golo.golocal.R;
import com.cyvivex.golo.golocal.application.GoloApplication;
import com.cyvivex.ordering.common.model.UserPreferences;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The account jobs (JOBS.md §2.2, §2.3 P): log in, sign up, reset password, wallet, log out, the affiliate program,
 * fingerprint log-in, from the Account tab.
 */
@RunWith(AppDriver.Runner.class)
@Config(application = GoloApplication.class, qualifiers = "w411dp-h2000dp")
public class AccountJobsTest {

    /**
     * The driver owns the app under test and must be closed after each test, which tearDown does.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Home is kept because most flows return to it, and it also serves for string lookups.
     */
    private Activity home;
    private String loginPrompt;
    @Rule
    public final TestName test = new TestName();

    @Before
    public void toAccount() throws Exception {
        // Setup is chosen by method name, so renaming this test drops the config file. The
        // affiliate entry would then be missing, as affiliateProgramIsNotOfferedByDefault expects
        // for the default case.
        if (test.getMethodName().startsWith("affiliateProgramWithTheRemoteConfig")) {
            // the remote config stand-in's local file, read at the splash's fetch
            File config = new File(driver.app.getFilesDir(), "firebase/remote_config.json");
            // mkdirs creates the firebase folder in a fresh files directory. The file has to exist
            // before installAndChooseLocal reaches the splash that reads it.
            config.getParentFile().mkdirs();
            Files.write(config.toPath(), "{\"affiliate_program_enabled\": true}".getBytes(StandardCharsets.UTF_8));
        }
        driver.installAndChooseLocal(line -> { });
        home = driver.toHome(line -> { }, AppDriver.SHOPS);
        // The presence of this prompt is the marker for a logged-out Account tab throughout these
        // tests.
        loginPrompt = home.getString(R.string.fe_label_account_login_prompt);
        driver.toAccountTab(home);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /**
     * This is the seeded account whose first name is "Test" and whose user id is "1", as the other
     * assertions expect.
     */
    private List<String> logIn() {
        return driver.logInFromAccount(home, "test@example.com", "secret1");
    }

    @Test
    public void logInWithEmailAndPassword() {
        List<String> account = logIn();

        // The newline in the multi-line name message is replaced with a space to match how the
        // text appears among the collected screen texts.
        assertTrue(account.toString(), account.contains(home.getString(R.string.fe_menu_user_name_message_multi_line, "Test").replace('\n', ' ')));
        // the app registers the device's push token for the user who logged in
        String pushToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // Registration of the token happens after log-in, so the store's record for user "1" is
        // polled until it equals the device token.
        driver.await(home, t -> pushToken.equals(driver.platform.store().notificationToken("1")), "the device's push token");
    }

    @Test
    public void logOut() {
        logIn();

        AppDriver.tap(home, home.getString(R.string.fe_button_log_out));
        // Logged out is detected by the return of the login prompt, and the user's name must then
        // be gone.
        List<String> account = driver.await(home, texts -> texts.contains(loginPrompt), "the logged-out Account tab");

        assertFalse(account.contains(home.getString(R.string.fe_menu_user_name_message_multi_line, "Test").replace('\n', ' ')));
    }

    @Test
    public void resetPassword() {
        Activity auth = driver.toAccountLogIn(home);
        AppDriver.tap(auth, auth.getString(R.string.golo_text_forgot_password));
        // The forgot-password tap swaps the form, so the test waits for the user field before
        // typing into it.
        driver.await(auth, texts -> auth.findViewById(R.id.fe_user_edit_text) != null, "the reset form");
        AppDriver.type(auth, R.id.fe_user_edit_text, "test@example.com");
        AppDriver.tap(auth, R.id.fe_reset_password_button);

        // The confirmation requires both the placeholder view and a text that echoes the typed
        // address.
        driver.await(auth, texts -> auth.findViewById(R.id.fe_placeholder_email_text_view) != null
                && texts.stream().anyMatch(text -> text.contains("test@example.com")), "the reset confirmation");
    }

    @Test
    public void signUp() {
        AppDriver.tap(home, loginPrompt);
        // auth is the activity that the tap on the login prompt starts.
        Activity auth = driver.next();
        driver.await(auth, texts -> auth.findViewById(R.id.fe_signup_button) != null, "the sign-up intro");
        AppDriver.tap(auth, R.id.fe_signup_button);
        driver.await(auth, texts -> auth.findViewById(R.id.fe_first_name_edit_text) != null, "the sign-up form");
        AppDriver.type(auth, R.id.fe_first_name_edit_text, "Nora");
        AppDriver.type(auth, R.id.fe_last_name_edit_text, "Nouvelle");
        AppDriver.type(auth, R.id.fe_login_email_text, "nora@example.com");
        AppDriver.type(auth, R.id.fe_login_password_text, "secret22");
        AppDriver.tap(auth, R.id.fe_signup_button);
        // After sign-up, control goes back to home, where the tab must leave the logged-out state.
        driver.finish(auth, home);

        List<String> account = driver.await(home, texts -> !texts.contains(loginPrompt), "the logged-in Account tab");
        assertTrue(account.toString(), account.contains(home.getString(R.string.fe_menu_user_name_message_multi_line, "Nora").replace('\n', ' ')));
    }

    @Test
    public void walletAddCard() {
        logIn();
        AppDriver.tap(home, home.getString(R.string.fe_menu_wallet));
        String add = home.getString(R.string.fe_label_add_credit_card);
        driver.await(home, texts -> texts.contains(add), "the wallet");
        AppDriver.tap(home, add);
        Activity card = driver.next();
        // The last four digits, 1111, are what the wallet listing keeps after masking.
        AppDriver.type(card, R.id.fe_card_number, "4111111111111111");
        AppDriver.type(card, R.id.fe_card_name, "Test User");
        AppDriver.type(card, R.id.fe_cvc_edit_text, "123");
        AppDriver.type(card, R.id.fe_address_edit_text, "333 Rue de la Commune Ouest");
        AppDriver.type(card, R.id.fe_city_edit_text, "Montréal");
        AppDriver.type(card, R.id.fe_post_code_edit_text, "H2Y 2E2");
        AppDriver.tap(card, R.id.fe_expiration_edit_text);
        // android.R.id.button1 is the picker dialog's positive button. Clicking it accepts the
        // preselected date, and the field then becomes non-empty.
        driver.await(card, texts -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null, "the expiry picker");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        TextView expiry = card.findViewById(R.id.fe_expiration_edit_text);
        driver.await(card, texts -> expiry.length() > 0, "the expiry date");
        AppDriver.tap(card, R.id.fe_add_credit_card_button);
        driver.finish(card, home);

        // Three groups of four bullet characters, then the card's last four digits: the masked
        // form that the wallet lists.
        String listed = "\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 1111";
        driver.await(home, texts -> texts.contains(listed), "the card listed in the wallet");
        AppDriver.tap(home, listed);
        Activity edit = driver.next();
        TextView holder = edit.findViewById(R.id.fe_card_name);
        // The holder view may not exist yet when the card screen first appears, hence the null
        // check inside the polled condition.
        driver.await(edit, texts -> holder != null && "Test User".contentEquals(holder.getText()), "the card holder's name on the card's screen");
    }

    @Test
    public void information() {
        AppDriver.tap(home, home.getString(R.string.fe_label_information_title));

        // Only the end of the text is matched, so any label placed before the version number still
        // passes.
        driver.await(home, texts -> texts.stream().anyMatch(text -> text.endsWith("3.8.341")), "the version information");
    }

    @Test
    public void affiliateProgramWithTheRemoteConfigRefusesAnInvalidEmailAndTakesAValidOne() {
        logIn();
        AppDriver.tap(home, R.id.fe_profile_view);
        String affiliateProgram = home.getString(R.string.fe_label_affiliate_program_title);
        driver.await(home, texts -> texts.contains(affiliateProgram), "the affiliate program entry");
        AppDriver.tap(home, affiliateProgram);
        // The affiliate screen signals its state only through the e-mail field's hint: prompt,
        // then error, then pending.
        driver.await(home, texts -> affiliateHintIs(R.string.fe_label_affiliate_program_email_hint), "the affiliate e-mail field");
        AppDriver.type(home, R.id.fe_affiliate_email, "test@example.com");
        AppDriver.tap(home, R.id.fe_button_validate_email);
        // The backend refuses the first address and accepts the second one typed into the same
        // field.
        driver.await(home, texts -> affiliateHintIs(R.string.fe_label_affiliate_program_error), "the e-mail refused");

        AppDriver.type(home, R.id.fe_affiliate_email, "partner@example.com");
        AppDriver.tap(home, R.id.fe_button_validate_email);
        driver.await(home, texts -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.fe_button_continue) != null, "the success dialog");
        // The pending hint appears only after the success dialog's continue button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.fe_button_continue).performClick();
        driver.await(home, texts -> affiliateHintIs(R.string.fe_label_affiliate_program_pending), "the e-mail pending");
    }

    private boolean affiliateHintIs(int hint) {
        TextInputLayout email = home.findViewById(R.id.fe_affiliate_email_layout);
        // The layout is absent until the affiliate screen opens. getHint returns a CharSequence,
        // so contentEquals compares it with the string resource.
        return email != null && email.getHint() != null && home.getString(hint).contentEquals(email.getHint());
    }

    @Test
    public void affiliateProgramIsNotOfferedByDefault() {
        logIn();
        AppDriver.tap(home, R.id.fe_profile_view);
        List<String> settings = driver.await(home, texts -> home.findViewById(R.id.fe_profile_settings_profile) != null,
                "the profile settings");

        // Without the remote config file from setup, the profile settings must not list the
        // affiliate program.
        assertFalse(settings.toString(), settings.contains(home.getString(R.string.fe_label_affiliate_program_title)));
    }

    /**
     * On a device with a fingerprint sensor, a finger enrolled and a secure lock screen: a password log-in, then
     * fingerprint activation; after a log-out, the next log-in is by finger.
     */
    @Test
    public void fingerprintLogIn() {
        // Extracting the shadow lets the test drive scans through authenticationSucceeds and
        // authenticationFails.
        ShadowFingerprintManager sensor = Shadow.extract(driver.app.getSystemService(FingerprintManager.class));
        Activity auth = passwordLogInUntilTheFingerprintQuestion(sensor);
        // The activation question is shown in a dialog, so the Yes tap goes through the dialog's
        // decor view, not auth's content.
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), auth.getString(R.string.fe_button_yes));
        driver.await(auth, texts -> texts.contains(auth.getString(R.string.fe_fingerprint_touch_id_setup_confirmation_message)),
                "the activation scan");
        sensor.authenticationSucceeds();
        driver.await(auth, texts -> texts.contains(auth.getString(R.string.fe_fingerprint_touch_id_setup_success_message)),
                "the activation");
        // This closes the activation success dialog, after which auth returns to home.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_fingerprint).performClick();
        driver.finish(auth, home);
        driver.await(home, texts -> !texts.contains(loginPrompt), "the logged-in Account tab");
        AppDriver.tap(home, R.id.fe_logout_button);
        driver.await(home, texts -> texts.contains(loginPrompt), "the logged-out Account tab");

        AppDriver.tap(home, loginPrompt);
        Activity next = driver.next();
        driver.await(next, texts -> texts.contains(next.getString(R.string.fe_label_fingerprint_login_title)), "the scan");
        // A failed scan must show the retry message and keep the log-in screen open. A later
        // success still logs in.
        sensor.authenticationFails();
        driver.await(next, texts -> texts.contains(next.getString(R.string.fe_label_fingerprint_retry_message)), "a retry");
        assertFalse(next.isFinishing());
        sensor.authenticationSucceeds();
        driver.finish(next, home);

        List<String> account = driver.await(home, texts -> !texts.contains(loginPrompt), "the logged-in Account tab");
        assertTrue(account.toString(), account.contains(home.getString(R.string.fe_menu_user_name_message_multi_line, "Test").replace('\n', ' ')));
    }

    @Test
    public void aDeclinedFingerprintLogInKeepsNoPassword() throws Exception {
        Activity auth = passwordLogInUntilTheFingerprintQuestion(
                Shadow.extract(driver.app.getSystemService(FingerprintManager.class)));
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), auth.getString(R.string.fe_button_no));
        driver.finish(auth, home);

        // Declining the fingerprint question must leave the stored password empty.
        assertEquals("", new UserPreferences().getPassword());
    }

    /**
     * On a device with a fingerprint sensor, a finger enrolled and a secure lock screen: a password log-in, up to
     * the question whether to log in by finger from now on.
     */
    private Activity passwordLogInUntilTheFingerprintQuestion(ShadowFingerprintManager sensor) {
        // All four device conditions are set before toAccountLogIn, so they are already in place
        // when the password log-in reaches the fingerprint question.
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(driver.app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(driver.app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        Activity auth = driver.toAccountLogIn(home);
        AppDriver.tap(auth, auth.getString(R.string.golo_text_login));
        // golo_text_login switches to the log-in form, whose title is awaited before the fields
        // are filled.
        driver.await(auth, texts -> texts.contains(auth.getString(R.string.fe_label_login_login)), "the log-in form");
        AppDriver.type(auth, R.id.fe_login_email_text, "test@example.com");
        AppDriver.type(auth, R.id.fe_login_password_text, "secret1");
        AppDriver.tap(auth, R.id.fe_login_button);
        driver.await(auth, texts -> texts.contains(auth.getString(R.string.fe_button_yes)), "the fingerprint activation question");
        return auth;
    }
}
