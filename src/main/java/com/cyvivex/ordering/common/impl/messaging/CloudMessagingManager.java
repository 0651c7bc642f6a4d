/*
 * Singleton that registers this device's Firebase push token with the ordering backend and turns
 * incoming Firebase messages into CloudMessage objects. registerFCMToken asks Firebase for the
 * instance ID. On success the token is uploaded on a new background thread: it is wrapped in a
 * Device, serialized to JSON and sent through the HTTP connector built from the application's
 * ordering settings. parseMessage takes the notification text from the message's notification
 * block, or from "title" and "body" data entries, and attaches a "url" data entry as a Uri.
 */
package com.cyvivex.ordering.common.impl.messaging;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.common.api.OrderingHttpConnector;
import com.cyvivex.ordering.common.impl.OrderingSerializer;
import com.cyvivex.ordering.common.model.Device;
import com.cyvivex.ordering.common.model.messaging.CloudMessage;
import com.cyvivex.ordering.common.spi.OrderingSettings;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Manages push notifications from the fans clouds and fcm.
 */
public class CloudMessagingManager {

    private static final String TAG = CloudMessagingManager.class.getSimpleName();

    /**
     * Must stay volatile for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private static volatile CloudMessagingManager instance;
    private OrderingHttpConnector httpConnector;
    private OrderingSerializer serializer;

    private CloudMessagingManager(Context context) {
        serializer = new OrderingSerializer();
        serializer.init();
        // Throws ClassCastException if the application settings are not an OrderingSettings.
        httpConnector = ((OrderingSettings) FansOrdering.getApplicationSettings()).createHttpConnector(context);
    }

    /**
     * Only the context from the first call builds the connector; contexts passed on later calls
     * are ignored.
     */
    public static CloudMessagingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudMessagingManager.class) {
                if (instance == null) {
                    instance = new CloudMessagingManager(context);
                }
            }
        }
        return instance;
    }

    private void handleTokenAsync(final InstanceIdResult result) {
        // A success listener added without an executor runs on the main thread, so the network
        // upload moves to a new thread.
        new Thread(() -> uploadPushToken(result)).start();
    }

    public void registerFCMToken() {
        // No failure listener is attached, so if Firebase cannot return an instance ID the token
        // is not registered and nothing is logged.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener((InstanceIdResult result) -> handleTokenAsync(result));
    }

    private void uploadPushToken(InstanceIdResult result) {
        String token = result.getToken();
        try {
            // Serialize the models
            Device device = new Device();
            device.setNotificationToken(token);
            String tokenJson = serializer.serialize(device);

            // Send device info and token to cloud
            httpConnector.registerPushToken(tokenJson);

            Log.d(TAG, "Registered FCM token: " + token);
        } catch (FansException ex) {
            Log.e(TAG, "Failed to register for push notifications");
        }
    }

    public CloudMessage parseMessage(RemoteMessage from) {
        CloudMessage update = new CloudMessage();
        // The notification may be null, and the data Uri is left unset when no "url" entry exists.
        update.setNotification(buildNotification(from));

        Map<String, String> data = from.getData();
        if (data != null) {
            String url = data.get("url");
            if (url != null) {
                update.setData(Uri.parse(url));
            }
        }

        return update;
    }

    private CloudMessage.Notification buildNotification(RemoteMessage message) {
        Map<String, String> data = message.getData();
        RemoteMessage.Notification fcm = message.getNotification();
        // The FCM notification payload wins; the "title" and "body" data entries are a fallback
        // for data-only messages, and either one may be null but not both.
        if (fcm != null) {
            return new CloudMessage.Notification(fcm);
        } else if (data != null) {
            String title = data.get("title");
            String body = data.get("body");
            if (title != null || body != null) {
                return new CloudMessage.Notification(title, body);
            }
        }
        // Null means the message carries nothing to show as a notification.
        return null;
    }
}
