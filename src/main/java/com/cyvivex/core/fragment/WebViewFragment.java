/*
 * Shows the page named in the fragment arguments in a JavaScript-enabled WebView, with Refresh or
 * Stop, and Share, in the options menu. The WebView client keeps pageLoading and errorHappened
 * current as pages start, finish or fail, and asks the activity to rebuild the menu so the right
 * loading button shows. Both flags are saved with the instance state and read back when the view
 * is recreated. Back presses walk the web history unless an error is shown.
 */
package com.cyvivex.core.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.cyvivex.core.R;
import com.cyvivex.core.util.ActionBarUtils;

public class WebViewFragment extends BaseFragment {


    /**
     * Only PARAM_WEB_PAGE_LINK is read in this class; the other keys are not used here.
     */
    public static final String PARAM_WEB_PAGE_TITLE = "com.cyvivex.ordering.SHOP_WEBSITE_TITLE";
    public static final String PARAM_WEB_PAGE_LINK = "com.cyvivex.ordering.SHOP_WEBSITE_LINK";
    protected WebView webView;

    public static final String PARAM_WEB_PAGE_ACTION_BAR = "com.cyvivex.ordering.runner.FORGOT_PASSWORD_LINK";


    private View errorMessageView;


    /**
     * Set by a main-frame error and cleared when the next page starts. While it is set,
     * backButtonPressed leaves the press to the caller.
     */
    private boolean errorHappened;

    /**
     * Decides whether the menu offers Stop, while loading, or Refresh, once the page has finished.
     */
    private boolean pageLoading;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View currentView = inflater.inflate(R.layout.fe_fragment_web_view, container, false);
        setHasOptionsMenu(true);

        errorMessageView = currentView.findViewById(R.id.fe_web_page_error_msg);

        if (savedInstanceState != null) {
            pageLoading = savedInstanceState.getBoolean("page-loading");
            errorHappened = savedInstanceState.getBoolean("error-happened");
        } else {
            // A fresh view assumes loading because a link, when given, is loaded just below.
            pageLoading = true;
            errorHappened = false;
        }

        webView = (WebView) currentView.findViewById(R.id.fe_web_page_webview);
        webView.getSettings().setJavaScriptEnabled(true);

        Bundle args = getArguments();

        if (args != null) {
            String webPageLink = args.getString(PARAM_WEB_PAGE_LINK);

            if (webPageLink != null) {
                // PDFs are shown through Google's document viewer
                if (webPageLink.contains(".pdf")) {
                    // The link is appended as it is, and contains matches .pdf anywhere in it, so
                    // a link like a/b.pdf?x=1 is also routed to the viewer.
                    webPageLink = "https://docs.google.com/viewer?url=" + webPageLink;
                }

                webView.loadUrl(webPageLink);

            }
        }


        webView.setWebViewClient(new CoreWebViewClient());

        return currentView;
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed and the view references are dropped because the fragment can
        // outlive its view.
        webView.destroy();
        webView = null;
        errorMessageView = null;
        super.onDestroyView();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int itemId = item.getItemId();

        if (itemId == R.id.fe_web_view_refresh) {
            // Reloading restarts the page, so onPageStarted sets the loading state and swaps the
            // menu to Stop.
            webView.reload();
            return true;
        }
        if (itemId == R.id.fe_web_view_stop) {
            webView.stopLoading();

            return true;

        }

        if (itemId == R.id.fe_web_view_share) {

            shareItem();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Share item.
     */
    public void shareItem() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);


        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "Subject Here");
        // The current page address is the shared text; the subject and the chooser title are fixed
        // strings.
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, webView.getUrl());

        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("error-happened", errorHappened);
        outState.putBoolean("page-loading", pageLoading);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.fe_web_view_items, menu);

        FragmentActivity activity = getActivity();

        for (int i = 0; i < menu.size(); i++) {

            ActionBarUtils.changeColorForMenuItem(activity, R.color.fe_color_action_bar_text, menu.getItem(i));

        }

        // Only one of Refresh and Stop is kept, chosen by pageLoading.
        if (pageLoading) {

            menu.removeItem(R.id.fe_web_view_refresh);

        } else {

            menu.removeItem(R.id.fe_web_view_stop);

        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Navigates back in the web view history when possible.
     *
     * @return true if the back press was handled by the web view
     */
    public boolean backButtonPressed() {

        if (webView.canGoBack()) {


            // After an error the press is not consumed, so the caller handles it instead of this
            // method navigating the history behind the error view.
            if (errorHappened) {

                return false;

            } else {
                webView.goBack();
            }

            return true;

        }

        return false;

    }

    public class CoreWebViewClient extends WebViewClient {
        protected CoreWebViewClient() {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            setLoading(true);

            pageLoading = true;

            errorHappened = false;
            // A new load hides any earlier error view and shows the WebView again.
            errorMessageView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            getActivity().invalidateOptionsMenu();


        }


        @Override
        public void onPageFinished(WebView view, String url) {

            pageLoading = false;

            setLoading(false);

            getActivity().invalidateOptionsMenu();

            super.onPageFinished(view, url);


        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Older platforms call this overload. It forwards to the newer one, where a null request
            // counts as the main frame.
            onReceivedError(null, null, null);
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            // Errors from subresources such as images or scripts are ignored. Only a main-frame
            // request, or the null request passed by the older overload, shows the error view.
            if (request != null && !request.isForMainFrame()) {
                return;
            }

            errorMessageView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the WebView's layout space while the error message is shown.
            webView.setVisibility(View.INVISIBLE);

            errorHappened = true;


        }

    }

}
