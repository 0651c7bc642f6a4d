package com.cyvivex.golo.golocal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvivex.golo.golocal.AppDriver;
import com.cyvivex.golo.golocal.R;
import com.cyvivex.golo.golocal.application.GoloApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The app's analytics (JOBS.md §1.1, §4 Firebase Analytics): what a user does reaches the analytics stand-in, each event once. */
@RunWith(AppDriver.Runner.class)
@Config(application = GoloApplication.class, qualifiers = "w411dp-h2000dp")
public class AnalyticsJobsTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.close();
    }

    /** The events the analytics stand-in recorded under the name, with their parameters. */
    private static List<String> events(String name) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg)
                .filter(event -> event.startsWith(name + " {")).collect(Collectors.toList());
    }

    @Test
    public void aWrongPasswordThenTheRightOneReportTheLogInsFailureThenItsSuccessWithTheUsersId() throws Exception {
        driver.installAndChooseLocal(line -> { });
        Activity home = driver.toHome(line -> { }, AppDriver.SHOPS);
        String loginPrompt = home.getString(R.string.fe_label_account_login_prompt);
        AppDriver.tap(home, home.getString(R.string.fe_label_bottom_navigation_tab_account));
        driver.await(home, texts -> texts.contains(loginPrompt), "the Account tab's login prompt");
        AppDriver.tap(home, loginPrompt);
        Activity auth = driver.next();
        String login = auth.getString(R.string.fe_label_login_login);
        driver.await(auth, texts -> texts.contains(login), "the switch to log-in");
        AppDriver.tap(auth, login);
        driver.await(auth, texts -> texts.contains(auth.getString(R.string.golo_text_login)), "the log-in intro");
        AppDriver.tap(auth, auth.getString(R.string.golo_text_login));
        driver.await(auth, texts -> auth.findViewById(R.id.fe_login_email_text) != null, "the log-in form");
        AppDriver.type(auth, R.id.fe_login_email_text, "test@example.com");
        AppDriver.type(auth, R.id.fe_login_password_text, "wrong1");
        AppDriver.tap(auth, R.id.fe_login_button);

        driver.await(auth, texts -> !events("auth_login1_api").isEmpty(), "the failed log-in's event");
        assertTrue(events("auth_login1_api").toString(), events("auth_login1_api").get(0).contains("success=0"));

        AppDriver.type(auth, R.id.fe_login_password_text, "secret1");
        AppDriver.tap(auth, R.id.fe_login_button);
        driver.finish(auth, home);
        driver.await(home, texts -> events("auth_login1_api").size() == 2, "the log-in's event");
        String success = events("auth_login1_api").get(1);
        assertTrue(success, success.contains("success=1") && success.contains("login_type=email")
                && success.contains("user_id=1 "));
    }

    @Test
    public void theIntroductionsSkipAndACartRemovalAreReportedOnceEach() throws Exception {
        driver.installAndChooseLocal(line -> { });
        Activity home = driver.toHome(line -> { }, AppDriver.SHOPS);
        AppDriver.tap(home, "Café Centre");
        driver.await(home, texts -> texts.contains("Latte"), "the shop's products");
        AppDriver.tap(home, "Latte");
        driver.await(home, texts -> texts.contains("Size"), "the product's options");
        AppDriver.tap(home, "Small");
        AppDriver.tap(home, home.getString(R.string.fe_product_detail_add_to_cart));
        driver.await(home, texts -> !texts.contains("Size"), "the shop's menu again");
        AppDriver.tap(home, home.getString(R.string.fe_label_bottom_navigation_tab_cart));
        String subtotal = home.getString(R.string.fe_cart_subtotal);
        driver.await(home, texts -> texts.contains(subtotal), "the cart");
        AppDriver.tap(home, R.id.fe_remove_card_item_button);
        driver.await(home, texts -> !texts.contains(subtotal), "the empty cart");
        driver.await(home, texts -> !events("cart_remove_item_btn").isEmpty(), "the removal's event");

        assertEquals(1, events("order_tuto_skip_btn").size());
        assertEquals(1, events("cart_remove_item_btn").size());
    }
}
