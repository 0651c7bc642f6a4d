/*
 * Shows a Facebook login button whose press reports analytics and passes control to the Facebook
 * SDK's LoginManager. The SDK answers through the FacebookCallback methods onSuccess, onCancel and
 * onError, and onSuccess submits three values to the Orderer through submitData and doSubmitData.
 * The result of that submission reaches processSubmissionResult or handleSubmissionException. Each
 * of these wraps its arguments in a closure and gives it to the tracker aspect, and the closure's
 * run calls notifyListenerOfSuccess or notifyListenerOfError. All notifications go to a
 * FacebookAuthenticationListener on the parent fragment or else the activity. The mode travels
 * from start through the arguments to onCreate.
 */
package com.cyvivex.usermanagement.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.cyvivex.core.dto.AuthenticationType;
import com.cyvivex.core.enums.AuthenticationMode;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.client.fragment.OrderingDataSubmitterFragment;
import com.cyvivex.ordering.client.spi.ClientOrderingException;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.usermanagement.R;
import com.orhanobut.tracklytics.FixedAttribute;
import com.orhanobut.tracklytics.FixedAttributes;
import com.orhanobut.tracklytics.TrackEvent;
import com.orhanobut.tracklytics.TrackerAspect;

import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class FacebookLoginFragment extends OrderingDataSubmitterFragment<Void, Void, Object, Void> implements View.OnClickListener, FacebookCallback<LoginResult> {

    /**
     * Holds the mode's ordinal rather than the enum; when it is absent there is no mode, and the
     * button keeps the title it was inflated with.
     */
    public static final String PARAM_FACEBOOK_AUTHENTICATION_MODE = "com.cyvivex.usermanagement.FACEBOOK_AUTHENTICATION_MODE";

    public static final String TAG = FacebookLoginFragment.class.getSimpleName();

    /**
     * Created in onCreate; onActivityResult forwards every result to it, so the SDK login can only
     * report back while it exists.
     */
    private CallbackManager callbackManager;
    private View loginButton;
    /**
     * Null when the arguments are missing or carry no mode; it is passed unchanged to
     * onApiAuthenticationSuccess.
     */
    private AuthenticationMode authenticationMode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FacebookSdk.a(((ClientSettings) FansOrdering.getApplicationSettings()).getFacebookApplicationId(getActivity()));
        FacebookSdk.a(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.a();

        LoginManager.a().a(callbackManager, this);

        Bundle arguments = getArguments();

        if (arguments != null) {
            int authModeValue = arguments.getInt(PARAM_FACEBOOK_AUTHENTICATION_MODE, -1);
            // Decodes the ordinal written by start: a mode's stored ordinal indexes values() back
            // to that same mode, while the default -1 gives null.
            authenticationMode = (authModeValue != -1) ? AuthenticationMode.values()[authModeValue] : null;
        }
    }

    @Override
    protected Void doSubmitData(final Orderer ordererApi, Object[] parameters, final int requestId)
            throws ClientOrderingException {

        // The slot order is fixed by onSuccess: index 0 holds the type, 1 the token and 2 the
        // expiration date, and any other order fails on these casts.
        AuthenticationType authenticationType = (AuthenticationType) parameters[0];
        String token = (String) parameters[1];
        String expirationDate = (String) parameters[2];

        // Nothing is returned; success or failure reaches processSubmissionResult or
        // handleSubmissionException.
        ordererApi.authenticateWithFacebook(authenticationType, token, expirationDate);

        return null;
    }

    /**
     * The annotations name the tracked event and its fixed attributes, with success set to 1 here
     * and 0 on the error path.
     */
    @FixedAttributes(a = {
            @FixedAttribute(a = "login_type", b = "facebook"),
            @FixedAttribute(a = "success", b = "1")
    })
    @TrackEvent(a = "auth_login1_api", c = "api_call")
    @Override
    protected void processSubmissionResult(Void result, int requestId) {
        // The body runs through the tracking aspect (see notifyListenerOfSuccess)
        try {
            JoinPoint joinPoint = Factory.makeJP(processSubmissionResultPoint, this, this, result, Conversions.intObject(requestId));
            TrackerAspect aspect = TrackerAspect.a();
            // The slot order must match the indexes that FacebookLoginFragment$AjcClosure1.run
            // reads; requestId is boxed because the array holds objects.
            Object[] state = {this, result, Conversions.intObject(requestId), joinPoint};
            aspect.a(new FacebookLoginFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow raises the caught throwable itself, so checked exceptions pass out unwrapped
            // even though none are declared.
            throw rethrow(throwable);
        }
    }

    @FixedAttributes(a = {
            @FixedAttribute(a = "login_type", b = "facebook"),
            @FixedAttribute(a = "success", b = "0")
    })
    @TrackEvent(a = "auth_login1_api", c = "api_call")
    @Override
    protected void handleSubmissionException(OrderingException ex, int requestId) {
        // The body runs through the tracking aspect (see notifyListenerOfError)
        try {
            JoinPoint joinPoint = Factory.makeJP(handleSubmissionExceptionPoint, this, this, ex, Conversions.intObject(requestId));
            TrackerAspect aspect = TrackerAspect.a();
            // Same layout as the success path, read by FacebookLoginFragment$AjcClosure3.run with
            // the exception in slot 1.
            Object[] state = {this, ex, Conversions.intObject(requestId), joinPoint};
            aspect.a(new FacebookLoginFragment$AjcClosure3(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fe_fragment_facebook_login, container, false);

        loginButton = view.findViewById(R.id.fe_layout_facebook_login_button);
        loginButton.setOnClickListener(this);

        TextView textView = (TextView) loginButton.findViewById(R.id.fe_facebook_button_title);

        if (authenticationMode == AuthenticationMode.LOG_IN) {
            textView.setText(getString(R.string.fe_button_login_with_facebook));
        } else if (authenticationMode == AuthenticationMode.SIGN_UP) {
            textView.setText(getString(R.string.fe_button_signup_with_facebook));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        loginButton = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        callbackManager = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before the superclass so that the callback manager gets the Facebook login
        // result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // With the default participant, this start notice turns loading on before the request is
        // sent.
        FacebookAuthenticationListener onAuthenticationListener = getAuthenticationListener();

        if (onAuthenticationListener != null) {
            onAuthenticationListener.onApiAuthenticationStarted();
        }

        // doSubmitData reads these slots back in this order: type, token, expiration date.
        Object[] parameters = new Object[3];
        parameters[0] = AuthenticationType.FACEBOOK;
        parameters[1] = AccessToken.a().m();
        parameters[2] = loginResult.a().d();
        submitData(parameters);
    }

    /**
     * A cancelled login shows no message and submits nothing.
     */
    @Override
    public void onCancel() {
        // NOOP..
    }

    @Override
    public void onError(FacebookException exception) {
        Log.e(TAG, "Facebook login error", exception);
        // Unlike a cancel, an SDK error shows a message whose retry action repeats the login.
        showLoginErrorWithRetry();
    }

    private void showLoginErrorWithRetry() {
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the button again runs onClick, which reports analytics and starts a new
                // login.
                loginButton.performClick();
            }
        };

        String errorBody = getString(R.string.fe_message_facebook_login_error);
        String retryTitle = getString(R.string.fe_button_retry);

        showMessage(errorBody, retryTitle, retryListener);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fe_layout_facebook_login_button) {
            FacebookAuthenticationListener onAuthenticationListener = getAuthenticationListener();

            if (onAuthenticationListener != null) {
                // The event is sent only when a listener exists and returns a non-null id; the
                // default participant returns null.
                String analyticsId = onAuthenticationListener.getFacebookButtonPressAnalyticsId();
                if (analyticsId != null) {
                    OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null, "button_press", analyticsId);
                }
            }

            LoginManager.a().a(this, Arrays.asList("email", "public_profile"));
        }
    }

    private FacebookAuthenticationListener getAuthenticationListener() {
        FacebookAuthenticationListener result;

        Fragment parentFragment = getParentFragment();

        // The parent fragment takes precedence over the activity; if the host is neither, the
        // result is null and callers skip the notification.
        if (parentFragment instanceof FacebookAuthenticationListener) {
            result = (FacebookAuthenticationListener) parentFragment;
        } else {
            FragmentActivity activity = getActivity();

            if (activity instanceof FacebookAuthenticationListener) {
                result = (FacebookAuthenticationListener) activity;
            } else {
                result = null;
            }
        }

        return result;
    }

    public static <T extends BaseFragment & FacebookAuthenticationListener> void start(T sourceFragment, int containerViewId, AuthenticationMode authMode) {
        // A fragment already in the container is reused as it is, so repeated calls add no
        // duplicate and keep the first mode.
        FacebookLoginFragment component = (FacebookLoginFragment) sourceFragment.getSupportChildFragmentManager().findFragmentById(
                containerViewId);

        if (component == null) {
            component = new FacebookLoginFragment();

            Bundle arguments = new Bundle();
            // The mode's ordinal goes into the arguments, and onCreate turns it back into the
            // enum.
            arguments.putInt(FacebookLoginFragment.PARAM_FACEBOOK_AUTHENTICATION_MODE, authMode.ordinal());
            component.setArguments(arguments);

            sourceFragment.addChildFragment(containerViewId, component, false);
        }
    }

    /**
     * AuthenticationFlowParticipant extends this, so the authentication-flow fragments that host
     * this component receive these callbacks.
     */
    public interface FacebookAuthenticationListener {
        void onApiAuthenticationStarted();

        void onApiAuthenticationSuccess(AuthenticationMode authenticationMode);

        void onApiAuthenticationError();

        String getFacebookButtonPressAnalyticsId();
    }

    /**
     * Only the submit path is used; the API-call hooks do nothing.
     */
    @Override
    public Void doApiCall(Orderer api, Void[] parameters, AsyncTask task, int callId) throws ClientOrderingException {
        return null;
    }

    @Override
    public void processAPIResult(Void result, int callId) {

    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    protected boolean performManualLoading() {
        return true;
    }

    //Aspects

    static {
        // Builds the static join-point parts that the two tracked methods pass to Factory.makeJP;
        // the fields are declared further down but have no initializers, so they keep the values
        // assigned here.
        Factory factory = new Factory("FacebookLoginFragment.java", FacebookLoginFragment.class);
        processSubmissionResultPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "processSubmissionResult", "com.cyvivex.usermanagement.fragment.FacebookLoginFragment", "java.lang.Void:int", "result:requestCode", "", "void"), 107);
        handleSubmissionExceptionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "handleSubmissionException", "com.cyvivex.usermanagement.fragment.FacebookLoginFragment", "com.cyvivex.ordering.common.exception.OrderingException:int", "ex:requestCode", "", "void"), 120);
    }

    private static JoinPoint.StaticPart processSubmissionResultPoint;

    static final void notifyListenerOfSuccess(FacebookLoginFragment thisFragment, Void result, int requestId, JoinPoint joinPoint) {
        FacebookAuthenticationListener onAuthenticationListener = thisFragment.getAuthenticationListener();

        if (onAuthenticationListener != null) {
            // The mode can be null when the fragment was created without a mode argument.
            onAuthenticationListener.onApiAuthenticationSuccess(thisFragment.authenticationMode);
        }
    }

    private static JoinPoint.StaticPart handleSubmissionExceptionPoint;

    static final void notifyListenerOfError(FacebookLoginFragment thisFragment, OrderingException ex, int requestId, JoinPoint joinPoint) {
        FacebookAuthenticationListener onAuthenticationListener = thisFragment.getAuthenticationListener();

        if (onAuthenticationListener != null) {
            onAuthenticationListener.onApiAuthenticationError();
        }

        // The retry message is shown even when no listener was found.
        thisFragment.showLoginErrorWithRetry();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
