package com.dalsalio.TrustDefender;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Allow for re-use of a single WebView.
 */
public class CachedWebViewHolder {
	/**
	 * Tag defined for logging
	 */
    private static final String logTag = DefenderLog.getLogTag(CachedWebViewHolder.class);
    
	/**
	 * WebView caching mechanics.
     * Access to cachedWebView must be controlled by locking on webViewLock.
	 */
    private static volatile WebView cachedWebView = null;

    private CachedWebViewHolder() {
    }

    private static final Lock webViewLock = new ReentrantLock();

    //stores a reusable WebView instance.
    public static WebView getInstance(Context baseContext) {

        if (!(CellInfoProbe.WebViewCapabilities.isWebViewAvailable())) {
            return null;
        }

        // Only hand out the WebView on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return null;
        }

        if (cachedWebView == null) {
            webViewLock.lock();
            try {
                if (cachedWebView == null) {
                    cachedWebView = new WebView(baseContext);
                }
            } catch (Throwable ex) {
                // Log messages are decoded reflectively through the string decoder.
                try {
                    if (ex instanceof Exception) {
                        Method decode = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00fa', '\u0001'),
                                String.class, char.class, char.class);
                        DefenderLog.warn(logTag, (String) decode.invoke(null, "", '\u00b4', '\u0001'), ex.toString());
                    } else {
                        Method decode = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00b4', '\u0001'),
                                String.class, char.class, char.class);
                        DefenderLog.warn(logTag, (String) decode.invoke(null, "", '\u00c0', '\u0001'), ex.toString());
                    }
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getCause());
                } catch (NoSuchMethodException | IllegalAccessException e) {
                    throw rethrow(e);
                }
            } finally {
                webViewLock.unlock();
            }
        } else {
            try {
                Method decode = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00c0', '\u0001'),
                        String.class, char.class, char.class, char.class);
                DefenderLog.info(logTag, (String) decode.invoke(null, "", '\u00c4', '9', '\0'));
            } catch (InvocationTargetException e) {
                throw rethrow(e.getCause());
            } catch (NoSuchMethodException | IllegalAccessException e) {
                throw rethrow(e);
            }
        }

        return cachedWebView;
    }

    //destroy the cachedWebView if it has been created.
    public static void destroyCachedWebView() {
    	
        if (!(CellInfoProbe.WebViewCapabilities.isWebViewAvailable())) {
            return;
        }

        webViewLock.lock();

        try {
            final WebView webViewToDestroy = cachedWebView;

            if (null != webViewToDestroy) {

                // The WebView is torn down on the main thread.
                Handler webViewHandler = new Handler(Looper.getMainLooper());
                Runnable webViewRunnable = new Runnable() {
                    @Override
                    public void run() {
                        webViewToDestroy.removeAllViews();

                        webViewToDestroy.destroy();
                    }
                };

                webViewHandler.post(webViewRunnable);
            }

            cachedWebView = null;
        } finally {
            webViewLock.unlock();
        }
    }

    /**
     * @return true if there is a cached webview that is still open
     */
    public static boolean hasCachedWebView() {
        boolean hasCachedWebView = false;

        //Try to get the lock on the web view in order to see if it exists.
        webViewLock.lock();
        try {
            if (cachedWebView != null) {
                hasCachedWebView = true;
            }
        } finally {
        	//Make sure to let go of the lock.
            webViewLock.unlock();
        }

        return hasCachedWebView;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
