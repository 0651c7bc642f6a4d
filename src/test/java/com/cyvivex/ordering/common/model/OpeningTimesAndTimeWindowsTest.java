/*
 * Tests when a shop takes pick-up orders, building each case from a small JSON:API shop document
 * through the ordering serializer. The shopWithPickup helper fixes the shop id, a 15-minute
 * preorder display interval and a 10 to 20 minute pick-up duration, and varies only the status and
 * the pick-up time ranges. The at and hours helpers turn clock times into UTC dates and back into
 * HH:mm labels, so expectations read as plain times. setUp forces the JVM default zone to UTC and
 * tearDown restores it, so results don't depend on the machine. The later tests build
 * PreorderRange and OrderAvailability directly, and the last one round-trips weekly hours through
 * an Android Parcel.
 */
package com.cyvivex.ordering.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.cyvivex.ordering.common.exception.NoOrderAvailabilityException;
import com.cyvivex.ordering.common.impl.OrderingSerializer;
import com.cyvivex.ordering.common.testing.Documents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * When a shop takes orders: its opening state from the pick-up time ranges, the preorder time
 * grid, and the weekly opening hours.
 */
@RunWith(RobolectricTestRunner.class)
public class OpeningTimesAndTimeWindowsTest {

    /**
     * Zone in force before the test, kept so tearDown can put it back; the default is JVM-wide and
     * would otherwise leak into later tests.
     */
    private TimeZone defaultZone;
    private OrderingSerializer serializer;

