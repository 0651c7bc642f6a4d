/*
 * Shows the receipt for one transaction in a WebView. When the arguments carry a URL, it is loaded
 * with the wallet's common headers. Otherwise doApiCall fetches receipt HTML from the wallet by
 * reference type and id, and processAPIResult renders that HTML directly. A ViewFlipper switches
 * between the web view, child 0, and a fallback child, 1, used for empty or failed results. mailto
 * links in the page open an email app instead of navigating inside the view.
 */
package com.cyvivex.wallet.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.exception.RecordNotFoundException;
import com.cyvivex.wallet.R;
import com.cyvivex.wallet.spi.Wallet;
import com.cyvivex.wallet.spi.WalletException;

import java.util.Map;

public class TransactionDetailsFragment extends WalletSingleRequestFragment<String, String> {
    private View contentView;
    private WebView webView;
    private ViewFlipper viewFlipper;

    private String orderURL;
    /**
     * Records whether the URL came from the arguments, because orderURL is later overwritten with
     * fetched HTML; processAPIResult uses this flag to choose between loadUrl and
     * loadDataWithBaseURL.
     */
    private boolean isOrderUrlArgument;
    private String referenceType;
    private String referenceId;

    // Common headers of the wallet API provider
    private Map<String, String> headers;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        if (arguments != null) {
            orderURL = arguments.getString("com.cyvivex.wallet.ORDER_REFERENCE_URL");
            isOrderUrlArgument = orderURL != null;
            referenceId = arguments.getString("com.cyvivex.wallet.REFERENCE_ID");
            referenceType = arguments.getString("com.cyvivex.wallet.REFERENCE_TYPE");
            String referenceName = arguments.getString("com.cyvivex.wallet.REFERENCE_NAME");

            if (referenceName != null) {
                // The reference name, when given, becomes the activity title.
                getActivity().setTitle(referenceName);
            }
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fe_fragment_transaction_details_view_flipper, container, false);

        viewFlipper = (ViewFlipper) contentView.findViewById(R.id.fe_view_flipper_transaction_details);
        webView = (WebView) contentView.findViewById(R.id.fe_transaction_details_webview);
        return contentView;
    }

    @Override
    protected AnalyticsEvent getAnalyticsEvent(){
        return new AnalyticsEvent("screen_change",
                "wallet_receipt_screen", null
        );
    }

    @Override
    protected void onAPIProviderObtained(Wallet apiProvider) {
        super.onAPIProviderObtained(apiProvider);
        // The headers are only available once the provider arrives, and they are sent with loadUrl
        // when a URL argument is shown.
        headers = apiProvider.getWalletCommonHeaders();
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        headers = null;
        webView = null;
        viewFlipper = null;

        super.onDestroyView();
    }

    @Override
    public String[] getAPIParameters() {
        // The order, type then id, matches parameters[0] and parameters[1] in doApiCall.
        return new String[]{referenceType, referenceId};
    }

    @Override
    public String doApiCall(Wallet wallet, String[] parameters, AsyncTask task, int requestId) throws WalletException {
        // A URL from the arguments skips the wallet call. Otherwise the fetched HTML is stored in
        // orderURL, so a second call returns it without fetching again; isOrderUrlArgument stays
        // false, so the stored value is still rendered as HTML.
        String webViewContent = orderURL;

        if (webViewContent == null) {
            webViewContent = wallet.getReceipt(parameters[0], parameters[1]);
            this.orderURL = webViewContent;
        }

        return webViewContent;
    }

    @Override
    public void processAPIResult(String webViewContent, int requestId) {
        if (webViewContent != null) {
            // Child 0 holds the web view.
            viewFlipper.setDisplayedChild(0);

            if (webView != null) {

                // The client shows the loading state while a page loads and clears it when loading
                // finishes.
                final WebViewClient webViewClient = new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        setLoading(true);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Both overloads are handled so mailto links are caught on older and newer
                        // WebView versions; returning true stops the WebView from navigating to
                        // the link.
                        return handleMailtoLink(url) || super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return handleMailtoLink(request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
                    }

                    private boolean handleMailtoLink(String url) {
                        boolean isMailtoLink = false;
                        if (url.startsWith("mailto:")) {
                            startEmailApplication(url);
                            isMailtoLink = true;
                        }
                        return isMailtoLink;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        setLoading(false);
                    }
                };

                webView.setWebViewClient(webViewClient);
                if (isOrderUrlArgument) {
                    webView.loadUrl(webViewContent, headers);
                } else {
                    // The fetched content is an HTML string, rendered with no base URL as UTF-8.
                    webView.loadDataWithBaseURL(null, webViewContent, "text/html; charset=utf-8", "UTF-8", null);
                }
            }
        } else {
            // Child 1 is shown when there is no content to display.
            viewFlipper.setDisplayedChild(1);
        }
    }

    @Override
    public void handleAPIException(WalletException exception, int requestId) {
        // The fallback child is always shown. A missing cause or RecordNotFoundException is
        // treated as no receipt and shows no message, while any other cause goes to the superclass
        // handler.
        viewFlipper.setDisplayedChild(1);
        Throwable cause = exception.getCause();
        if (cause == null || cause instanceof RecordNotFoundException) {
            // no errors shown, might be no items available
        } else {
            super.handleAPIException(exception, requestId);
        }
    }
}
