/*
 * Runs the order-tracking HTTP calls of JalranoHttpApiManager off the main thread as AsyncTask
 * subclasses and hands the results to listener callbacks on the UI thread. Each task splits its
 * work into a fetch method, called from doInBackground, and a delivery method, called from
 * onPostExecute, so the two halves can also be called directly. The outer class holds one shared
 * manager and the two location listeners. It creates the watch and exception-report tasks itself,
 * cancelling any earlier instance first, but the caller still has to execute the returned task.
 * Rating and masked-number tasks are built by the caller, who passes in their listener.
 */
package com.jalrano.ordertrack.http;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.jalrano.ordertrack.JalranoClient;
import com.jalrano.ordertrack.models.SharedLocation;

import java.io.IOException;

import org.json.JSONObject;

public class AsyncTasks {

    /**
     * Static so that the nested static task classes can use it as their log tag.
     */
    private static final String tag = AsyncTasks.class.getSimpleName();
    private JalranoHttpApiManager apiManager;
    private GetSharedLocationTask getSharedLocationTask;
    private WatchOrderAndGetSharedLocationTask watchOrderTask;
    private RateTask rateTask;
    private GetMaskedNumberTask getMaskedNumberTask;
    private ReportExceptionTask reportExceptionTask;
    private WatchOrderAndGetSharedLocationListener watchOrderListener;
    private GetSharedLocationListener getSharedLocationListener;

    public AsyncTasks(JalranoHttpApiManager apiManager, GetSharedLocationListener getSharedLocationListener, WatchOrderAndGetSharedLocationListener watchOrderAndGetSharedLocationListener) {
        this.apiManager = apiManager;
        this.watchOrderListener = watchOrderAndGetSharedLocationListener;
        this.getSharedLocationListener = getSharedLocationListener;
    }

    /**
     * Cancels any previous watch task, with interruption, before building a new one, so only the
     * latest watch task is tracked. The cancelled task's onCancelled then sends onNoSharedLocation
     * to the same listener. The returned task is not started: execute it with the order uuid and,
     * optionally, a shared uuid.
     */
    public WatchOrderAndGetSharedLocationTask startWatchOrderTask() {
        if (watchOrderTask != null) {
            watchOrderTask.cancel(true);
            watchOrderTask = null;
        }
        watchOrderTask = new WatchOrderAndGetSharedLocationTask(apiManager, watchOrderListener);
        return watchOrderTask;
    }

    /**
     * Only forgets the references. Tasks that are already running are not cancelled and still
     * deliver to their listeners, and reportExceptionTask is kept.
     */
    public void clearTasks() {
        getSharedLocationTask = null;
        watchOrderTask = null;
        rateTask = null;
        getMaskedNumberTask = null;
    }

    /**
     * Same replace-then-return pattern as startWatchOrderTask; the caller executes the task with
     * the error text as its single parameter.
     */
    public ReportExceptionTask startReportExceptionTask() {
        if (reportExceptionTask != null) {
            reportExceptionTask.cancel(true);
            reportExceptionTask = null;
        }
        reportExceptionTask = new ReportExceptionTask(apiManager);
        return reportExceptionTask;
    }

    /**
     * onNoSharedLocation covers a missing response, an error object, a body without
     * shared_location, and cancellation of the task.
     */
    public interface WatchOrderAndGetSharedLocationListener {
        void onSharedLocation(SharedLocation location);

        void onNoSharedLocation();
    }

    public interface GetSharedLocationListener {
        void onLocation(SharedLocation location);

        /**
         * Called only from GetSharedLocationTask.onCancelled, in place of onLocation.
         */
        void onCancelled2();
    }

    public static class RateTask extends AsyncTask<String, Void, JSONObject> {
        private JalranoClient.OrderRateListener listener;
        private JalranoHttpApiManager apiManager;

