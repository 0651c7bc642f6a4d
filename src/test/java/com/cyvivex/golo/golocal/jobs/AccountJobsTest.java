package com.cyvivex.golo.golocal.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cyvivex.golo.golocal.AppDriver;
import com.cyvivex.golo.golocal.R;
import com.cyvivex.golo.golocal.application.GoloApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The account jobs (JOBS.md §2.2, §2.3 P): log in, sign up, reset password, wallet, log out, from the Account tab. */
@RunWith(AppDriver.Runner.class)
@Config(application = GoloApplication.class, qualifiers = "w411dp-h2000dp")
public class AccountJobsTest {

    private final AppDriver driver = new AppDriver();
    private Activity home;
    private String loginPrompt;

    @Before
    public void toAccount() throws Exception {
        driver.installAndChooseLocal(line -> { });
        home = driver.toHome(line -> { }, AppDriver.SHOPS);
        loginPrompt = home.getString(R.string.fe_label_account_login_prompt);
        driver.toAccountTab(home);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    private List<String> logIn() {
        return driver.logInFromAccount(home, "test@example.com", "secret1");
    }

    @Test
    public void logInWithEmailAndPassword() {
        List<String> account = logIn();

        assertTrue(account.toString(), account.contains(home.getString(R.string.fe_menu_user_name_message_multi_line, "Test").replace('\n', ' ')));
    }

    @Test
    public void logOut() {
        logIn();

        AppDriver.tap(home, R.id.fe_logout_button);
        List<String> account = driver.await(home, texts -> texts.contains(loginPrompt), "the logged-out Account tab");

        assertFalse(account.contains(home.getString(R.string.fe_menu_user_name_message_multi_line, "Test").replace('\n', ' ')));
    }

    @Test
    public void resetPassword() {
        Activity auth = driver.toAccountLogIn(home);
        AppDriver.tap(auth, auth.getString(R.string.golo_text_forgot_password));
        driver.await(auth, texts -> auth.findViewById(R.id.fe_user_edit_text) != null, "the reset form");
        AppDriver.type(auth, R.id.fe_user_edit_text, "test@example.com");
        AppDriver.tap(auth, R.id.fe_reset_password_button);

        driver.await(auth, texts -> auth.findViewById(R.id.fe_placeholder_email_text_view) != null
                && texts.stream().anyMatch(text -> text.contains("test@example.com")), "the reset confirmation");
    }

    @Test
    public void signUp() {
        AppDriver.tap(home, loginPrompt);
        Activity auth = driver.next();
        driver.await(auth, texts -> auth.findViewById(R.id.fe_signup_button) != null, "the sign-up intro");
        AppDriver.tap(auth, R.id.fe_signup_button);
        driver.await(auth, texts -> auth.findViewById(R.id.fe_first_name_edit_text) != null, "the sign-up form");
        AppDriver.type(auth, R.id.fe_first_name_edit_text, "Nora");
        AppDriver.type(auth, R.id.fe_last_name_edit_text, "Nouvelle");
        AppDriver.type(auth, R.id.fe_login_email_text, "nora@example.com");
        AppDriver.type(auth, R.id.fe_login_password_text, "secret22");
        AppDriver.tap(auth, R.id.fe_signup_button);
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
        AppDriver.type(card, R.id.fe_card_number, "4111111111111111");
        AppDriver.type(card, R.id.fe_card_name, "Test User");
        AppDriver.type(card, R.id.fe_cvc_edit_text, "123");
        AppDriver.type(card, R.id.fe_address_edit_text, "333 Rue de la Commune Ouest");
        AppDriver.type(card, R.id.fe_city_edit_text, "Montréal");
        AppDriver.type(card, R.id.fe_post_code_edit_text, "H2Y 2E2");
        AppDriver.tap(card, R.id.fe_expiration_edit_text);
        driver.await(card, texts -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null, "the expiry picker");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        TextView expiry = card.findViewById(R.id.fe_expiration_edit_text);
        driver.await(card, texts -> expiry.length() > 0, "the expiry date");
        AppDriver.tap(card, R.id.fe_add_credit_card_button);
        driver.finish(card, home);

        String listed = "\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 1111";
        driver.await(home, texts -> texts.contains(listed), "the card listed in the wallet");
        AppDriver.tap(home, listed);
        Activity edit = driver.next();
        TextView holder = edit.findViewById(R.id.fe_card_name);
        driver.await(edit, texts -> holder != null && "Test User".contentEquals(holder.getText()), "the card holder's name on the card's screen");
    }

    @Test
    public void information() {
        AppDriver.tap(home, home.getString(R.string.fe_label_information_title));

        driver.await(home, texts -> texts.stream().anyMatch(text -> text.endsWith("3.8.341")), "the version information");
    }
}
