package com.cyvivex.golo.golocal.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvivex.golo.golocal.AppDriver;
import com.cyvivex.golo.golocal.R;
import com.cyvivex.golo.golocal.application.GoloApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.Consumer;

/** The ordering jobs (JOBS.md §2.3 I–M), through the app's own screens against the platform stand-in. */
@RunWith(AppDriver.Runner.class)
@Config(application = GoloApplication.class, qualifiers = "w411dp-h2000dp")
public class OrderJobsTest {

    private final AppDriver driver = new AppDriver();
    private final Consumer<String> log = Boolean.getBoolean("jobs.log") ? System.out::println : line -> { };

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void aShopsProductWithItsRequiredOptionGoesToTheCart() throws Exception {
        driver.installAndChooseLocal(log);
        Activity home = driver.toHome(log, AppDriver.SHOPS);
        driver.toCartWithLattes(home, 1, log);

        List<String> texts = driver.await(home, t -> t.contains(home.getString(R.string.fe_cart_subtotal)), "the cart");
        assertTrue(texts.toString(), texts.contains("Latte") && texts.contains("$4.50"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(home.getString(R.string.fe_label_format_options_cart_last, "Size", home.getString(R.string.fe_label_options_set_seperator), "Small", ""))));
    }

    @Test
    public void checkoutAsksToLogInThenTheOrderSummaryTakesANewCard() throws Exception {
        driver.installAndChooseLocal(log);
        Activity home = driver.toHome(log, AppDriver.SHOPS);
        driver.toCartWithLattes(home, 3, log);
        Activity summary = driver.checkoutWithLogIn(home, "test@example.com", "secret1", log);
        driver.await(summary, t -> t.contains("Grand total") && t.contains("$20.10"), "the order's total");
        driver.addCardOnOrderSummary(summary, "4111111111111111", log);
        String pay = summary.getString(R.string.fe_button_pay_for_order);
        driver.await(summary, t -> t.contains(pay), "the pay button");
        driver.show(summary, log);
    }
}
