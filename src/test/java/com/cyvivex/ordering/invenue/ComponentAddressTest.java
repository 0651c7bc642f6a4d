/*
 * Drives the seat, convention and airport forms under Robolectric, opening each screen from an
 * address's change action with a DeliveryInformation holding sample addresses. Each test types
 * into the component rows one at a time and checks that the set-address button enables only once
 * every row has text. It then clicks the button and reads the address back from the result intent.
 * open resolves the action to an activity class and starts it through the LocalScreen rule. label
 * and field reach into one component row, and sentAddress checks the activity finished with
 * RESULT_OK before taking the parcelled address.
 */
package com.cyvivex.ordering.invenue;

import static com.cyvivex.golo.golocal.testing.LocalScreen.information;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvivex.core.util.ImplicitIntentLauncher;
import com.cyvivex.golo.golocal.testing.LocalScreen;
import com.cyvivex.golo.golocal.testing.TestGoloApplication;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.AirportAddress;
import com.cyvivex.ordering.common.model.ConventionAddress;
import com.cyvivex.ordering.common.model.DeliveryInformation;
import com.cyvivex.ordering.common.model.SeatAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The seat, convention and airport gate forms: a restricted first component chosen from the venue's
 * addresses, free-text components after it, and the address sent back once every part is filled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestGoloApplication.class)
public class ComponentAddressTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final LocalScreen screen = new LocalScreen();

    @Test
    public void aSeatIsASectionOfTheVenueThenARowAndASeatOfUpToFiveLettersOrDigits() {
        // The change action comes from a seat address, and the two seats in the information give
        // the sections the first row draws on, here A and B.
        Activity activity = open(new SeatAddress("A", "1", "1").getChangeAddressIntentAction(),
                information(new SeatAddress("A", "1", "1"), new SeatAddress("B", "2", "2")));
        ViewGroup components = activity.findViewById(R.id.fe_address_components);
        Button setAddress = activity.findViewById(R.id.fe_button_set_address);
        // One row per component, in order: section, row, seat.
        assertEquals(3, components.getChildCount());
        // the venue gives no label, so the section's own label is shown
        assertEquals(context.getString(R.string.fe_label_section), label(components, 0));
        assertEquals(context.getString(R.string.fe_label_row), label(components, 1));
        assertEquals(context.getString(R.string.fe_label_seat), label(components, 2));
        // With every row empty the button starts disabled.
        assertFalse(setAddress.isEnabled());

        field(components, 0).setText("B");
        field(components, 1).setText("12-3456");
        // The filter drops the hyphen from "12-3456" and cuts the rest after five characters, so
        // the trailing 6 is lost and 12345 remains.
        assertEquals("letters and digits only, five at most", "12345", field(components, 1).getText().toString());
        assertFalse("no seat yet", setAddress.isEnabled());

        field(components, 2).setText("7");
        assertTrue(setAddress.isEnabled());
        // Idling the main looper runs whatever the click posted before sentAddress checks that the
        // activity is finishing.
        setAddress.performClick();
        ShadowLooper.idleMainLooper();

        SeatAddress sent = sentAddress(activity);
        assertEquals("B", sent.getSection());
        assertEquals("12345", sent.getRow());
        assertEquals("7", sent.getSeat());
    }

    @Test
    public void aConventionAddressIsAHallOfTheVenueAndAFreeTextPlace() {
        Activity activity = open(new ConventionAddress("Hall A", "x").getChangeAddressIntentAction(),
                information(new ConventionAddress("Hall A", "x"), new ConventionAddress("Hall B", "y")));
        ViewGroup components = activity.findViewById(R.id.fe_address_components);
        Button setAddress = activity.findViewById(R.id.fe_button_set_address);
        // Two rows: the hall, drawn from the venue's halls, then a free-text place.
        assertEquals(2, components.getChildCount());

        field(components, 0).setText("Hall B");
        // A chosen hall alone is not enough; the place row must be filled too.
        assertFalse(setAddress.isEnabled());
        field(components, 1).setText("Booth 12");
        assertTrue(setAddress.isEnabled());
        setAddress.performClick();
        ShadowLooper.idleMainLooper();

        ConventionAddress sent = sentAddress(activity);
        assertEquals("Hall B", sent.getPrimary());
        assertEquals("Booth 12", sent.getSecondary());
    }

    @Test
    public void anAirportAddressIsAGateOfTheAirport() {
        // The no-argument address only supplies the change action; the gates offered come from the
        // information.
        Activity activity = open(new AirportAddress().getChangeAddressIntentAction(),
                information(new AirportAddress("Gate 5"), new AirportAddress("Gate 12")));
        ViewGroup components = activity.findViewById(R.id.fe_address_components);
        Button setAddress = activity.findViewById(R.id.fe_button_set_address);
        // A single row, the gate.
        assertEquals(1, components.getChildCount());
        assertFalse(setAddress.isEnabled());

        field(components, 0).setText("Gate 12");
        assertTrue(setAddress.isEnabled());
        setAddress.performClick();
        ShadowLooper.idleMainLooper();

        AirportAddress sent = sentAddress(activity);
        assertEquals("Gate 12", sent.getOther());
    }

    /** Starts the activity that answers the address's change action, as the app does. */
    @SuppressWarnings("unchecked")
    private Activity open(String action, DeliveryInformation information) {
        // The delivery information travels as a parcelable extra under the key the address screens
        // read.
        Intent intent = ImplicitIntentLauncher.createImplicitIntent(context, action, null)
                .putExtra("com.cyvivex.ordering.DELIVERY_INFORMATION", (Parcelable) information);
        // MATCH_DEFAULT_ONLY finds the activity registered for the implicit action; if none is,
        // resolveActivity returns null and the chained activityInfo access throws.
        String activityName = context.getPackageManager()
                .resolveActivity(intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
        try {
            // The unchecked cast is why the method carries @SuppressWarnings; a missing class
            // becomes an AssertionError so the test fails instead of surfacing a checked
            // exception.
            return screen.open((Class<? extends Activity>) Class.forName(activityName), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Looks the label up by id inside the row at index, so each row must carry its own label view.
     */
    private static String label(ViewGroup components, int index) {
        return ((TextView) components.getChildAt(index).findViewById(R.id.fe_address_component_label)).getText().toString();
    }

    /**
     * Typing goes through setText, which runs the row's input filters and watchers just as typing
     * would.
     */
    private static TextView field(ViewGroup components, int index) {
        return components.getChildAt(index).findViewById(R.id.fe_address_component);
    }

    /**
     * T is inferred at the call site, so an address of another type fails with ClassCastException
     * at the caller's assignment, not inside this method.
     */
    private static <T extends Address> T sentAddress(Activity activity) {
        // Finishing with RESULT_OK is what shows the address was sent back; only then is the
        // PARAM_ADDRESS extra read.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra("com.cyvivex.ordering.PARAM_ADDRESS");
    }
}
