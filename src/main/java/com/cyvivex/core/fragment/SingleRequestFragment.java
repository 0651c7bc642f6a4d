/*
 * Runs one REST API call for a fragment, optionally shows a cached result first, and keeps the
 * last result across state saves. onStart asks the creator for a provider asynchronously, and
 * onAPIProviderCreated then either starts an ApiCallerTask or replays data it already holds. The
 * task loads cached data in the background and publishes it as progress, then runs doApiCall.
 * onPostExecute passes the result to processAPIResult or handles the error, and may schedule the
 * next auto-refresh. onStop cancels the task and releases the provider. The caching flag, save
 * mode and data are written in onSaveInstanceState and read back in onCreate.
 */
package com.cyvivex.core.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvivex.core.R;
import com.cyvivex.core.exception.FansException;
import com.cyvivex.core.exception.InformativeException;
import com.cyvivex.core.exception.UnauthorizedException;
import com.cyvivex.core.service.APIProviderCreator;
import com.cyvivex.core.spi.RestAPICaller;
import com.cyvivex.core.spi.RestAPIProvider;
import com.cyvivex.core.util.AuthenticationHelper;
import com.cyvivex.core.util.BundleUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * <p>
 * A base {@link BaseFragment} subclass that execute and interprets results of a single api call.
 * </p>
 *
 */
