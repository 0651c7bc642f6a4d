/*
 * Runs the same staff walk as StaffJobTest as a printing script: it switches the platform's log
 * on, prints its address, and writes each screen's texts and each tap to standard output. Its
 * waits are looser: any shop list containing the café, any first order row, and more than two
 * detail texts. It ends by printing the store's status for the driver's order instead of asserting
 * it.
 */
package com.cyvivex.golo.golocal.staff;

import android.app.Activity;

import com.cyvivex.golo.golocal.AppDriver;
import com.cyvivex.ordering.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Runs the staff app example (StaffApp) against the platform stand-in and prints each screen: a customer account
 * refused at the staff login, then the staff's login, shop list, orders, an order's details and its acceptance:
 * mvn -B test -Dtest=StaffRun -Dsurefire.failIfNoSpecifiedTests=false (not part of the default test run).
 */
@RunWith(AppDriver.Runner.class)
@Config(application = StaffApp.Application.class, qualifiers = "w411dp-h2000dp")
public class StaffRun {

    @Test
    public void start() {
        StaffDriver staff = new StaffDriver();
        AppDriver driver = staff.driver;
        driver.platform.log(true);
        // The finally block closes the driver even when a wait fails or a screen never comes.
        try {
            System.out.println("Platform stand-in at " + driver.platform.baseUrl());
            Activity login = staff.start(System.out::println);
            staff.logIn(login, "test@example.com", "secret1", System.out::println);
            String noShops = login.getString(R.string.fe_alert_error_no_shops);
            driver.await(login, texts -> texts.contains(noShops), "the refusal of an account with no shop");
            driver.show(login, System.out::println);

            staff.logIn(login, "staff@example.com", "secret1", System.out::println);
            Activity shops = driver.next();
            driver.await(shops, texts -> texts.contains("Café Centre"), "the shops");
            driver.show(shops, System.out::println);
            System.out.println("> tap Café Centre, the continue button");
            AppDriver.tap(shops, "Café Centre");
            AppDriver.tap(shops, R.id.fe_continue_button);

            Activity orders = driver.next();
            // The first row of the café's list is taken whatever its status, and its text is used
            // both for the printed step and for the tap.
            String order = driver.await(orders, texts -> !texts.isEmpty(), "the café's orders").get(0);
            driver.show(orders, System.out::println);
            System.out.println("> tap " + order);
            AppDriver.tap(orders, order);

            Activity details = driver.next();
            // More than two texts is taken only as a sign that the details have loaded.
            driver.await(details, texts -> texts.size() > 2, "the order's details");
            driver.show(details, System.out::println);
            System.out.println("> tap " + StaffApp.ACCEPT);
            AppDriver.tap(details, StaffApp.ACCEPT);
            driver.back(details, orders);
            System.out.println("The stand-in's order " + staff.order + ": "
                    + driver.platform.store().orderStatus(staff.order));
        } finally {
            staff.close();
        }
    }
}
