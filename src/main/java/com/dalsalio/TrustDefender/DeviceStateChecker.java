package com.dalsalio.TrustDefender;

import android.content.Context;
import android.os.PowerManager;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceStateChecker {
    public static int scratchState;
    public static int constantSeventyTwo;
    public static int constantOne;
    public static int constantTwo;
    private static final String logTag;

    public static boolean isScreenInteractive(Context context) {
        try {
            int i = 4;
            try {
                // Always throws, so the real work happens in the handler below.
                while (true) {
                    i /= 0;
                }
            } catch (Exception e) {
                if (!ReflectionBridge.PowerManagerCheck.checkConsistency()) {
                    return true;
                }
                int currentLevel = ReflectionBridge.ConfigSlots.ConfigValueFirst.currentLevel;
                int requiredLevel = ReflectionBridge.ConfigSlots.ConfigValueSecond.slotTwenty;
                int value = constantSeventyTwo;
                if ((constantOne + value) * value % constantTwo != scratchState) {
                    constantSeventyTwo = constantEightyFive();
                    scratchState = constantEightyFive();
                }
                if (currentLevel >= requiredLevel) {
                    Method method = StringDecoder.class.getMethod(
                            StringDecoder2.decodeFirst("", '\u00aa', '\u0005'),
                            String.class, char.class, char.class);
                    Object[] args = {"", '\u0085', '\u0003'};
                    SecurityException securityException = null;
                    Exception failure = null;
                    Object result = null;
                    try {
                        try {
                            result = method.invoke(null, args);
                        } catch (InvocationTargetException invocationException) {
                            throw invocationException.getCause();
                        }
                    } catch (SecurityException caught) {
                        securityException = caught;
                    } catch (Exception caught) {
                        failure = caught;
                    }
                    if (securityException == null && failure == null) {
                        String serviceName = (String) result;
                        try {
                            Object systemService = context.getSystemService(serviceName);
                            if (systemService != null && systemService instanceof PowerManager) {
                                return ((PowerManager) systemService).isInteractive();
                            }
                            return true;
                        } catch (SecurityException caught) {
                            securityException = caught;
                        } catch (Exception caught) {
                            failure = caught;
                        }
                    }
                    if (securityException == null) {
                        LogFacade.i(logTag, failure.toString());
                        return true;
                    }
                    String tag = logTag;
                    Method messageMethod = StringDecoder.class.getMethod(
                            StringDecoder2.decodeSecond("", 'h', '&', '\u0002'),
                            String.class, char.class, char.class);
                    Object[] messageArgs = {"", '\u0085', '\u0003'};
                    Object message;
                    try {
                        message = messageMethod.invoke(null, messageArgs);
                    } catch (InvocationTargetException invocationException) {
                        throw invocationException.getCause();
                    }
                    LogFacade.Formatted.d(tag, (String) message, securityException.toString());
                    ExceptionReporter.report(securityException);
                    return true;
                }
                return true;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int constantZeroValue() {
        return 0;
    }

    static {
        constantSeventyTwo = 72;
        constantOne = 1;
        constantTwo = 2;
        logTag = LogFacade.tagFor(DeviceStateChecker.class);
        if ((constantSeventyTwo * (constantSeventyTwo + constantOne)) % constantTwo != constantZeroValue()) {
            constantSeventyTwo = 93;
            scratchState = constantEightyFive();
            int i = constantSeventyTwo;
            if (((i + constantOne) * i) % constantTwo != 0) {
                constantSeventyTwo = constantEightyFive();
                scratchState = 62;
            }
        }
    }

    public static int constantEightyFive() {
        return 85;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