public abstract class SingleRequestFragment<T, U, V extends RestAPIProvider, W extends FansException>
        extends BaseFragment implements APIProviderCreator.Listener<V>, RestAPICaller<T, U, V, W> {

    /**
     *
     * These tells {@link SingleRequestFragment} objects if they should
     * save their states and held data or not
     *
     */
    public enum SaveMode {
        /**
         * The ordinals of these constants are written into saved state and read back by index, so
         * reordering them changes what restored bundles mean.
         */
        TRUE,
        FALSE
    }

    /**
     * Request code given to processAPIResult for cached and restored data, and to
     * onAPICallCancelled.
     */
    protected static final int REQUEST_CODE_API_CALL_DEFAULT = -1;
    /**
     * Marks calls that reschedule themselves when they finish; their errors are reported under the
     * default code instead.
     */
    private static final int REQUEST_CODE_AUTO_REFRESH_API_CALL = 39005;
    private static final int REQUEST_CODE_UNAUTHORIZED = 39001;

    private static final String logTag = "com.cyvivex.core.fragment.SingleRequestFragment";

    private boolean cachingAllowed;

    /**
     * Cleared as soon as a refresh is requested, and set again whenever a task finishes, even if
     * it failed.
     */
    private boolean dataReady;

    /**
     * While true, results are stored but not passed to processAPIResult; onStart and onResume
     * clear it.
     */
    private boolean stateSaved;

    /**
     * Set to false once cached data has been shown, so a later network result replaces it only
     * when the data differs.
     */
    private boolean apiDataExpected;

    private SaveMode savingStateAllowed;

    /**
     * Written on the main thread and read by the background task, hence volatile.
     */
    volatile V apiProvider;

    /**
     * The task in flight; the task clears this field itself when it finishes or is cancelled,
     * unless a newer task has already replaced it.
     */
    private ApiCallerTask apiCallerTask;

    private U fragmentData;

    protected boolean stopped;

    protected abstract APIProviderCreator<V> getApiProviderCreator();

    protected int getDefaultApiRequestCode() {
        return REQUEST_CODE_API_CALL_DEFAULT;
    }

    protected int getRefreshTimerDelayInMilliseconds() {
        // A non-positive value turns auto-refresh off; a positive value is the wait in
        // milliseconds after one call finishes before the next one starts.
        return -1;
    }

    /**
     * Returning true means the subclass drives the loading indicator, so setLoading is never
     * called here.
     */
    protected boolean performManualLoading(){
        return false;
    }

    @Override
    public abstract U doApiCall(V provider, T[] parameters, AsyncTask task, int requestCode) throws W;

    @Override
    public abstract T[] getAPIParameters();

    @Override
    public abstract void processAPIResult(U result, int requestCode);

    @Override
    public void handleCachingException(W ex) {

    }

    @Override
    public U loadCachedData(V provider, T[] parameters) throws W {
        return null;
    }

    @Override
    public void onAPICallCancelled(U result, int requestCode) {

    }

    @Override
    public void onPostAPICall(int requestCode) {

    }

    @Override
    public void onPreAPICall(int requestCode) {

    }

    /**
     * Fallback for restoring data that BundleUtils could not unpack, for example data saved by
     * onSaveData.
     */
    protected U onRestoreData(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // defaults
        cachingAllowed = true;
        savingStateAllowed = SaveMode.TRUE;
        dataReady = false;
        apiDataExpected = true;
        stopped = false;

        Bundle arguments = getArguments();
        if (arguments != null) {
            cachingAllowed = arguments.getBoolean("caching-allowed", true);

            // getInt returns 0 when the key is absent, so a missing entry means SaveMode.TRUE; a
            // stored -1 means no mode (null).
            int saveModeAllowed = arguments.getInt("saving-state-allowed");
            savingStateAllowed = saveModeAllowed != -1 ? SaveMode.values()[saveModeAllowed] : null;
        }

        // Saved state is read after the arguments, so its values override them.
        if (savedInstanceState != null) {
            cachingAllowed = savedInstanceState.getBoolean("caching-allowed", true);

            int saveModeAllowed = savedInstanceState.getInt("saving-state-allowed");
            savingStateAllowed = saveModeAllowed != -1 ? SaveMode.values()[saveModeAllowed] : null;


            if (savingStateAllowed == SaveMode.TRUE) {
                // Data already in the field is kept; the field is filled from the bundle only when
                // it is empty.
                if (fragmentData == null) {
                    // Tries the zipped form written by onSaveInstanceState first, then asks the
                    // subclass.
                    fragmentData = (U) BundleUtils.unzipFrom(getActivity(), savedInstanceState);
                    if (fragmentData == null) {
                        fragmentData = onRestoreData(savedInstanceState);
                    }
                }
            }
        }
    }

    protected boolean isAPIProviderObtained() {
        return apiProvider != null;
    }

    @Override
    public void onStart() {
        super.onStart();
        stateSaved = false;
        stopped = false;
        // The provider is requested on every start because onStop releases it; it arrives later in
        // onAPIProviderCreated.
        getApiProviderCreator().asyncCreate(getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        stateSaved = false;
    }

    /**
     * Callback to receive when API provider has been created
     *
     * @param apiProvider API provider
     */
    @Override
    public void onAPIProviderCreated(final V apiProvider) {

        // If the activity or view is gone by then, the provider is not stored and apiProvider
        // stays null.
        if (getActivity() == null || getContentView() == null) {
            return;
        }

        if (apiProvider == null) {
            throw new IllegalArgumentException("Api provider must be supplied by instance of SingleRequestFragment");
        } else {
            this.apiProvider = apiProvider;
            onAPIProviderObtained(apiProvider);

            // Held data, for example data restored in onCreate after recreation, is replayed
            // without a network call; a refresh is still started when auto-refresh is on.
            if (!skipApiCallOnServiceConnected() && fragmentData == null) {
                // don't continue processing (execute api call) if data already present
                executeApiCall(true,
                        getRefreshTimerDelayInMilliseconds() > 0 ? REQUEST_CODE_AUTO_REFRESH_API_CALL : getDefaultApiRequestCode());
            } else {
                if (fragmentData != null) {
                    restoreData(fragmentData);
                    dataReady = true;
                }

                if (getRefreshTimerDelayInMilliseconds() > 0) {
                    refreshFragmentData(REQUEST_CODE_AUTO_REFRESH_API_CALL);
                }
            }
        }
    }

    public boolean isCachingAllowed() {
        return cachingAllowed;
    }

    public void setCachingAllowed(boolean cachingAllowed) {
        this.cachingAllowed = cachingAllowed;
    }

    public SaveMode isSavingStateAllowed() {
        return savingStateAllowed;
    }

    public void setSavingStateAllowed(SaveMode savingStateAllowed) {
        this.savingStateAllowed = savingStateAllowed;
    }

    /**
     * Fragment's point of entry to execute an API call
     */
    private void executeApiCall(final boolean useCache, final int requestCode) {
        // AsyncTask must be created and executed on the main thread, and apiCallerTask is only
        // changed there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final T[] apiParameters = getAPIParameters();

                // Only a running task with the same request code is cancelled; a task with another
                // code keeps running, but the field now tracks only the new one.
                if (apiCallerTask != null && !apiCallerTask.isCancelled() && apiCallerTask.requestCode == requestCode) {
                    cancelTask(apiCallerTask);
                }

                apiCallerTask = new ApiCallerTask(useCache, requestCode);
                // The thread pool executor lets calls run in parallel instead of waiting on
                // AsyncTask's default serial queue.
                apiCallerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, apiParameters);
            }
        });
    }

    /**
     * Refreshes fragment's data by calling the API again.
     */
    protected void refreshFragmentData(final int requestCode) {
        // Cleared at once, even if the provider is not available yet.
        dataReady = false;

        // Waits for a provider; the wait ends when the fragment stops.
        runAfterAPIObtained(new Runnable() {
            @Override
            public void run() {
                apiDataExpected = true;
                // useCache is false, so a refresh always goes to the network.
                executeApiCall(false, requestCode);
            }
        });
    }

    protected void refreshFragmentData() {
        refreshFragmentData(getDefaultApiRequestCode());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("caching-allowed", cachingAllowed);

        // No save mode is stored as -1, which onCreate maps back to null.
        outState.putInt("saving-state-allowed", savingStateAllowed != null ? savingStateAllowed.ordinal() : -1);
        if (savingStateAllowed == SaveMode.TRUE) {
            if (fragmentData != null) {
                // A null byte array means BundleUtils cannot serialize the data, so the subclass
                // must save it; the default onSaveData throws.
                if (BundleUtils.toByteArray(fragmentData) == null) {
                    onSaveData(outState, fragmentData);
                } else {
                    BundleUtils.zipInto(getActivity(), outState, fragmentData);
                }
            }
        }

        // Set last, so any result that arrives from now on is stored but not processed.
        stateSaved = true;
    }

    /**
     *
     * Cancels all tasks owned by the fragment.
     *
     */
    private void cancelAllTasks() {
        cancelTask(apiCallerTask);
    }

    void cancelTask(AsyncTask<?, ?, ?> asyncTask) {
        if (asyncTask != null && !asyncTask.isCancelled()) {
            // cancel(true) may interrupt the background thread while it is inside doApiCall.
            asyncTask.cancel(true);
        }
    }

    @Override
    public void onStop() {
        cancelAllTasks();

        // The provider is released and then cleared, so background code sees null and
        // SafeApiConsumer returns early.
        getApiProviderCreator().release(apiProvider, this);
        apiProvider = null;
        // Stops runAfterAPIObtained from waiting any longer for a provider.
        stopped = true;

        super.onStop();
    }

    @Override
    public void processCachedData(U cachedData) {
        // Marks that cached data is on screen, so onPostExecute applies the network result only if
        // it differs.
        apiDataExpected = false;
        processAPIResult(cachedData, getDefaultApiRequestCode());
    }

    @Override
    public void handleAPIException(W ex, final int requestCode) {
        handleAPIExceptionBehaviour(ex, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the call with the cache enabled and with the original request
                // code.
                executeApiCall(true, requestCode);
            }
        });
    }

    protected void handleAPIExceptionBehaviour(W ex, View.OnClickListener onClickListener) {
        String errorMessage = extractErrorMessage(ex);
        // Informative errors show their message without a retry button; all other errors offer a
        // retry.
        if (ex instanceof InformativeException) {
            showMessage(errorMessage, null, null);
        } else {
            showMessage(errorMessage, getString(R.string.fe_button_retry), onClickListener);
        }
    }

    protected String extractErrorMessage(FansException ex) {
        return extractErrorMessage(getActivity() , ex);
    }

    public static String extractErrorMessage(Context context, FansException ex) {
        String errorMessage;

        // Codes 700 and 0 both give the connection-error text; other errors use their own details,
        // and an empty result falls back to the general failure text.
        if (ex.containsErrorCode(700) || ex.containsErrorCode(0)) {
            errorMessage = context.getString(R.string.fe_message_connection_error_user_triggered);
        } else {
            errorMessage = ex.getErrorDetails(context);
        }

        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = context.getString(R.string.fe_message_general_failure);
        }

        return errorMessage;
    }

    protected void onSaveData(Bundle outState, U data) {
        // The default throws, so subclasses whose data BundleUtils cannot serialize must override
        // this method.
        throw new IllegalStateException("Fragment data is neither Parcelable nor Serializable and onSaveData() is not overridden to save data properly");
    }

    protected void setFragmentData(U fragmentData) {
        this.fragmentData = fragmentData;
    }

    public U getFragmentData() {
        return fragmentData;
    }

    protected void runAfterAPIObtained(Runnable r) {
        runAfterCondition(new RunCondition() {

            @Override
            public boolean shouldWait() {
                // Keep waiting while the fragment has not stopped.
                return !stopped;
            }

            @Override
            public boolean isMet() {
                // The condition is met once onAPIProviderCreated has stored a provider.
                return apiProvider != null;
            }
        }, r);
    }

    /**
     *
     * May be null if the API provider wasn't obtained yet
     *
     * @return API Provider
     */
    protected V getApiProvider() {
        return apiProvider;
    }

    /**
     *
     * Tells if fragment has completed loading it's data
     *
     * @return true if fragment has completed loading it's data
     */
    public boolean isReady() {
        return dataReady;
    }

    public void refreshChildFragmentData(int childFragmentId) {
        Fragment fragment = getSupportChildFragmentManager().findFragmentById(childFragmentId);
        if (fragment != null) {
            // Only child fragments that are SingleRequestFragments are refreshed; any other child
            // is ignored.
            if (fragment instanceof SingleRequestFragment) {
                ((SingleRequestFragment) fragment).refreshFragmentData();
            }
        }
    }

    private void scheduleRefresh() {
        final int delay = getRefreshTimerDelayInMilliseconds();
        if (delay > 0) {
            // Without a handler, nothing is posted and the auto-refresh chain ends.
            if (getHandler() != null) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed runnable may run after the fragment is removed, so it
                        // refreshes only while the fragment is added.
                        if (isAdded()) {
                            refreshFragmentData(REQUEST_CODE_AUTO_REFRESH_API_CALL);
                        }
                    }
                }, delay);
            }
        }
    }

    private boolean isSameData(U newData) {
        // The same reference, including both being null, counts as the same data; Parcelable or
        // Serializable data is compared by its serialized bytes, and any other type counts as
        // different.
        if (newData == fragmentData)
            return true;
        else if (newData instanceof Parcelable
                || newData instanceof Parcelable[]
                || newData instanceof Serializable) {
            return Arrays.equals(BundleUtils.toByteArray(newData), BundleUtils.toByteArray(fragmentData));
        }

        return false;
    }

    protected boolean isUnauthorizedException(W exception) {
        Throwable th = exception;
        // Walks the cause chain and stops at null or at a throwable that is its own cause.
        while (th != null && th.getCause() != th) {
            if (th instanceof UnauthorizedException) {
                return true;
            }

            th = th.getCause();
        }

        return false;
    }

    protected void restoreData(U savedData) {
        processAPIResult(savedData, getDefaultApiRequestCode());
    }

    protected boolean skipApiCallOnServiceConnected() {
        return false;
    }

    /**
     *
     * Called when {@link APIProviderCreator} has obtained an APIProvider.
     *
     * @param apiProvider
     */
    protected void onAPIProviderObtained(V apiProvider) {

    }

    public AuthenticationHelper getAuthenticationHelper() {
        // Returns a new helper on every call whose login and logout requests do nothing;
        // subclasses override this to provide real handling.
        return new DefaultAuthenticationHelper();
    }

    /**
     * <p>
     * Task that executes API calls.
     * </p>
     *
     */
    protected class ApiCallerTask extends AsyncTask<T, U, U> {

        private boolean useCache;

        private W error;

        /**
         * Computed only when the task is not cancelled after doApiCall returns.
         */
        private boolean sameData;

        /**
         * True when the cache returned nothing; it keeps the loading indicator on until the
         * network result arrives.
         */
        private boolean cacheMiss = false;

        private int requestCode;

        public ApiCallerTask(boolean useCache, int requestCode) {
            this.useCache = useCache;
            this.requestCode = requestCode;
        }

        @Override
        protected void onPreExecute() {
            error = null;

            // With caching allowed, the indicator is turned on later, in onProgressUpdate, and
            // only when the cache misses.
            if (!cachingAllowed && !performManualLoading()) {
                setLoading(true);
            }

            onPreAPICall(requestCode);
        }

        @Override
        protected U doInBackground(final T... params) {
            U result;
            // Read once on the background thread; when it is null, no UI updates are posted from
            // here.
            View rootView = getContentView();
            // The cache step runs only when caching is allowed and requested; refreshFragmentData
            // passes false, so refreshes skip it.
            if (!isCancelled() && cachingAllowed && useCache) {
                try {
                    result = new SafeApiConsumer<U, V, W>() {
                        @Override
                        protected U consumeProvider(V provider) throws W {
                            return loadCachedData(provider, params);
                        }
                    }.consume(SingleRequestFragment.this, this, apiProvider);

                    if (result != null) {
                        if (rootView != null) {
                            publishProgress(result);
                        }
                    } else {
                        cacheMiss = true;
                        if (rootView != null) {
                            // A null progress array tells onProgressUpdate that the cache missed,
                            // so it shows the loading state.
                            publishProgress((U[]) null);
                        }
                    }
                } catch (final FansException ex) {
                    if (rootView != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleCachingException((W) ex);
                            }
                        });
                    }
                }
            }

            // The network call runs even after a cache hit; the cached data was only shown
            // earlier.
            try {
                return new SafeApiConsumer<U, V, W>() {
                    @Override
                    protected U consumeProvider(V provider) throws W {
                        // SafeApiConsumer returns null without calling this method when the
                        // provider is missing, the fragment is detached, or the task is cancelled.
                        U u = doApiCall(provider, params, ApiCallerTask.this, requestCode);
                        if (!isCancelled()) {
                            sameData = isSameData(u);
                        }

                        return u;
                    }
                }.consume(SingleRequestFragment.this, this, apiProvider);
            } catch (FansException ex) {
                error = (W) ex;
            }

            // Reached only after an error; onPostExecute checks error before it looks at the
            // result.
            return null;
        }

        @Override
        protected void onProgressUpdate(U[] values) {
            if (isCancelled()) {
                return;
            }

            // A null array is the cache-miss signal; otherwise element 0 holds the cached data.
            if (values == null) {
                if (!performManualLoading()) {
                    setLoading(cacheMiss);
                }
            } else {
                // Stored before processing, so getFragmentData already returns the cached data.
                fragmentData = values[0];
                if (getContentView() != null) {
                    processCachedData(fragmentData);
                }
            }
        }

        @Override
        protected void onPostExecute(final U result) {

            View rootView = getContentView();

            if (error != null) {
                Log.e(SingleRequestFragment.this.getClass().getSimpleName(), "Error executing API call", error);

                AuthenticationHelper helper = getAuthenticationHelper();
                if (helper.isAuthenticated() && isUnauthorizedException(error)) {
                    helper.forceLogin(REQUEST_CODE_UNAUTHORIZED);
                } else if (rootView != null) {
                    // Errors from auto-refresh calls are reported under the default code, so the
                    // retry button starts a normal call that does not reschedule.
                    handleAPIException(error, requestCode == REQUEST_CODE_AUTO_REFRESH_API_CALL
                            ? getDefaultApiRequestCode() : requestCode);
                }
            } else if (apiDataExpected || !sameData) {
                fragmentData = result;
                Log.d(logTag, "Data updated:" + SingleRequestFragment.this.getClass().getName());

                // After a state save the result is stored but not processed; it is replayed by
                // restoreData when the provider arrives again.
                if (rootView != null && !stateSaved) {
                    processAPIResult(result, requestCode);
                }
            }

            // Cleared only if this is still the current task, because a newer task may already
            // have replaced it.
            if (apiCallerTask == this) {
                apiCallerTask = null;
            }
            // Set even after an error, so isReady reports that the task has finished rather than
            // that it succeeded.
            dataReady = true;
            if (rootView != null) {
                if (!performManualLoading()) {
                    cacheMiss = false;
                    setLoading(false);
                }

                onPostAPICall(requestCode);

                // The next refresh is scheduled after errors as well, so the chain continues until
                // the fragment stops or has no view.
                if (requestCode == REQUEST_CODE_AUTO_REFRESH_API_CALL) {
                    scheduleRefresh();
                }
            }
        }

        @Override
        protected void onCancelled(U result) {
            if (getContentView() != null) {
                // Cancellation is reported with the default code, while onPostAPICall receives the
                // task's own code.
                onAPICallCancelled(result, getDefaultApiRequestCode());
                if (!cachingAllowed && !performManualLoading()) {
                    setLoading(false);
                }

                onPostAPICall(requestCode);
            }

            if (apiCallerTask == this) {
                apiCallerTask = null;
            }
        }
    }

    /**
     * Guards each provider access: when the fragment is detached or the provider is missing, it
     * cancels the task and returns null, so onCancelled runs instead of onPostExecute.
     */
    abstract static class SafeApiConsumer<P, Q extends RestAPIProvider, R extends Throwable> {
        public P consume(Fragment fragment, AsyncTask asyncTask, Q restAPIProvider) throws R {
            if (restAPIProvider == null || fragment == null || !fragment.isAdded() || fragment.getActivity() == null) {
                // if fragment is detached, or api provider not present, cancel and return null
                if (!asyncTask.isCancelled()) {
                    asyncTask.cancel(true);
                }

                return null;
            } else if (asyncTask.isCancelled()) {
                return null;
            }

            return consumeProvider(restAPIProvider);
        }

        protected abstract P consumeProvider(Q restAPIProvider) throws R;
    }

    /**
     * Placeholder helper whose login and logout requests do nothing.
     */
    private class DefaultAuthenticationHelper implements AuthenticationHelper {

        @Override
        public void requestLogin(int requestCode) {

        }

        @Override
        public void requestLogout(int requestCode) {

        }

        @Override
        public void forceLogin(int requestCode) {
        }
    }
}
