/*
 * Checks the order history and account screens under Robolectric: past orders listed newest first,
 * reordering, favourites, profile editing and a venue's VIP code. A @Before step places two
 * completed orders in driver.platform's store before the app starts, and each test then installs
 * the app and logs in through the app's own screens. Helpers share the home activity field, which
 * toHome sets, so pastOrders and the taps on home need toHome or logIn to run first. Checks use
 * driver.await on the visible texts, and position compares where items fall in those lists.
 */
package com.cyvivex.golo.golocal.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivex.golo.golocal.AppDriver;
import com.cyvivex.golo.golocal.R;
import com.cyvivex.golo.golocal.application.GoloApplication;
import com.cyvivex.ordering.client.manager.GroupManager;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.Consumer;

/**
 * The order history and account jobs (JOBS.md §2.3 N, P): past orders newest first, reorder, favourites,
 * profile, VIP code, each from a fresh install through the app's own screens against the platform stand-in.
 */
@RunWith(AppDriver.Runner.class)
@Config(application = GoloApplication.class, qualifiers = "w411dp-h2000dp")
public class HistoryJobsTest {

    /**
     * JUnit builds a new instance for each test, so the seeded orders and the driver are not
     * shared between tests.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Logs only when the jobs.log system property is true; otherwise lines are dropped.
     */
    private final Consumer<String> log = Boolean.getBoolean("jobs.log") ? System.out::println : line -> { };
    private Activity home;

    /** Two past orders of the seed's user at the café (open all day): croissants, then, a day later, an americano. */
    @Before
    public void seedPastOrders() {
        // One day is 86 400 000 ms, so the croissants are dated 3 days ago and the americano 2
        // days ago, one day later.
        long day = 86_400_000L, now = System.currentTimeMillis();
        // Both orders are placed for user "1" at shop "101"; the product ids select the croissant
        // and the small americano.
        String croissants = driver.platform.store().placeOrder("1", "101",
                "{\"order_items\":[{\"product\":{\"id\":\"1003\"},\"quantity\":2}]}", now - 3 * day);
        String americano = driver.platform.store().placeOrder("1", "101",
                "{\"order_items\":[{\"product\":{\"id\":\"1002\"},\"options\":[{\"id\":\"opt-small\"}]}]}", now - 2 * day);
        // Both orders are moved to completed so that they can be listed among the past orders.
        driver.platform.store().updateOrderStatus(croissants, "completed");
        driver.platform.store().updateOrderStatus(americano, "completed");
    }

    /** A fresh install, through the environment choice and the introduction, to the home screen. */
    private void toHome() throws Exception {
        driver.installAndChooseLocal(log);
        home = driver.toHome(log, AppDriver.SHOPS);
    }

    @After
    public void tearDown() {
        driver.close();
    }

    /** From a fresh install: Account → log in as the seed's user; back on the Account tab. */
    private void logIn() throws Exception {
        toHome();
        driver.toAccountTab(home);
        driver.logInFromAccount(home, "test@example.com", "secret1");
    }

    /** Orders tab → Past orders: the list of past orders once it shows both. */
    private List<String> pastOrders() {
        driver.toTab(home, R.string.fe_label_bottom_navigation_tab_activities);
        AppDriver.tap(home, home.getString(R.string.fe_label_past_orders_title));
        // The list must exist and name the shop, because it fills in after the screen opens.
        driver.await(home, t -> home.findViewById(R.id.fe_fragment_transaction_items_listview) != null
                && AppDriver.texts(home.findViewById(R.id.fe_fragment_transaction_items_listview)).contains("Café Centre"),
                "the past orders");
        driver.show(home, log);
        // Reads the texts again after show, so the result reflects the list as it was just shown.
        return AppDriver.texts(home.findViewById(R.id.fe_fragment_transaction_items_listview));
    }

    /** The position of the first text naming the word, -1 if none does. */
    private static int position(List<String> texts, String word) {
        // Returns the first index whose text contains the word, for example ["Café Centre",
        // "Americano ×1"] with "Americano" gives 1.
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).contains(word)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pastOrdersShowNewestFirst() throws Exception {
        logIn();
        List<String> orders = pastOrders();

        // Requiring Americano to be present stops a -1 from passing; a missing Croissant gives -1
        // and fails the comparison.
        assertTrue(orders.toString(), position(orders, "Americano") >= 0
                && position(orders, "Americano") < position(orders, "Croissant"));
    }

    @Test
    public void reorderPutsThePastOrdersItemsBackInTheCart() throws Exception {
        logIn();
        pastOrders();
        View history = home.findViewById(R.id.fe_fragment_transaction_items_listview);
        // the rows' "Add to cart": the first is the newest order's (the americano)
        AppDriver.tap(history, home.getString(R.string.fe_button_add_to_cart));

        String subtotal = home.getString(R.string.fe_cart_subtotal);
        driver.await(home, t -> t.contains(subtotal), "the cart");
        List<String> cart = AppDriver.texts(home.findViewById(R.id.fe_cart_content));
        // Only the newest order's items come back, and the size option is formatted the same way
        // as the cart's last option.
        assertTrue(cart.toString(), cart.contains("Americano") && !cart.contains("Croissant")
                && cart.stream().anyMatch(t -> t.contains(home.getString(R.string.fe_label_format_options_cart_last, "Size", home.getString(R.string.fe_label_options_set_seperator), "Small", ""))));
    }

