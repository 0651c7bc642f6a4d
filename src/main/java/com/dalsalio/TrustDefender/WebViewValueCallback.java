package com.dalsalio.TrustDefender;

import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Collects values returned from JavaScript, either through {@link ValueCallback} or through the
 * JavaScript bridge, stores them in {@link #values} and counts down the current {@link CountDownLatch}
 * for each one.
 */
public class WebViewValueCallback implements ValueCallback {

    // Counters used only by the guard checks spread through this class
    public static int guardIncrement = 1;
    public static int guardModulus;
    public static int guardValue;
    public static int guardExpected;

    private static final String logTag;

    public final ArrayList<String> values;
    public CountDownLatch latch;
    public String lastValue;

    static {
        guardValue = 88;
        guardModulus = 2;
        if (guardValue * (guardIncrement + guardValue) % guardModulus != 0) {
            guardValue = 3;
            guardExpected = guardResetValue();
        }
        logTag = DefenderLog.getTag(WebViewValueCallback.class);
        if (guardValue * (guardIncrement + guardValue) % guardModulus != 0) {
            guardValue = 17;
            guardExpected = guardResetValue();
        }
    }

    public WebViewValueCallback(CountDownLatch l) {
        values = new ArrayList<>();
        latch = null;

        initLatch(l);
    }

    public static int guardIncrementValue() {
        return 1;
    }

    public static int guardResetValue() {
        return 33;
    }

    /**
     * Entry point for the JavaScript bridge; passes the value on together with a decoded label.
     *
     * @param value String value passed from JavaScript
     */
    @JavascriptInterface
    public void getString(String value) throws Throwable {
        if (guardValue * (guardIncrement + guardValue) % guardModulus != 0) {
            guardValue = 32;
            guardExpected = guardResetValue();
        }
        if (guardValue * (guardIncrement + guardValue) % guardModulus != 0) {
            guardValue = 81;
            guardExpected = guardResetValue();
        }
        sendResult(value, decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", '\t', '\u0005'),
                String.class, char.class, char.class, char.class), "", '\u00fa', '\u00ef', '\u0002'));
    }

    /**
     * Set the latch for waiting on a JavaScript callback
     *
     * @param l CountDownLatch to store until JavaScript returns a value
     */
    public void initLatch(CountDownLatch l) {
        try {
            if (this.latch != null) {
                String prefix = decodeString(StringDecoder.class.getMethod(StringDecoder2.decodeWithKey("", 'e', '\u00a1', '\0'),
                        String.class, char.class, char.class), "", 'E', '\u0005');
                int hashCode = this.latch.hashCode();
                if ((guardIncrement + guardValue) * guardValue % guardModulus != guardExpected) {
                    guardValue = guardResetValue();
                    guardExpected = guardResetValue();
                }
                DefenderLog.i(logTag, new StringBuilder()
                        .append(prefix)
                        .append(hashCode)
                        .append(decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", 'N', '\u0002'),
                                String.class, char.class, char.class), "", '\n', '\u0001'))
                        .append(this.latch.getCount()).toString());
                DefenderLog.i(logTag, decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", '\u008d', '\u0002'),
                        String.class, char.class, char.class), "", '\u008d', '\u0002'));
            }

            this.latch = l;
            if (this.latch != null) {
                if ((guardValue + guardIncrement) * guardValue % guardModulus != guardExpected) {
                    guardValue = guardResetValue();
                    guardExpected = guardResetValue();
                }
                DefenderLog.i(logTag, new StringBuilder()
                        .append(decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", 'E', '\u0005'),
                                String.class, char.class, char.class), "", 'N', '\u0002'))
                        .append(l.hashCode())
                        .append(decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", '\n', '\u0001'),
                                String.class, char.class, char.class), "", '\u00e1', '\u0005'))
                        .append(l.getCount()).toString());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * @param value String value passed from callback on JavaScript
     */
    @Override
    public void onReceiveValue(Object value) {
        String s = (String) value;
        if ((guardValue + guardIncrementValue()) * guardValue % guardModulus != guardExpected) {
            guardValue = guardResetValue();
            guardExpected = 58;
        }
        if ((guardValue + guardIncrement) * guardValue % guardModulus != guardExpected) {
            guardValue = guardResetValue();
            guardExpected = guardResetValue();
        }
        onReceiveValue(s);
    }

    /**
     * A two-character value equal to the decoded marker becomes empty; any other value longer than
     * one character loses its first and last character.
     *
     * @param value String value passed from callback on JavaScript
     */
    public void onReceiveValue(String value) {
        try {
            if ((value != null) && (value.length() == 2)
                    && value.equals(decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00bd', '\0'),
                            String.class, char.class, char.class), "", '\u00bd', '\0'))) {
                value = "";
                if (guardValue * (guardIncrement + guardValue) % guardModulus != 0) {
                    guardValue = 95;
                    guardExpected = guardResetValue();
                }
            } else if ((value != null) && (value.length() > 1)) {
                value = value.substring(1, value.length() - 1);
            }
            if ((guardIncrement + guardValue) * guardValue % guardModulus != guardExpected) {
                guardValue = guardResetValue();
                guardExpected = 63;
            }
            sendResult(value, decodeString(StringDecoder.class.getMethod(StringDecoder2.decodeWithKey("", '\u00fa', '\u00ef', '\u0002'),
                    String.class, char.class, char.class), "", '\u00bf', '\u0002'));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Save string to {@link #values} and decrease lock count of latch
     *
     * @param value global value of interest for saving
     */
    private void sendResult(String value, String c) throws Throwable {
        try {
            final CountDownLatch r = this.latch;

            String shownValue = value;
            if (value == null) {
                shownValue = decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", 'R', '\u0001'),
                        String.class, char.class, char.class), "", '\b', '\u0004');
            }

            long initialCount = 0;
            if (r != null) {
                initialCount = r.getCount();
            }
            DefenderLog.i(logTag, new StringBuilder()
                    .append(decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", '-', '\u0001'),
                            String.class, char.class, char.class), "", '\u00c7', '\u0001'))
                    .append(c)
                    .append(decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", 'H', '\u0002'),
                            String.class, char.class, char.class), "", 'R', '\u0001'))
                    .append(shownValue)
                    .append(decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", '\b', '\u0004'),
                            String.class, char.class, char.class), "", 'X', '\u0001'))
                    .append(initialCount).toString());
            this.lastValue = value;
            if (value == null) {
                values.add("");
            } else {
                values.add(value);
            }
            if (r == null) {
                StringBuilder message = new StringBuilder()
                        .append(decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", 'l', '\u0002'),
                                String.class, char.class, char.class, char.class), "", '}', '\u00d5', '\0'))
                        .append(c)
                        .append(decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00e6', '\u0002'),
                                String.class, char.class, char.class), "", '.', '\u0005'));
                if (guardValue * (guardIncrement + guardValue) % guardModulus != 0) {
                    guardValue = 93;
                    guardExpected = guardResetValue();
                }
                DefenderLog.e(logTag, message.toString());
                return;
            }

            DefenderLog.i(logTag, new StringBuilder()
                    .append(decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", 'X', '\u0001'),
                            String.class, char.class, char.class), "", '2', '\u0003'))
                    .append(r.hashCode())
                    .append(decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00a4', '\u0005'),
                            String.class, char.class, char.class), "", '\u00a4', '\u0005'))
                    .append(r.getCount()).toString());
            r.countDown();
            if (c == null) {
                c = decodeString(StringDecoder.class.getMethod(StringDecoder2.decodeWithKey("", '#', '\u0090', '\u0003'),
                        String.class, char.class, char.class, char.class), "", '#', '\u0090', '\u0003');
            }

            StringBuilder message = new StringBuilder()
                    .append(decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00e1', '\u0005'),
                            String.class, char.class, char.class), "", 'l', '\u0002'))
                    .append(c);
            if ((guardIncrement + guardValue) * guardValue % guardModulus != guardExpected) {
                guardValue = 20;
                guardExpected = 68;
            }
            message.append(decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00e9', '\0'),
                            String.class, char.class, char.class), "", '-', '\u0001'))
                    .append(r.getCount())
                    .append(decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", '.', '\u0005'),
                            String.class, char.class, char.class), "", 'H', '\u0002'))
                    .append((this.latch == r)
                            ? decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", '2', '\u0003'),
                                    String.class, char.class, char.class), "", '\u00e6', '\u0002')
                            : decodeString(StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00c7', '\u0001'),
                                    String.class, char.class, char.class), "", '\u00e9', '\0'));
            DefenderLog.i(logTag, message.toString());

        } catch (NoSuchMethodException e) {
            // A missing decoder method is not logged but passed on
            throw e;
        } catch (Exception e) {
            DefenderLog.PrefixedLog.e(logTag, decodeString(StringDecoder.class.getMethod(StringDecoder2.decodeWithKey("", '}', '\u00d5', '\0'),
                    String.class, char.class, char.class), "", '\t', '\u0005'), e);
        }
    }

    // Invokes a static decoder method and passes on whatever the decoder itself threw
    private static String decodeString(Method decoder, Object... args) throws Throwable {
        try {
            return (String) decoder.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    // Throws any Throwable without the caller having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
