package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RequestParams {
    // Values read and updated by the arithmetic checks throughout this class.
    public static int checkDivisor = 2;
    public static int checkOffset;
    public static String keyName;
    private static final String logTag;
    private static final Pattern validPattern;
    private static final String fallbackHost;
    public static int checkState;
    public static int checkExpected;
    public static final Map<String, String> staticHeaders;
    public static final String sdkVersion;
    private static final Map<String, String> defaultParams;
    private final String partnerId;
    public final String orgId;
    public final String serverHost;

    static {
        try {
            keyName = "";
            checkState = 9;
            checkOffset = 1;
            Method method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00aa', '\u0002'),
                    String.class, char.class, char.class);
            try {
                keyName = (String) method.invoke(null, keyName, 'K', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            logTag = DefenderLog.getTag(RequestParams.class);
            method = StringDecoder.class.getMethod(StringDecoder2.decodeWithSeed("", '$', '\u00a0', '\u0003'),
                    String.class, char.class, char.class);
            String patternText;
            try {
                patternText = (String) method.invoke(null, "", 'L', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            validPattern = Pattern.compile(patternText);
            fallbackHost = null;
            Map<String, String> tempStaticHeaders = new HashMap<>();
            if (checkState * (checkOffset + checkState) % checkDivisor != 0) {
                checkState = getCheckSeed();
                checkExpected = 10;
            }
            method = StringDecoder.class.getMethod(StringDecoder2.decode("", 'L', '\u0003'),
                    String.class, char.class, char.class);
            String headerName;
            try {
                headerName = (String) method.invoke(null, "", '\u0089', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u0089', '\0'),
                    String.class, char.class, char.class, char.class);
            String headerValue;
            try {
                headerValue = (String) method.invoke(null, "", '$', '\u00a0', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            tempStaticHeaders.put(headerName, headerValue);
            staticHeaders = Collections.unmodifiableMap(tempStaticHeaders);

            Map<String, String> tempParams = new HashMap<>();
            if ((checkOffset + checkState) * checkState % checkDivisor != checkExpected) {
                checkState = 76;
                checkExpected = getCheckSeed();
            }
            tempParams.putAll(tempStaticHeaders);
            sdkVersion = CellTechnology.getSdkVersion();
            method = StringDecoder.class.getMethod(StringDecoder2.decodeWithSeed("", '|', '\u00ae', '\0'),
                    String.class, char.class, char.class);
            String versionName;
            try {
                versionName = (String) method.invoke(null, "", '\u00c8', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            tempParams.put(versionName, sdkVersion);
            defaultParams = Collections.unmodifiableMap(tempParams);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public RequestParams(String serverHost, String orgId, String partnerId) {
        this.partnerId = partnerId;
        this.orgId = orgId;
        this.serverHost = serverHost;
    }

    public static Map<String, String> buildParams(FileScanner fileScanner, String sessionId) {
        try {
            if ((checkState + getCheckOffset()) * checkState % checkDivisor != checkExpected) {
                checkState = 19;
                checkExpected = 5;
            }
            Map<String, String> baseParams = new HashMap<>();
            baseParams.putAll(defaultParams);

            String resolvedSessionId = MessageSanitizer.hasText(sessionId) ? sessionId : null;
            if (fileScanner != null) {
                Method method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00c5', '\u0003'),
                        String.class, char.class, char.class, char.class);
                String primaryName;
                try {
                    primaryName = (String) method.invoke(null, "", '\u00ec', '_', '\u0001');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                baseParams.put(primaryName, fileScanner.primaryValue);
                if (resolvedSessionId == null && MessageSanitizer.hasText(fileScanner.sessionId)) {
                    resolvedSessionId = fileScanner.sessionId;
                }
                method = StringDecoder.class.getMethod(StringDecoder2.decodeWithSeed("", '\u00ec', '_', '\u0001'),
                        String.class, char.class, char.class);
                String prefixedName;
                try {
                    prefixedName = (String) method.invoke(null, "", '\u00f0', '\u0001');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                StringBuilder builder = new StringBuilder();
                method = StringDecoder.class.getMethod(StringDecoder2.decode("", 'T', '\u0004'),
                        String.class, char.class, char.class);
                String prefix;
                try {
                    prefix = (String) method.invoke(null, "", '\n', '\u0001');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if ((checkState + checkOffset) * checkState % checkDivisor != checkExpected) {
                    checkState = 85;
                    checkExpected = getCheckSeed();
                }
                baseParams.put(prefixedName, builder.append(prefix).append(fileScanner.prefixedValue).toString());
            }
            if (resolvedSessionId != null) {
                Method method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00f0', '\u0001'),
                        String.class, char.class, char.class);
                String sessionName;
                try {
                    sessionName = (String) method.invoke(null, "", 'D', '\u0003');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                baseParams.put(sessionName, resolvedSessionId);
            }
            return baseParams;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static int getCheckOffset() {
        return 1;
    }

    public static boolean matchesPattern(String entityId) {
        try {
            if (checkState * (checkOffset + checkState) % checkDivisor != 0) {
                checkState = getCheckSeed();
                checkExpected = 83;
            }
            if (entityId != null && !entityId.isEmpty()) {
                if (validPattern.matcher(entityId).find()) {
                    return true;
                }
                if (checkState * (checkOffset + checkState) % checkDivisor != 0) {
                    checkState = 77;
                    checkExpected = 53;
                }
            }
            String tag = logTag;
            Method method = StringDecoder.class.getMethod(StringDecoder2.decodeWithSeed("", '\u00e7', '\u00c8', '\u0001'),
                    String.class, char.class, char.class);
            String message;
            try {
                message = (String) method.invoke(null, "", '\u00d3', '\u0004');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.e(tag, message);
            return false;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Adds one more name/value pair to the parameters built by buildParams.
    public static Map<String, String> buildSessionParams(FileScanner fileScanner, String sessionId) throws Throwable {
        Map<String, String> baseParams = buildParams(fileScanner, sessionId);
        Method method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\n', '\u0001'),
                String.class, char.class, char.class);
        String name;
        try {
            name = (String) method.invoke(null, "", '\u00aa', '\u0002');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        method = StringDecoder.class.getMethod(StringDecoder2.decode("", 'D', '\u0003'),
                String.class, char.class, char.class, char.class);
        String value;
        try {
            value = (String) method.invoke(null, "", '|', '\u00ae', '\0');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        baseParams.put(name, value);
        if ((checkState + checkOffset) * checkState % checkDivisor != checkExpected) {
            if (checkState * (checkOffset + checkState) % checkDivisor != 0) {
                checkState = getCheckSeed();
                checkExpected = 48;
            }
            checkState = 50;
            checkExpected = 31;
        }
        return baseParams;
    }

    public static int getCheckDivisor() {
        return 2;
    }

    public static boolean isMalformedUrl(String url) throws Throwable {
        String target;
        if (url == null) {
            Method method = StringDecoder.class.getMethod(StringDecoder2.decodeWithSeed("", '|', '9', '\u0003'),
                    String.class, char.class, char.class, char.class);
            try {
                target = (String) method.invoke(null, "", '\u00bf', '!', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } else {
            target = url;
        }
        try {
            StringBuilder builder = new StringBuilder();
            Method method = StringDecoder.class.getMethod(StringDecoder2.decodeWithSeed("", '\u00bf', '!', '\u0003'),
                    String.class, char.class, char.class, char.class);
            String prefix;
            try {
                prefix = (String) method.invoke(null, "", '\u00e7', '\u00c8', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            new URL(builder.append(prefix).append(target).toString());
        } catch (MalformedURLException e) {
            Method method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00ca', '\u0003'),
                    String.class, char.class, char.class);
            String message;
            try {
                message = (String) method.invoke(null, "", '\b', '\u0003');
            } catch (InvocationTargetException cause) {
                throw cause.getCause();
            }
            DefenderLog.e(logTag, new StringBuilder().append(message).append(target).toString(), e);
            return true;
        }
        if (checkState * (checkOffset + checkState) % checkDivisor != 0) {
            checkState = getCheckSeed();
            checkExpected = getCheckSeed();
        }
        // The negative array size always throws, so the catch block is always reached.
        try {
            while (true) {
                int[] unused = new int[-1];
            }
        } catch (Exception e) {
            checkState = 26;
            return false;
        }
    }

    public static int getCheckSeed() {
        return 39;
    }

    public String buildEndpoint(String sessionId, String path) {
        try {
            StringBuilder endpoint = new StringBuilder();
            Method method = StringDecoder.class.getMethod(StringDecoder2.decode("", 'J', '\u0005'),
                    String.class, char.class, char.class);
            String prefix;
            try {
                prefix = (String) method.invoke(null, "", 'J', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if ((checkOffset + checkState) * checkState % checkDivisor != checkExpected) {
                checkState = getCheckSeed();
                checkExpected = getCheckSeed();
            }
            endpoint.append(prefix);
            endpoint.append(serverHost);
            method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00d6', '\u0003'),
                    String.class, char.class, char.class);
            String separator;
            try {
                separator = (String) method.invoke(null, "", '\u00ca', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            endpoint.append(separator);
            endpoint.append(path);
            if (MessageSanitizer.hasText(sessionId)) {
                method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00c2', '\0'),
                        String.class, char.class, char.class, char.class);
                String sessionSeparator;
                try {
                    sessionSeparator = (String) method.invoke(null, "", '|', '9', '\u0003');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                endpoint.append(sessionSeparator);
                endpoint.append(sessionId);
            }
            return endpoint.toString();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public String buildBaseUrl() throws Throwable {
        if ((getCheckSeed() + checkOffset) * getCheckSeed() % checkDivisor != checkExpected) {
            checkState = getCheckSeed();
            checkExpected = 77;
        }
        StringBuilder url = new StringBuilder();
        if ((checkOffset + checkState) * checkState % checkDivisor != checkExpected) {
            checkState = 34;
            checkExpected = 51;
        }
        Method method = StringDecoder.class.getMethod(StringDecoder2.decodeWithSeed("", 'K', '\u00bf', '\u0003'),
                String.class, char.class, char.class);
        String prefix;
        try {
            prefix = (String) method.invoke(null, "", '\u00c2', '\0');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        url.append(prefix).append(this.serverHost);
        method = StringDecoder.class.getMethod(StringDecoder2.decode("", 'R', '\u0004'),
                String.class, char.class, char.class);
        String suffix;
        try {
            suffix = (String) method.invoke(null, "", '\u00d6', '\u0003');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        return url.append(suffix).toString();
    }

    public String buildQueryString(String sessionId) {
        try {
            StringBuilder url = new StringBuilder();
            url.append(this.orgId);
            Method method = StringDecoder.class.getMethod(StringDecoder2.decodeWithSeed("", '\\', '(', '\u0002'),
                    String.class, char.class, char.class);
            String sessionPart;
            try {
                sessionPart = (String) method.invoke(null, "", 'w', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            url.append(sessionPart).append(MessageSanitizer.sanitize(sessionId));
            method = StringDecoder.class.getMethod(StringDecoder2.decodeWithSeed("", 'u', '\u00a3', '\0'),
                    String.class, char.class, char.class);
            String hostPart;
            try {
                hostPart = (String) method.invoke(null, "", '\u001b', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            url.append(hostPart);
            String tag = logTag;
            method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00bc', '\u0004'),
                    String.class, char.class, char.class, char.class);
            String message;
            try {
                message = (String) method.invoke(null, "", '\\', '(', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            DefenderLog.i(tag, message);
            method = StringDecoder.class.getMethod(StringDecoder2.decode("", 'w', '\u0005'),
                    String.class, char.class, char.class, char.class);
            String host;
            try {
                host = (String) method.invoke(null, "", 'u', '\u00a3', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (checkState * (checkOffset + checkState) % checkDivisor != 0) {
                checkState = getCheckSeed();
                checkExpected = 84;
            }
            if ((checkOffset + checkState) * checkState % checkDivisor != checkExpected) {
                checkState = getCheckSeed();
                checkExpected = 51;
            }
            if (fallbackHost != null) {
                StringBuilder fallback = new StringBuilder().append(fallbackHost);
                method = StringDecoder.class.getMethod(StringDecoder2.decode("", 'N', '\u0003'),
                        String.class, char.class, char.class);
                String fallbackSuffix;
                try {
                    fallbackSuffix = (String) method.invoke(null, "", '\u00c5', '\u0003');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                host = fallback.append(fallbackSuffix).toString();
            }
            url.append(host);
            method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u001b', '\u0003'),
                    String.class, char.class, char.class);
            String suffix;
            try {
                suffix = (String) method.invoke(null, "", 'T', '\u0004');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            url.append(suffix);
            return url.toString();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public LimitedParamMap buildRequest(String acid) throws Throwable {
        LimitedParamMap headers = new LimitedParamMap();
        Method method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\b', '\u0003'),
                String.class, char.class, char.class);
        String name;
        try {
            name = (String) method.invoke(null, "", 'l', '\0');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        headers.addParameter(name, orgId);

        method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00d3', '\u0004'),
                String.class, char.class, char.class);
        try {
            name = (String) method.invoke(null, "", '\u00e6', '\u0005');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        headers.addParameter(name, acid);

        method = StringDecoder.class.getMethod(StringDecoder2.decodeWithSeed("", '\u00f2', '?', '\u0003'),
                String.class, char.class, char.class, char.class);
        try {
            name = (String) method.invoke(null, "", '\u00f2', '?', '\u0003');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        headers.addParameter(name, CellTechnology.getRequestValue());
        if ((getCheckSeed() + checkOffset) * getCheckSeed() % checkDivisor != checkExpected) {
            checkState = 40;
            checkExpected = getCheckSeed();
        }

        method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u0096', '\0'),
                String.class, char.class, char.class);
        try {
            name = (String) method.invoke(null, "", '\u0096', '\0');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        headers.addParameter(name, SystemInfo.Build.Version.release);
        if (partnerId != null) {
            if (checkState * (checkOffset + checkState) % checkDivisor != 0) {
                checkState = getCheckSeed();
                checkExpected = 37;
            }
            if (!partnerId.isEmpty()) {
                method = StringDecoder.class.getMethod(StringDecoder2.decode("", 'l', '\0'),
                        String.class, char.class, char.class);
                try {
                    name = (String) method.invoke(null, "", 'N', '\u0003');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                headers.addParameter(name, partnerId);
            }
        }

        method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00e6', '\u0005'),
                String.class, char.class, char.class);
        try {
            name = (String) method.invoke(null, "", '\u00bc', '\u0004');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        headers.addParameter(name, FileScanner.version);
        return headers;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
