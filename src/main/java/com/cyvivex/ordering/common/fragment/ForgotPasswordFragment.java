/*
 * Shows the forgot-password flow in a WebView and closes the hosting activity once the page
 * navigates to the finish URL taken from AdminUserSettings. All other navigations go to the
 * inherited client's handling.
 */
package com.cyvivex.ordering.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvivex.core.fragment.WebViewFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.ordering.common.spi.AdminUserSettings;

public class ForgotPasswordFragment extends WebViewFragment {
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, root, savedInstanceState);
        // Swaps the client set up by the superclass for one that can spot the finish URL.
        this.webView.setWebViewClient(new OmsWebViewClient());
        return view;
    }

    private class OmsWebViewClient extends CoreWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AdminUserSettings settings = (AdminUserSettings) FansOrdering.getApplicationSettings();
            String successUrl = settings.getRelativeForgotPasswordFinishUrl(getActivity());
            // Exact string match, so a URL that differs in any character, such as an added query
            // string, is passed to the base client.
            if (url.equals(successUrl)) {
                getActivity().finish();
                // Returning true stops the WebView from loading the finish page while the activity
                // finishes.
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }

        }
    }

}