        public RateTask(JalranoHttpApiManager apiManager, JalranoClient.OrderRateListener listener) {
            this.apiManager = apiManager;
            this.listener = listener;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return sendRating(params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            deliverRateResult(json);
        }

        // expects order uuid, token and rating
        protected JSONObject sendRating(String... params) {
            // Any other parameter count returns null, which deliverRateResult reports as
            // onRateFailed(null). For example, {"abc","tok","4"} posts rating 4. The rating string
            // must parse as an int, and only IOException is caught here.
            if (params == null || params.length != 3) {
                return null;
            }
            String orderUuid = params[0];
            String token = params[1];
            String rating = params[2];
            try {
                return apiManager.submitRating(orderUuid, token, Integer.valueOf(rating).intValue());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * A non-null result is reported as submitted even when it is an error object from
         * submitRating, such as the 404 object with rc 5; only null counts as failure.
         */
        protected void deliverRateResult(JSONObject json) {
            if (listener != null) {
                if (json != null) {
                    listener.onRateSubmitted(json);
                } else {
                    listener.onRateFailed(null);
                }
            }
        }
    }//end of RateTask

    public static class GetMaskedNumberTask extends AsyncTask<String, Void, JSONObject> {
        private JalranoClient.GetMaskedNumberListener listener;
        private JalranoHttpApiManager apiManager;

        public GetMaskedNumberTask(JalranoHttpApiManager apiManager, JalranoClient.GetMaskedNumberListener listener) {
            this.apiManager = apiManager;
            this.listener = listener;
        }

        public JSONObject doInBackground(String... params) {
            return fetchMaskedNumber(params);
        }

        public void onPostExecute(JSONObject response) {
            deliverMaskedNumber(response);
        }

        public JSONObject fetchMaskedNumber(String... params) {
            // Exactly two parameters are expected, the shared uuid and then the original phone
            // number; any other count is logged and yields null.
            if (params == null || params.length != 2) {
                Log.e(tag, "getMaskedNumber - invalid params length");
                return null;
            }
            String sharedUUID = params[0];
            String phoneNumber = params[1];
            return apiManager.getMaskedNumber(sharedUUID, phoneNumber);
        }

        /**
         * A body holding phone_number goes to onMaskedNumber as a string. Any other object,
         * including an error object from buildErrorResponse, goes to onMaskedNumberDetails, as
         * does null.
         */
        public void deliverMaskedNumber(JSONObject response) {
            if (listener != null) {
                if (response != null) {
                    if (response.has("phone_number")) {
                        listener.onMaskedNumber(response.optString("phone_number"));
                    } else {
                        listener.onMaskedNumberDetails(response);
                    }
                } else {
                    listener.onMaskedNumberDetails(null);
                }
            } else {
                Log.e(tag, "getMaskedNumber - no listener");
            }
        }
    }//end of GetMaskedNumberTask

    public static class WatchOrderAndGetSharedLocationTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * Full class name, unlike the outer tag, which is the simple name.
         */
        final String logTag = WatchOrderAndGetSharedLocationTask.class.getName();
        private JalranoHttpApiManager apiManager;
        private AsyncTasks.WatchOrderAndGetSharedLocationListener listener;

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchOrderSharedLocation(params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            handleWatchResult(json);
        }

        WatchOrderAndGetSharedLocationTask(JalranoHttpApiManager apiManager, WatchOrderAndGetSharedLocationListener listener) {
            this.apiManager = apiManager;
            this.listener = listener;
        }

        /**
         * With one parameter, {"o1"}, the plain order update is fetched. With {"o1","s1"}, the
         * share variant is fetched instead. A null order uuid is logged and returns null before
         * any request is made.
         */
        protected JSONObject fetchOrderSharedLocation(String... params) {
            JSONObject orderSharedLocation = null;
            if (params == null || params.length < 1) {
                return null;
            }
            String orderUuid = params[0];
            if (orderUuid == null) {
                Log.e(logTag, "order_uuid must not be null");
                return null;
            }
            String sharedUuid = null;
            if (params.length > 1) {
                sharedUuid = params[1];
            }
            try {
                // isEmpty treats null and "" alike, so both route to getOrderUpdate, which returns
                // an rc 7 object without any request when no access token is set.
                if (TextUtils.isEmpty(sharedUuid)) {
                    orderSharedLocation = apiManager.getOrderUpdate(orderUuid);
                } else {
                    orderSharedLocation = apiManager.getOrderUpdateForShare(orderUuid, sharedUuid);
                }
            } catch (IOException e) {
                // On IOException the result stays null, which handleWatchResult reports as
                // onNoSharedLocation.
                e.printStackTrace();
            }
            return orderSharedLocation;
        }

        /**
         * Only an object holding a shared_location child yields onSharedLocation. Error objects
         * from the manager, which have no such key, and a null result both end as
         * onNoSharedLocation.
         */
        protected void handleWatchResult(JSONObject orderSharedLocation) {
            SharedLocation sharedLocation;
            if (listener != null) {
                if (orderSharedLocation != null) {
                    JSONObject sharedLocationJson = orderSharedLocation.optJSONObject("shared_location");
                    if (sharedLocationJson != null) {
                        sharedLocation = new SharedLocation(sharedLocationJson);
                        listener.onSharedLocation(sharedLocation);
                    } else {
                        listener.onNoSharedLocation();
                    }
                } else {
                    listener.onNoSharedLocation();
                }
            }
        }

        /**
         * AsyncTask runs this instead of onPostExecute after cancel, for example when
         * startWatchOrderTask replaces this task, so the listener still gets a final
         * onNoSharedLocation.
         */
        @Override
        protected void onCancelled() {
            if (listener != null) {
                listener.onNoSharedLocation();
            }
        }

    }//end of WatchOrderAndGetSharedLocationTask

    public static class GetSharedLocationTask extends AsyncTask<String, Void, SharedLocation> {
        private AsyncTasks.GetSharedLocationListener listener;
        private JalranoHttpApiManager apiManager;

        public GetSharedLocationTask(JalranoHttpApiManager apiManager, GetSharedLocationListener listener) {
            this.apiManager = apiManager;
            this.listener = listener;
        }

        @Override
        protected SharedLocation doInBackground(String... params) {
            return fetchSharedLocation(params);
        }

        @Override
        protected void onPostExecute(SharedLocation sharedLocation) {
            deliverSharedLocation(sharedLocation);
        }

        /**
         * Returns null when there is no manager. Any non-null JSON from getSharedLocation,
         * including an error object built by buildErrorResponse, is wrapped in a SharedLocation. A
         * null result or an IOException leaves the result null.
         */
        protected SharedLocation fetchSharedLocation(String... params) {
            SharedLocation sharedLocation = null;
            if (apiManager == null) {
                return null;
            }
            try {
                JSONObject json = apiManager.getSharedLocation(params[0]);
                if (json != null) {
                    sharedLocation = new SharedLocation(json);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return sharedLocation;
        }

        /**
         * The listener receives null as well as a real location.
         */
        protected void deliverSharedLocation(SharedLocation sharedLocation) {
            if (listener != null) {
                listener.onLocation(sharedLocation);
            }
        }

        @Override
        protected void onCancelled() {
            if (listener != null) {
                listener.onCancelled2();
            }
        }
    }//end of GetSharedLocationTask

    public static class ReportExceptionTask extends AsyncTask<String, Void, Boolean> {
        private JalranoHttpApiManager apiManager;

        ReportExceptionTask(JalranoHttpApiManager apiManager) {
            this.apiManager = apiManager;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return reportException(params);
        }

        /**
         * Takes exactly one parameter, the error text; otherwise it returns false without a
         * network call.
         */
        protected Boolean reportException(String... params) {
            if (params != null && params.length == 1) {
                String error = params[0];
                return apiManager.reportException(error);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            handleReportResult(success);
        }

        /**
         * The result is true only when the manager got a 200 from the report endpoint.
         */
        protected void handleReportResult(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Log.i(tag, "crash was reported.");
            } else {
                Log.e(tag, "crash was not reported.");
            }
        }
    }//end of ReportExceptionTask

}
