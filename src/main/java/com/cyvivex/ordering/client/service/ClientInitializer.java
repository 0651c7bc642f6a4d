/*
 * Installs a global tracking adapter when the platform creates this content provider. The adapter
 * turns each event's property map into a Bundle and forwards it, with a category, to the ordering
 * analytics reporter. Each property is read entry by entry: the strings "1" and "0" become
 * booleans first, and then the runtime class picks the typed Bundle put. The provider itself
 * serves no data, since query, getType, insert, delete and update return null or zero.
 */
package com.cyvivex.ordering.client.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.orhanobut.tracklytics.TrackEvent;
import com.orhanobut.tracklytics.Tracker;
import com.orhanobut.tracklytics.trackers.SimpleTrackingAdapter;

import java.util.Map;
import java.util.Set;

public class ClientInitializer extends ContentProvider {

   @Override
    public boolean onCreate() {

        // Tracker.init receives the adapter once here. The anonymous class reaches the provider's
        // context through ClientInitializer.this when it sends.
        Tracker.init(new SimpleTrackingAdapter(){
            @Override
            public void a(TrackEvent event, Map<String, Object> properties, Map<String, Object> superProperties) {

                String[] categories = event.c();
                // Only the first category is used. An empty array gives an empty category string
                // instead of an index exception.
                String category = categories.length == 0 ? "" : categories[0];

                Bundle eventBundle = new Bundle();
                Set<Map.Entry<String, Object>> entrySet = properties.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {

                    Object value = entry.getValue();
                    // analytics expects "1"/"0" strings as boolean flags
                    if (value instanceof String){
                        if (value.equals("1")){
                            value = true;
                        }
                        else if (value.equals("0")){
                            value = false;
                        }
                    }

                    String key = entry.getKey();
                    if (value instanceof Boolean){
                        // Booleans, including those converted from "1" or "0" above, are stored as
                        // ints, so "1" ends up as putInt(key, 1).
                        eventBundle.putInt(key, ((Boolean)value ? 1 : 0));
                    }
                    else if (value instanceof Integer){
                        eventBundle.putInt(key, (Integer)value);
                    }
                    else if (value instanceof Double){
                        eventBundle.putDouble(key, (Double)value);
                    }
                    else if (value instanceof Float){
                        eventBundle.putFloat(key, (Float)value);
                    }
                    else {
                        // Anything not matched above, such as a Long or a string like "2", is
                        // stored through toString, so 42L becomes "42".
                        eventBundle.putString(key, value.toString());
                    }
                }


                AnalyticOptions options = new AnalyticOptions(eventBundle);
                OrderingAnalyticsReporterService.sendAnalyticsEvent(ClientInitializer.this.getContext(), options, category, event.a());
            }
        });

        // Returning true tells the platform that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
