/*
 * Abstract Firebase messaging service that turns each incoming push into a CloudMessage, shows it
 * as a notification when it carries one, and always broadcasts it inside the app. New tokens are
 * registered through CloudMessagingManager, but only once an environment is set.
 * processCloudMessage ensures the default channel exists on API 26 and above. It then builds the
 * notification from the overridable hooks for title, text, icon, id and tap intent, and posts it.
 * Finally it sends an ordered broadcast limited to this package, whose action is the package name
 * plus ".HANDLE_CLOUD_MESSAGE". Subclasses change behaviour by overriding those protected hooks,
 * most visibly getNotificationId, which by default returns the same id for every message.
 */
package com.cyvivex.ordering.common.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.impl.messaging.CloudMessagingManager;
import com.cyvivex.ordering.common.model.messaging.CloudMessage;
import com.cyvivex.ordering.common.spi.OrderingSettings;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

public abstract class OrderingMessagingService extends FirebaseMessagingService {
    public static final String NOTIFICATION_CHANNEL_DEFAULT = "com.cyvivex.ordering.common.DEFAULT";

    public void onNewToken(String token) {
        if (FansOrdering.getApplicationSettings().isEnvironmentSet()) {
            CloudMessagingManager.getInstance(this).registerFCMToken();
        }
    }

    public void onMessageReceived(RemoteMessage message) {
        if (message != null) {
            processCloudMessage(CloudMessagingManager.getInstance(this).parseMessage(message));
        }
    }

    protected void processCloudMessage(CloudMessage cloudMessage) {
        // Notification channels only exist from API 26, and a notification built with a channel id
        // needs that channel there.
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannelsIfRequired(this);
        }
        CloudMessage.Notification notification = cloudMessage.getNotification();
        if (notification != null) {
            // The text is set both as the content text and as BigTextStyle, so long bodies can
            // expand; auto-cancel dismisses the notification on tap.
            NotificationCompat.Builder builder = new NotificationCompat.Builder((Context) this, NOTIFICATION_CHANNEL_DEFAULT).setContentTitle((CharSequence) getNotificationTitle(this, notification)).setContentText((CharSequence) getNotificationText(notification)).setStyle(new NotificationCompat.BigTextStyle().bigText((CharSequence) getNotificationText(notification))).setSmallIcon(getNotificationIcon()).setColor(ContextCompat.getColor(this, R.color.fe_color01)).setAutoCancel(true);
            Intent createIntent = createIntent(this, cloudMessage);
            // With no intent (see createIntent), tapping the notification does nothing beyond
            // dismissing it.
            if (createIntent != null) {
                // Request code 0 is shared by every notification from this service.
                builder.setContentIntent(PendingIntent.getActivity(this, 0, createIntent, 268435456));
            }
            Uri defaultUri = RingtoneManager.getDefaultUri(2);
            // A null default sound leaves the notification without a sound set.
            if (defaultUri != null) {
                builder.setSound(defaultUri);
            }
            // With the default id of -1, each new notification replaces the one before it unless a
            // subclass returns distinct ids.
            NotificationManagerCompat.from(this).notify(getNotificationId(cloudMessage), builder.build());
        }
        // Runs whether or not a notification was shown, so receivers see data-only messages too.
        broadcastCloudMessage(cloudMessage);
    }

    protected void broadcastCloudMessage(CloudMessage cloudMessage) {
        // For a package named app.pkg, the action is "app.pkg.HANDLE_CLOUD_MESSAGE".
        String cloudMessageReceiverAction = getPackageName() + ".HANDLE_CLOUD_MESSAGE";
        Intent intent = new Intent(cloudMessageReceiverAction);
        // Limiting the package keeps the broadcast inside this app; an ordered broadcast lets
        // receivers run one at a time by priority.
        intent.setPackage(getPackageName());
        intent.putExtra("com.cyvivex.ordering.CLOUD_MESSAGE", cloudMessage);
        sendOrderedBroadcast(intent, null);
    }

    protected void createNotificationChannelsIfRequired(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
        // Channels are created only when the default channel does not exist. Once it exists, a
        // changed app name does not rename it.
        if (notificationChannels == null || notificationChannels.size() == 0 || notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_DEFAULT) == null) {
            createNotificationChannels(context, notificationManager);
        }
    }

    protected void createNotificationChannels(Context context, NotificationManager notificationManager) {
        // The channel's user-visible name is the app name from the settings, read when the channel
        // is created.
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_DEFAULT, FansOrdering.getApplicationSettings().getAppName(context), 4);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    protected int getNotificationId(CloudMessage cloudMessage) {
        return -1;
    }

    protected int getNotificationIcon() {
        // Requires the application settings to be an OrderingSettings, or the cast fails.
        return ((OrderingSettings) FansOrdering.getApplicationSettings()).getNotificationIcon();
    }

    protected String getNotificationTitle(Context context, CloudMessage.Notification notification) {
        return notification.getTitle();
    }

    protected String getNotificationText(CloudMessage.Notification notification) {
        return notification.getBody();
    }

    /**
     * With a data Uri, builds an intent that carries only that Uri and is limited to this package;
     * without one, it falls back to the app's launch intent, which can be null.
     */
    protected Intent createIntent(Context context, CloudMessage cloudMessage) {
        Intent intent;
        Uri data = cloudMessage.getData();
        if (data != null) {
            intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setData(data);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        return intent;
    }
}
