package com.cyvivex.golo.golocal.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.cyvivex.golo.golocal.AppDriver;
import com.cyvivex.golo.golocal.R;
import com.cyvivex.golo.golocal.application.GoloApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Browsing jobs (JOBS.md §2.3 H, G, R, §1.6 deep links), each from a fresh install to the home screen and then
 * through the app's own screens.
 */
@RunWith(AppDriver.Runner.class)
@Config(application = GoloApplication.class, qualifiers = "w411dp-h2000dp")
public class BrowseJobsTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.close();
    }

    private Activity home() throws Exception {
        driver.installAndChooseLocal(line -> { });
        return driver.toHome(line -> { }, AppDriver.SHOPS);
    }

    @Test
    public void searchingPizzaFindsThePizzeriaWhoseMenuOpens() throws Exception {
        Activity home = home();
        home.findViewById(R.id.search_navigation).performClick();
        View results = home.findViewById(R.id.fe_shop_product_search_results);
        ((EditText) home.findViewById(androidx.appcompat.R.id.search_src_text)).setText("Pizza");
        driver.await(home, texts -> AppDriver.texts(results).contains("Pizzeria du Port"), "the search results");

        AppDriver.tap(results, "Pizzeria du Port");
        driver.await(home, texts -> texts.contains("Margherita") && texts.contains("Quatre fromages"), "the pizzeria's menu");
    }
}
