package com.cyvivex.wallet.security;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.wallet.model.PaResDTO;
import com.cyvivex.wallet.spi.WalletSettings;
import com.cyvivex.wallet.util.HtmlUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * Web view to display the 3D Secure pages related to payment authorization.
 *
 */
public class D3SView extends WebView {

    private static Pattern mdInputPattern = Pattern.compile(".*?(<input[^<>]* name=\"MD\"[^<>]*>).*?", Pattern.DOTALL);
    private static Pattern paResInputPattern = Pattern.compile(".*?(<input[^<>]* name=\"PaRes\"[^<>]*>).*?", Pattern.DOTALL);
    private static Pattern valuePattern = Pattern.compile(".*? value=\"(.*?)\"", Pattern.DOTALL);

    /**
     * Name the bridge is registered under and the global that the injected script calls. Both uses
     * read this one field.
     */
    private static String jsInterfaceName = "D3SJS";

    private String termUrl = null;

    /**
     * Set once a PaRes has been passed to the listener, so completion is reported at most once per
     * authorize call. authorize clears it.
     */
    private AtomicBoolean authorizationDone = new AtomicBoolean(false);

    /**
     * True only while the current page is the term url. processHTML ignores html posted from any
     * other page.
     */
    private final AtomicBoolean termPageLoaded = new AtomicBoolean(false);


    /**********************************************/
    /**         Javascript to HTML bridge        **/
    /**********************************************/
    class D3SJSInterface {
        /**
         * Called from the injected script, on a WebView background thread rather than the UI
         * thread.
         */
        @JavascriptInterface
        public void processHTML(String html) {
            if (termPageLoaded.get()) {
                parseHtmlAsync(html);
            }
        }
    }
    /**********************************************/
    /**********************************************/


    private D3SSViewAuthorizationListener authorizationListener = null;

    public D3SView(Context context) {
        super(context);
        initWebView();
    }

    public D3SView(Context context, AttributeSet attrs){
        super(context, attrs);
        initWebView();
    }

