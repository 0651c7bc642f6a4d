/*
 * Drives the app under Robolectric from a fresh install through the wallet's coupons and rewards,
 * the promo code entry on the order summary, the help screen's email and chat options, and the
 * address book, checking the texts each screen shows. Each test works through the shared
 * AppDriver, whose await keeps checking a predicate over the visible texts until it holds. Tests
 * that need more data seed driver.platform's store before installing, so the app loads that data
 * on its first requests. The home field is set by loggedInAccount or toOrderSummary, and
 * openCoupons and couponPage read it, so one of those two must run first.
 */
package com.cyvivex.golo.golocal.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.cyvivex.golo.golocal.AppDriver;
import com.cyvivex.golo.golocal.R;
import com.cyvivex.golo.golocal.application.GoloApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * Coupons, rewards, help and saved addresses (JOBS.md §2.3 G, L, Q, §2.5, §2.6), from the app's start through its
 * own screens against the platform stand-in.
 */
@RunWith(AppDriver.Runner.class)
@Config(application = GoloApplication.class, qualifiers = "w411dp-h2000dp")
public class CouponHelpJobsTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own driver and
     * app state.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Prints progress lines only when the jobs.log system property is true, as with
     * -Djobs.log=true; otherwise each line is dropped.
     */
    private final Consumer<String> log = Boolean.getBoolean("jobs.log") ? System.out::println : line -> { };
    /**
     * Stays null until loggedInAccount or toOrderSummary has reached the home screen.
     */
    private Activity home;

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so the next test starts without this
        // driver's app.
        driver.close();
    }

    /** From a fresh install to the Account tab, logged in as the stand-in's test user. */
    private void loggedInAccount() throws Exception {
        driver.installAndChooseLocal(log);
        home = driver.toHome(log, AppDriver.SHOPS);
        driver.toAccountTab(home);
        // Leaves home on the Account tab with the seed's user logged in, which the wallet, help
        // and address tests start from.
        driver.logInFromAccount(home, "test@example.com", "secret1");
    }

    /** Wallet → Coupons: the stand-in's two coupons and the one added for the test. */
    private void openCoupons() {
        AppDriver.tap(home, R.id.fe_deals_and_coupons_view);
        // The indicator is the resource formatted with "1" and "3", so this wait also proves that
        // the seeded coupon made the total three.
        driver.await(home, texts -> texts.contains("3 $ off your order")
                && texts.contains(home.getString(R.string.fe_label_coupons_number_indicator, "1", "3")), "the stand-in's coupons");
    }

    /** Swipes the coupons to the page and returns its view once it shows what the condition asks for. */
    private View couponPage(int page, String title, String button) {
        // The pager keeps neighbouring pages as children, so the wanted page is found by its
        // texts, not by child index.
        ViewPager pager = home.findViewById(R.id.fe_coupons_view_pager);
        // Passing false skips the smooth scroll, so the page changes at once instead of over later
        // frames.
        pager.setCurrentItem(page, false);
        // A one-element array lets the lambda hand the found view back, because a captured local
        // must be effectively final.
        View[] shown = new View[1];
        driver.await(home, texts -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                List<String> pageTexts = AppDriver.texts(pager.getChildAt(i));
                // A child that does not match keeps the earlier result, so a later non-matching
                // child cannot clear a match.
                shown[0] = pageTexts.contains(title) && pageTexts.contains(button) ? pager.getChildAt(i) : shown[0];
            }
            // The wait ends only when one page shows both the title and the wanted button, for
            // example the applied label after the coupon was added.
            return shown[0] != null;
        }, "\"" + button + "\" on the coupon " + title);
        return shown[0];
    }

    @Test
    public void walletCouponsListTheStandInsCouponsAndKeepTheAppliedOne() throws Exception {
        // Seeded before the install, so the app's first coupon request returns this coupon along
        // with the store's two.
        driver.platform.store().addSeed("{\"coupons\": [{\"id\": \"cp3\", \"title\": \"2 $ off at Golo\", \"kind\": \"amount\","
                + " \"value\": 2.0, \"level\": \"application\", \"reference_type\": \"company\", \"reference_id\": \"c1\","
                + " \"reference_name\": \"Golo Local Eats\"}]}");
        loggedInAccount();
        AppDriver.tap(home, home.getString(R.string.fe_menu_wallet));
        // The wallet shows its coupon count as "3" once the seeded coupon is included.
        driver.await(home, texts -> texts.contains("3"), "the wallet's coupon count");
        String add = home.getString(R.string.fe_button_add_to_cart);
        String applied = home.getString(R.string.fe_button_applied_to_cart);
        openCoupons();
        // Adding a coupon closes the pager and goes back to the wallet, so the next check must
        // reopen the coupons.
        AppDriver.tap(couponPage(1, "10 % off at Golo", add), add);
        driver.await(home, texts -> home.findViewById(R.id.fe_coupons_view_pager) == null, "the wallet again");
        openCoupons();
        // After reopening, page 1 shows the applied label, which shows that the choice outlived
        // the pager.
        couponPage(1, "10 % off at Golo", applied);

        // A coupon is already applied, so adding a second one first asks whether it should replace
        // the first.
        AppDriver.tap(couponPage(2, "2 $ off at Golo", add), add);
        String confirm = home.getString(R.string.fe_apply_to_cart_alert_button_confirm);
        driver.await(home, texts -> texts.contains(confirm), "the question to replace the applied coupon");
        // The question is a dialog, so the tap goes to the latest dialog's decor view and not to
        // the activity.
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm);
        driver.await(home, texts -> home.findViewById(R.id.fe_coupons_view_pager) == null, "the wallet again");
        openCoupons();
        // After the replacement, the third coupon is applied and page 1 offers add again, so only
        // one coupon stays applied.
        couponPage(2, "2 $ off at Golo", applied);
        couponPage(1, "10 % off at Golo", add);
    }

    @Test
    public void theOrderSummaryRefusesAnUnknownVoucherAndTakesWelcome5() throws Exception {
        Activity summary = toOrderSummary();
        AppDriver.tap(summary, summary.getString(R.string.fe_label_enter_promo_code));
        // The promo code entry opens as a separate activity on top of the summary.
        Activity input = driver.next();
        AppDriver.type(input, R.id.fe_user_input_edit_text, "NOPE42");
        AppDriver.tap(input, R.id.fe_apply_button);
        // Applying returns to the summary, which opens the entry again, marked with the
        // invalid-code error, when the code is unknown.
        driver.finish(input, summary);
        Activity again = driver.next();
        driver.await(again, texts -> texts.contains(again.getString(R.string.fe_label_error_invalid_promo)), "the code refused");

        AppDriver.type(again, R.id.fe_user_input_edit_text, "WELCOME5");
        AppDriver.tap(again, R.id.fe_apply_button);
        driver.finish(again, summary);
        // The summary now needs the voucher label, a $14.36 amount and the selected-coupon line
        // built from $5.00 and the code.
        driver.await(summary, texts -> texts.contains(summary.getString(R.string.fe_label_voucher)) && texts.contains("$14.36")
                && texts.contains(summary.getString(R.string.fe_label_selected_coupon_amount, "$5.00", "WELCOME5")),
                "the voucher's $5 off the order");
    }

    /** Home → Café Centre → 3 Lattes (Small) → Cart → checkout → log in → the order summary (as OrderJobsTest). */
    private Activity toOrderSummary() throws Exception {
        driver.installAndChooseLocal(log);
        home = driver.toHome(log, AppDriver.SHOPS);
        driver.toCartWithLattes(home, 3, log);
        Activity summary = driver.checkoutWithLogIn(home, "test@example.com", "secret1", log);
        // Three small lattes bring the grand total to $20.10 before any voucher is applied.
        driver.await(summary, t -> t.contains("Grand total") && t.contains("$20.10"), "the order's total");
        return summary;
    }

    @Test
    public void walletRewardsShowTheStandInsEntries() throws Exception {
        // Seeds two rewards for user "1": 0.95 pending at one shop and 1.25 completed at another.
        driver.platform.store().addSeed("{\"rewards\": [{\"id\": \"r1\", \"user_id\": \"1\", \"shop_name\": \"Pizzeria du Port\","
                + " \"status\": \"PENDING\", \"amount\": 0.95, \"currency\": \"CAD\"}, {\"id\": \"r2\", \"user_id\": \"1\","
                + " \"shop_name\": \"Café Centre\", \"status\": \"COMPLETED\", \"amount\": 1.25, \"currency\": \"CAD\"}]}");
        loggedInAccount();
        AppDriver.tap(home, home.getString(R.string.fe_menu_wallet));
        // isShown also needs every ancestor to be visible, so the wait ends only once the entry
        // can actually be seen.
        driver.await(home, texts -> home.findViewById(R.id.fe_golo_dollar_view) != null
                && home.findViewById(R.id.fe_golo_dollar_view).isShown(), "the wallet's rewards entry");
        AppDriver.tap(home, R.id.fe_golo_dollar_view);

        // Each reward is listed under its state title, with its amount prefixed by +G$.
        driver.await(home, texts -> texts.containsAll(Arrays.asList(home.getString(R.string.fe_label_pending_state_title),
                "Pizzeria du Port", "+G$0.95", home.getString(R.string.fe_label_completed_state_title), "Café Centre", "+G$1.25")),
                "the stand-in's pending and completed cashback");
    }

    @Test
    public void helpSendsAnEmailAndOpensTheChatWithTheUsersDetails() throws Exception {
        loggedInAccount();
        AppDriver.tap(home, home.getString(R.string.fe_label_contact_us));
        driver.await(home, texts -> home.findViewById(R.id.fe_email) != null && home.findViewById(R.id.fe_email).isShown(),
                "the help screen");
        AppDriver.tap(home, R.id.fe_email);
        String feedback = home.getString(R.string.fe_help_chat_feedback);
        driver.await(home, texts -> texts.contains(feedback), "the email options");
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), feedback);
        Intent[] email = new Intent[1];
        // The assignment inside the predicate polls getNextStartedActivity until an intent
        // appears; each call takes the started intent off the queue.
        driver.await(home, texts -> (email[0] = shadowOf(driver.app).getNextStartedActivity()) != null, "an email");
        assertEquals(Intent.ACTION_SENDTO, email[0].getAction());
        assertEquals("mailto:help@golocal.app", email[0].getDataString());
        // The subject is the feedback resource formatted with the app's name.
        assertEquals(home.getString(R.string.fe_help_email_subject_feedback, "Golo"), email[0].getStringExtra(Intent.EXTRA_SUBJECT));
        driver.await(home, texts -> !texts.contains(feedback), "the email options closed");
        // Runs the main looper's pending tasks so the closing dialog is done before the chat
        // button is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        AppDriver.tap(home, R.id.fe_chat);
        String order = home.getString(R.string.fe_help_chat_order);
        driver.await(home, texts -> texts.contains(order), "the chat options");
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), order);
        Activity chat = driver.next();
        // The chat option starts a separate activity, identified here only by its simple class
        // name.
        assertEquals("ZendeskChatActivity", chat.getClass().getSimpleName());
        // The chat must show the logged-in user's name, email and phone joined by spaces.
        driver.await(chat, texts -> texts.contains("Test User test@example.com 15145550199"), "the visitor's details");
    }

    @Test
    public void anAddressCreatedInTheAddressBookIsSavedListedAndDeleted() throws Exception {
        loggedInAccount();
        AppDriver.tap(home, home.getString(R.string.fe_menu_addresses));
        // The seeded book already holds this address, so the final check can show that deletion
        // removes only the new one.
        driver.await(home, texts -> texts.contains("1001 Rue Sherbrooke O"), "the saved addresses");
        AppDriver.tap(home, home.getString(R.string.fe_label_create_address));
        Activity select = driver.next();
        // Creating an address opens a selection activity and then the form on top of it, so both
        // must be finished in reverse order.
        Activity form = driver.show(driver.next(), log);
        AutoCompleteTextView street = form.findViewById(R.id.fe_change_delivery_address_one);
        driver.type(street, "Notre-Dame");
        driver.await(form, texts -> street.getAdapter() != null && street.getAdapter().getCount() > 0, "the address predictions");
        // Calls the listener directly with position 0, which picks the first prediction without
        // tapping a view.
        street.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The postal code appears only after the chosen prediction has filled in the form's
        // fields.
        driver.await(form, texts -> texts.contains("H2Y 1C6"), "the predicted address's fields");
        AppDriver.tap(form, R.id.fe_work);
        AppDriver.type(form, R.id.fe_address_label, "Bureau");
        AppDriver.tap(form, R.id.fe_change_delivery_set_address_button);
        driver.finish(form, select);
        driver.finish(select, home);
        driver.await(home, texts -> texts.contains("275 Rue Notre-Dame Est")
                && texts.contains(home.getString(R.string.fe_label_address_type_custom_label,
                home.getString(R.string.fe_label_work_address), "Bureau")), "the new address in the book");
        driver.toTab(home, R.string.fe_label_bottom_navigation_tab_home);
        driver.await(home, texts -> texts.contains(home.getString(R.string.fe_label_your_location)), "home");
        // The location search on home must also list the saved address, which shows that the
        // address book and home share it.
        home.findViewById(R.id.fe_location_title).performClick();
        Activity findLocation = driver.next();
        driver.await(findLocation, texts -> texts.contains("275 Rue Notre-Dame Est"), "the new address in home's location search");
        findLocation.finish();
        driver.finish(findLocation, home);
        driver.toTab(home, R.string.fe_label_bottom_navigation_tab_account);

        // Finds the new address's row by its text and taps that row's action icon, which opens a
        // popup menu.
        ViewGroup rows = home.findViewById(R.id.addresses_listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppDriver.texts(rows.getChildAt(i)).contains("275 Rue Notre-Dame Est")) {
                rows.getChildAt(i).findViewById(R.id.fe_action_icon).performClick();
            }
        }
        String remove = home.getString(R.string.fe_button_remove);
        driver.await(home, texts -> shadowOf(driver.app).getLatestPopupWindow() != null, "the address's menu");
        // The menu's content is a ListView, and Remove is found by comparing each item's string
        // value.
        ListView menu = (ListView) shadowOf(driver.app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (remove.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, menu.getItemIdAtPosition(i));
            }
        }
        String delete = home.getString(R.string.fe_label_delete);
        driver.await(home, texts -> texts.contains(delete), "the delete question");
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), delete);
        // After the deletion, only the new address is gone and the seeded one remains.
        driver.await(home, texts -> !texts.contains("275 Rue Notre-Dame Est") && texts.contains("1001 Rue Sherbrooke O"),
                "the book without the new address");
    }
}
