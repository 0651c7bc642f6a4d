package com.cyvivex.wallet.security;

/**
 * Defines the method that clients of the D3SView should implement to receive notifications when the authorization process status changes.
 */
public interface D3SSViewAuthorizationListener {

    /**
     * Callback method that is called right before starting the 3D secure authorization process.
     *
     * This method may be used to cancel any on-going background processes that may interfere with
     * the authorization, such as a background periodical request to check for credit card completion.
     *
     * @param d3sView The D3SViewinstance which raised this event.
     */
    void onAuthorizationStarted(D3SView d3sView);

    /**
     * Callback method that is called when 3D secure authorization was completed successfully.
     * @param md The merchant data value of the authorization.
     * @param paRes The PaRes value received as a result of the successful 3D secure authorization.
     */
    void onAuthorizationCompleted(String md, String paRes);

    /**
     * Callback method that is called to report the loading progress of the 3D secure web pages.
     * @param newProgress The loading progress as number between 0 and 100
     */
    void onAuthorizationWebPageLoadingProgressChanged(int newProgress);

    /**
     * Callback method that is called to report an error in the loading process of a 3D secure web
     * page. The underlying channel where the error occurred may be a network, HTTP protocol, or
     * TLS protocol error.
     *
     * @param errorCode The category of the error, one of the {@code ERROR_X} err constants defined
     *                  in the {@link android.webkit.WebViewClient} class.
     * @param message A string description of the error as provided by the underlying layer where
     *                the error was generated.
     * @param failingUrl The url that failed to load. This url may be the one passed to the
     *                   {@link D3SView#authorize} method or any of its redirections.
     */
    void onAuthorizationWebPageLoadingError(int errorCode, String message, String failingUrl);
}
