package com.cyvivex.core.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvivex.core.R;
import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.errors.ErrorMessage;
import com.cyvivex.core.errors.ErrorMessageHandler;
import com.cyvivex.core.errors.ErrorMessageHandlerProvider;
import com.cyvivex.core.errors.SentryLogger;
import com.cyvivex.core.util.BundleUtils;
import com.cyvivex.core.util.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import icepick.Icepick;

import java.util.UUID;

/**
 * This class contains any behaviors shared among all fragments.
 */
public class BaseFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    protected GoogleApiClient googleApiClient;
    /**
     * True only while a resolution activity started from onConnectionFailed is open. It blocks a
     * second resolution until onActivityResult clears it for request code 21001.
     */
    private boolean resolvingError;
    private View contentView;

    private DisplayMetrics displayMetrics;
    private Handler handler;

    private FragmentAddedListener fragmentAddedListener;
    private ViewGroup contentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler binds to the looper of the calling thread, normally main. onStop drops
        // everything posted to it.
        handler = new Handler();

        // Icepick fields are restored first, then the arguments are unzipped. onSaveInstanceState
        // zips them, so each entry point that may read arguments unzips them again.
        Icepick.restoreInstanceState(this, savedInstanceState);
        restoreArguments();
        // A resolution that was in progress before recreation is not tracked, so a later failure
        // may start a new one.
        resolvingError = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restoreArguments();

        // The base layout is inflated unattached. It must contain fe_content_view, which receives
        // the subclass view.
        View baseContentView = inflater.inflate(R.layout.fe_fragment_base, container, false);

        // The subclass inflates with the base layout as its parent for layout params. If it
        // returns null, the base layout is returned empty.
        contentView = onCreateContentView(inflater, (ViewGroup) baseContentView, savedInstanceState);

        if (contentView != null) {
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentContainer = baseContentView.findViewById(R.id.fe_content_view);

            // Index 0 places the content below any other children already in fe_content_view.
            contentContainer.addView(contentView, 0, layoutParams);
        }

        // This runs on every view creation, not only the first add. onDestroyView clears the
        // listener, so it must be set again before the next view is created.
        if (fragmentAddedListener != null) {
            fragmentAddedListener.fragmentAdded(this);
        }

        return baseContentView;
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
        // Zipping happens after the state is saved. restoreArguments reverses it.
        BundleUtils.zip(getActivity(), getArguments());
    }

    /**
     * Only APIs without required options can be added. Nothing happens while detached. Any earlier
     * client in the field is replaced, and the new one connects at once. onStart reconnects it
     * after a stop.
     */
    @SafeVarargs
    protected final void connectToGoogleApi(Api<? extends Api.ApiOptions.NotRequiredOptions>...apis) {
        if (getActivity() != null) {
            GoogleApiClient.Builder builder =
                    new GoogleApiClient.Builder(getActivity())
                            .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                            .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);

            for (Api<? extends Api.ApiOptions.NotRequiredOptions> api : apis) {
                builder.addApi(api);
            }

            googleApiClient = builder.build();
            googleApiClient.connect();
        }
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        restoreArguments();
        // Connect to Google API if we're not currently connecting, and not connected
        if (googleApiClient != null && !googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
            googleApiClient.connect();
        }
    }

    private void restoreArguments() {
        BundleUtils.unzip(getActivity(), getArguments());
    }

    @Override
    @CallSuper
    public void onStop() {
        // This cancels runAfterCondition retries and deferred addChildFragment work. Anything
        // queued before the stop never runs.
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }

        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }

        // The loading state for this fragment is cleared so the activity does not keep showing it
        // after a stop.
        setLoading(false);
        super.onStop();
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        dismissMessage();
        contentView = null;
        if (contentContainer != null) {
            contentContainer.removeAllViews();
        }

        contentContainer = null;
        // The listener lives only as long as the view. It must be set again to be told about the
        // next onCreateView.
        fragmentAddedListener = null;
        super.onDestroyView();
    }

    /**
     * Posts a runnable on the next handler loop.
     *
     * @param r Runnable to post
     */
    public void postRunnable(Runnable r) {
        // Before onCreate there is no handler, so a main-looper one is made here. onCreate later
        // replaces it, and onStop then cancels only posts on the current handler.
        if (getHandler() == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        getHandler().post(r);
    }

    /**
     * Use this method to override the default content view creation for
     * instances of BaseFragment. If this method is overridden, a child view
     * should be returned from this method, or onCreateView should be overridden.
     *
     * @param inflater           Layout inflater
     * @param container          Container object
     * @param savedInstanceState Bundle containing previously saved instance state
     * @return View to be attached as content view in the base fragment
     */
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // By default this returns Fragment.onCreateView, which is null unless a layout was given
        // to the Fragment constructor. A null result leaves the base layout without content.
        return contentView = super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Delivers any pending result stored in the top parent fragment for this fragment's tag.
     *
     * @param view               View
     * @param savedInstanceState Bundle containing saved instance state
     */
    @Override
    @CallSuper
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Results that arrived while this view did not exist are kept by the top parent, keyed by
        // this fragment's tag. Each is replayed once and then removed, so it is not delivered
        // again on the next view creation.
        RootViewPagerFragment topParent = BottomNavFragment.getTopParentFragment(this);

        if (topParent != null) {
            PendingResultContainer resultContainer = (PendingResultContainer) topParent.getPendingResults().get(getTag());

            if (resultContainer != null) {
                // The replay goes through onActivityResult, so request code 21001 also reaches the
                // Google API handling below.
                onActivityResult(resultContainer.requestCode, resultContainer.resultCode, resultContainer.data);
                topParent.getPendingResults().remove(getTag());
            }
        }
    }

    /**
     * If the parent activity is a BaseActivity instance, this method forwards
     * loading request message to the parent activity.
     *
     * @param isLoading Flag indicating loading status
     */
    public void setLoading(boolean isLoading) {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity parentActivity = (BaseActivity) getActivity();

            parentActivity.setLoading(this, isLoading);
        }
    }

    /**
     * Gets the content view of this fragment.
     *
     * @return Content view
     */
    protected View getContentView() {
        return contentView;
    }

    /**
     * Show message to the user
     *
     * @param text                  Button / Snackbar action text
     * @param message               Message text to be shown
     * @param listenerOnDismissMsg Click listener for dismiss button
     */
    public void showMessage(String text, String message, View.OnClickListener listenerOnDismissMsg) {
        showMessage(text, message, listenerOnDismissMsg, false);
    }

    /**
     * If the activity is not an ErrorMessageHandlerProvider, the handler does nothing and no
     * message appears.
     */
    public void showMessage(String text, String message, View.OnClickListener listenerOnDismissMsg, boolean fillSystemWindow) {
        ErrorMessageHandler errorMessageHandler = getErrorMessageHandler2();

        if (errorMessageHandler != null) {
            errorMessageHandler.showMessage(new ErrorMessage(this, message, text, listenerOnDismissMsg, fillSystemWindow));
        }
    }


    protected void dismissMessage() {
        ErrorMessageHandler errorMessageHandler = getErrorMessageHandler2();

        if (errorMessageHandler != null) {
            errorMessageHandler.dismissMessage(this);
        }
    }

    /**
     * Each call gets a fresh random tag. The child can only be found again through the returned
     * fragment, or by id when a container is given.
     */
    public Fragment addChildFragment(@IdRes int containerId, Fragment fragment, boolean useReplace) {
        return addChildFragment(containerId, UUID.randomUUID().toString(), fragment, useReplace);
    }

    /**
     * Container id 0 adds the fragment without a view container.
     */
    public void addChildFragment(String tag, BaseFragment f) {
        addChildFragment(0, tag, f, false);
    }

    /**
     * If useReplace is false and the container already holds a fragment, f is not added and the
     * existing fragment is returned instead. transaction.commit() runs only after this fragment is
     * resumed, so the returned fragment may not be attached yet.
     */
    public Fragment addChildFragment(@IdRes final int containerId, String tag, Fragment f, final boolean useReplace) {
        final FragmentTransaction transaction = getSupportChildFragmentManager().beginTransaction();
        Fragment fragmentToReplace = null;

        if (containerId != 0) {
            if (useReplace) {
                transaction.replace(containerId, f, tag);
            } else {
                fragmentToReplace = getSupportChildFragmentManager().findFragmentById(containerId);

                if (fragmentToReplace == null) {
                    transaction.add(containerId, f, tag);
                } else {
                    f = fragmentToReplace;
                }
            }
        } else {
            transaction.add(f, tag);
        }

        // If onStop runs first, or the view is gone before resume, transaction.commit() is never
        // called.
        runAfterResumed(new Runnable() {
            @Override
            public void run() {
                transaction.commit();
            }
        });

        return f;
    }

    public FragmentManager getSupportChildFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * Checks every 50 ms until resumed. It gives up without running r once the content view is
     * null, for example after onDestroyView.
     */
    public void runAfterResumed(Runnable r) {
        runAfterCondition(new RunCondition() {

            @Override
            public boolean isMet() {
                return isResumed();
            }

            @Override
            public boolean shouldWait() {
                return getContentView() != null;
            }
        }, r);
    }

    /**
     * The condition is first checked on a later handler turn, never in the calling frame, even if
     * it is already met. Retries repost this same runnable. When shouldWait is false the runnable
     * is dropped.
     */
    public void runAfterCondition(final RunCondition condition, final Runnable r) {
        postRunnable(new Runnable() {

            @Override
            public void run() {
                if (condition.isMet()) {
                    r.run();
                } else {
                    if (condition.shouldWait()) {
                        // A 50 ms polling interval on whichever handler is current at retry time.
                        getHandler().postDelayed(this, 50);
                    }
                }
            }
        });
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (googleApiClient != null) {
            onGoogleClientConnected(googleApiClient);
        }
    }

    /**
     * If the connection failure has a resolution, the resolution is started;
     * otherwise an error dialog is shown.
     *
     * @param result Connection result
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only one resolution runs at a time. Being attached is required for getString and for
        // starting the resolution.
        if (getActivity() != null && googleApiClient != null && !resolvingError) {
            // This becomes true only if a resolution activity was started. Showing an error
            // dialog, or failing to send the intent, leaves it false, so a later failure is
            // handled again.
            resolvingError = resolveConnectionFailure(googleApiClient, result,
                    21001, getString(R.string.fe_message_general_failure));
        }
    }

    private boolean resolveConnectionFailure(GoogleApiClient client,
                                             ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            return startResolution(client, result, requestCode);
        } else {
            showErrorDialog(result.getErrorCode(), requestCode, fallbackErrorMessage, true);
            return false;
        }
    }

    private boolean startResolution(GoogleApiClient client, ConnectionResult result, int requestCode) {
        try {
            this.startIntentSenderForResult(result.getResolution().getIntentSender(),
                    requestCode, null, 0, 0, 0, null);
            return true;
        } catch (IntentSender.SendIntentException e) {
            // The intent could not be sent, so the client retries the connection. Another failure
            // comes back through onConnectionFailed.
            client.connect();
            return false;
        }
    }

    protected void showErrorDialog(int errorCode, int requestCode, String fallbackErrorMessage,
                                   boolean preferGooglePlayDialogMessage) {
        Bundle errorArgs = new Bundle();
        errorArgs.putInt("error-code", errorCode);
        errorArgs.putInt("request-code", requestCode);
        errorArgs.putString("fallback-message", fallbackErrorMessage);
        errorArgs.putBoolean("prefer-google-play-message", preferGooglePlayDialogMessage);

        GoogleApiErrorDialogFragment googleErrorDialog = new GoogleApiErrorDialogFragment();
        googleErrorDialog.setArguments(errorArgs);
        googleErrorDialog.show(this, null);
    }

    protected void showWarningMessage(int messageResId) {
        showWarningMessage(getString(messageResId));
    }

    protected void showPersistentWarningMessage(String message) {
        // LENGTH_INDEFINITE keeps the snackbar until it is dismissed or replaced.
        showSnackBar(message, Snackbar.LENGTH_INDEFINITE);
    }

    protected void showWarningMessage(String message) {
        showSnackBar(message, Snackbar.LENGTH_LONG);
    }

    private void showSnackBar(String message, int length) {
        final Snackbar snackbar = ErrorMessage.createSnackBar(getActivity(), message, length,
                R.drawable.fe_warning_info_icon, R.color.fe_color02, true);
        snackbar.show();
    }

    /**
     * Sends the email application an intent with extra data.
     *
     * @param emailData Data required to prepopulate email
     */
    protected void startEmailApplication(String emailData) {
        // emailData is parsed as given, so it must already be a full URI. Unlike
        // startPhoneApplication, no scheme is added. If no app handles it, the raw string is shown
        // persistently instead.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(emailData));
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            SentryLogger.logCustomEvent(e, "Email application not found",
                    SentryLogger.EventLevel.ERROR);
            showPersistentWarningMessage(emailData);
        }
    }

    /**
     * Sends the phone application an intent with a phone number provided.
     *
     * @param phoneNumber Phone number to load in dialer
     */
    protected void startPhoneApplication(String phoneNumber) {
        // Example: "12345" becomes "tel:12345". A value that already starts with "tel:" is left
        // unchanged.
        if (!phoneNumber.startsWith("tel:")) {
            phoneNumber = "tel:" + phoneNumber;
        }

        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
        try {
            // This goes through the startActivity override below, so the intent is zipped first.
            startActivity(dialIntent);
        } catch (ActivityNotFoundException e) {
            SentryLogger.logCustomEvent(e, "Phone application not found",
                    SentryLogger.EventLevel.ERROR);
            showPersistentWarningMessage(phoneNumber);
        }
    }

    public boolean isMessageShown() {
        ErrorMessageHandler errorMessageHandler = getErrorMessageHandler2();
        return errorMessageHandler != null && errorMessageHandler.isMessageShown(this);
    }

    public void hideSoftKeyboard(Activity activity) {
        Util.hideSoftKeyboard(activity);
    }

    /**
     * Never returns null. A detached fragment or a non-provider activity gets a handler that
     * ignores everything and reports no message shown.
     */
    private ErrorMessageHandler getErrorMessageHandler2() {
        FragmentActivity activity = getActivity();
        ErrorMessageHandler errorMessageHandler = null;

        if (activity instanceof ErrorMessageHandlerProvider) {
            errorMessageHandler = ((ErrorMessageHandlerProvider) activity).getErrorMessageHandler();
        } else {
            // create a dummy error message handler that does nothing if the Activity does not support error messages
            errorMessageHandler = new ErrorMessageHandler() {
                @Override
                public void showMessage(ErrorMessage message) {
                }

                @Override
                public void dismissMessage(Fragment f) {
                }

                @Override
                public boolean isMessageShown(Fragment f) {
                    return false;
                }
            };
        }

        return errorMessageHandler;
    }

    public void setFragmentAddedListener(FragmentAddedListener fragmentAddedListener) {
        this.fragmentAddedListener = fragmentAddedListener;
    }

    /**
     * Override the activity start commands for this base fragment so that the
     * intent is zipped through BundleUtils before the activity is started.
     *
     * @param intent      Intent
     * @param requestCode Request code for intent
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // All four start overloads zip the intent through BundleUtils before launching.
        // startIntentSenderForResult is not routed through this.
        zipIntent(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        zipIntent(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivity(Intent intent) {
        zipIntent(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        zipIntent(intent);
        super.startActivity(intent, options);
    }

    private void zipIntent(Intent intent) {
        BundleUtils.zipIntent(getActivity(), intent);
    }

    public DisplayMetrics getMetrics() {
        // The metrics are computed on the first call while attached and then cached; later display
        // changes are not picked up. The result is null while detached before the first call.
        // Without a WindowManager the metrics stay at their defaults.
        if (displayMetrics == null && getActivity() != null) {
            final WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

            displayMetrics = new DisplayMetrics();

            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(displayMetrics);
            }
        }

        return displayMetrics;
    }

    protected void onGoogleClientConnected(GoogleApiClient googleApiClient) {
    }

    protected void onGoogleClientFailedToConnect() {
    }

    @Override
    public void onConnectionSuspended(int i) {
// Ignore
    }

    /**
     * When the Google API resolution returns, reset the resolving error flag.
     * If the result is OK, reconnect; otherwise show an error dialog.
     *
     * @param requestCode Request code
     * @param resultCode  Result code
     * @param data        Result data
     */
    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 21001 with an existing client is handled here. Every other result goes
        // to super.
        if (requestCode == 21001 && googleApiClient != null) {
            resolvingError = false;

            if (resultCode == Activity.RESULT_OK) {
                googleApiClient.connect();
            } else {
                showGoogleApiError(requestCode, R.string.fe_message_general_failure);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showGoogleApiError(int requestCode, int messageResId) {
        if (getActivity() != null) {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            // The dialog gets the current Play services availability code, not the code from the
            // original connection failure.
            showErrorDialog(apiAvailability.isGooglePlayServicesAvailable(
                    (Context) getActivity()), requestCode,
                    getString(messageResId), true);
        }
    }


    /**
     * Applies a cancel result to the Activity and finishes the Activity
     *
     * @param activity Activity
     * @param data     Intent containing extra result data
     */
    protected void finishActivityWithCancelResult(Activity activity, Intent data) {
        Util.finishActivityWithCancelResult(activity, data);
    }

    /**
     * Applies an ok result to the Activity and finishes the Activity
     *
     * @param activity Activity
     * @param data     Intent containing extra result data
     */
    public void finishActivityWithOkResult(Activity activity, Intent data) {
        Util.finishActivityWithOkResult(activity, data);
    }

    protected void finishActivityWithCustomResult(Activity activity, Intent data, int result) {
        Util.finishActivityWithCustomResult(activity, data, result);
    }

    /**
     * Only the content view is searched. If there is none yet, or the subclass returned null, the
     * whole activity hierarchy is searched, which can match views outside this fragment.
     */
    public View findViewById(int rid) {
        if (contentView != null) {
            return contentView.findViewById(rid);
        } else {
            Activity activity = getActivity();

            return activity == null ? null : activity.findViewById(rid);
        }
    }

    /**
     * Locks the app bar in place to prevent the user from scrolling.
     *
     * @param appBarLayout The layout to lock
     */
    protected void lockAppBar(AppBarLayout appBarLayout) {
        // The app bar must be a child of a CoordinatorLayout with an AppBarLayout.Behavior; other
        // layout params or behaviors throw ClassCastException. With no behavior set, nothing
        // happens.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) (
                (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()
        ).getBehavior();

        if (behavior != null) {
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    // This refuses only drags that start on the app bar itself.
                    return false;
                }
            });
        }
    }

    /**
     * Unlocks the app bar to allow it to scroll in and out of view.
     *
     * @param appBarLayout The layout to unlock
     */
    protected void unlockAppBar(AppBarLayout appBarLayout) {
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) (
                (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()
        ).getBehavior();

        if (behavior != null) {
            // A null callback restores the default drag handling.
            behavior.setDragCallback(null);
        }
    }

    public void clearImageLoading(ImageView imageView) {
        Util.clearImageLoading(imageView);
    }

    /**
     * Null means this fragment reports no analytics event.
     */
    protected AnalyticsEvent getAnalyticsEvent() {
        return null;
    }

    public String getToolbarTitle() {
        return "";
    }

    public interface FragmentAddedListener {
        void fragmentAdded(BaseFragment f);
    }

    /**
     * isMet is checked on each turn. While it is false, shouldWait decides whether to poll again
     * or drop the work.
     */
    public interface RunCondition {
        boolean isMet();

        boolean shouldWait();
    }

    /**
     * Holds an activity result so onViewCreated can replay it later. writeToParcel and the Parcel
     * constructor must read and write the fields in the same order.
     */
    public static class PendingResultContainer implements Parcelable {

        public static final Creator<PendingResultContainer> CREATOR = new Creator<PendingResultContainer>() {
            @Override
            public PendingResultContainer createFromParcel(Parcel in) {
                return new PendingResultContainer(in);
            }

            @Override
            public PendingResultContainer[] newArray(int size) {
                return new PendingResultContainer[size];
            }
        };

        public int requestCode, resultCode;

        public Intent data;

        public PendingResultContainer(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(requestCode);
            dest.writeInt(resultCode);
            dest.writeParcelable(data, flags);
        }

        protected PendingResultContainer(Parcel in) {
            requestCode = in.readInt();
            resultCode = in.readInt();
            // data may be null. It is read with Intent's class loader.
            data = in.readParcelable(Intent.class.getClassLoader());
        }
    }
}
