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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.Consumer;

/** Paying for an order, its tracking and its receipt (JOBS.md §2.3 L–M, §2.5), from the app's start. */
@RunWith(AppDriver.Runner.class)
@Config(application = GoloApplication.class, qualifiers = "w411dp-h2000dp")
public class PayJobsTest {

    private final AppDriver driver = new AppDriver();
    private final Consumer<String> log = Boolean.getBoolean("jobs.log") ? System.out::println : line -> { };

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void payingForTheOrderClearsTheCartAndShowsTheOrder() throws Exception {
        Activity home = payForLattes();

        List<String> texts = AppDriver.texts(home);
        assertTrue(texts.toString(), texts.contains("$20.10") && texts.contains("Café Centre"));
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.fe_cart_empty_state_message_format, "Golo")));
        assertEquals("paid", driver.platform.store().orderStatus(orderId()));
    }

    @Test
    public void theOrderOutForDeliveryIsTrackedWithItsCourier() throws Exception {
        Activity home = payForLattes();
        driver.platform.store().updateOrderStatus(orderId(), "out_for_delivery");
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(home.getPackageName())
                .putExtra("gcm.notification.body", "Your order is on its way").putExtra("url",
                        home.getString(R.string.fe_deepLink_scheme) + "://" + home.getString(R.string.fe_deepLink_host) + "/ol?oid=" + orderId());
        String service = home.getPackageManager().resolveService(push, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), push).create().startCommand(0, 1);
        String outForDelivery = home.getString(R.string.fe_label_delivery_order_status_out_for_delivery);
        driver.await(home, t -> t.contains(outForDelivery), "the order out for delivery");
        AppDriver.tap(home, home.getString(R.string.fe_track_order_button));

        driver.await(home, t -> t.contains("Marc Tremblay"), "the courier on the tracking screen");
        driver.platform.store().updateOrderStatus(orderId(), "completed");
        String number = home.getString(R.string.fe_label_order_number, "G-" + orderId());
        driver.await(home, t -> !t.contains("Marc Tremblay") && t.contains(number), "the tracking's end, back to the orders");
        driver.show(home, log);
    }

    @Test
    public void theReceiptButtonShowsTheOrdersReceipt() throws Exception {
        Activity home = payForLattes();
        AppDriver.tap(home, R.id.fe_view_receipt);
        Activity receipt = driver.show(driver.next(), log);
        WebView page = receipt.findViewById(R.id.fe_transaction_details_webview);
        driver.await(receipt, t -> shadowOf(page).getLastLoadDataWithBaseURL() != null, "the receipt's page");

        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("G-" + orderId()) && html.contains("Latte") && html.contains("Total</td><td>20.10 CAD"));
    }

    /** The order the user placed, as the shop's screen has it. */
    private String orderId() {
        return driver.platform.store().orderIds("test@example.com").get(0);
    }

    /** Home → three Lattes into the cart → checkout, log in → a new card on the order summary → pay, confirm
     * the address → the Orders tab with the order and the reward it earned. */
    private Activity payForLattes() throws Exception {
        driver.installAndChooseLocal(log);
        Activity home = driver.toHome(log, AppDriver.SHOPS);
        driver.toCartWithLattes(home, 3, log);
        Activity summary = driver.checkoutWithLogIn(home, "test@example.com", "secret1", log);
        String select = summary.getString(R.string.fe_button_select_payment_method);
        driver.await(summary, t -> t.contains("Grand total") && t.contains(select), "the order's total");
        driver.addCardOnOrderSummary(summary, "4111111111111111", log);
        String pay = summary.getString(R.string.fe_button_pay_for_order);
        driver.await(summary, t -> t.contains(pay) && !t.contains("No card selected"), "the card and the pay button");
        driver.show(summary, log);
        AppDriver.tap(summary, pay);
        Activity confirmAddress = driver.show(driver.next(), log);
        confirmAddress.findViewById(R.id.fe_button_continue_payment).performClick();
        driver.finish(confirmAddress, summary);
        driver.finish(driver.show(driver.next(), log), summary);
        driver.finish(summary, home);
        AppDriver.tap(home, home.getString(R.string.fe_label_bottom_navigation_tab_activities));
        String number = home.getString(R.string.fe_label_order_number, "G-" + orderId());
        String earned = home.getString(R.string.fe_label_earned_rewards_message);
        driver.await(home, t -> t.contains(number) && t.contains(earned), "the paid order and the reward it earned");
        driver.show(home, log);
        driver.await(home, t -> !t.contains(earned), "the reward dialog closing itself");
        return home;
    }
}