    @Test
    public void aPastOrderMarkedFavouriteShowsInFavouritesAndReordersFromThere() throws Exception {
        logIn();
        pastOrders();
        // the heart of the newest order (the americano)
        View history = home.findViewById(R.id.fe_fragment_transaction_items_listview);
        history.findViewById(R.id.fe_favorite_icon).performClick();
        // The heart counts as on when the icon's drawable was created from the linked heart
        // resource.
        driver.await(home, t -> shadowOf(((ImageView) history.findViewById(R.id.fe_favorite_icon)).getDrawable())
                .getCreatedFromResId() == R.drawable.fe_heart_link, "the order's heart on");
        driver.toTab(home, R.string.fe_label_bottom_navigation_tab_account);
        AppDriver.tap(home, home.getString(R.string.fe_label_favourite_orders));
        driver.await(home, t -> home.findViewById(R.id.fe_favorite_orders_list) != null
                && AppDriver.texts(home.findViewById(R.id.fe_favorite_orders_list)).size() > 0, "the favourite orders");
        List<String> favourites = AppDriver.texts(home.findViewById(R.id.fe_favorite_orders_list));
        // Only the order whose heart was tapped is in favourites, so the croissants stay out.
        assertTrue(favourites.toString(), position(favourites, "Americano") >= 0 && position(favourites, "Croissant") < 0);

        // Taps the first add-to-cart button found in the favourites list, which belongs to the one
        // favourite order.
        home.findViewById(R.id.fe_favorite_orders_list).findViewById(R.id.fe_add_to_cart_button).performClick();
        driver.await(home, t -> t.contains(home.getString(R.string.fe_cart_subtotal)), "the cart");
        assertTrue(position(AppDriver.texts(home.findViewById(R.id.fe_cart_content)), "Americano") >= 0);
    }

    @Test
    public void theProfileEditedAndSavedShowsTheNewName() throws Exception {
        logIn();
        AppDriver.tap(home, R.id.fe_profile_view);
        driver.await(home, t -> home.findViewById(R.id.fe_profile_settings_profile) != null, "the profile settings");
        AppDriver.tap(home, R.id.fe_profile_settings_profile);
        // The profile screen has loaded once it shows the user's email and name.
        driver.await(home, t -> t.contains("test@example.com") && t.contains("Test User"), "the profile");
        AppDriver.tap(home, R.id.fe_action_edit);
        Activity edit = driver.show(driver.next(), log);
        driver.await(edit, t -> t.contains("test@example.com"), "the profile's fields");
        AppDriver.type(edit, R.id.fe_first_name_edit_text, "Tessa");
        AppDriver.tap(edit, R.id.fe_save_changes_button);
        driver.finish(edit, home);

        // await returns the texts shown when its condition held, so the assertion checks the same
        // screen.
        List<String> profile = driver.await(home, t -> t.contains("Tessa User"), "the new name in the profile");
        assertTrue(profile.toString(), !profile.contains("Test User"));
    }

    /** A convention centre near by (a venue group with VIP codes) whose kiosk delivers to its halls. */
    private static final String VENUE = "{\"groups\":[{\"id\":\"g2\",\"name\":\"Palais des congrès\",\"type\":\"invenue\","
            + "\"lat\":45.5039,\"lng\":-73.5614,\"vip_codes\":[\"VIPMTL\"]}],"
            + "\"shops\":[{\"id\":\"104\",\"group_id\":\"g2\",\"company_id\":\"c1\",\"name\":\"Kiosque du Palais\","
            + "\"address1\":\"1001 Place Jean-Paul-Riopelle\",\"city\":\"Montréal\",\"province\":\"QC\",\"postal_code\":\"H2Z 1H5\","
            + "\"country\":\"CA\",\"lat\":45.5039,\"lng\":-73.5614,\"types\":[\"cafe\"],\"hours\":{\"all\":\"00:00-24:00\"},"
            + "\"zones\":[{\"id\":\"z104\",\"radius_m\":500,\"min_duration\":10,\"max_duration\":20,\"address_label\":\"Hall\","
            + "\"delivery_addresses\":[{\"address_type\":\"convention_address\",\"primary\":\"Hall A\"},"
            + "{\"address_type\":\"convention_address\",\"primary\":\"Hall B\"}]}]}]}";

    @Test
    public void aVipCodeIsRefusedWhenInvalidAndStoredWhenValid() throws Exception {
        // Seeds a venue group with one VIP code and a kiosk, so the group shows near the home
        // location.
        driver.platform.store().addSeed(VENUE);
        toHome();
        AppDriver.tap(home, "Palais des congrès");
        // Tapping the group opens its address activity, where the VIP code entry is offered.
        Activity address = driver.show(driver.next(), log);
        driver.await(address, t -> address.findViewById(R.id.fe_button_add_vip) != null, "the VIP code entry");
        AppDriver.tap(address, R.id.fe_button_add_vip);
        Activity vip = driver.show(driver.next(), log);
        TextView validate = vip.findViewById(R.id.fe_button_vip_validate);
        AppDriver.type(vip, R.id.fe_edit_vip_code, "NOTACODE");
        AppDriver.tap(vip, R.id.fe_button_vip_validate);
        TextInputLayout code = vip.findViewById(R.id.fe_edit_vip_code_layout);
        // A refused code disables the validate button and replaces the field's hint with the
        // invalid-code message.
        driver.await(vip, t -> !validate.isEnabled() && vip.getString(R.string.fe_label_vip_code_invalid).contentEquals(code.getHint()),
                "the code refused");
        // A refused code leaves nothing stored for group g2.
        assertNull(GroupManager.getInstance().loadVipCode("g2"));

        AppDriver.type(vip, R.id.fe_edit_vip_code, "VIPMTL");
        AppDriver.tap(vip, R.id.fe_button_vip_validate);
        driver.back(vip, address);
        // A valid code is stored under the group's id before the address screen shows it.
        assertEquals("VIPMTL", GroupManager.getInstance().loadVipCode("g2"));
        driver.await(address, t -> t.contains("VIPMTL"), "the code shown");
    }
}
