/*
 * Drives the staff app through four screens in one JUnit test: the StaffDriver starts the login
 * screen, and its AppDriver waits on each screen's visible texts with a predicate, taps views by
 * text or id, and hands over the next started activity. A refused customer login comes first and
 * must start no activity. The staff login then leads to the shop list, the café's single paid
 * order and its detail screen, where accepting is checked against the status the platform's store
 * reports. The driver is closed after every test.
 */
package com.cyvivex.golo.golocal.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyvivex.golo.golocal.AppDriver;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.model.Order;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * The staff app's job through the library's staff screens (StaffApp, against the platform stand-in): at the staff
 * login a customer account is refused; the staff logs in, picks the café, opens its paid order and accepts it.
 */
@RunWith(AppDriver.Runner.class)
@Config(application = StaffApp.Application.class, qualifiers = "w411dp-h2000dp")
public class StaffJobTest {

    private final StaffDriver staff = new StaffDriver();
    private final AppDriver driver = staff.driver;
    /**
     * Printing is opt-in: with -Djobs.log=true each screen is printed; otherwise lines go to a
     * consumer that drops them.
     */
    private final Consumer<String> log = Boolean.getBoolean("jobs.log") ? System.out::println : line -> { };

    @After
    public void tearDown() {
        staff.close();
    }

    @Test
    public void staffAcceptsAnOrderOfTheirShop() {
        Activity login = staff.start(log);
        staff.logIn(login, "test@example.com", "secret1", log);
        String noShops = login.getString(R.string.fe_alert_error_no_shops);
        driver.show(login, log);
        driver.await(login, texts -> texts.contains(noShops), "the refusal of an account with no shop");
        // No next started activity means the refused login stayed on the login screen.
        assertNull("a customer goes no further than the login", shadowOf(driver.app).getNextStartedActivity());

        staff.logIn(login, "staff@example.com", "secret1", log);
        Activity shops = driver.next();
        driver.await(shops, texts -> texts.containsAll(Arrays.asList("Café Centre", "Pizzeria du Port")),
                "the two shops");
        driver.show(shops, log);
        AppDriver.tap(shops, "Café Centre");
        AppDriver.tap(shops, R.id.fe_continue_button);

        Activity orders = driver.next();
        List<String> rows = driver.await(orders,
                texts -> texts.size() == 1 && texts.get(0).endsWith(" " + Order.Status.PAID), "the café's paid order");
        driver.show(orders, log);
        AppDriver.tap(orders, rows.get(0));

        Activity details = driver.next();
        // two croissants on sale at $2.25, Québec's taxes (5% and 9.975%)
        List<String> expected = Arrays.asList(details.getString(R.string.fe_label_product_quantity, 2), "$4.50",
                details.getString(R.string.fe_label_subtotal_before_taxes), "GST", "$0.23", "QST", "$0.45", "$5.18");
        // The amounts work out as 2 × $2.25 = $4.50; GST 5% of 4.50 = 0.225, shown as $0.23; QST
        // 9.975% of 4.50 = 0.448875, shown as $0.45; total 4.50 + 0.23 + 0.45 = $5.18.
        driver.await(details, texts -> texts.containsAll(expected), "the order's products, taxes and total");
        driver.show(details, log);
        AppDriver.tap(details, StaffApp.ACCEPT);
        driver.back(details, orders);
        assertEquals("accepted", driver.platform.store().orderStatus(staff.order));
    }
}
