package com.cyvivex.core.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.cyvivex.core.R;
import com.cyvivex.core.fragment.WebViewFragment;
import com.cyvivex.core.util.ImplicitIntentLauncher;

import java.util.UUID;

/**
 * A {@link BaseActivity} that displays the content in a WebView.
 * @see WebViewFragment
 */
public class WebViewActivity extends BaseActivity {

    /**
     * A {@link WebViewFragment} that hosts a {@link android.webkit.WebView}.
     */
    private WebViewFragment webViewFragment;

    /**
     * Hosts one WebViewFragment and passes the launch extras on to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getIntent().getExtras();
        boolean forgotPasswordLink = false;
        if (arguments != null) {
            forgotPasswordLink = arguments.getBoolean("com.cyvivex.ordering.runner.FORGOT_PASSWORD_LINK");
        }

        // A no-title window feature must be requested before setContentView, so this must stay
        // above it.
        if (forgotPasswordLink) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.fe_activity_web_view);
        // The default title is replaced by the extra title whenever one is supplied, including
        // after recreation.
        setTitle(R.string.fe_label_webview_title);
        String title = arguments == null ? null
                : arguments.getString("com.cyvivex.ordering.SHOP_WEBSITE_TITLE");
        if (title != null) {
            setTitle(title);
        }

        FragmentManager fm = getSupportFragmentManager();

        // Find the existing fragment
        webViewFragment = (WebViewFragment) fm
                .findFragmentById(R.id.fe_fragment_web_view);

        // The fragment is added only when none is found, so after recreation the restored fragment
        // is reused instead of duplicated.
        if (webViewFragment == null) {
            webViewFragment = new WebViewFragment();
            // The fragment receives the same bundle, including the link and the forgot-password
            // flag.
            webViewFragment.setArguments(arguments);
            // Add the fragment
            fm.beginTransaction()
                    .replace(R.id.fe_fragment_web_view, webViewFragment, UUID.randomUUID().toString()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets first chance at back. Default handling runs only when it returns
        // false.
        if (!webViewFragment.backButtonPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * A helper method to start the {@link WebViewActivity}.
     * Use it for starting this activity directly.
     * @param context A {@link Context} that starts this activity.
     * @param url A {@link String} to open in the webview.
     * @param title A {@link String} to set the title in the action bar.
     */
    public static void startWebViewActivity(Context context, String url, String title) {
        startWebViewActivity(context, url, title, false);
    }

    /**
     * A helper method to start the {@link WebViewActivity}.
     * Use it for starting this activity directly.
     * @param context A {@link Context} that starts this activity.
     * @param url A {@link String} to open in the webview.
     * @param title A {@link String} to set the title in the action bar.
     * @param isForgotPasswordLink Whether the {@link WebViewActivity} is started because the user has click on the forgot password link.
     */
    public static void startWebViewActivity(Context context, String url, String title, boolean isForgotPasswordLink) {
        // Uses the default action, so the activity is resolved through an implicit intent.
        startWebViewActivity(context,
                "com.cyvivex.core.OPEN_WEB_BROWSER",
                url,
                title,
                isForgotPasswordLink);
    }

    /**
     * A helper method to start {@link WebViewActivity}.
     * Use it for starting this activity using an intent action.
     * @param context A {@link Context} that starts this activity.
     * @param action A {@link String} represents Intent action to open this activity.
     * @param url A {@link String} to open in the web view.
     * @param title A {@link String} to set the title in the action bar.
     */
    public static void startWebViewActivity(Context context, String action, String url, String title) {
        startWebViewActivity(context, action, url, title, false);
    }

    /**
     * A helper method to start {@link WebViewActivity}.
     * Use it for starting this activity using an intent action.
     * @param context A {@link Context} that starts this activity.
     * @param action A {@link String} represents Intent action to open this activity.
     * @param url A {@link String} to open in the web view.
     * @param title A {@link String} to set the title in the action bar.
     * @param isForgotPasswordLink Whether the {@link WebViewActivity} is started because the user has click on the forgot password link.
     */
    public static void startWebViewActivity(Context context, String action, String url, String title, boolean isForgotPasswordLink) {
        Bundle arguments = new Bundle();
        arguments.putString("com.cyvivex.ordering.SHOP_WEBSITE_LINK", url);
        // A null title is left out, so the activity later reads null for it.
        if (title != null) {
            arguments.putString("com.cyvivex.ordering.SHOP_WEBSITE_TITLE", title);
        }

        arguments.putBoolean("com.cyvivex.ordering.runner.FORGOT_PASSWORD_LINK", isForgotPasswordLink);

        // The launch goes through an action, not an explicit class.
        ImplicitIntentLauncher.startActivity(context, action, arguments);
    }
}
