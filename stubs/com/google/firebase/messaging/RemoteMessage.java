// Stand-in for Firebase Cloud Messaging's RemoteMessage (FCM talks only to Google's servers, not
// reachable here): a push message built from the extras it arrives with. The
// "gcm.notification.title" and "gcm.notification.body" extras make its notification part; the
// other extras are its data. Notification's a() and b() are the names the app calls getTitle and
// getBody by.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String TITLE_KEY = "gcm.notification.title";
    private static final String BODY_KEY = "gcm.notification.body";

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        String title = null;
        String body = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (TITLE_KEY.equals(key)) {
                    title = value != null ? value.toString() : null;
                } else if (BODY_KEY.equals(key)) {
                    body = value != null ? value.toString() : null;
                } else if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
        }
        notification = title != null || body != null ? new Notification(title, body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** Title. */
        public String a() {
            return title;
        }

        /** Body. */
        public String b() {
            return body;
        }
    }
}
