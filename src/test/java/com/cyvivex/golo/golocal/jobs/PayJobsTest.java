/*
 * Drives the client app end to end under Robolectric, from install through checkout and payment,
 * then checks what each screen and the platform's order store show afterwards. Every test goes
 * through payForLattes, which walks home, cart, login, order summary, card, address confirmation
 * and payment, and ends on the Orders tab. It takes two hooks: one runs on the loaded order
 * summary before the card is added, and one runs while the payment screen is open. The email field
 * picks both the account that logs in and the account whose order orderId reads, so a test that
 * changes it must do so before paying.
 */
package com.cyvivex.golo.golocal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.webkit.WebView;

import com.cyvivex.golo.golocal.AppDriver;
import com.cyvivex.golo.golocal.R;
import com.cyvivex.golo.golocal.application.GoloApplication;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Consumer;

/** Paying for an order, its tracking and its receipt (JOBS.md §2.3 L–M, §2.5), from the app's start. */
@RunWith(AppDriver.Runner.class)
@Config(application = GoloApplication.class, qualifiers = "w411dp-h2000dp")
public class PayJobsTest {

    /**
     * JUnit 4 makes a new instance of this class for each test, so each test gets its own driver,
     * which tearDown closes.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Screens are printed only when the system property jobs.log is "true"; otherwise the logger
     * ignores every line, and the show calls below cost nothing.
     */
    private final Consumer<String> log = Boolean.getBoolean("jobs.log") ? System.out::println : line -> { };
    /** Who logs in at checkout. */
    private String email = "test@example.com";

    @After
    public void tearDown() {
        // Runs after every test, including one that failed partway, so the next test does not
        // inherit this one's app or platform.
        driver.close();
    }

