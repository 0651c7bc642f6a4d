/*
 * Extends the chat SDK's chat screen with a retitled action bar and local notifications for agent
 * replies. onStart swaps in a fresh observer stored in a static field. onStop marks the screen
 * stopped and schedules removal of that observer. showChatNotification posts the notification and
 * schedules the removal again. All of this goes through one per-activity Handler, whose pending
 * callbacks each step clears before posting.
 */
package com.cyvivex.ordering.common.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.spi.OrderingSettings;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.data.observers.ChatItemsObserver;
import com.zopim.android.sdk.model.items.AgentMessage;
import com.zopim.android.sdk.model.items.RowItem;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import java.util.Map;
import java.util.TreeMap;

/**
 * Chat screen that keeps a static observer on the chat log. Agent messages arriving after onStop
 * raise a notification. The observer is removed one hour after onStop or after the last notification.
 */
public class ZendeskChatActivity extends ZopimChatActivity {
    /**
     * Channel id used both when building notifications and when creating the channel on Android O
     * and later, so the two must match.
     */
    public static final String NOTIFICATION_CHANNEL_CHAT = "com.cyvivex.ordering.common.CHAT";

    /**
     * Static so the observer registered by one activity instance outlives it and can still raise
     * notifications after the screen stops. onStart deletes the stored observer before registering
     * a new one, so repeated starts do not stack observers.
     */
    private static ChatItemsObserver chatLogObserver;

    private Handler handler;
    /**
     * Read by the observer: notifications fire only while this is true, between onStop and the
     * next onStart.
     */
    private boolean stopped = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle(R.string.chat_activity_title);
        }
    }

    @Override
    protected void onStart() {
        stopped = false;

        ZopimChatApi.getDataSource().deleteChatLogObserver(chatLogObserver);
        // cancel any pending removal of the observer registered below
        getHandler().removeCallbacksAndMessages(null);
        ZopimChatApi.getDataSource().addChatLogObserver(chatLogObserver = new ChatItemsObserver(this) {

            // Key of the last agent message already notified. If two updates both end at the same
            // key k, only one notification is raised.
            private String lastMessageKey = null;

            @Override
            protected void updateChatItems(TreeMap<String, RowItem> chatItems) {
                // Only the newest chat entry, the TreeMap's last key, is checked; an empty log
                // gives null and is skipped.
                Map.Entry<String, RowItem> lastEntry = chatItems.lastEntry();
                if (lastEntry != null) {
                    try {
                        String key = lastEntry.getKey();
                        RowItem item = lastEntry.getValue();
                        if (stopped && item instanceof AgentMessage && !key.equals(lastMessageKey)) {
                            AgentMessage agentMessage = (AgentMessage) item;
                            lastMessageKey = key;
                            showChatNotification(agentMessage.getMessage());
                        }
                    } catch (Exception e){
                        // Errors in the chat observer are logged and otherwise ignored
                        Log.e("ZendeskChatObserver", "Crash in zendesk chat observer");
                        e.printStackTrace();
                    }

                }
            }
        });
        super.onStart();
    }

    @Override
    protected void onStop() {

        stopped = true;
        ChatItemsObserver observer = chatLogObserver;
        getHandler().removeCallbacksAndMessages(null);
        // 3600000 ms is one hour. The observer is captured now so the delayed removal targets the
        // one in place at this stop, even if the static field changes later.
        getHandler().postDelayed(() -> removeChatLogObserver(observer), 3600000);

        super.onStop();
    }

    private void showChatNotification(String message) {

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        OrderingSettings settings = (OrderingSettings) FansOrdering.getApplicationSettings();
        Intent notificationIntent = new Intent();

        createChatNotificationChannel();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_CHAT)
                .setContentTitle((CharSequence) getString(R.string.fe_label_customer_support))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(settings.getNotificationIcon())
                .setColor(ContextCompat.getColor(this, R.color.fe_color01))
                .setAutoCancel(true);

        // Limiting the intent to this package and giving it the deep-link URI with path chat_msg
        // routes a tap back into this app.
        notificationIntent.setPackage(getPackageName());
        notificationIntent.setData(
                new Uri.Builder()
                        .scheme(this.getString(R.string.fe_deepLink_scheme))
                        .authority(this.getString(R.string.fe_deepLink_host))
                        .appendPath("chat_msg").build()
        );

        // FLAG_CANCEL_CURRENT cancels any earlier matching pending intent with request code 0, so
        // a tap uses the newly built one.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(intent);

        if (notificationSound != null) {
            builder.setSound(notificationSound);
        }

        Notification notification = builder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // The fixed id 17289 makes each new agent message replace the previous chat notification
        // instead of adding another.
        notificationManager.notify(17289, notification);

        // clear any existing handler last so we don't have a lot of chat tasks in the background
        getHandler().removeCallbacksAndMessages(null);
        ChatItemsObserver observer = chatLogObserver;
        // Each notification restarts the one-hour removal countdown for the current observer.
        getHandler().postDelayed(() -> removeChatLogObserver(observer), 3600000);
    }

    private static void removeChatLogObserver(ChatItemsObserver observer) {
        ZopimChatApi.getDataSource().deleteChatLogObserver(observer);
    }

    private void createChatNotificationChannel() {
        // Notification channels exist only from Android O on; creating a channel that already
        // exists is allowed, so this runs before every notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String applicationName = FansOrdering.getApplicationSettings().getAppName(this);
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_CHAT, applicationName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * First created in onStart, so it is bound to the main thread's looper and the delayed
     * removals run there.
     */
    private Handler getHandler() {
        if (this.handler == null) {
            this.handler = new Handler();
        }
        return this.handler;
    }
}
