/*
 * Submits arrays of data through an API provider on background AsyncTasks keyed by request code,
 * remembering the last data per code so a retry action can resubmit it. submitData records the
 * data, then on the UI thread cancels any running task for that code, registers a new one and
 * starts it once runAfterAPIObtained allows. Each task toggles loading, runs doSubmitData through
 * SafeApiConsumer, and on completion either routes the error or calls processSubmissionResult
 * before dropping its map entries. All running tasks are cancelled on stop and on saving state.
 */
package com.cyvivex.core.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.CallSuper;

import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.spi.RestAPIProvider;
import com.cyvivex.core.util.AuthenticationHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class DataSubmitterFragment<T, U, V, W, X extends RestAPIProvider, Y extends FansException>
        extends SingleRequestFragment<T, U, X, Y> {

    /**
     * Default data submission request code
     */
    public static final int REQUEST_CODE_DATA_SUBMISSION_DEFAULT = -1;
    private static final String LOG_TAG = DataSubmitterFragment.class.getName();

    /**
     * Created lazily inside the UI-thread runnable in submitData and also read in onStop and
     * onSaveInstanceState, so it is touched only from the main thread.
     */
    private Map<Integer, DataSubmitterTask> pendingTasks;
    /**
     * Synchronized because submitData writes it on whichever thread calls it, while onPostExecute
     * removes entries on the main thread.
     */
    private Map<Integer, V[]> pendingData;

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pendingData = Collections.synchronizedMap(new HashMap<Integer, V[]>());
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Cancelled AsyncTasks skip onPostExecute, so their entries would never be removed there;
        // the explicit clear() empties the map instead, while pendingData keeps its entries for a
        // later retry.
        clearTasks();
    }

    @Override
    @CallSuper
    public void onStop() {
        clearTasks();
        super.onStop();
    }

    public void clearTasks() {
        if (pendingTasks != null) {
            for (Map.Entry<Integer, DataSubmitterTask> entry : pendingTasks.entrySet()) {
                cancelTask(entry.getValue());
            }

            pendingTasks.clear();
        }
    }

    /**
     * Cancels without removing the entry; the put that follows in submitData overwrites it with
     * the new task.
     */
    private void cancelPendingTask(int requestCode) {
        if (pendingTasks != null) {
            DataSubmitterTask task = pendingTasks.get(requestCode);

            if (task != null) {
                task.cancel(true);
            }
        }
    }

    public void submitData(V... data) {
        submitData(data, REQUEST_CODE_DATA_SUBMISSION_DEFAULT);
    }

    public void submitData(final V[] data, final int requestCode) {
        // Recorded even when no activity is attached, in which case no task starts.
        pendingData.put(requestCode, data);

        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pendingTasks == null) {
                        pendingTasks = new HashMap<>();
                    }

                    final DataSubmitterFragment<T, U, V, W, X, Y>.DataSubmitterTask task = new DataSubmitterTask(requestCode);

                    // Submitting twice with the same code, say data a then b under code 5, cancels
                    // the task for a so only the task for b remains under key 5.
                    cancelPendingTask(requestCode);
                    pendingTasks.put(requestCode, task);

                    DataSubmitterFragment.this.runAfterAPIObtained(new Runnable() {
                        @Override
                        public void run() {
                            // The thread pool executor lets tasks for different request codes run
                            // in parallel instead of queuing on AsyncTask's default serial
                            // executor.
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
                        }
                    });
                }
            });
        }
    }

    protected void handleSubmissionException(Y e, final int requestCode) {
        handleAPIExceptionBehaviour(e, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entries are removed only after a successful submission, so after a failure this
                // resubmits the same data under the same code.
                if (pendingData.containsKey(requestCode)) {
                    submitData(pendingData.get(requestCode), requestCode);
                }
            }
        });

    }

    protected abstract W doSubmitData(X apiProvider, V[] data, int requestCode) throws Y;

    protected void processSubmissionResult(W result, int requestCode) {
    }

    protected void onPostSubmitData(int requestCode) {
    }

    protected void onPreSubmitData(int requestCode) {
    }

    protected class DataSubmitterTask extends AsyncTask<V, Void, W> {

        private Y error;

        private int requestCode;

        public DataSubmitterTask(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        protected void onPreExecute() {
            if (!performManualLoading()) {
                setLoading(true);
            }

            if (isMessageShown()) {
                dismissMessage();
            }

            onPreSubmitData(requestCode);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected W doInBackground(final V... params) {
            W payload = null;

            try {
                payload = new SafeApiConsumer<W, X, Y>() {

                    @Override
                    protected W consumeProvider(X apiProvider) throws Y {
                        return doSubmitData(apiProvider, params, requestCode);
                    }
                }.consume(DataSubmitterFragment.this, this, apiProvider);
            } catch (FansException e) {
                this.error = (Y) e;
            }

            return payload;
        }

        @Override
        protected void onPostExecute(W payload) {
            if (!performManualLoading()) {
                setLoading(false);
            }

            View contentView = getContentView();

            if (error != null) {
                Log.e(DataSubmitterFragment.this.getClass().getSimpleName(), "Submission error", error);

                AuthenticationHelper authenticationHelper = getAuthenticationHelper();
                // An unauthorized error while the user is authenticated forces a login instead of
                // showing the error; other errors are shown only while the content view exists.
                if (authenticationHelper.isAuthenticated() && isUnauthorizedException(error)) {
                    authenticationHelper.forceLogin(39001);
                } else {
                    if (contentView != null) {
                        handleSubmissionException(error, requestCode);
                    }
                }
            } else {
                if (contentView != null) {
                    processSubmissionResult(payload, requestCode);
                }

                // Stored data is dropped only on success, keeping it available for the retry
                // listener after a failure.
                pendingData.remove(requestCode);
            }

            // Runs on both success and failure, so each finished task leaves the map before
            // onPostSubmitData is called.
            pendingTasks.remove(requestCode);

            onPostSubmitData(requestCode);
        }
    }
}