    @Test
    public void payingForTheOrderClearsTheCartAndShowsTheOrder() throws Exception {
        Activity home = payForLattes();

        List<String> texts = AppDriver.texts(home);
        // The list of screen texts is the failure message, so a failed check shows what the Orders
        // tab held.
        assertTrue(texts.toString(), texts.contains("$20.10") && texts.contains("Café Centre"));
        // The empty-cart message is formatted with the app's name, which shows that paying emptied
        // the cart.
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.fe_cart_empty_state_message_format, "Golo")));
        assertEquals("paid", driver.platform.store().orderStatus(orderId()));
    }

    @Test
    public void theOrderOutForDeliveryIsTrackedWithItsCourier() throws Exception {
        Activity home = payForLattes();
        // The store changes first, so the order the deep link opens already has the new status.
        driver.platform.store().updateOrderStatus(orderId(), "out_for_delivery");
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(home.getPackageName())
                .putExtra("gcm.notification.body", "Your order is on its way").putExtra("url",
                        home.getString(R.string.fe_deepLink_scheme) + "://" + home.getString(R.string.fe_deepLink_host) + "/ol?oid=" + orderId());
        // The service class is looked up through the package manager rather than named. If no
        // service matches, resolveService returns null and the test fails here.
        String service = home.getPackageManager().resolveService(push, 0).serviceInfo.name;
        // The service is created and handed the push as start id 1 with no flags, the way the
        // system would deliver it.
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), push).create().startCommand(0, 1);
        String outForDelivery = home.getString(R.string.fe_label_delivery_order_status_out_for_delivery);
        driver.await(home, t -> t.contains(outForDelivery), "the order out for delivery");
        AppDriver.tap(home, home.getString(R.string.fe_track_order_button));

        driver.await(home, t -> t.contains("Marc Tremblay"), "the courier on the tracking screen");
        // The ETA rounds the driving time up to whole minutes: 61 seconds gives (61 + 59) / 60 =
        // 2, 60 seconds gives 1, and 0 gives 0.
        String eta = home.getString(R.string.fe_common_label_remaining_minutes, (int) ((drivingSeconds() + 59) / 60));
        driver.await(home, t -> t.contains(eta), "the ETA from the courier's place to the address");
        driver.platform.store().updateOrderStatus(orderId(), "completed");
        String number = home.getString(R.string.fe_label_order_number, "G-" + orderId());
        // Once the order is completed, tracking must end: the courier's name disappears and the
        // Orders list with the order's number returns.
        driver.await(home, t -> !t.contains("Marc Tremblay") && t.contains(number), "the tracking's end, back to the orders");
        driver.show(home, log);
    }

    @Test
    public void theReceiptButtonShowsTheOrdersReceipt() throws Exception {
        Activity home = payForLattes();
        // The receipt button opens a new activity, which driver.next() returns.
        AppDriver.tap(home, R.id.fe_view_receipt);
        Activity receipt = driver.show(driver.next(), log);
        WebView page = receipt.findViewById(R.id.fe_transaction_details_webview);
        // The receipt arrives through loadDataWithBaseURL. The shadow records the last such call
        // and returns null until one happens, so the test waits for it.
        driver.await(receipt, t -> shadowOf(page).getLastLoadDataWithBaseURL() != null, "the receipt's page");

        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The total is matched as raw table markup, so any change to the receipt's HTML around
        // "Total" breaks this check.
        assertTrue(html, html.contains("G-" + orderId()) && html.contains("Latte") && html.contains("Total</td><td>20.10 CAD"));
    }

    @Test
    public void aUserWhosePhoneIsNotValidatedValidatesItToPay() throws Exception {
        // Seeds a third user with the password that payForLattes logs in with and a phone number
        // that the number screen must show.
        driver.platform.store().addSeed("{\"users\": [{\"id\": \"3\", \"email\": \"pat@example.com\", \"password\": \"secret1\","
                + " \"first_name\": \"Pat\", \"last_name\": \"Roy\", \"country\": \"CA\", \"phone_country_code\": \"1\","
                + " \"phone_number\": \"5145550142\"}]}");
        // The email is set before paying, so both the login and orderId use this account.
        email = "pat@example.com";
        payForLattes(summary -> { }, payment -> {
            Activity number = driver.show(driver.next(), log);
            driver.await(number, t -> t.contains("5145550142") && number.findViewById(R.id.fe_send_sms_button).isEnabled(),
                    "the phone number to send a code to");
            number.findViewById(R.id.fe_send_sms_button).performClick();
            Activity code = driver.show(driver.next(), log);
            String right = driver.platform.store().activationCode("3");
            // The first code is always wrong: it is 000000 unless that is the right code, in which
            // case it is 111111.
            AppDriver.type(code, R.id.fe_verification_code, right.equals("000000") ? "111111" : "000000");
            code.findViewById(R.id.fe_sms_validate_button).performClick();
            TextInputLayout field = code.findViewById(R.id.fe_code_input_layout);
            // After a wrong code, the code field's hint turns into the invalid-code message.
            // contentEquals compares it with the hint's CharSequence.
            driver.await(code, t -> code.getString(R.string.fe_label_invalid_validation_code).contentEquals(field.getHint()),
                    "the app's hint that the code is not valid");
            AppDriver.type(code, R.id.fe_verification_code, right);
            code.findViewById(R.id.fe_sms_validate_button).performClick();
            // The code screen is finished back to the number screen first; what that call returns
            // is then finished back to the payment screen.
            driver.finish(driver.finish(code, number), payment);
        });

        assertEquals("paid", driver.platform.store().orderStatus(orderId()));
    }

    @Test
    public void anOrderForLaterShowsItsChosenTimeInTheOrdersTab() throws Exception {
        // This one-element array lets the summary hook hand the chosen time out of the lambda.
        String[] chosen = new String[1];
        Activity home = payForLattes(summary -> {
            String deliverFor = summary.getString(R.string.fe_label_deliver_for);
            // Tapping the deliver-for label opens the scheduling screen.
            AppDriver.tap(summary, deliverFor);
            Activity later = driver.show(driver.next(), log);
            String today = later.getString(R.string.fe_label_today);
            String asap = later.getString(R.string.fe_label_asap);
            driver.await(later, t -> t.contains(asap), "today's times");
            // Tapping today replaces today's times, which include ASAP, with the list of days.
            AppDriver.tap(later, today);
            // tomorrow, whatever the time now: the shop, open all day, takes orders for any time of it
            List<String> days = driver.await(later, t -> !t.contains(asap), "the days to order for");
            AppDriver.tap(later, days.get(1));
            // The list must be longer than the day list before the third text on screen is taken
            // as the time.
            String first = driver.await(later, t -> t.size() > days.size(), "tomorrow's times").get(2);
            AppDriver.tap(later, first);
            AppDriver.tap(later, later.getString(R.string.fe_button_apply));
            // this list writes a no-break space before AM/PM, the summary and the Orders tab a space
            chosen[0] = first.replace('\u00a0', ' ');
            driver.finish(later, summary);
            // Checks the indexOf result first, so get(index + 1) only runs when the label is
            // present. The text right after the label must end with the chosen time.
            driver.await(summary, t -> t.indexOf(deliverFor) >= 0
                    && t.get(t.indexOf(deliverFor) + 1).endsWith(chosen[0]), "the chosen time to deliver for");
            driver.show(summary, log);
        }, payment -> { });

        String preordered = home.getString(R.string.fe_label_current_orders_preordered);
        // The Orders tab shows the chosen time through the short date format, after the preordered
        // label.
        String at = home.getString(R.string.fe_label_short_date_format, chosen[0]);
        List<String> texts = AppDriver.texts(home);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith(preordered) && t.endsWith(at)));
    }

    /** The order the user placed, as the shop's screen has it. */
    private String orderId() {
        // Takes the first order id the store lists for the email. It throws if that account has no
        // orders.
        return driver.platform.store().orderIds(email).get(0);
    }

    /** The stand-in's Directions answer, in seconds, from the courier's place (seed.json) to the address (the device's place). */
    private long drivingSeconds() throws Exception {
        // Asks the platform for directions between fixed coordinates and reads
        // routes[0].legs[0].duration.value in seconds. Missing keys make the Gson calls throw.
        try (InputStream in = new URL(driver.platform.baseUrl()
                + "/maps/api/directions/json?origin=45.5150,-73.5700&destination=45.4997,-73.5551").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("routes").get(0).getAsJsonObject().getAsJsonArray("legs").get(0).getAsJsonObject()
                    .getAsJsonObject("duration").get("value").getAsLong();
        }
    }

    private Activity payForLattes() throws Exception {
        // Runs the payment path with neither hook doing anything.
        return payForLattes(summary -> { }, payment -> { });
    }

    /** Home → three Lattes into the cart → checkout, log in → (what is chosen on the order summary) → a new card
     * on the order summary → pay, confirm the address → (what the payment screen asks for) → the Orders tab with
     * the order and the reward it earned. */
    private Activity payForLattes(Consumer<Activity> onSummary, Consumer<Activity> duringPayment) throws Exception {
        driver.installAndChooseLocal(log);
        Activity home = driver.toHome(log, AppDriver.SHOPS);
        driver.toCartWithLattes(home, 3, log);
        Activity summary = driver.checkoutWithLogIn(home, email, "secret1", log);
        String select = summary.getString(R.string.fe_button_select_payment_method);
        // The hook must not run before the summary shows its grand total and the button to select
        // a payment method.
        driver.await(summary, t -> t.contains("Grand total") && t.contains(select), "the order's total");
        onSummary.accept(summary);
        // The card is added after onSummary runs, so the hook's choices are made before payment.
        driver.addCardOnOrderSummary(summary, "4111111111111111", log);
        String pay = summary.getString(R.string.fe_button_pay_for_order);
        // Waits until a card is selected and the pay button is shown.
        driver.await(summary, t -> t.contains(pay) && !t.contains("No card selected"), "the card and the pay button");
        driver.show(summary, log);
        AppDriver.tap(summary, pay);
        Activity confirmAddress = driver.show(driver.next(), log);
        AppDriver.tap(confirmAddress, confirmAddress.getString(R.string.fe_button_continue));
        // Continuing on the address screen returns to the summary, and the payment screen opens
        // next.
        driver.finish(confirmAddress, summary);
        Activity payment = driver.show(driver.next(), log);
        duringPayment.accept(payment);
        // The screens are unwound in reverse order, payment to summary to home, before switching
        // to the activities tab.
        driver.finish(payment, summary);
        driver.finish(summary, home);
        driver.toTab(home, R.string.fe_label_bottom_navigation_tab_activities);
        String number = home.getString(R.string.fe_label_order_number, "G-" + orderId());
        String earned = home.getString(R.string.fe_label_earned_rewards_message);
        // The tab must show both this order's number and the message about the reward it earned.
        driver.await(home, t -> t.contains(number) && t.contains(earned), "the paid order and the reward it earned");
        driver.show(home, log);
        // The reward dialog closes by itself; waiting for that keeps its text out of the texts the
        // callers check.
        driver.await(home, t -> !t.contains(earned), "the reward dialog closing itself");
        return home;
    }
}
