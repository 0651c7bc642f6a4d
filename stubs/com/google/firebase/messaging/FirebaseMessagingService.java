// Stand-in for Firebase Cloud Messaging's service (FCM talks only to Google's servers, not
// reachable here): each intent started on the service (action com.google.firebase.MESSAGING_EVENT)
// is delivered as a RemoteMessage made from its extras to onMessageReceived, on a worker thread as
// FCM does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final RemoteMessage message = new RemoteMessage(intent != null ? intent.getExtras() : null);
        new Thread(() -> {
            onMessageReceived(message);
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