    public D3SView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initWebView();
    }


    /**
     * Performs the necessary settings to turn the WebView instance into a plain web content viewer
     * without navigation only dedicated to 3D Secure authorization.
     */
    private void initWebView() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        addJavascriptInterface(new D3SJSInterface(), jsInterfaceName);

        WebViewClient wvClient = new WebViewClient() {
            /**
             * Override of the basic callback method that handles the result html pages redirection.
             * @param view The web view object
             * @param url The url to be requested
             * @param favicon The favicon for the page that becomes available once the load completed
             *
             * Sets the WebView to invisible (using {@code INVISIBLE} in order to not affect the layout)
             * whenever the result url is about to be requested.
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted, onPageFinished and onPageCommitVisible all call handlePageUrl.
                // The script can therefore run several times for one term page; the compareAndSet
                // in parseAuthorizationResponse keeps completion to one.
                handlePageUrl(view, url);
                super.onPageStarted(view, url, favicon);
            }

            /**
             * Override of the basic callback method that handles the authorization result html pages redirection.
             * @param view The web view object
             * @param url The url that finished loading
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                handlePageUrl(view, url);
                super.onPageFinished(view, url);
            }

            /**
             * Override of the basic callback method that handles the authorization result html pages redirection.
             * @param view The web view object
             * @param url The url about to load in the web view
             */
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                handlePageUrl(view, url);
                super.onPageCommitVisible(view, url);
            }

            /**
             * @param view The WebView that is initiating the callback.
             * @param errorCode The error code corresponding to an ERROR_* value.
             * @param description A String describing the error.
             * @param failingUrl The url that failed to load.
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Load errors on the term url are not reported. That page is hidden and read for
                // its html instead.
                if (!isTermUrl(failingUrl)) {
                    // Copied to a local so a concurrent setAuthorizationListener(null) cannot slip
                    // in between the check and the call.
                    D3SSViewAuthorizationListener listener = authorizationListener;
                    if (listener != null) {
                        listener.onAuthorizationWebPageLoadingError(errorCode, description, failingUrl);
                    }
                }
            }
        };
        setWebViewClient(wvClient);

        WebChromeClient wcClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (authorizationListener != null) {
                    authorizationListener.onAuthorizationWebPageLoadingProgressChanged(newProgress);
                }
            }
        };

        setWebChromeClient(wcClient);
    }


    /**
     * Processes the redirection Url resulted from issuing a post request and redirected to a
     * designated Url served by this app that should load an html page with the result of the
     * request.
     *
     * @param view The WebView to process the url on
     * @param url The url to be requested
     */
    private void handlePageUrl(WebView view, String url) {
        if (isTermUrl(url)) {
            termPageLoaded.set(true);
            // Sends the innerHTML of the root html element, meaning head and body without the html
            // tag itself, to the bridge.
            String jS = String.format("javascript:window.%s.processHTML(document.getElementsByTagName('html')[0].innerHTML);", jsInterfaceName);

            view.loadUrl(jS);
            view.setVisibility(View.INVISIBLE);
        }
        else {
            // Any other url clears the flag, so html that arrives after leaving the term page is
            // dropped.
            termPageLoaded.set(false);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches the term url only on a boundary. For term …/callback, the urls …/callback,
     * …/callback?a=1, …/callback#x and …/callback/x match, but …/callbacks does not. A null url or
     * an empty term never matches. A term ending in "/" matches any url with that prefix.
     */
    private boolean isTermUrl(String url) {
        String term = this.termUrl;
        if (url == null || TextUtils.isEmpty(term) || !url.startsWith(term)) {
            return false;
        }
        if (url.length() == term.length() || term.endsWith("/")) {
            return true;
        }
        char next = url.charAt(term.length());
        return next == '?' || next == '#' || next == '/';
    }


    /**
     * Parses the html text of the result page on a background thread and decides if the result
     * represents an 'approved' authorization, or a payment declined message.
     *
     * @param htmlText The html page of the authorization result, either direct response from the
     *                 bank, or the confirmation/rejection form presented by the cardholder's bank's
     *                 authentication process.
     */
    private void parseHtmlAsync(String htmlText) {

        // Starts a new thread per call, so several parses can run at once. Only the compareAndSet
        // below decides which one completes.
        Runnable runnable = () -> parseAuthorizationResponse(htmlText);
        Thread thread = new Thread(runnable);
        thread.start();
    }


    private void parseAuthorizationResponse(String htmlText) {

        // Only a fast path; a parse that passes this check can still lose the compareAndSet below.
        if (authorizationDone.get()) {
            return;
        }
        // mdValue is never reassigned, so the listener always receives an empty md.
        String mdValue = "";
        String paResValue = "";

        // get the body inner text
        String bodyHTML = HtmlUtil.INSTANCE.extractBody(htmlText);


        // The body must be JSON carrying a PaRes. Non-JSON is logged and ends without completion,
        // leaving the view waiting.
        if (bodyHTML != null) {
            try {
                PaResDTO response = new Gson().fromJson(bodyHTML, PaResDTO.class);

                if (response != null) {
                    paResValue = response.getPaRes();
                }
            }
            catch (JsonSyntaxException e) {
                Log.e(getClass().getSimpleName(), "Failed to parse json response");
            }
        }

        // Completes only on a non-empty PaRes and for a single winning thread. The callback runs
        // on this parse thread, not the UI thread.
        if (!TextUtils.isEmpty(paResValue) && authorizationDone.compareAndSet(false, true)) {
            D3SSViewAuthorizationListener listener = authorizationListener;
            if (listener != null) {
                listener.onAuthorizationCompleted(mdValue, paResValue);
            }
        }
    }

    /**
     * Sets the object to be raised with 3D Secure authorization events.
     * @param authorizationListener The object implementing the D3SSViewAuthorizationListener
     *                              interface
     */
    public void setAuthorizationListener(D3SSViewAuthorizationListener authorizationListener) {
        this.authorizationListener = authorizationListener;
    }

    /**
     * Starts fetching messages from the 3D Secure host service, using the given mandatory
     * parameters in a POST message.
     *
     * @param url The url of the 3D Secure service.
     * @param md Merchant data, which can be an order reference id, or the paymentMethodId
     * @param paReq The Payer Authentication Request message to be sent to the 3D Secure service.
     */

    public void authorize(String url, String md, String paReq) {
        authorize(url, md, paReq, null);
    }

    /**
     * Starts fetching messages from the 3D Secure host service, using the given mandatory
     * parameters in a POST message.
     *
     * @param url The url of the 3D Secure service.
     * @param md Merchant data, which can be an order reference id, or the paymentMethodId
     * @param paReq The Payer Authentication Request message to be sent to the 3D Secure service.
     * @param returnUrl The term url to use; when empty, the payment API callback url is used.
     */
    public void authorize(String url, String md, String paReq, String returnUrl) {

        // Both flags are reset before the new load, so a completed earlier authorization does not
        // suppress this one.
        authorizationDone.set(false);
        termPageLoaded.set(false);

        D3SSViewAuthorizationListener listener = authorizationListener;
        if(listener != null){
            listener.onAuthorizationStarted(this);
        }

        String postData = null;

        // A null or empty returnUrl falls back to getPaymentApiUrl() plus
        // "/threed-secure/v1/callback".
        if (!TextUtils.isEmpty(returnUrl)) {
            termUrl = returnUrl;
        }
        else {
            termUrl = ((WalletSettings) FansOrdering.getApplicationSettings()).getPaymentApiUrl() + "/threed-secure/v1/callback";
        }
        try {
            // Each value is form-encoded in UTF-8, so '&' or '=' inside PaReq or the term url
            // cannot split fields. md and paReq must be non-null, because URLEncoder.encode throws
            // on null.
            postData = String.format(Locale.US, "MD=%1$s&TermUrl=%2$s&PaReq=%3$s", URLEncoder.encode(md, "UTF-8"), URLEncoder.encode(termUrl,"UTF-8"), URLEncoder.encode(paReq, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this path is not expected to run.
            throw new RuntimeException(e);
        }

        // After URL encoding the body is plain ASCII, so the default charset used by getBytes
        // gives the same bytes.
        postUrl(url, postData.getBytes());
    }


}
