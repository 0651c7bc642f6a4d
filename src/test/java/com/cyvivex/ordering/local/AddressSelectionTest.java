/*
 * Checks the geolocated address list and the hotel room-number step.
 * SelectGeolocatedAddressViewModel is driven directly with hospitals placed due north of a fixed
 * point. It lists them under a single title until a location is set, then posts a list split at
 * DISTANCE_THRESHOLD_METRES into near and other groups. The hotel tests open
 * ChangeHotelAddressActivity with a chosen hotel, find the room-number bottom sheet inside its
 * first fragment and read the trimmed room number from the result intent. hospital, hotel and fill
 * build addresses that differ only in latitude, so each distance follows from its offset alone.
 */
package com.cyvivex.ordering.local;

import static com.cyvivex.golo.golocal.testing.LocalScreen.information;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvivex.core.adapter.SimpleGroupRecyclerItem;
import com.cyvivex.golo.golocal.testing.LocalScreen;
import com.cyvivex.golo.golocal.testing.TestGoloApplication;
import com.cyvivex.ordering.common.model.DeliveryInformation;
import com.cyvivex.ordering.common.model.HospitalAddress;
import com.cyvivex.ordering.common.model.HotelAddress;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.local.presentation.hotel.ChangeHotelAddressActivity;
import com.cyvivex.ordering.local.presentation.selection.AddressItem;
import com.cyvivex.ordering.local.presentation.selection.SelectGeolocatedAddressViewModel;
import com.cyvivex.ordering.local.presentation.selection.TitleItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/**
 * Choosing a hospital or hotel: the list splits into "near you" and the others at 10 km, and a
 * hotel takes a room number before it is sent back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestGoloApplication.class)
public class AddressSelectionTest {

    /**
     * The point here() reports and the base every sample address adds its latitude offset to.
     */
    private static final double LATITUDE = 45.5017;
    private static final double LONGITUDE = -73.5673;

    @Rule
    public final LocalScreen screen = new LocalScreen();

    @Test
    public void addressesWithinTenKilometresAreListedAsNearAndTheRestAfter() {
        // a degree of latitude is about 111.2 km
        HospitalAddress far = hospital("Far", 0.45);         // ~50 km
        HospitalAddress justOver = hospital("Over", 0.092);  // ~10.2 km
        HospitalAddress near = hospital("Near", 0.01);       // ~1.1 km
        HospitalAddress justUnder = hospital("Under", 0.088); // ~9.8 km
        // The addresses are given in an order unrelated to distance, so the later list shows the
        // view model sorting them.
        SelectGeolocatedAddressViewModel viewModel = new SelectGeolocatedAddressViewModel(
                information(far, justOver, near, justUnder), R.string.fe_label_hospital_selection_header_others);

        // without a location every address is listed under the others' title, with no distance
        List<SimpleGroupRecyclerItem<?>> items = viewModel.getRecyclerItems().getValue();
        // Five items: the others title and all four hospitals, since nothing can be near without a
        // location.
        assertEquals(5, items.size());
        assertEquals(new TitleItem(R.string.fe_label_hospital_selection_header_others), items.get(0));
        for (SimpleGroupRecyclerItem<?> item : items.subList(1, 5)) {
            assertNull(((AddressItem) item).getDistance());
        }

        // Setting a location makes the view model measure each address from it.
        viewModel.setLocation(here());
        ShadowLooper.idleMainLooper(); // the sorted list is posted
        items = viewModel.getRecyclerItems().getValue();

        // Six items: near title, the 1.1 and 9.8 km hospitals in ascending order, others title,
        // then 10.2 and 50 km.
        assertEquals(6, items.size());
        assertEquals(new TitleItem(R.string.fe_label_address_selection_header_near_you), items.get(0));
        // Near items get a 300 m margin: 0.01 × 111.2 km is about 1112 m, within 300 of 1200, and
        // 0.088 × 111.2 km is about 9786 m, within 300 of 9900.
        assertNearerThan(10000, items.get(1), 1200);
        assertNearerThan(10000, items.get(2), 9900);
        assertEquals(new TitleItem(R.string.fe_label_hospital_selection_header_others), items.get(3));
        // Other items get a 1000 m margin: 0.092 × 111.2 km is about 10230 m against 10300, and
        // 0.45 × 111.2 km about 50040 m against 51000.
        assertFartherThan(10000, items.get(4), 10300);
        assertFartherThan(10000, items.get(5), 51000);
        // The 10000 passed to the helpers must match the view model's own boundary.
        assertEquals(10000, SelectGeolocatedAddressViewModel.DISTANCE_THRESHOLD_METRES);
    }

    @Test
    public void anAddressWithNothingNearHasNoNearTitle() {
        SelectGeolocatedAddressViewModel viewModel = new SelectGeolocatedAddressViewModel(
                information(hospital("Far", 0.45)), R.string.fe_label_hospital_selection_header_others);
        viewModel.setLocation(here());
        ShadowLooper.idleMainLooper(); // the sorted list is posted

        List<SimpleGroupRecyclerItem<?>> items = viewModel.getRecyclerItems().getValue();
        // Comparing with items.get(1) passes only when the list is exactly the others title and
        // one item, so no near header appears when no address is near.
        assertEquals(Arrays.asList(new TitleItem(R.string.fe_label_hospital_selection_header_others), items.get(1)), items);
    }

    @Test
    public void theHotelAlreadyChosenOffersItsRoomNumberAndARoomNumberIsRequired() {
        HotelAddress chosen = hotel("Chosen", 0.01);
        // The stored room number is expected to prefill the sheet.
        chosen.setAddressTwo("101");
        // findLocationMode false makes the room number required, which hides the later button.
        FragmentActivity activity = openHotel(chosen, false, information(chosen, hotel("Other", 0.2)));

        View sheet = roomNumberSheet(activity);
        EditText roomNumber = sheet.findViewById(R.id.fe_edit_room_number);
        TextView continueButton = sheet.findViewById(R.id.fe_button_continue);
        assertEquals("101", roomNumber.getText().toString());
        assertEquals("no skipping a required room number", View.GONE, sheet.findViewById(R.id.fe_button_later).getVisibility());

        // Whitespace alone counts as blank and keeps continue disabled.
        roomNumber.setText("   ");
        assertFalse("blank room number", continueButton.isEnabled());

        roomNumber.setText(" 205 ");
        assertTrue(continueButton.isEnabled());
        continueButton.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        HotelAddress sent = shadowOf(activity).getResultIntent().getParcelableExtra("com.cyvivex.ordering.PARAM_ADDRESS");
        // Spaces around " 205 " are trimmed before the address is returned.
        assertEquals("trimmed room number", "205", sent.getAddressTwo());
        // The returned address is also expected to compare equal to the chosen one.
        assertEquals(chosen, sent);
    }

    @Test
    public void whenFindingALocationTheRoomNumberCanWait() {
        HotelAddress chosen = hotel("Chosen", 0.01);
        chosen.setAddressTwo("101");
        // With findLocationMode true the sheet offers a later button.
        FragmentActivity activity = openHotel(chosen, true, information(chosen));

        View sheet = roomNumberSheet(activity);
        View later = sheet.findViewById(R.id.fe_button_later);
        assertEquals(View.VISIBLE, later.getVisibility());

        later.performClick();
        ShadowLooper.idleMainLooper();

        HotelAddress sent = shadowOf(activity).getResultIntent().getParcelableExtra("com.cyvivex.ordering.PARAM_ADDRESS");
        // Later returns the address with its room number unchanged.
        assertEquals("Later keeps the room number it had", "101", sent.getAddressTwo());
    }

    private FragmentActivity openHotel(HotelAddress address, boolean findLocationMode, DeliveryInformation information) {
        // Extras: the delivery information for the list, the hotel already chosen, and the
        // CART_FORCE_CHANGE and FIND_LOCATION_MODE flags.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeHotelAddressActivity.class)
                .putExtra("com.cyvivex.ordering.DELIVERY_INFORMATION", (Parcelable) information)
                .putExtra("com.cyvivex.ordering.PARAM_ADDRESS", (Parcelable) address)
                .putExtra("com.cyvivex.ordering.CART_FORCE_CHANGE", true)
                .putExtra("com.cyvivex.ordering.FIND_LOCATION_MODE", findLocationMode);
        return screen.open(ChangeHotelAddressActivity.class, intent);
    }

    private static View roomNumberSheet(FragmentActivity activity) {
        // The sheet is a child of the activity's first fragment, so the tag lookup goes through
        // that fragment's child manager; if the sheet is not showing, findFragmentByTag returns
        // null and getView throws.
        Fragment change = activity.getSupportFragmentManager().getFragments().get(0);
        Fragment sheet = change.getChildFragmentManager().findFragmentByTag("com.cyvivex.ordering.HOTEL_ROOM_NUMBER_BOTTOM_SHEET");
        return sheet.getView();
    }

    private static void assertNearerThan(int limit, SimpleGroupRecyclerItem<?> item, float about) {
        // getDistance returns a boxed value that is null before a location is set, so unboxing
        // here throws for an item without a distance.
        float distance = ((AddressItem) item).getDistance();
        assertTrue(distance <= limit);
        // 300 m tolerance around the expected distance.
        assertEquals(about, distance, 300);
    }

    private static void assertFartherThan(int limit, SimpleGroupRecyclerItem<?> item, float about) {
        float distance = ((AddressItem) item).getDistance();
        assertTrue(distance > limit);
        // The far items get a wider 1000 m tolerance.
        assertEquals(about, distance, 1000);
    }

    private static android.location.Location here() {
        android.location.Location location = new android.location.Location("test");
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        return location;
    }

    private static HospitalAddress hospital(String name, double latitudeOffset) {
        HospitalAddress address = new HospitalAddress();
        fill(address, name, latitudeOffset);
        return address;
    }

    private static HotelAddress hotel(String name, double latitudeOffset) {
        HotelAddress address = new HotelAddress();
        fill(address, name, latitudeOffset);
        return address;
    }

    /**
     * Only the latitude changes, so an offset of d degrees puts the address about d × 111.2 km due
     * north of here().
     */
    private static void fill(com.cyvivex.ordering.common.model.ExtendedCityAddress address, String name, double latitudeOffset) {
        address.setLabel(name);
        address.setAddressOne(name + " street");
        address.setLocality("Montreal");
        address.setLocation(new Location(LATITUDE + latitudeOffset, LONGITUDE));
    }
}
