package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class ExceptionReporter {
    public static int checkDivisor;
    public static int baseOffset;
    private static String tempText;
    public static int stateCounter;
    public static int expectedState;
    private static String keyPrefix;
    private static Set<String> uniqueEntries;
    private static final Object lock;

    static {
        try {
            ExceptionReporter.keyPrefix = "";
            ExceptionReporter.checkDivisor = 2;
            ExceptionReporter.stateCounter = 93;
            ExceptionReporter.tempText = "";
            ExceptionReporter.baseOffset = 1;
            // The decoder methods are looked up by their encoded names at runtime
            final Method tempTextDecoder = StringDecoder.class.getMethod(
                    StringDecoder2.decodeTwoKeys("", '\u00f1', '\u0003'),
                    String.class, char.class, char.class, char.class);
            Object decodedTempText;
            try {
                decodedTempText = tempTextDecoder.invoke(null, ExceptionReporter.tempText, '\u00b9', 'q', '\u0002');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ExceptionReporter.tempText = (String) decodedTempText;
            final String encodedPrefix = ExceptionReporter.keyPrefix;
            if (ExceptionReporter.stateCounter * (getUnitValue() + ExceptionReporter.stateCounter) % ExceptionReporter.checkDivisor != 0) {
                ExceptionReporter.stateCounter = 91;
                ExceptionReporter.expectedState = getSeedValue();
            }
            final Method prefixDecoder = StringDecoder.class.getMethod(
                    StringDecoder2.decodeThreeKeys("", '^', '\u0005', '\u0003'),
                    String.class, char.class, char.class);
            Object decodedPrefix;
            try {
                decodedPrefix = prefixDecoder.invoke(null, encodedPrefix, 'e', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ExceptionReporter.keyPrefix = (String) decodedPrefix;
            final Set<String> uniqueEntries = new HashSet<String>();
            if ((getSeedValue() + ExceptionReporter.baseOffset) * getSeedValue() % ExceptionReporter.checkDivisor != ExceptionReporter.expectedState) {
                ExceptionReporter.stateCounter = getSeedValue();
                ExceptionReporter.expectedState = getSeedValue();
            }
            ExceptionReporter.uniqueEntries = uniqueEntries;
            lock = new Object();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void addEntry(String substring) throws Throwable {
        final Method firstPrefixDecoder = StringDecoder.class.getMethod(
                StringDecoder2.decodeTwoKeys("", 'E', '\u0004'),
                String.class, char.class, char.class);
        Object firstPrefix;
        try {
            firstPrefix = firstPrefixDecoder.invoke(null, "", '7', '\u0004');
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        if (substring.indexOf((String) firstPrefix) == 0) {
            final Method strippedDecoder = StringDecoder.class.getMethod(
                    StringDecoder2.decodeTwoKeys("", 'D', '\u0005'),
                    String.class, char.class, char.class);
            Object stripped;
            try {
                stripped = strippedDecoder.invoke(null, "", '\u00b6', '\u0004');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            substring = substring.substring(((String) stripped).length());
        }
        else {
            final Method secondPrefixDecoder = StringDecoder.class.getMethod(
                    StringDecoder2.decodeThreeKeys("", '\u0080', 'g', '\u0001'),
                    String.class, char.class, char.class);
            Object secondPrefix;
            try {
                secondPrefix = secondPrefixDecoder.invoke(null, "", 'E', '\u0004');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (substring.indexOf((String) secondPrefix) == 0) {
                final Method strippedDecoder = StringDecoder.class.getMethod(
                        StringDecoder2.decodeThreeKeys("", '\u0002', '+', '\u0002'),
                        String.class, char.class, char.class, char.class);
                Object stripped;
                try {
                    stripped = strippedDecoder.invoke(null, "", '\u0002', '+', '\u0002');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                substring = substring.substring(((String) stripped).length());
            }
        }
        synchronized (ExceptionReporter.lock) {
            final StringBuilder builder = new StringBuilder();
            final Method openDecoder = StringDecoder.class.getMethod(
                    StringDecoder2.decodeTwoKeys("", '&', '\u0001'),
                    String.class, char.class, char.class);
            Object open;
            try {
                open = openDecoder.invoke(null, "", 'D', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            builder.append((String) open).append(substring);
            final Method closeDecoder = StringDecoder.class.getMethod(
                    StringDecoder2.decodeTwoKeys("", '}', '\u0001'),
                    String.class, char.class, char.class);
            Object close;
            try {
                close = closeDecoder.invoke(null, "", '&', '\u0001');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ExceptionReporter.uniqueEntries.add(builder.append((String) close).toString());
        }
    }

    public static void clearEntries() {
        synchronized (ExceptionReporter.lock) {
            ExceptionReporter.uniqueEntries.clear();
        }
    }

    public static int getUnitValue() {
        return 1 * 1;
    }

    public static void handleSecurityException(final Exception ex) {
        try {
            if (!(ex instanceof SecurityException)) {
                return;
            }
            final String message = ex.getMessage();
            final Method firstDecoder = StringDecoder.class.getMethod(
                    StringDecoder2.decodeTwoKeys("", '\u00b6', '\u0004'),
                    String.class, char.class, char.class);
            Object first;
            try {
                first = firstDecoder.invoke(null, "", '\u00c0', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            final Method secondDecoder = StringDecoder.class.getMethod(
                    StringDecoder2.decodeTwoKeys("", '7', '\u0004'),
                    String.class, char.class, char.class);
            Object second;
            try {
                second = secondDecoder.invoke(null, "", 'J', '\u0003');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            final String sanitize = MessageSanitizer.sanitize(message, (String) first, (String) second, true);
            final boolean sanitized = MessageSanitizer.isSanitized(sanitize);
            if ((ExceptionReporter.stateCounter + ExceptionReporter.baseOffset) * ExceptionReporter.stateCounter % ExceptionReporter.checkDivisor != ExceptionReporter.expectedState) {
                final int stateCounter = ExceptionReporter.stateCounter;
                if ((ExceptionReporter.baseOffset + stateCounter) * stateCounter % ExceptionReporter.checkDivisor != ExceptionReporter.expectedState) {
                    ExceptionReporter.stateCounter = getSeedValue();
                    ExceptionReporter.expectedState = 17;
                }
                ExceptionReporter.stateCounter = 77;
                ExceptionReporter.expectedState = 42;
            }
            if (sanitized) {
                addEntry(sanitize);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static String dumpEntries() {
        synchronized (ExceptionReporter.lock) {
            return ExceptionReporter.uniqueEntries.isEmpty() ? "" : ExceptionReporter.uniqueEntries.toString();
        }
    }

    public static int getSeedValue() {
        return 33;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