    @Before
    public void setUp() {
        defaultZone = TimeZone.getDefault();
        // Code under test that reads the default zone then agrees with the UTC formatters in at
        // and hours, so 13:45 in an expectation means 13:45 wherever the suite runs.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // A fresh serializer for each test, initialized before any helper deserializes with it.
        serializer = new OrderingSerializer();
        serializer.init();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultZone);
    }

    /**
     * Builds shop s9 from JSON:API text. timeRanges is pasted unescaped as the pick_up
     * distribution_time_ranges value, so it must itself be valid JSON, either an asap object or an
     * order_later_ranges array; the generic return type is inferred as Shop.
     */
    private Shop shopWithPickup(String status, String timeRanges) throws Exception {
        return serializer.deserializeJSONAPIObject("{\"data\":{\"type\":\"shop\",\"id\":\"s9\",\"attributes\":{"
                + "\"status\":\"" + status + "\",\"order_later_display_interval\":15,"
                + "\"distribution_information\":{\"pick_up\":{\"min_duration\":10,\"max_duration\":20,"
                + "\"distribution_time_ranges\":" + timeRanges + "}}}}}");
    }

    /**
     * JSON object for one from/to range; the values are inserted without escaping, so callers pass
     * plain timestamps.
     */
    private static String range(String from, String to) {
        return "{\"from\":\"" + from + "\",\"to\":\"" + to + "\"}";
    }

    private static Date at(String time) throws Exception {
        // The explicit UTC zone keeps parsing independent of the default zone set in setUp.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(time);
    }

    /**
     * Formats each date as UTC HH:mm, keeping list order, so slot lists compare as readable times
     * such as 13:45.
     */
    private static List<String> hours(List<Date> dates) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<String> result = new ArrayList<>();
        for (Date date : dates) {
            result.add(format.format(date));
        }
        return result;
    }

    @Test
    public void aShopIsOpenForAsapTakesPreordersForLaterRangesAndCanBeClosedByHand() throws Exception {
        // One later range from 13:34 to 14:30, used by the preorder expectations below.
        String later = "{\"order_later_ranges\":[" + range("2099-03-02T13:34:00", "2099-03-02T14:30:00") + "]}";

        // The four shops differ only in status and ranges: an asap window gives Open, only later
        // ranges gives TakingPreorders, MANUALLY_CLOSED gives TemporarilyClosed despite its asap
        // window, and an empty range list gives Closed.
        Shop asap = shopWithPickup("OPEN", "{\"asap\":{\"from\":10,\"to\":25}}");
        Shop preorders = shopWithPickup("OPEN", later);
        Shop manuallyClosed = shopWithPickup("MANUALLY_CLOSED", "{\"asap\":{\"from\":10,\"to\":25}}");
        Shop nothing = shopWithPickup("OPEN", "{\"order_later_ranges\":[]}");

        assertSame(ShopAvailability.Open.INSTANCE, asap.getOpeningAvailability(DistributionType.PICK_UP));
        assertSame(ShopAvailability.TakingPreorders.INSTANCE, preorders.getOpeningAvailability(DistributionType.PICK_UP));
        assertSame(ShopAvailability.TemporarilyClosed.INSTANCE, manuallyClosed.getOpeningAvailability(DistributionType.PICK_UP));
        assertSame(ShopAvailability.Closed.INSTANCE, nothing.getOpeningAvailability(DistributionType.PICK_UP));
        // The document holds only pick_up information, so asking about delivery yields Closed.
        assertSame("no delivery information", ShopAvailability.Closed.INSTANCE, asap.getOpeningAvailability(DistributionType.DELIVERY));

        // The asap label comes from the window's from 10 and to 25, while getDistributionTimeRange
        // uses the pick-up min 10 and max 20 durations instead.
        assertEquals("10-25 min", asap.getPickupInformation().getOrderAvailability().getAsapRange().getAsapRange());
        assertEquals("10-20 min", asap.getDistributionTimeRange(null, DistributionType.PICK_UP, null));
        // the first preorder slot is on the shop's 15-minute grid
        assertEquals(at("2099-03-02T13:45:00"), preorders.getFirstAvailablePreorderTime(DistributionType.PICK_UP, null));
        // The first slot is 13:34 rounded up to the next quarter hour, 13:45. The range end 14:30
        // is still accepted, so the end is inclusive, while 14:31 falls outside; a null time
        // stands for asap.
        assertTrue(preorders.isSelectedTimeAvailable(at("2099-03-02T14:30:00"), DistributionType.PICK_UP, null));
        assertFalse(preorders.isSelectedTimeAvailable(at("2099-03-02T14:31:00"), DistributionType.PICK_UP, null));
        assertFalse("no asap for a preorder-only shop", preorders.isSelectedTimeAvailable(null, DistributionType.PICK_UP, null));
    }

    @Test
    public void preorderSlotsStartOnTheGridAndIncludeTheEnd() throws Exception {
        // The start, 13:34:20, falls between grid points, so each case shows how the first slot is
        // rounded up.
        PreorderRange range = new PreorderRange(at("2099-03-02T13:34:20"), at("2099-03-02T14:30:00"));

        // With 15 the grid is minutes 0, 15, 30 and 45 of each hour: the first point at or after
        // 13:34:20 is 13:45, and the end 14:30 lands on the grid and is included.
        assertEquals(Arrays.asList("13:45", "14:00", "14:15", "14:30"), hours(range.getPreorderTimes(15)));
        // an interval that does not divide the hour falls back to 30 minutes, unless asked exactly
        assertEquals(Arrays.asList("14:00", "14:30"), hours(range.getPreorderTimes(7)));
        // The 30-minute fallback above skips 13:30 as before the start and yields 14:00 and 14:30.
        // With exact set, 7 is used as is, counting from the hour: 0, 7, …, 28, 35, so the first
        // slot is 13:35 and the next 13:42.
        assertEquals(Arrays.asList("13:35", "13:42"), hours(range.getPreorderTimes(7, true)).subList(0, 2));
        // The 13:50 to 13:55 range holds no half-hour point, because the next one, 14:00, is past
        // its end, so the result is an empty list.
        assertEquals(Collections.emptyList(),
                new PreorderRange(at("2099-03-02T13:50:00"), at("2099-03-02T13:55:00")).getPreorderTimes(30));
    }

    @Test
    public void theFirstOrderTimeIsAsapOrTheFirstSlotOfTheFirstRangeWithOne() throws Exception {
        // empty has no 30-minute slot; evening starts at 18:05, so its first half-hour slot is
        // 18:30.
        PreorderRange empty = new PreorderRange(at("2099-03-02T13:50:00"), at("2099-03-02T13:55:00"));
        PreorderRange evening = new PreorderRange(at("2099-03-02T18:05:00"), at("2099-03-02T20:00:00"));

        // With an asap window the first order time is null, meaning order now, even though a later
        // range also exists.
        assertNull("asap", new OrderAvailability(new AsapRange(5, 10), Arrays.asList(evening)).getFirstAvailableOrderTime(30));
        // Ranges are tried in order: empty yields no slot and is passed over, then evening yields
        // 18:30.
        assertEquals(at("2099-03-02T18:30:00"),
                new OrderAvailability(null, Arrays.asList(empty, evening)).getFirstAvailableOrderTime(30));
        try {
            // With only an empty range the call throws NoOrderAvailabilityException. The
            // AssertionError after it is not of the caught type, so the test fails if the call
            // returns.
            new OrderAvailability(null, Arrays.asList(empty)).getFirstAvailableOrderTime(30);
            throw new AssertionError("no slot at all");
        } catch (NoOrderAvailabilityException expected) {
            // nothing to order for
        }
    }

    @Test
    public void weeklyOpeningHoursSurviveAParcelKeyedByDay() throws Exception {
        // The shared SHOP document keys its weekly hours as monday and SUNDAY, in different letter
        // case, with Monday as current_business_hours.
        Shop shop = serializer.deserializeJSONAPIObject(Documents.SHOP);

        Parcel parcel = Parcel.obtain();
        // The Parcel is rewound to position 0 before reading, because writing leaves the position
        // at the end; recycle returns it to Android's pool once read.
        shop.getWeeklyBusinessHour().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WeeklyBusinessHour hours = WeeklyBusinessHour.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(WeekDay.MONDAY, hours.getDayToConsider());
        // Both keys, whatever their case, map to WeekDay constants, so two entries survive the
        // round trip and Sunday keeps 22:00 with a 180 duration.
        assertEquals(2, hours.getBusinessHours().size());
        OpeningTimeInformation sunday = hours.getBusinessHours().get(WeekDay.SUNDAY);
        assertEquals(22, sunday.getOpeningTime().getHour());
        assertEquals(0, sunday.getOpeningTime().getMinute());
        assertEquals(180, sunday.getOpeningDuration());
    }
}
