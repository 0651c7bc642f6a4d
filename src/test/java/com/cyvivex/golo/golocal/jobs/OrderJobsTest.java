package com.cyvivex.golo.golocal.jobs;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.golo.golocal.AppDriver;
import com.cyvivex.golo.golocal.R;
import com.cyvivex.golo.golocal.application.GoloApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
        Activity home = toCartWithLattes(1);

        List<String> texts = driver.await(home, t -> t.contains(home.getString(R.string.fe_cart_subtotal)), "the cart");
        assertTrue(texts.toString(), texts.contains("Latte") && texts.contains("$4.50"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Size : Small")));
    }

    @Test
    public void checkoutAsksToLogInThenTheOrderSummaryTakesANewCard() throws Exception {
        Activity home = toCartWithLattes(3);
        driver.await(home, t -> t.contains(home.getString(R.string.fe_cart_button)), "the checkout button");
        AppDriver.tap(home, home.getString(R.string.fe_cart_button));
        Activity login = driver.show(driver.next(), log);
        AppDriver.tap(login, login.getString(R.string.fe_label_login_login));
        driver.await(login, t -> t.contains("Log in"), "the login choice");
        AppDriver.tap(login, "Log in");
        driver.await(login, t -> login.findViewById(R.id.fe_login_email_text) != null, "the login form");
        AppDriver.type(login, R.id.fe_login_email_text, "test@example.com");
        AppDriver.type(login, R.id.fe_login_password_text, "secret1");
        login.findViewById(R.id.fe_login_button).performClick();
        driver.finish(login, home);
        Activity summary = driver.show(driver.next(), log);
        driver.await(summary, t -> t.contains("Grand total") && t.contains("$20.10"), "the order's total");
        driver.await(summary, t -> t.contains("Select payment method"), "the payment method button");
        AppDriver.tap(summary, "Select payment method");
        driver.await(summary, t -> summary.findViewById(R.id.fe_add_payment_textview) != null, "the card list");
        summary.findViewById(R.id.fe_add_payment_textview).performClick();
        Activity card = driver.show(driver.next(), log);
        AppDriver.type(card, R.id.fe_card_number, "4111111111111111");
        AppDriver.type(card, R.id.fe_card_name, "Test User");
        AppDriver.type(card, R.id.fe_cvc_edit_text, "123");
        AppDriver.type(card, R.id.fe_address_edit_text, "333 Rue de la Commune Ouest");
        AppDriver.type(card, R.id.fe_city_edit_text, "Montréal");
        AppDriver.type(card, R.id.fe_post_code_edit_text, "H2Y 2E2");
        card.findViewById(R.id.fe_expiration_edit_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog expiry = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker year = expiry.findViewById(R.id.fe_year_picker);
        year.setValue(year.getValue() + 2);
        expiry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        driver.show(card, log);
        AppDriver.tap(card, "Add credit card");
        driver.finish(card, summary);
        String pay = summary.getString(R.string.fe_button_pay_for_order);
        driver.await(summary, t -> t.contains(pay), "the pay button");
        driver.show(summary, log);
    }

    @Test
    public void dryCleaningTakesTheChosenTimesToTheOrderSummaryAlsoAfterARestart() throws Exception {
        driver.installAndChooseLocal(log);
        Activity home = driver.toHome(log, AppDriver.SHOPS);
        AppDriver.tap(home, "Nettoyeur Express");
        driver.await(home, texts -> texts.contains("Shirt cleaning"), "the shop's products");
        AppDriver.tap(home, "Shirt cleaning");
        driver.await(home, texts -> texts.contains("Washed and pressed."), "the product");
        AppDriver.tap(home, home.getString(R.string.fe_product_detail_add_to_cart));
        AppDriver.tap(home, home.getString(R.string.fe_label_bottom_navigation_tab_cart));
        String schedule = home.getString(R.string.fe_label_schedule_time);
        driver.await(home, t -> t.contains(schedule), "the cart's time button");
        AppDriver.tap(home, schedule);
        Activity login = driver.show(driver.next(), log);
        AppDriver.tap(login, login.getString(R.string.fe_label_login_login));
        driver.await(login, t -> t.contains(login.getString(R.string.golo_text_login)), "the login choice");
        AppDriver.tap(login, login.getString(R.string.golo_text_login));
        driver.await(login, t -> login.findViewById(R.id.fe_login_email_text) != null, "the login form");
        AppDriver.type(login, R.id.fe_login_email_text, "test@example.com");
        AppDriver.type(login, R.id.fe_login_password_text, "secret1");
        login.findViewById(R.id.fe_login_button).performClick();
        driver.finish(login, home);
        chooseDryCleaningTimes(home);

        // the app started again: the user is still logged in, the time selector opens at once
        driver.restart();
        driver.next(); // the introduction, seen before, goes on to home
        Activity again = driver.show(driver.next(), log);
        AppDriver.tap(again, again.getString(R.string.fe_label_bottom_navigation_tab_cart));
        driver.await(again, t -> t.contains(schedule), "the cart's time button");
        AppDriver.tap(again, schedule);
        chooseDryCleaningTimes(again);
    }

    /**
     * On the time selector the cart opens: the first collection time of the next day, the last return time of the
     * last day, Apply; the order summary shows both.
     */
    private void chooseDryCleaningTimes(Activity cart) {
        Activity selector = driver.show(driver.next(), log);
        String[] chosen = new String[2];
        int[] buttons = {R.id.fe_choose_collection_time, R.id.fe_choose_delivery_time};
        for (int i = 0; i < 2; i++) {
            AppDriver.tap(selector, buttons[i]);
            Activity times = driver.show(driver.next(), log);
            RecyclerView days = times.findViewById(R.id.fe_fragment_order_later_items_listview);
            int dayCount = days.getChildCount();
            days.getChildAt(i == 0 ? 1 : dayCount - 1).performClick();
            driver.await(times, t -> AppDriver.texts(days).size() > dayCount, "the day's times");
            driver.show(times, log);
            List<String> shown = AppDriver.texts(days);
            chosen[i] = shown.get(i == 0 ? 2 : shown.size() - 1);
            AppDriver.tap(times, chosen[i]);
            driver.finish(times, selector);
        }
        AppDriver.tap(selector, R.id.fe_selector_apply_button);
        driver.finish(selector, cart);
        Activity summary = driver.show(driver.next(), log);
        List<String> texts = driver.await(summary, t -> t.stream().anyMatch(text -> text.endsWith(", " + chosen[0]))
                && t.stream().anyMatch(text -> text.endsWith(", " + chosen[1])), "the chosen collection and return times");
        assertTrue(texts.toString(), texts.contains(summary.getString(R.string.fe_label_collection_time_with_colon))
                && texts.contains(summary.getString(R.string.fe_label_return_time_with_colon)));
    }

    /** Home → Café Centre's menu → Latte → Size Small, the quantity raised to the count → add → the Cart tab. */
    private Activity toCartWithLattes(int count) throws Exception {
        driver.installAndChooseLocal(log);
        Activity home = driver.toHome(log, AppDriver.SHOPS);
        AppDriver.tap(home, "Café Centre");
        driver.await(home, texts -> texts.contains("Latte"), "the shop's products");
        AppDriver.tap(home, "Latte");
        driver.await(home, texts -> texts.contains("Size"), "the product's options");
        AppDriver.tap(home, "Small");
        for (int i = 1; i < count; i++) {
            home.findViewById(R.id.fe_add_quantity).performClick();
        }
        AppDriver.tap(home, home.getString(R.string.fe_product_detail_add_to_cart));
        driver.await(home, texts -> !texts.contains("Size"), "the shop's menu again");
        AppDriver.tap(home, home.getString(R.string.fe_label_bottom_navigation_tab_cart));
        driver.show(home, log);
        return home;
    }
}
