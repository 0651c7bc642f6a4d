/*
 * Shows a reward FAQ web page in a WebView, using a URL from the arguments when one is given and a
 * string resource otherwise. Back presses first step through the WebView history, and are reported
 * as unhandled once it cannot go back.
 */
package com.cyvivex.wallet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.fragment.OnBackPressableFragment;
import com.cyvivex.wallet.R;

public class RewardFAQFragment extends BaseFragment implements OnBackPressableFragment {

    public static final String PARAM_LOCALIZED_FAQ = "param-loc-faq";
    private WebView webView;
    /**
     * Null unless the arguments supply PARAM_LOCALIZED_FAQ; it is read again each time the view is
     * created.
     */
    private String localizedFaqUrl = null;

    @Override
    protected View onCreateContentView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fe_fragment_reward_faq, parent, false);

        final Bundle args = getArguments();
        if (args != null) {
            localizedFaqUrl = args.getString(PARAM_LOCALIZED_FAQ);
        }

        final String faqUrl = localizedFaqUrl == null ? getString(R.string.fe_url_zendesk_reward_faq) : localizedFaqUrl;

        webView = (WebView) rootView.findViewById(R.id.fe_web_page_zendesk_faq);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(faqUrl);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared so the fragment does not keep the destroyed view hierarchy alive.
        webView = null;
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        boolean processed = false;
        // Returns false when there is no history, so the host can apply its own back handling.
        if (webView.canGoBack()) {
            webView.goBack();
            processed = true;
        }
        return processed;
    }

    @Override
    public String getToolbarTitle() {
        return this.getString(R.string.fe_faq_screen_title);
    }
}
