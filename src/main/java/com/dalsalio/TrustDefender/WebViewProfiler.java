package com.dalsalio.TrustDefender;

import android.content.Context;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalsalio.TrustDefender.CellInfoProbe.BuildProfile.VersionInfo;
import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WebViewProfiler extends ReflectionUtil {
    // Parameter lists of the StringDecoder methods that are looked up by their decoded names
    private static final Class<?>[] TWO_CHAR_PARAMS = {String.class, char.class, char.class};
    private static final Class<?>[] THREE_CHAR_PARAMS = {String.class, char.class, char.class, char.class};

    public static int stateBaseA;
    public static int stateModulus;
    private static String cachedString;
    private static final String logTag;
    private static final Method evaluateJavascriptMethod;
    // Counters that the integrity checks throughout this class keep updating
    public static int stateCounter;
    public static int stateCheck;
    private static final Method userAgentMethod;
    private static final Method setPluginStateMethod;
    private static final Method postUrlMethod;
    private static final Method addJavascriptInterfaceMethod;
    private static final TreeMap<Integer, String> keyedStrings;

    private boolean initialized = false;

    private boolean javascriptDisabled = false;

    private final WebViewValueCallback session;
    private final boolean enabled;

    private final WebView webView;

    private final WebSettings webSettings;

    static {
        stateCounter = 2;
        cachedString = "";
        stateBaseA = 1;
        stateModulus = 2;
        cachedString = decodeString(StringDecoder2.decode("", ')', 'P', '\0'), THREE_CHAR_PARAMS,
                cachedString, 'U', '\r', '\u0003');
        logTag = DefenderLog.makeTag(WebViewProfiler.class);
        String evaluateName = decodeString(StringDecoder2.decodeShort("", '\u00d6', '\u0002'), TWO_CHAR_PARAMS,
                "", '\u00b3', '\0');
        evaluateJavascriptMethod = findMethod(WebView.class, evaluateName, String.class, ValueCallback.class);
        if (evaluateJavascriptMethod == null && VersionInfo.sdkInt >= Build.VERSION_CODES.KITKAT) {
            DefenderLog.e(logTag, decodeString(StringDecoder2.decode("", '9', 'h', '\u0003'), TWO_CHAR_PARAMS,
                    "", '\u00ed', '\u0001'));
        }
        String userAgentName = decodeString(StringDecoder2.decodeShort("", '\u00e8', '\u0001'), TWO_CHAR_PARAMS,
                "", '\u00cb', '\0');
        int counter = stateCounter;
        if ((stateBaseA + counter) * counter % stateModulus != stateCheck) {
            stateCounter = getSeedA();
            stateCheck = 74;
        }
        userAgentMethod = findMethod(WebSettings.class, userAgentName, Context.class);
        if (userAgentMethod == null && VersionInfo.sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DefenderLog.e(logTag, decodeString(StringDecoder2.decodeShort("", '\u0085', '\u0002'), TWO_CHAR_PARAMS,
                    "", '\u0085', '\u0002'));
        }
        String pluginStateName = decodeString(StringDecoder2.decodeShort("", '\u00a0', '\u0002'), TWO_CHAR_PARAMS,
                "", '\u00f4', '\u0004');
        setPluginStateMethod = findMethod(WebSettings.class, pluginStateName, WebSettings.PluginState.class);
        if (setPluginStateMethod == null && VersionInfo.sdkInt <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            DefenderLog.e(logTag, decodeString(StringDecoder2.decodeShort("", '\u008d', '\u0004'), THREE_CHAR_PARAMS,
                    "", ')', 'P', '\0'));
        }
        String postUrlName = decodeString(StringDecoder2.decodeShort("", '\u00b3', '\0'), THREE_CHAR_PARAMS,
                "", '\u0010', '\u00bc', '\u0001');
        postUrlMethod = findMethod(WebView.class, postUrlName, String.class);
        if (postUrlMethod == null) {
            DefenderLog.e(logTag, decodeString(StringDecoder2.decodeShort("", '\u00c8', '\0'), TWO_CHAR_PARAMS,
                    "", '\u0084', '\u0004'));
        }
        String interfaceName = decodeString(StringDecoder2.decode("", '\u008d', '\u0097', '\u0001'), THREE_CHAR_PARAMS,
                "", ';', 'd', '\u0003');
        addJavascriptInterfaceMethod = findMethod(WebView.class, interfaceName, Object.class, String.class);
        if (addJavascriptInterfaceMethod == null) {
            int counter1 = stateCounter;
            if ((stateBaseA + counter1) * counter1 % stateModulus != stateCheck) {
                stateCounter = getSeedA();
                stateCheck = getSeedA();
            }
            if (VersionInfo.sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DefenderLog.e(logTag, decodeString(StringDecoder2.decode("", '\u00a6', 'w', '\u0003'), THREE_CHAR_PARAMS,
                        "", '\u00a6', 'w', '\u0003'));
            }
        }

        keyedStrings = new TreeMap<>();
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotNine,
                decodeString(StringDecoder2.decode("", 'F', 'q', '\u0001'), TWO_CHAR_PARAMS, "", '\u00c8', '\0'));
        Integer tenKey = CellInfoProbe.BuildProfile.ConfigValueSecond.slotTen;
        int counter2 = stateCounter;
        if ((stateBaseA + counter2) * counter2 % stateModulus != stateCheck) {
            stateCounter = 87;
            stateCheck = 78;
        }
        keyedStrings.put(tenKey, decodeString(StringDecoder2.decode("", '\u0010', '\u00bc', '\u0001'), THREE_CHAR_PARAMS));
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotEleven,
                decodeString(StringDecoder2.decode("", ';', 'd', '\u0003'), TWO_CHAR_PARAMS, "", '\u00a0', '\u0002'));
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotTwelve,
                decodeString(StringDecoder2.decode("", '\u0081', '\u00a9', '\u0003'), TWO_CHAR_PARAMS, "", '\u0091', '\u0004'));
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotThirteen,
                decodeString(StringDecoder2.decode("", '\u0005', '\u00fd', '\u0002'), TWO_CHAR_PARAMS, "", '}', '\u0001'));
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotFourteen,
                decodeString(StringDecoder2.decodeShort("", '\u0091', '\u0004'), TWO_CHAR_PARAMS, "", '\u008f', '\u0005'));
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotFifteen,
                decodeString(StringDecoder2.decodeShort("", '}', '\u0001'), TWO_CHAR_PARAMS, "", '\u0085', '\u0002'));
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotSixteen,
                decodeString(StringDecoder2.decodeShort("", '\u008f', '\u0005'), THREE_CHAR_PARAMS, "", 'f', '\u00a8', '\u0003'));
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotSeventeen,
                decodeString(StringDecoder2.decodeShort("", '\u00f4', '\u0004'), THREE_CHAR_PARAMS, "", '\u00ff', '^', '\u0001'));
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotEighteen,
                decodeString(StringDecoder2.decodeShort("", '\u0084', '\u0004'), TWO_CHAR_PARAMS, "", '\u00e8', '\u0001'));
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotNineteen,
                decodeString(StringDecoder2.decode("", 'f', '\u00a8', '\u0003'), TWO_CHAR_PARAMS, "", '\u00d9', '\u0004'));
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotTwenty,
                decodeString(StringDecoder2.decodeShort("", '\u00ed', '\u0001'), THREE_CHAR_PARAMS, "", '\u00f4', '\u000e', '\u0001'));
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotTwentyOne,
                decodeString(StringDecoder2.decodeShort("", '\u00cb', '\0'), THREE_CHAR_PARAMS, "", '\u00d0', '\u00e0', '\0'));
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotTwentyTwo,
                decodeString(StringDecoder2.decodeShort("", '\u0003', '\0'), THREE_CHAR_PARAMS, "", '!', '\u00d9', '\u0001'));
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotTwentyThree,
                decodeString(StringDecoder2.decode("", '\u00ff', '^', '\u0001'), THREE_CHAR_PARAMS, "", '\u00ba', '\u0002', '\u0002'));
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotTwentyFour,
                decodeString(StringDecoder2.decodeShort("", '\u00d9', '\u0004'), TWO_CHAR_PARAMS, "", '\u0084', '\u0001'));
        keyedStrings.put(CellInfoProbe.BuildProfile.ConfigValueSecond.slotTwentyFive,
                decodeString(StringDecoder2.decodeShort("", '\u0085', '\u0002'), TWO_CHAR_PARAMS, "", '\u0014', '\u0004'));
    }

    public WebViewProfiler(final Context context, final WebViewValueCallback session, final boolean enabled) {
        this.javascriptDisabled = isSupportedDevice();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(decodeString(StringDecoder2.decodeShort("", '\r', '\u0001'), TWO_CHAR_PARAMS,
                "", '\u0098', '\u0001'));
        stringBuilder.append(VersionInfo.release);
        String logString;
        if (this.javascriptDisabled) {
            logString = decodeString(StringDecoder2.decode("", 'U', '\u0088', '\u0003'), TWO_CHAR_PARAMS,
                    "", '\u0087', '\u0003');
        } else {
            logString = decodeString(StringDecoder2.decode("", ' ', '\u0016', '\0'), THREE_CHAR_PARAMS,
                    "", '8', 'Z', '\u0002');
        }
        stringBuilder.append(logString);
        if (hasEvaluateJavascript()) {
            logString = decodeString(StringDecoder2.decode("", '/', 'P', '\0'), TWO_CHAR_PARAMS,
                    "", '\u009e', '\u0005');
        } else {
            logString = decodeString(StringDecoder2.decodeShort("", 'v', '\0'), THREE_CHAR_PARAMS,
                    "", 'o', 'j', '\u0001');
        }
        stringBuilder.append(logString);
        DefenderLog.i(logTag, stringBuilder.toString());

        this.session = session;

        this.enabled = enabled;

        if (enabled && CellInfoProbe.WebViewCapabilities.isWebViewAvailable()) {
            final boolean hasCachedWebView = CachedWebViewHolder.hasCachedWebView();
            this.initialized = false;
            this.webView = CachedWebViewHolder.getInstance(context);
            if (this.webView == null) {
                this.webSettings = null;
                return;
            }
            if (hasCachedWebView && !this.initialized) {
                DefenderLog.w(logTag, decodeString(StringDecoder2.decodeShort("", 'P', '\u0001'), THREE_CHAR_PARAMS,
                        "", '`', 'f', '\u0001'));
            }
            final StringBuilder sb = new StringBuilder();
            sb.append(decodeString(StringDecoder2.decodeShort("", '\u00e8', '\u0005'), TWO_CHAR_PARAMS,
                    "", 'A', '\u0002'));
            if (this.initialized) {
                logString = decodeString(StringDecoder2.decodeShort("", '\u0098', '\u0001'), THREE_CHAR_PARAMS,
                        "", '\u0004', '`', '\u0002');
            } else {
                logString = decodeString(StringDecoder2.decodeShort("", '\u0087', '\u0003'), TWO_CHAR_PARAMS,
                        "", '\u0080', '\u0004');
            }
            sb.append(logString);
            DefenderLog.i(logTag, sb.toString());
            final WebViewClient webViewClient = new WebViewClient();
            this.webSettings = this.webView.getSettings();
            this.webSettings.setJavaScriptEnabled(true);
            invokeMethod(this.webSettings, setPluginStateMethod, WebSettings.PluginState.ON);
            this.webView.setVisibility(4);
            if (!this.javascriptDisabled) {
                invokeMethod(this.webView, postUrlMethod, decodeString(StringDecoder2.decode("", '8', 'Z', '\u0002'),
                        TWO_CHAR_PARAMS, "", '\r', '\u0005'));
            }
            this.webView.setWebViewClient(webViewClient);

            if (hasEvaluateJavascript()) {
                if (this.session.latch == null) {
                    DefenderLog.e(logTag, decodeString(StringDecoder2.decodeShort("", '\u009e', '\u0005'), THREE_CHAR_PARAMS,
                            "", 'F', 'a', '\u0001'));
                }
                DefenderLog.i(logTag, decodeString(StringDecoder2.decode("", 'o', 'j', '\u0001'), TWO_CHAR_PARAMS,
                        "", '\u0013', '\u0005'));
            } else if (!this.javascriptDisabled) {
                invokeMethod(this.webView, addJavascriptInterfaceMethod, this.session,
                        decodeString(StringDecoder2.decode("", '`', 'f', '\u0001'), THREE_CHAR_PARAMS,
                                "", '\u0013', ')', '\u0003'));
            } else {
                if (this.session.latch == null) {
                    DefenderLog.e(logTag, decodeString(StringDecoder2.decodeShort("", 'A', '\u0002'), TWO_CHAR_PARAMS,
                            "", 's', '\u0005'));
                }
                DefenderLog.i(logTag, decodeString(StringDecoder2.decode("", '\u0004', '`', '\u0002'), THREE_CHAR_PARAMS,
                        "", '\u00ea', '\u00d9', '\u0002'));
                this.webView.setWebChromeClient(new JsAlertChromeClient(this.session));
            }
            return;
        }
        this.webView = null;
        this.webSettings = null;
    }

    public static boolean isSupportedDevice() {
        try {
            String release = VersionInfo.release;
            if (release != null) {
                Method method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00a9', '\u001c', '\u0003'),
                        TWO_CHAR_PARAMS);
                Object decoded;
                try {
                    try {
                        decoded = method.invoke(null, "", '\u00d3', '\u0002');
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                } catch (Exception e) {
                    return false;
                }
                String prefix = (String) decoded;
                try {
                    if (release.startsWith(prefix)) {
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
            int counter = stateCounter;
            if (counter * (stateBaseA + counter) % stateModulus != 0) {
                stateCounter = 23;
                stateCheck = 53;
            }
            return false;
        } catch (Throwable thrown) {
            throw WebViewProfiler.<RuntimeException>sneakyThrow(thrown);
        }
    }

    public static String buildUserAgent(final CellTechnology.ContextHolder contextHolder) {
        DefenderLog.i(logTag, decodeString(StringDecoder2.decodeShort("", '\u00b0', '\u0005'), TWO_CHAR_PARAMS,
                "", '\u0090', '\u0005'));
        String versionPart;
        if (keyedStrings.containsKey(VersionInfo.sdkInt)) {
            versionPart = keyedStrings.get(VersionInfo.sdkInt);
        } else {
            versionPart = keyedStrings.lastEntry().getValue()
                    + decodeString(StringDecoder2.decode("", '/', '\u00ea', '\u0001'), TWO_CHAR_PARAMS, "", '\u0012', '\0');
        }
        final String language = Locale.getDefault().getLanguage();
        int counter = stateCounter;
        if ((stateBaseA + counter) * counter % stateModulus != stateCheck) {
            stateCounter = getSeedA();
            stateCheck = 76;
        }
        final String country = Locale.getDefault().getCountry();
        String localePart;
        if (!country.isEmpty()) {
            localePart = language
                    + decodeString(StringDecoder2.decodeShort("", '\u0012', '\0'), THREE_CHAR_PARAMS, "", '\u009c', '6', '\u0001')
                    + country
                    + decodeString(StringDecoder2.decode("", '\u0094', '\u00cc', '\u0002'), THREE_CHAR_PARAMS, "", '1', '\u00b6', '\u0003');
            try {
                while (true) {
                    int[] values = new int[-1];
                }
            } catch (Exception e) {
                stateCounter = 48;
                try {
                    while (true) {
                        int[] values = new int[-1];
                    }
                } catch (Exception e1) {
                    stateCounter = 24;
                }
            }
        } else {
            localePart = language
                    + decodeString(StringDecoder2.decode("", 'H', 'r', '\u0001'), TWO_CHAR_PARAMS, "", '`', '\0');
        }
        String prefix = decodeString(StringDecoder2.decode("", '1', '\u00b6', '\u0003'), TWO_CHAR_PARAMS,
                "", '\u00ed', '\u0002');
        String middle = decodeString(StringDecoder2.decodeShort("", '`', '\0'), THREE_CHAR_PARAMS,
                "", '\u0094', '\u00cc', '\u0002');
        if (VersionInfo.sdkInt >= CellInfoProbe.BuildProfile.ConfigValueSecond.slotTwentyOne) {
            prefix = decodeString(StringDecoder2.decode("", '9', '\u00cf', '\u0001'), TWO_CHAR_PARAMS,
                    "", '\r', '\u0001');
            middle = decodeString(StringDecoder2.decodeShort("", '\u00ed', '\u0002'), THREE_CHAR_PARAMS,
                    "", 'U', '\u0088', '\u0003');
            localePart = "";
        }
        final String packagePart = contextHolder != null && contextHolder.context != null
                ? getPackageVersionSuffix(contextHolder.context) : "";
        final StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(VersionInfo.release);
        sb.append(decodeString(StringDecoder2.decode("", '\u009c', '6', '\u0001'), THREE_CHAR_PARAMS, "", ' ', '\u0016', '\0'));
        sb.append(localePart.toLowerCase(Locale.US));
        sb.append(CellInfoProbe.BuildProfile.buildModel);
        sb.append(decodeString(StringDecoder2.decode("", 'q', '\u00f0', '\u0002'), THREE_CHAR_PARAMS, "", '/', 'P', '\0'));
        sb.append(CellInfoProbe.BuildProfile.buildId);
        sb.append(middle);
        sb.append(versionPart);
        sb.append(decodeString(StringDecoder2.decodeShort("", 'B', '\u0002'), TWO_CHAR_PARAMS, "", 'v', '\0'));
        sb.append(packagePart);
        sb.append(decodeString(StringDecoder2.decode("", '\u001e', '\u00ad', '\u0003'), TWO_CHAR_PARAMS, "", 'P', '\u0001'));
        sb.append(versionPart);
        sb.append(decodeString(StringDecoder2.decodeShort("", 'U', '\u0001'), TWO_CHAR_PARAMS, "", '\u00e8', '\u0005'));
        sb.append(FileScanner.version);

        return sb.toString();
    }

    public static int getSeedA() {
        return 14;
    }

    public static int getSeedB() {
        return 1;
    }

    public static boolean hasEvaluateJavascript() {
        final Method evaluateJavascriptMethod = WebViewProfiler.evaluateJavascriptMethod;
        final int stateCounter = WebViewProfiler.stateCounter;

        if ((stateBaseA + stateCounter) * stateCounter % stateModulus != stateCheck) {
            WebViewProfiler.stateCounter = 84;
            stateCheck = 54;
        }
        return evaluateJavascriptMethod != null;
    }

    private static String getPackageVersionSuffix(final Context context) {
        final CellInfoProbe cellInfoProbe = new CellInfoProbe();
        final String firstName = decodeString(StringDecoder2.decodeShort("", '\u00ea', '\0'), TWO_CHAR_PARAMS,
                "", '\u0003', '\0');
        final CellInfoProbe.PackageVersionInfo firstInfo = cellInfoProbe.new PackageVersionInfo(context, firstName, 128);
        final String firstValue = firstInfo.getVersion();
        if (MessageSanitizer.isNotEmpty(firstValue)) {
            final String label = decodeString(StringDecoder2.decodeShort("", '\u00ee', '\u0002'), TWO_CHAR_PARAMS,
                    "", '\u008d', '\u0004');
            return label.concat(firstValue);
        }
        final CellInfoProbe cellInfoProbe2 = new CellInfoProbe();
        final String secondName = decodeString(StringDecoder2.decodeShort("", '5', '\u0001'), THREE_CHAR_PARAMS,
                "", 'F', 'q', '\u0001');
        final CellInfoProbe.PackageVersionInfo secondInfo = cellInfoProbe2.new PackageVersionInfo(context, secondName, 128);
        final int sum = stateCounter + stateBaseA;
        final int counter = stateCounter;
        final int counter2 = stateCounter;
        if (counter2 * (getSeedB() + counter2) % stateModulus != 0) {
            stateCounter = 14;
            stateCheck = getSeedA();
        }
        if (sum * counter % stateModulus != getSeedCheck()) {
            stateCounter = 45;
            stateCheck = 43;
        }
        final String secondValue = secondInfo.getVersion();
        if (!MessageSanitizer.isNotEmpty(secondValue)) {
            return "";
        }
        final String label = decodeString(StringDecoder2.decodeShort("", 'V', '\u0004'), TWO_CHAR_PARAMS,
                "", '\u00d6', '\u0002');
        return label.concat(secondValue);
    }

    public static int getSeedModulus() {
        return 2;
    }

    public static int getSeedCheck() {
        return 0;
    }

    public String getUserAgent(final CellTechnology.ContextHolder contextHolder) {
        if (CellInfoProbe.WebViewCapabilities.isWebViewAvailable()) {
            String userAgentString = (String) invokeMethod(null, userAgentMethod, contextHolder.context);
            if (userAgentString != null) {
                final boolean empty = userAgentString.isEmpty();
                final int counter = stateCounter;
                final int baseA = stateBaseA;
                final int seed = getSeedA();
                if (seed * (getSeedB() + seed) % stateModulus != 0) {
                    stateCounter = getSeedA();
                    stateCheck = 55;
                }
                if ((counter + baseA) * stateCounter % stateModulus != stateCheck) {
                    stateCounter = 82;
                    stateCheck = 51;
                }
                if (!empty) {
                    return userAgentString;
                }
            }
            if (this.enabled) {
                final WebSettings webSettings = this.webSettings;
                if (webSettings != null) {
                    userAgentString = webSettings.getUserAgentString();
                }
            }
            if (userAgentString != null && !userAgentString.isEmpty()) {
                return userAgentString;
            }
        }
        return buildUserAgent(contextHolder);
    }

    public String evaluateScript(final String s) throws InterruptedException {
        if (!this.initialized) {
            return null;
        }
        if (Thread.currentThread().isInterrupted()) {
            return "";
        }
        CountDownLatch countDownLatch;
        if (!this.javascriptDisabled && !hasEvaluateJavascript()) {
            countDownLatch = new CountDownLatch(1);
            this.session.initLatch(countDownLatch);
        } else {
            countDownLatch = null;
        }
        final StringBuilder sb = new StringBuilder();
        String suffix;
        if (hasEvaluateJavascript()) {
            sb.append(decodeString(StringDecoder2.decodeShort("", '\u00f6', '\u0005'), THREE_CHAR_PARAMS,
                    "", '\u00bd', '\u00a8', '\0'));
            sb.append(s);
            suffix = decodeString(StringDecoder2.decode("", '\u00fb', '\'', '\u0003'), THREE_CHAR_PARAMS,
                    "", '\u009a', 'x', '\u0002');
        } else if (!this.javascriptDisabled) {
            sb.append(decodeString(StringDecoder2.decodeShort("", '\u00b3', '\u0005'), TWO_CHAR_PARAMS,
                    "", '\u00a5', '\u0002'));
            sb.append(s);
            suffix = decodeString(StringDecoder2.decode("", '\u00bd', '\u00a8', '\0'), THREE_CHAR_PARAMS,
                    "", '\u0095', '\u00cd', '\u0001');
        } else {
            sb.append(decodeString(StringDecoder2.decode("", '\u00c0', '\u00de', '\u0002'), TWO_CHAR_PARAMS,
                    "", '\u0095', '\u0005'));
            sb.append(s);
            suffix = decodeString(StringDecoder2.decode("", '\u009a', 'x', '\u0002'), TWO_CHAR_PARAMS,
                    "", '\u009b', '\0');
        }
        final String script = sb.append(suffix).toString();
        final StringBuilder sb2 = new StringBuilder();
        sb2.append(decodeString(StringDecoder2.decodeShort("", '\u00aa', '\u0003'), TWO_CHAR_PARAMS, "", '(', '\0'));
        sb2.append(script);
        DefenderLog.i(logTag, sb2.toString());
        this.session.lastValue = null;

        boolean failed;
        if (hasEvaluateJavascript()) {
            try {
                evaluateJavascriptMethod.invoke(this.webView, script, this.session);
                failed = false;
            } catch (IllegalAccessException ex) {
                DefenderLog.e(logTag, decodeString(StringDecoder2.decodeShort("", 'Q', '\u0003'), TWO_CHAR_PARAMS,
                        "", ',', '\u0002'), ex);
                failed = true;
            } catch (IllegalArgumentException ex) {
                DefenderLog.e(logTag, decodeString(StringDecoder2.decode("", '\u00c1', '\u0087', '\u0003'), TWO_CHAR_PARAMS,
                        "", '\u00ba', '\u0001'), ex);
                failed = true;
            } catch (InvocationTargetException ex) {
                DefenderLog.e(logTag, decodeString(StringDecoder2.decodeShort("", '\u00ba', '\u0001'), TWO_CHAR_PARAMS,
                        "", '\u00ef', '\u0003'), ex);
                failed = true;
            } catch (RuntimeException ex) {
                DefenderLog.e(logTag, decodeString(StringDecoder2.decodeShort("", '\u00a5', '\u0002'), THREE_CHAR_PARAMS,
                        "", '\u00fb', '\'', '\u0003'), ex);
                failed = true;
            }
        } else {
            final WebView webView = this.webView;
            final int counter = stateCounter;
            if ((stateBaseA + counter) * counter % stateModulus != stateCheck) {
                stateCounter = getSeedA();
                stateCheck = 18;
            }
            if (webView == null) {
                final int counter1 = stateCounter;
                if (counter1 * (stateBaseA + counter1) % stateModulus != 0) {
                    stateCounter = 20;
                    stateCheck = getSeedA();
                }
                failed = true;
            } else {
                try {
                    this.webView.loadUrl(script);
                    failed = false;
                } catch (final RuntimeException ex) {
                    DefenderLog.e(logTag, decodeString(StringDecoder2.decodeShort("", '"', '\u0003'), THREE_CHAR_PARAMS,
                            "", 'N', 'G', '\0'), ex);
                    failed = true;
                }
            }
        }
        if (failed) {
            if (this.session.latch != null) {
                final StringBuilder sb3 = new StringBuilder();
                sb3.append(decodeString(StringDecoder2.decodeShort("", '\u0095', '\u0005'), TWO_CHAR_PARAMS,
                        "", '\u00f4', '\0'));
                sb3.append(this.session.latch.hashCode());
                sb3.append(decodeString(StringDecoder2.decodeShort("", '\u009b', '\0'), THREE_CHAR_PARAMS,
                        "", '\u00c0', '\u00de', '\u0002'));
                sb3.append(this.session.latch.getCount());
                DefenderLog.i(logTag, sb3.toString());
                this.session.latch.countDown();
            }
            return null;
        }
        if (!this.javascriptDisabled && !hasEvaluateJavascript()) {
            if (countDownLatch != null) {
                final StringBuilder sb4 = new StringBuilder();
                sb4.append(decodeString(StringDecoder2.decodeShort("", '(', '\0'), TWO_CHAR_PARAMS, "", 'V', '\u0004'));
                sb4.append(countDownLatch.hashCode());
                sb4.append(decodeString(StringDecoder2.decodeShort("", ',', '\u0002'), TWO_CHAR_PARAMS, "", '\u00ea', '\0'));
                sb4.append(countDownLatch.getCount());
                DefenderLog.i(logTag, sb4.toString());
                if (!countDownLatch.await(5L, TimeUnit.SECONDS)) {
                    final StringBuilder sb5 = new StringBuilder();
                    sb5.append(decodeString(StringDecoder2.decode("", 'N', 'G', '\0'), TWO_CHAR_PARAMS,
                            "", '\u00ee', '\u0002'));
                    sb5.append(countDownLatch.hashCode());
                    sb5.append(decodeString(StringDecoder2.decodeShort("", '\u00ef', '\u0003'), TWO_CHAR_PARAMS,
                            "", '5', '\u0001'));
                    sb5.append(countDownLatch.getCount());
                    DefenderLog.i(logTag, sb5.toString());
                }
            } else {
                DefenderLog.e(logTag, decodeString(StringDecoder2.decode("", '\u0095', '\u00cd', '\u0001'), THREE_CHAR_PARAMS,
                        "", '9', 'h', '\u0003'));
            }
            String message;
            if (this.session.lastValue == null) {
                message = decodeString(StringDecoder2.decodeShort("", '\u00cb', '\u0002'), THREE_CHAR_PARAMS,
                        "", '\u0081', '\u00a9', '\u0003');
            } else {
                message = decodeString(StringDecoder2.decodeShort("", '\u00f4', '\0'), THREE_CHAR_PARAMS,
                        "", '\u0005', '\u00fd', '\u0002');
                message += this.session.lastValue;
            }
            DefenderLog.i(logTag, message);
            final WebViewValueCallback session = this.session;
            if ((stateCounter + getSeedB()) * stateCounter % stateModulus != stateCheck) {
                stateCounter = 39;
                stateCheck = getSeedA();
            }
            return session.lastValue;
        }
        return null;
    }

    public boolean hasBadOptions(final boolean b) {
        if (b != this.enabled) {
            return true;
        }
        final boolean initialized = this.initialized;
        final int counter = stateCounter;
        if ((stateBaseA + counter) * counter % getSeedModulus() != stateCheck) {
            stateCounter = getSeedA();
            stateCheck = 28;
        }
        if ((stateCounter + stateBaseA) * stateCounter % stateModulus != stateCheck) {
            stateCounter = getSeedA();
            stateCheck = getSeedA();
        }
        return !initialized;
    }

    public void init() throws InterruptedException {
        if (!CellInfoProbe.WebViewCapabilities.isWebViewAvailable()) {
            return;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(decodeString(StringDecoder2.decodeShort("", '\u001b', '\u0002'), TWO_CHAR_PARAMS, "", '\u001b', '\u0002'));
        sb.append(this.initialized);
        DefenderLog.i(logTag, sb.toString());
        if (this.initialized) {
            return;
        }
        if (this.webView == null) {
            DefenderLog.i(logTag, decodeString(StringDecoder2.decode("", 'F', 'a', '\u0001'), TWO_CHAR_PARAMS,
                    "", 'V', '\u0005'));
            this.initialized = true;
            return;
        }
        DefenderLog.i(logTag, decodeString(StringDecoder2.decode("", '\u0013', ')', '\u0003'), TWO_CHAR_PARAMS,
                "", '\u00cc', '\u0001'));
        CountDownLatch countDownLatch;
        String s;
        if (!this.javascriptDisabled && !hasEvaluateJavascript()) {
            countDownLatch = new CountDownLatch(1);
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(decodeString(StringDecoder2.decode("", '\u00ea', '\u00d9', '\u0002'), THREE_CHAR_PARAMS,
                    "", '\u00b4', '\u00d1', '\0'));
            sb2.append(countDownLatch.hashCode());
            final String countLabel = decodeString(StringDecoder2.decodeShort("", '\u00ce', '\u0002'), TWO_CHAR_PARAMS,
                    "", 'S', '\u0004');
            final int counter = stateCounter;
            if ((stateBaseA + counter) * counter % stateModulus != stateCheck) {
                stateCounter = getSeedA();
                stateCheck = getSeedA();
                final int counter1 = stateCounter;
                if (counter1 * (getSeedB() + counter1) % stateModulus != 0) {
                    stateCounter = getSeedA();
                    stateCheck = 25;
                }
            }
            sb2.append(countLabel);
            sb2.append(countDownLatch.getCount());
            DefenderLog.i(logTag, sb2.toString());
            s = decodeString(StringDecoder2.decodeShort("", 's', '\u0005'), THREE_CHAR_PARAMS,
                    "", '$', '\u001e', '\u0001');
            this.session.initLatch(countDownLatch);
            this.session.lastValue = null;
        } else {
            s = decodeString(StringDecoder2.decodeShort("", '\r', '\u0005'), TWO_CHAR_PARAMS, "", '\u00ce', '\u0002');
            countDownLatch = null;
        }
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        final WebView webView = this.webView;
        webView.loadData(s, decodeString(StringDecoder2.decodeShort("", '\u0013', '\u0005'), TWO_CHAR_PARAMS,
                "", '\u00cb', '\u0002'), null);
        if (!this.javascriptDisabled && countDownLatch != null && !hasEvaluateJavascript()) {
            final StringBuilder sb4 = new StringBuilder();
            sb4.append(decodeString(StringDecoder2.decodeShort("", '\u0080', '\u0004'), THREE_CHAR_PARAMS,
                    "", '\u00c1', '\u0087', '\u0003'));
            sb4.append(countDownLatch.hashCode());
            sb4.append(decodeString(StringDecoder2.decode("", '\u00b4', '\u00d1', '\0'), TWO_CHAR_PARAMS,
                    "", '\u00aa', '\u0003'));
            sb4.append(countDownLatch.getCount());
            DefenderLog.i(logTag, sb4.toString());
            if (!countDownLatch.await(5L, TimeUnit.SECONDS)) {
                DefenderLog.e(logTag, decodeString(StringDecoder2.decodeShort("", 'V', '\u0005'), TWO_CHAR_PARAMS,
                        "", '"', '\u0003'));
            } else {
                this.initialized = true;
                final StringBuilder sb5 = new StringBuilder();
                sb5.append(decodeString(StringDecoder2.decodeShort("", '\u00cc', '\u0001'), TWO_CHAR_PARAMS,
                        "", '\u00b3', '\u0005'));
                sb5.append(countDownLatch.getCount());
                DefenderLog.i(logTag, sb5.toString());
                if (this.session.lastValue == null) {
                    s = decodeString(StringDecoder2.decodeShort("", 'S', '\u0004'), TWO_CHAR_PARAMS, "", 'Q', '\u0003');
                } else {
                    s = decodeString(StringDecoder2.decode("", '$', '\u001e', '\u0001'), TWO_CHAR_PARAMS,
                            "", '\u00f6', '\u0005');
                    s += this.session.lastValue;
                }
                DefenderLog.i(logTag, s);
            }
        } else {
            this.initialized = true;
        }
    }

    // Looks up a StringDecoder method by its decoded name and invokes it, rethrowing what the method itself throws
    private static String decodeString(final String methodName, final Class<?>[] parameterTypes, final Object... args) {
        try {
            final Method method = StringDecoder.class.getMethod(methodName, parameterTypes);
            try {
                return (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw WebViewProfiler.<RuntimeException>sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
