/*
 * Runs the ordering flows under Robolectric from a fresh install: a latte with its required size
 * into the cart, checkout with login and a new card, and a dry cleaner's collection and return
 * times, including after a restart and after a return choice clears the collection. The driver's
 * helpers move through home, cart, login and the order summary, and the local helpers drive the
 * time selector. Each selector, time list or summary opens as a new activity taken from
 * driver.next, and driver.finish returns to the activity below. toDryCleanersTimeSelector must run
 * before chooseDryCleaningTimes, because it taps the time button and logs in, and the selector
 * then opens.
 */
package com.cyvivex.golo.golocal.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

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

    /**
     * JUnit builds a new instance for each test, so every test starts with its own driver.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Logs only when the jobs.log system property is true; otherwise lines are dropped.
     */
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
        // One small latte shows $4.50, and its size option uses the cart's last-option format.
        assertTrue(texts.toString(), texts.contains("Latte") && texts.contains("$4.50"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(home.getString(R.string.fe_label_format_options_cart_last, "Size", home.getString(R.string.fe_label_options_set_seperator), "Small", ""))));
    }

    @Test
    public void checkoutAsksToLogInThenTheOrderSummaryTakesANewCard() throws Exception {
        driver.installAndChooseLocal(log);
        Activity home = driver.toHome(log, AppDriver.SHOPS);
        driver.toCartWithLattes(home, 3, log);
        Activity summary = driver.checkoutWithLogIn(home, "test@example.com", "secret1", log);
        // Three lattes give $20.10, which shows the login carried the cart through to the summary.
        driver.await(summary, t -> t.contains("Grand total") && t.contains("$20.10"), "the order's total");
        driver.addCardOnOrderSummary(summary, "4111111111111111", log);
        String pay = summary.getString(R.string.fe_button_pay_for_order);
        driver.await(summary, t -> t.contains(pay), "the pay button");
        // Logs the summary's final state, which helps when the run is read back with jobs.log set.
        driver.show(summary, log);
    }

    @Test
    public void dryCleaningTakesTheChosenTimesToTheOrderSummaryAlsoAfterARestart() throws Exception {
        Activity home = toDryCleanersTimeSelector();
        chooseDryCleaningTimes(home);
        String schedule = home.getString(R.string.fe_label_schedule_time);

        // the app started again: the user is still logged in, the time selector opens at once
        driver.restart();
        driver.next(); // the introduction, seen before, goes on to home
        // The previous login persists, so after home the time selector opens straight from the
        // cart's button.
        Activity again = driver.show(driver.next(), log);
        driver.toTab(again, R.string.fe_label_bottom_navigation_tab_cart);
        driver.await(again, t -> t.contains(schedule), "the cart's time button");
        AppDriver.tap(again, schedule);
        // The same choices must reach the summary again, which shows the restarted app kept the
        // cart and the login.
        chooseDryCleaningTimes(again);
    }

    @Test
    public void dryCleaningsReturnTimeOpensAgainAfterAReturnPickClearedTheCollection() throws Exception {
        toDryCleanersTimeSelector();
        Activity selector = driver.show(driver.next(), log);

        // collection and return both at the first time of the next day: the return, too soon, clears the collection
        for (int button : new int[] {R.id.fe_choose_collection_time, R.id.fe_choose_delivery_time}) {
            AppDriver.tap(selector, button);
            Activity times = driver.show(driver.next(), log);
            RecyclerView days = times.findViewById(R.id.fe_fragment_order_later_items_listview);
            // Counts the day rows before the click, so more texts afterwards means the day has
            // opened its list of times.
            int dayCount = days.getChildCount();
            days.getChildAt(1).performClick();
            driver.await(times, t -> AppDriver.texts(days).size() > dayCount, "the day's times");
            // Text 2 is the first time of the opened day, and the same time is taken for both the
            // collection and the return.
            AppDriver.tap(times, AppDriver.texts(days).get(2));
            driver.finish(times, selector);
        }
        driver.show(selector, log);
        AppDriver.tap(selector, R.id.fe_choose_delivery_time);
        Activity again = driver.show(driver.next(), log);
        // The return time list must fill again even though the collection was cleared.
        driver.await(again, t -> ((RecyclerView) again.findViewById(R.id.fe_fragment_order_later_items_listview))
                .getChildCount() > 0, "the return times again");
    }

    /** From the start: the dry cleaner's shirt cleaning into the cart, its time button, log-in; returns home. */
    private Activity toDryCleanersTimeSelector() throws Exception {
        driver.installAndChooseLocal(log);
        Activity home = driver.toHome(log, AppDriver.SHOPS);
        driver.closeFirstTooltip(home);
        AppDriver.tap(home, "Nettoyeur Express");
        driver.await(home, texts -> texts.contains("Shirt cleaning"), "the shop's products");
        AppDriver.tap(home, "Shirt cleaning");
        driver.await(home, texts -> texts.contains("Washed and pressed."), "the product");
        AppDriver.tap(home, home.getString(R.string.fe_product_detail_add_to_cart));
        driver.toTab(home, R.string.fe_label_bottom_navigation_tab_cart);
        String schedule = home.getString(R.string.fe_label_schedule_time);
        driver.await(home, t -> t.contains(schedule), "the cart's time button");
        AppDriver.tap(home, schedule);
        // The time button asks for a login first, and the helper completes it before the selector
        // opens.
        driver.logInWhenAsked(home, "test@example.com", "secret1", log);
        return home;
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
            // The collection uses day row 1 and the return uses the last day row, so the return
            // falls after the collection.
            days.getChildAt(i == 0 ? 1 : dayCount - 1).performClick();
            driver.await(times, t -> AppDriver.texts(days).size() > dayCount, "the day's times");
            driver.show(times, log);
            List<String> shown = AppDriver.texts(days);
            // The collection takes text 2, the first time, and the return takes the last text, the
            // last time of that day.
            chosen[i] = shown.get(i == 0 ? 2 : shown.size() - 1);
            AppDriver.tap(times, chosen[i]);
            driver.finish(times, selector);
        }
        AppDriver.tap(selector, R.id.fe_selector_apply_button);
        driver.finish(selector, cart);
        Activity summary = driver.show(driver.next(), log);
        // The summary shows each time after a comma, so texts ending in ", " plus the chosen time
        // show both were applied.
        List<String> texts = driver.await(summary, t -> t.stream().anyMatch(text -> text.endsWith(", " + chosen[0]))
                && t.stream().anyMatch(text -> text.endsWith(", " + chosen[1])), "the chosen collection and return times");
        assertTrue(texts.toString(), texts.contains(summary.getString(R.string.fe_label_collection_time_with_colon))
                && texts.contains(summary.getString(R.string.fe_label_return_time_with_colon)));
    }
}
