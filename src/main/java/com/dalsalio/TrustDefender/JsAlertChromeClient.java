package com.dalsalio.TrustDefender;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JsAlertChromeClient extends WebChromeClient {

    public static int seedStep = 1;
    public static int seedState = 43;
    public static int seedModulus = 2;

    private final String                        logTag = DefenderLog.tagOf(JsAlertChromeClient.class);
    private final WebViewValueCallback          bridge;

    public JsAlertChromeClient(WebViewValueCallback bridge) {
        this.bridge = bridge;
    }

    public static int seedValue() {
        return 93;
    }

    public static int seedDivisor() {
        return 2;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            String tag = logTag;
            StringBuilder builder = new StringBuilder();
            // Opaque state updates that do not affect the result
            int state = seedState;
            if (state * (seedStep + state) % seedDivisor() != 0) {
                seedState = seedValue();
                seedStep = seedValue();
                int value = seedValue();
                if (value * (seedStep + value) % seedModulus != 0) {
                    seedState = 19;
                    seedStep = seedValue();
                }
            }
            // The decoder method is looked up by its decoded name
            Method method = StringDecoder2.class
                    .getMethod(StringDecoder.decode("", '^', '\u0002'),
                            String.class, char.class, char.class, char.class);
            String prefix;
            try {
                prefix = (String) method.invoke(null, "", '|', '\u00e7', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.i(tag, builder.append(prefix).append(message).toString());
            bridge.getString(message);
            result.confirm();
            return true;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
