/*
 * Adds ordering helpers to the wallet Util: address completeness, map-to-Bundle conversion of
 * Parcelables, location and calendar-day comparison, and the URL filter set for a location search.
 * The Bundle helpers share one layout, with entries under "key"+i and "value"+i and the count
 * under "size", so each reader only understands bundles from its matching writer.
 */
package com.cyvivex.ordering.client.util;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

import com.cyvivex.core.util.UrlParam;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.LatitudeFilter;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.model.LongitudeFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Util extends com.cyvivex.wallet.util.Util {

    public static boolean isFullAddress(Address address) {
        return address != null && address.isDeliveryAddressComplete();
    }

    public static <T extends Parcelable, U extends Parcelable> Map<T, List<U>> convertBundleToMapWithListValue(final Bundle bundle) {
        Map<T, List<U>> map = new ArrayMap<>();
        if (bundle != null) {
            // A missing size reads as 0, so a bundle from a null map yields an empty map.
            int count = bundle.getInt("size", 0);
            for (int i = 0; i < count; i++) {
                map.put(bundle.<T>getParcelable("key" + i), bundle.<U>getParcelableArrayList("value" + i));
            }
        }

        return map;
    }

    public static <T extends Parcelable, U extends Parcelable> Bundle convertMapWithListValueToBundle(final Map<T, List<U>> map) {
        Bundle bundle = new Bundle();
        int i = 0;
        if (map != null) {
            for (Map.Entry<T, List<U>> entry : map.entrySet()) {
                bundle.putParcelable("key" + i, entry.getKey());
                // Each value list must be an ArrayList, since the cast throws ClassCastException
                // for other List types.
                bundle.putParcelableArrayList("value" + i, (ArrayList<U>) entry.getValue());
                i++;
            }
        }
        bundle.putInt("size", i);

        return bundle;
    }

    public static <T extends Parcelable, U extends Parcelable> Map<T, U> convertBundleToMap(final Bundle bundle) {
        Map<T, U> map = new ArrayMap<>();
        if (bundle != null) {
            int count = bundle.getInt("size", 0);
            for (int i = 0; i < count; i++) {
                // The value is cast unchecked to U, so a wrong type fails at the caller's later
                // use rather than here.
                map.put(bundle.<T>getParcelable("key" + i), (U) bundle.getParcelable("value" + i));
            }
        }

        return map;
    }

    public static <T extends Parcelable, U extends Parcelable>  Bundle convertMapToBundle(final Map<T, U> map) {
        Bundle bundle = new Bundle();
        int i = 0;
        if (map != null) {
            for (Map.Entry<T, U> entry : map.entrySet()) {
                bundle.putParcelable("key" + i, entry.getKey());
                bundle.putParcelable("value" + i, entry.getValue());
                i++;
            }

            // size is written only for a non-null map; the empty bundle from a null map still
            // reads back as an empty map because the reader defaults size to 0.
            bundle.putInt("size", i);
        }

        return bundle;
    }

    public static boolean areLocationsEqual(Location location1, Location location2) {
        // A null location counts as (-1, -1), so two nulls are equal and null equals a location at
        // exactly -1, -1; coordinates are compared with exact double equality.
        double lat1 = location2 == null ? -1 : location2.getLatitude();
        double lat2 = location1 == null ? -1 : location1.getLatitude();
        double lng1 = location2 == null ? -1 : location2.getLongitude();
        double lng2 = location1 == null ? -1 : location1.getLongitude();

        return lat1 == lat2
                && lng1 == lng2;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        // Dates are formatted in the default time zone, so 23:30 and 00:10 the next day differ
        // while two times on one date match; two nulls count as the same day and a single null as
        // different.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);

        return date1 == null && date2 == null ? true
                : date1 != null && date2 != null ? format.format(date1).equals(format.format(date2))
                : false;
    }

    public static Set<UrlParam> getLocationFilters(Location location, Address address) {
        Set<UrlParam> additionalFilters = new HashSet<>();
        if (address != null) {
            // Address parameters go in first, then the latitude and longitude filters; the HashSet
            // drops entries that are equal by UrlParam's equals.
            additionalFilters.addAll(address.getUrlParams());
        }
        if (location != null) {
            // Location
            additionalFilters.add(new LatitudeFilter(location.getLatitude()));
            additionalFilters.add(new LongitudeFilter(location.getLongitude()));
        }
        return additionalFilters;
    }
}
