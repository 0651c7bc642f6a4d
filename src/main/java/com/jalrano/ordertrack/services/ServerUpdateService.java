/*
 * Started service that tells a client, through a ResultReceiver, when to fetch updates. A command
 * 1 intent registers the receiver and interval and starts a Timer whose ticks post message 2 to a
 * Handler, which sends result code 2. A command 2 intent reports connection state and last event
 * time; if a poll is due, message 1 is posted and sent as result code 1. A restart with a null
 * intent restores the saved interval and reschedules the Timer. A shared lock guards receiver
 * setup and the sends.
 */
package com.jalrano.ordertrack.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This service is in charge of notifying the main application on new updates that needs to be fetched from the server
 */
public class ServerUpdateService extends Service {
    private static final String TAG = "ServerUpdateService";
    // update interval to get for any new notifications from the server
    public static long maxPollingMillis = 4 * 60 * 1000;

    // last time a command was sent to the handler
    public static long lastMessageSentTime = 0;

    private Timer pollTimer;
    /**
     * Guards receiver setup in onStartCommand against the Timer thread and the handler's sends.
     */
    private final Object lock = new Object();
    /**
     * Set by the first command 1 intent only; later ones are ignored while it is non-null.
     */
    private ResultReceiver resultReceiver;

    /**
     * Both are overwritten by each command 2 intent and read by isPollDue.
     */
    private boolean isConnected;
    private long lastEventTime;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so messages posted
     * from the Timer thread are handled there.
     */
    private final Handler pollHandler = new PollHandler(this);

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * A disconnected client is always due; otherwise both the last event and the last command must
     * be older than the interval. With 240000 ms, an event 300 s ago and a command 250 s ago is
     * due; an event 100 s ago, or a command 200 s ago, is not.
     */
    private boolean isPollDue(long timeSinceLastCommandSentInMilliseconds,
                              long wantedPollingInterval) {

        if (!isConnected) {
            return true;
        }

        long timeSinceFromLastPoll = System.currentTimeMillis() - this.lastEventTime;

        if (timeSinceFromLastPoll < wantedPollingInterval) {
            return false;
        }

        return timeSinceLastCommandSentInMilliseconds > wantedPollingInterval;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");

        // Starting the clock at creation makes a connected client wait a full interval before its
        // first poll.
        lastMessageSentTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "stop polling");

        super.onDestroy();

        // Cancelling stops further timer ticks once the service is gone.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing command extra reads as 0, which matches no case and does nothing.
            int command = intent.getIntExtra("command", 0);

            switch (command) {
                case 1:
                    synchronized (lock) {
                        if (resultReceiver == null) {
                            resultReceiver = intent.getParcelableExtra("receiver");
                            // seconds to milliseconds
                            maxPollingMillis = intent.hasExtra("MAX_TIME_TASK_POLLING_MILLIS")
                                    ? intent.getLongExtra("MAX_TIME_TASK_POLLING_MILLIS", 0) * 1000
                                    : maxPollingMillis;
                            // Persisted so that a null-intent restart can restore it; an extra of
                            // 300 becomes 300000 ms.
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                    .putLong("MAX_TIME_TASK_POLLING_MILLIS", maxPollingMillis).apply();
                            schedulePolling(maxPollingMillis, maxPollingMillis);
                        }
                    }
                    break;
                case 2:
                    this.isConnected = intent.getBooleanExtra("isConnected", false);
                    this.lastEventTime = intent.getLongExtra("lastEventTime", 0);
                    sendPollRequest();
                    break;

            }
        } else {
            // A null intent arrives when the system restarts this sticky service; the receiver is
            // then null, so ticks reach the handler but nothing is sent.
            Context appContext = getApplicationContext();

            if (appContext != null) {
                maxPollingMillis = PreferenceManager.getDefaultSharedPreferences(appContext)
                        .getLong("MAX_TIME_TASK_POLLING_MILLIS", maxPollingMillis);
            }
            schedulePolling(maxPollingMillis, maxPollingMillis);
        }


        return START_STICKY;
    }

    /**
     * Reschedule polling at interval
     *
     * @param delay  time to wait until polling
     * @param period interval to wait for polling
     */
    private void schedulePolling(long delay, long period) {
        // Only one Timer may run, so the old one is cancelled before a new one replaces it.
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            Log.v(TAG, "canceled old timer");
        }

        this.pollTimer = new Timer();

        Log.d(TAG, "polling at " + period + " ms");
        // First tick comes after delay, then one per period.
        pollTimer.scheduleAtFixedRate(new CheckForOpenTasksTimerTask(period), delay, period);
    }

    /**
     * Sends a request to update all tasks
     */
    private void sendPollRequest() {
        long timeSinceLastMessageSentInMilliseconds = System.currentTimeMillis() - lastMessageSentTime;
        if (resultReceiver != null && isPollDue(timeSinceLastMessageSentInMilliseconds, maxPollingMillis)) {
            // The send time is updated before posting, so the next check measures from this
            // request.
            lastMessageSentTime = System.currentTimeMillis();

            Log.d(TAG, "Sending request to check for messages, last time was ["
                    + lastMessageSentTime + "] and the diff is ["
                    + timeSinceLastMessageSentInMilliseconds + "] up to ["
                    + maxPollingMillis + "]");

            pollHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Timer to remind when to send puller from server
     */
    private class CheckForOpenTasksTimerTask extends TimerTask {

        protected final long period;

        public CheckForOpenTasksTimerTask(long period) {
            super();
            this.period = period;
        }

        @Override
        public void run() {
            // Runs on the Timer thread and only posts, leaving the send to the handler.
            synchronized (lock) {
                Log.d(TAG, "check for open tasks");
                pollHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Poll handler
     */
    static final class PollHandler extends Handler {

        /**
         * A weak reference keeps queued messages from holding a destroyed service in memory.
         */
        private final WeakReference<ServerUpdateService> serviceRef;

        public PollHandler(ServerUpdateService serverUpdateService) {
            this.serviceRef = new WeakReference<>(serverUpdateService);
        }

        @Override
        public void handleMessage(Message msg) {
            ServerUpdateService service = serviceRef.get();
            if (service != null) {
                // Message 1 becomes result code 1, the poll request; message 2 becomes result code
                // 2, the timer tick; other codes are ignored.
                switch (msg.what) {
                    case 1:
                        if (service.resultReceiver != null) {
                            synchronized (service.lock) {
                                service.resultReceiver.send(1, null);
                            }
                        }
                        break;
                    case 2:
                        if (service.resultReceiver != null) {
                            synchronized (service.lock) {
                                service.resultReceiver.send(2, null);
                            }
                        }
                        break;
                }
            } else {
                Log.i(TAG, "reference cleared");
            }
        }
    }
}
