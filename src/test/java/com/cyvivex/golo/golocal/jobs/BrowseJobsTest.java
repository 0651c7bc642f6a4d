/*
 * Covers browsing flows, each from a fresh install to the home screen with the SHOPS data and on
 * through the app's screens using AppDriver. The flows cover search, deep links, shop information,
 * the home tooltip, a hospital's address options, address predictions, a push notification and a
 * rate-driver link. Deep links are built by deepLink() from the app's own scheme and host
 * resources, then handed to driver.deliver. One test first adds the HOSPITAL seed to the platform
 * store, so a hospital group and its café exist when home loads.
 */
package com.cyvivex.golo.golocal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.cyvivex.golo.golocal.AppDriver;
import com.cyvivex.golo.golocal.R;
import com.cyvivex.golo.golocal.application.GoloApplication;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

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

    /**
     * Closes the first tooltip so it cannot cover the items the tests tap.
     * homesFirstTooltipGoesWithTheShopListWhenAShopOpens skips this helper to keep the tooltip.
     */
    private Activity home() throws Exception {
        driver.installAndChooseLocal(line -> { });
        Activity home = driver.toHome(line -> { }, AppDriver.SHOPS);
        driver.closeFirstTooltip(home);
        return home;
    }

    @Test
    public void searchingPizzaFindsThePizzeriaWhoseMenuOpens() throws Exception {
        Activity home = home();
        driver.toTab(home, R.string.fe_label_bottom_navigation_tab_search);
        View results = home.findViewById(R.id.fe_shop_product_search_results);
        ((EditText) home.findViewById(androidx.appcompat.R.id.search_src_text)).setText("Pizza");
        driver.await(home, texts -> AppDriver.texts(results).contains("Pizzeria du Port"), "the search results");

        AppDriver.tap(results, "Pizzeria du Port");
        // The results list the pizzeria's first products too: the menu is open once the search has gone.
        driver.await(home, texts -> texts.contains("Margherita") && texts.contains("Quatre fromages")
                && home.findViewById(R.id.fe_shop_product_search_results) == null, "the pizzeria's menu");

        // Back on the search, the refresh of the recent searches (the pizzeria among them) leaves the "Pizza" results.
        home.onBackPressed();
        String recentShops = home.getString(R.string.fe_label_recent_shop_searches);
        // The deadline gives the refresh up to 3 seconds. await returns once the recent-searches
        // header shows or the time passes, and the test passes only if the header never replaced
        // the results.
        long refreshed = System.currentTimeMillis() + 3_000;
        List<String> shown = driver.await(home, texts -> texts.contains(recentShops) || System.currentTimeMillis() > refreshed, "the refresh");
        assertFalse(shown.toString(), shown.contains(recentShops));
        assertTrue(shown.toString(), AppDriver.texts(home.findViewById(R.id.fe_shop_product_search_results)).contains("Pizzeria du Port"));
    }

    @Test
    public void deepLinksOpenAShopsMenuAndTheOrderHistory() throws Exception {
        Activity home = home();
        // sid=101 names the café whose menu lists Latte and Croissant.
        driver.deliver(deepLink(home, "/shop?sid=101"));
        driver.await(home, texts -> texts.contains("Latte") && texts.contains("Croissant"), "the café's menu");

        driver.deliver(deepLink(home, "/sc_history"));
        BottomNavigationView tabs = home.findViewById(R.id.bottomNavView);
        // The history link is checked by the selected bottom-navigation item rather than by any
        // text.
        driver.await(home, texts -> tabs.getSelectedItemId() == R.id.orders_navigation, "the orders tab");
    }

    @Test
    public void aShopsInformationShowsItsServicesAndHours() throws Exception {
        Activity home = home();
        AppDriver.tap(home, "Café Centre");
        driver.await(home, texts -> texts.contains("Latte"), "the café's menu");
        AppDriver.tap(home, R.id.fe_button_shop_info);

        List<String> info = driver.await(home, texts -> texts.contains(home.getString(R.string.fe_label_shop_info_opening_hours)),
                "the shop's information");
        // Both service labels and the delivery fee amount must appear together on the information
        // screen.
        assertTrue(info.toString(), info.contains(home.getString(R.string.fe_label_shop_service_pick_up))
                && info.contains(home.getString(R.string.fe_label_shop_service_delivery_fees)) && info.contains("$3.99"));
    }

    @Test
    public void homesFirstTooltipGoesWithTheShopListWhenAShopOpens() throws Exception {
        driver.installAndChooseLocal(line -> { });
        Activity home = driver.toHome(line -> { }, AppDriver.SHOPS);
        // Title and message joined by a space, in the form the tooltip appears among the collected
        // texts.
        String tooltip = home.getString(R.string.fe_label_tooltip_title_distribution_type) + " "
                + home.getString(R.string.fe_label_tooltip_message_distribution_type);
        AppDriver.tap(home, "Café Centre");

        List<String> texts = driver.await(home, t -> t.contains("Latte"), "the café's menu");
        assertFalse(texts.toString(), texts.contains(tooltip));
    }

    /**
     * A seed with one hospital group, one café in it, one product with a size option set, and a
     * delivery zone whose two address options come from pavilion().
     */
    private static final String HOSPITAL = "{\"groups\":[{\"id\":\"g3\",\"name\":\"Hôpital du Port\",\"type\":\"hospital\","
            + "\"lat\":45.5010,\"lng\":-73.5560}],"
            + "\"shops\":[{\"id\":\"105\",\"group_id\":\"g3\",\"company_id\":\"c1\",\"name\":\"Café de l'Hôpital\","
            + "\"address1\":\"10 Rue de l'Hôpital\",\"city\":\"Montréal\",\"province\":\"QC\",\"postal_code\":\"H2Y 1A1\","
            + "\"country\":\"CA\",\"lat\":45.5010,\"lng\":-73.5560,\"types\":[\"cafe\"],\"hours\":{\"all\":\"00:00-24:00\"},"
            + "\"categories\":[{\"id\":\"cat1051\",\"name\":\"Coffee\",\"products\":[\"1051\"]}],"
            + "\"zones\":[{\"id\":\"z105\",\"radius_m\":500,\"min_duration\":10,\"max_duration\":20,\"address_label\":\"Pavilion\","
            + "\"address_options\":[" + pavilion("Pavillon A", 45.5012) + "," + pavilion("Pavillon B", 45.5014) + "]}]}],"
            + "\"products\":[{\"id\":\"1051\",\"shop_id\":\"105\",\"name\":\"Café filtre\",\"price\":2.50,"
            + "\"option_sets\":[\"os-size\"]}]}";

    /**
     * Builds one hospital address option. The label and latitude vary, and the option carries the
     * same two room choices.
     */
    private static String pavilion(String name, double lat) {
        return "{\"address\":{\"address_type\":\"hospital_address\",\"label\":\"" + name + "\",\"address1\":\"10 Rue de l'Hôpital\","
                + "\"locality\":\"Montréal\",\"postal_code\":\"H2Y 1A1\",\"location\":{\"latitude\":" + lat + ",\"longitude\":-73.5560}},"
                + "\"suboptions\":{\"type\":\"choices\",\"options\":[\"Chambre 101\",\"Chambre 102\"]}}";
    }

    @Test
    public void aHospitalsPavilionAndRoomChosenOnHomeAreTheCartsAddress() throws Exception {
        // The seed is added before home() so the hospital group is present when home loads.
        driver.platform.store().addSeed(HOSPITAL);
        Activity home = home();
        AppDriver.tap(home, "Hôpital du Port");
        Activity hospital = driver.next();
        driver.await(hospital, texts -> texts.contains("Pavillon B"), "the hospital's pavilions");
        AppDriver.tap(hospital, "Pavillon B");
        driver.await(hospital, texts -> texts.contains("Chambre 102"), "the pavilion's rooms");
        // The rooms are offered in a dialog, so the tap goes through the dialog's decor view.
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Chambre 102");
        driver.finish(hospital, home);

        AppDriver.tap(home, "Café de l'Hôpital");
        driver.await(home, texts -> texts.contains("Café filtre"), "the hospital café's menu");
        AppDriver.tap(home, "Café filtre");
        driver.await(home, texts -> texts.contains("Small"), "the product's options");
        AppDriver.tap(home, "Small");
        AppDriver.tap(home, home.getString(R.string.fe_product_detail_add_to_cart));
        driver.await(home, texts -> !texts.contains("Small"), "the menu again");
        driver.toTab(home, R.string.fe_label_bottom_navigation_tab_cart);
        // The cart address begins with the pavilion and the room joined by " - ". startsWith
        // allows more text after them.
        driver.await(home, texts -> texts.stream().anyMatch(t -> t.startsWith("Pavillon B - Chambre 102")), "the room in the cart");
    }

    /**
     * pathAndQuery must start with "/", since it is appended directly after the host.
     */
    private static Intent deepLink(Activity activity, String pathAndQuery) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fe_deepLink_scheme) + "://"
                + activity.getString(R.string.fe_deepLink_host) + pathAndQuery));
    }

    @Test
    public void anAddressPickedFromThePredictionsBecomesTheHomesAddress() throws Exception {
        Activity home = home();
        home.findViewById(R.id.fe_location_title).performClick();
        Activity findLocation = driver.next();
        AutoCompleteTextView address = findLocation.findViewById(R.id.fe_find_location_edit_text);
        driver.type(address, "Notre-Dame");
        // The predictions arrive asynchronously, so the test waits until the adapter holds at
        // least one before reading item 0.
        driver.await(findLocation, texts -> address.getAdapter().getCount() > 0, "the address predictions");
        assertEquals("275 Rue Notre-Dame Est", address.getAdapter().getItem(0).toString());

        // Calls the item-click listener directly for position 0, the first prediction, without
        // passing a parent view or row.
        address.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The find-location screen returns its choice as an activity result, which home applies as
        // its address.
        driver.returnResult(findLocation, home);
        driver.await(home, texts -> texts.stream().anyMatch(t -> t.startsWith("275 Rue Notre-Dame Est")), "the new address");
    }

    @Test
    public void aPushMessagePostsANotificationWhoseTapOpensTheShop() throws Exception {
        Activity home = home();
        // An intent with the messaging-event action and the notification body and url extras. The
        // package manager resolves it to the app's own service, which is then built and started.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(home.getPackageName())
                .putExtra("gcm.notification.body", "Café Centre is open").putExtra("url", deepLink(home, "/shop?sid=101").getDataString());
        String service = home.getPackageManager().resolveService(push, 0).serviceInfo.name;
        // startCommand is given flags 0 and start id 1.
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), push).create().startCommand(0, 1);
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        driver.await(home, texts -> shadowOf(notifications).size() > 0, "a notification");

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Café Centre is open", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Delivering the notification's saved content intent follows the same path as a tap on the
        // notification.
        driver.deliver(shadowOf(notification.contentIntent).getSavedIntent());
        driver.await(home, texts -> texts.contains("Latte") && texts.contains("Croissant"), "the café's menu");
    }

    @Test
    public void theRateDriverLinkOpensTheRatingScreenForThatDriver() throws Exception {
        Activity home = home();
        // %20 in the sname query decodes to a space, which is why "Cafe Centre" is expected on
        // screen.
        driver.deliver(deepLink(home, "/sl/rd?oid=5001&sid=101&sname=Cafe%20Centre&dname=Marc"));
        Activity rating = driver.next();
        driver.await(rating, texts -> texts.contains("Marc") && texts.contains("Cafe Centre"), "the driver and the shop");

        ((RatingBar) rating.findViewById(R.id.fe_rate_driver_rating_bar)).setRating(4);
        // Submit becomes enabled only once the rating bar holds a rating, here 4.
        assertTrue("submit once rated", rating.findViewById(R.id.fe_rate_driver_submit_button).isEnabled());
        // Close finishes the rating screen without a submit.
        rating.findViewById(R.id.fe_rate_driver_close_button).performClick();
        assertTrue("closed", rating.isFinishing());
    }
}
