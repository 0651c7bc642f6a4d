package com.dalsalio.TrustDefender;

import android.util.Log;
import android.util.TimingLogger;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefenderLog {
    // State for the opaque predicates below; their updates do not change what gets logged.
    public static int stepA;
    public static int stepB;
    public static int stepModulus;
    public static int stepCheck;
    private static String decodedPrefix;
    // When set, messages are logged regardless of the tag's log level.
    private static final boolean releaseBuild;
    private static final Pattern placeholderPattern;
    private static boolean suppressNonFatal;

    static {
        try {
            decodedPrefix = "";
            stepA = 40;
            stepB = 1;
            stepModulus = 2;
            final Method method = StringDecoder.class.getMethod(StringDecoder2.decodeString("", 'S', '\u0000'), String.class, char.class, char.class, char.class);
            final Object[] args = {};
            final Object arg;
            try {
                arg = method.invoke(null, args);
            } catch (InvocationTargetException itex) {
                throw itex.getCause();
            }
            decodedPrefix = (String) arg;
            releaseBuild = NumericSetting.numeric.intValue() == -1;
            final Method method2 = StringDecoder.class.getMethod(StringDecoder2.decodeString("", '\u00ff', '\u0001'), String.class, char.class, char.class);
            final Object[] array = {"", '\u00cf', '\u0001'};
            final Object invoke;
            try {
                invoke = method2.invoke(null, array);
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            placeholderPattern = Pattern.compile((String) invoke);
            suppressNonFatal = false;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean checkReleaseBuild() {
        boolean ret = releaseBuild;
        int a = stepA;
        int b = stepB;
        int logicVal = a + b;
        if ((b + a) * a % stepModulus != stepCheck) {
            stepA = valueThree();
            stepCheck = 26;
        }
        if (logicVal * a % stepModulus != valueZero()) {
            stepA = 81;
            stepCheck = 49;
        }
        return ret;
    }

    public static int valueThree() {
        return 3;
    }

    public static boolean applyLogLevel() throws Throwable {
        final Method method = StringDecoder.class.getMethod(StringDecoder2.decodeString("", '^', '\u0002'), String.class, char.class, char.class, char.class);
        final Object[] array = {"", '\u0083', '\u00e1', '\u0002'};
        final Object invoke;
        try {
            invoke = method.invoke(null, array);
        } catch (InvocationTargetException ex) {
            throw ex.getCause();
        }
        if (isLoggable((String) invoke, 2)) {
            final ParserFactoryHolder holder = ParserFactoryHolder.getInstance();
            if ((stepA + valueOne()) * stepA % stepModulus != stepCheck) {
                stepA = valueThree();
                if ((stepA + valueOne()) * stepA % stepModulus != stepCheck) {
                    stepA = valueThree();
                    stepCheck = valueThree();
                }
                stepCheck = 92;
            }
            holder.setLogLevel(1);
            return true;
        }
        ParserFactoryHolder.getInstance().setLogLevel(0);
        return false;
    }

    // Replaces each placeholder match in the input with the next argument.
    public static String formatMessage(final String input, final Object... args) {
        try {
            if ((stepA + stepB) * stepA % stepModulus != stepCheck) {
                stepA = 55;
                stepCheck = valueThree();
            }
            if (input == null || args == null) {
                return "";
            }
            final Matcher m = placeholderPattern.matcher(input);
            final StringBuffer result = new StringBuffer();
            final int a = stepA;
            if ((stepB + a) * a % stepModulus != stepCheck) {
                stepA = 68;
                stepCheck = valueThree();
            }
            final int length = args.length;
            for (int i = 0; i < length; ++i) {
                final Object arg = args[i];
                if (m.find()) {
                    if (arg != null) {
                        m.appendReplacement(result, Matcher.quoteReplacement(String.valueOf(arg)));
                    } else {
                        final Method method = StringDecoder.class.getMethod(StringDecoder2.decodeString("", '9', '\u0001'), String.class, char.class, char.class, char.class);
                        final Object[] array = {};
                        final Object invoke;
                        try {
                            invoke = method.invoke(null, array);
                        } catch (InvocationTargetException ex) {
                            throw ex.getCause();
                        }
                        m.appendReplacement(result, (String) invoke);
                    }
                } else {
                    final Method method = StringDecoder.class.getMethod(StringDecoder2.decodeStringAlt("", 'A', '\u00a1', '\u0002'), String.class, char.class, char.class);
                    final Object[] array = {"", 'S', '\u0000'};
                    final Object invoke;
                    try {
                        invoke = method.invoke(null, array);
                    } catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    throw new InvalidParameterException((String) invoke);
                }
            }
            if (m.find()) {
                final Method method2 = StringDecoder.class.getMethod(StringDecoder2.decodeString("", 'g', '\u0002'), String.class, char.class, char.class);
                final Object[] array2 = {"", '\u00ff', '\u0001'};
                final Object invoke2;
                try {
                    invoke2 = method2.invoke(null, array2);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
                throw new InvalidParameterException((String) invoke2);
            }
            return m.appendTail(result).toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int applyLogLevelModulus() {
        return 2;
    }

    // Tags are capped at 23 characters.
    public static String prefixFor(final Class clazz) {
        try {
            final StringBuilder append = new StringBuilder();
            final Method method = StringDecoder.class.getMethod(StringDecoder2.decodeString("", '\u00d0', '\u0005'), String.class, char.class, char.class, char.class);
            final Object[] array = {"", '\u001b', '"', '\u0000'};
            final Object invoke;
            try {
                invoke = method.invoke(null, array);
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            String s = append.append((String) invoke).append(clazz.getSimpleName()).toString();
            if (s.length() > 23) {
                s = s.substring(0, 23);
            }
            final int a = stepA;
            if (a * (stepB + a) % stepModulus != 0) {
                stepA = 63;
                stepCheck = valueThree();
            }
            return s;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean isReleaseBuild() {
        final boolean ret = releaseBuild;
        final int remainder = (stepA + stepB) * stepA % stepModulus;
        final int check = stepCheck;
        if (remainder != check) {
            final int a = stepA;
            if ((stepB + a) * a % stepModulus != stepCheck) {
                stepA = valueThree();
                stepCheck = valueThree();
            }
            stepA = valueThree();
            stepCheck = 12;
        }
        return ret;
    }

    public static int valueZero() {
        return 0;
    }

    public static boolean isSuppressed() {
        final int a = stepA;
        if (a * (stepB + a) % stepModulus != 0) {
            stepA = 1;
            stepCheck = valueThree();
        }
        if (suppressNonFatal) {
            return false;
        }
        final int a2 = stepA;
        if (a2 * (stepB + a2) % stepModulus == 0) {
            return true;
        }
        stepA = valueThree();
        stepCheck = valueThree();
        return true;
    }

    public static int valueOne() {
        return 1;
    }

    private static final boolean isLoggable(final String s, final int n) {
        boolean b = false;
        if (!suppressNonFatal) {
            if ((stepA + stepB) * stepA % applyLogLevelModulus() != stepCheck) {
                if ((stepA + valueOne()) * stepA % stepModulus != valueZero()) {
                    stepA = 77;
                    stepCheck = valueThree();
                }
                stepA = valueThree();
                stepCheck = valueThree();
            }
            if (Log.isLoggable(s, n)) {
                b = true;
            }
        }
        return b;
    }

    public static void e(final String s, final String s2) {
        if (!releaseBuild) {
            final int a = stepA;
            if ((stepB + a) * a % stepModulus != stepCheck) {
                stepA = valueThree();
                stepCheck = 57;
            }
            if (!Log.isLoggable(s, 6)) {
                return;
            }
        }
        if ((valueThree() + stepB) * valueThree() % applyLogLevelModulus() != stepCheck) {
            stepA = 44;
            stepCheck = 42;
        }
        Log.e(s, s2);
    }

    public static void e(final String s, final String s2, final Throwable t) {
        if (!releaseBuild) {
            if (!Log.isLoggable(s, 6)) {
                return;
            }
            final int a = stepA;
            if (a * (stepB + a) % stepModulus != 0) {
                stepA = 45;
                stepCheck = 35;
            }
        }
        Log.e(s, s2, t);
    }

    public static void e(final String s, final String s2, final String... original) {
        if (!releaseBuild && !Log.isLoggable(s, 6)) {
            return;
        }
        Log.e(s, formatMessage(s2, (Object[]) original));
        final int a = stepA;
        if ((stepB + a) * a % stepModulus != stepCheck) {
            stepA = valueThree();
            stepCheck = valueThree();
        }
        final int a2 = stepA;
        if (a2 * (stepB + a2) % applyLogLevelModulus() == 0) {
            return;
        }
        stepA = valueThree();
        stepCheck = 90;
    }

    public static void i(final String s, final String s2) {
        while (true) {
            final int a = stepA;
            if (a * (stepB + a) % stepModulus != 0) {
                stepA = valueThree();
                stepCheck = 50;
            }
            // Deliberately throws; the logging happens in the handlers.
            try {
                ((String) null).length();
            } catch (Exception ex) {
                stepA = valueThree();
                int k = 5;
                try {
                    while (true) {
                        k /= 0;
                    }
                } catch (Exception inner) {
                    stepA = 28;
                    if (releaseBuild || isLoggable(s, 4)) {
                        Log.i(s, s2);
                    }
                    return;
                }
            }
        }
    }

    public static void i(final String s, final String s2, final Throwable t) {
        if (!releaseBuild) {
            final boolean loggable = isLoggable(s, 4);
            final int a = stepA;
            if (a * (stepB + a) % stepModulus != 0) {
                stepA = 90;
                stepCheck = valueThree();
            }
            if (!loggable) {
                return;
            }
        }
        Log.i(s, s2, t);
        int t1 = 1;
        try {
            while (true) {
                t1 /= 0;
            }
        } catch (Exception ex) {
            stepA = valueThree();
        }
    }

    public static void i(final String s, final String s2, final String... original) {
        if (!releaseBuild && !isLoggable(s, 4)) {
            return;
        }
        final int cond = (stepA + stepB) * stepA;
        final int modulus = stepModulus;
        if (cond % modulus != stepCheck) {
            final int three = valueThree();
            stepA = three;
            stepCheck = 77;
        }
        Log.i(s, formatMessage(s2, (Object[]) original));
        final int a = stepA;
        if (a * (stepB + a) % applyLogLevelModulus() != 0) {
            stepA = 22;
            stepCheck = 42;
        }
    }

    public static void setSuppressNonFatalLog(final boolean suppressNonFatal) {
        final int a = stepA;
        if (a * (valueOne() + a) % applyLogLevelModulus() != 0) {
            stepA = 87;
            stepCheck = valueThree();
        }
        DefenderLog.suppressNonFatal = suppressNonFatal;
    }

    public static void w(final String s, final String s2) {
        final int three = valueThree();
        if (three * (stepB + three) % stepModulus != 0) {
            stepA = valueThree();
            stepCheck = 98;
        }
        if (releaseBuild || isLoggable(s, 5)) {
            Log.w(s, s2);
        }
    }

    public static void w(final String s, final String s2, final Throwable t) {
        final boolean release = releaseBuild;
        final int a = stepA;
        if (a * (stepB + a) % stepModulus != 0) {
            stepA = 41;
            stepCheck = valueThree();
        }
        if (!release && !isLoggable(s, 5)) {
            return;
        }
        Log.w(s, s2, t);
        final int shouldNever = valueThree();
        if (shouldNever * (stepB + shouldNever) % stepModulus != 0) {
            stepA = 22;
            stepCheck = 61;
        }
    }

    public static void w(final String s, final String s2, final String... original) {
        if (releaseBuild || isLoggable(s, 5)) {
            final int a = stepA;
            if ((stepB + a) * a % stepModulus != stepCheck) {
                stepA = 92;
                stepCheck = valueThree();
            }
            Log.w(s, formatMessage(s2, (Object[]) original));
        }
    }

    public static void wtf(final String s, final String s2) throws Throwable {
        final StringBuilder sb = new StringBuilder();
        final int a = stepA;
        final int b = stepB;
        final int modulus = stepModulus;
        final int v3 = (a + b) * a % modulus;
        final int check = stepCheck;
        if (v3 != check) {
            if ((b + a) * a % modulus != check) {
                stepA = 77;
                stepCheck = valueThree();
            }
            stepA = 30;
            stepCheck = 72;
        }
        final Method method = StringDecoder.class.getMethod(StringDecoder2.decodeString("", '\u0006', '\u0002'), String.class, char.class, char.class, char.class);
        final Object[] array = {"", '\u00cd', 'g', '\u0003'};
        final Object invoke;
        try {
            invoke = method.invoke(null, array);
        } catch (InvocationTargetException ex) {
            throw ex.getCause();
        }
        Log.w(s, sb.append((String) invoke).append(s2).toString());
    }

    public static void wtf(final String s, final String s2, final String... original) throws Throwable {
        final StringBuilder sb = new StringBuilder();
        final Method method = StringDecoder.class.getMethod(StringDecoder2.decodeStringAlt("", '\u00fb', '`', '\u0003'), String.class, char.class, char.class);
        final Object[] array = {"", '\u00aa', '\u0005'};
        final Object invoke;
        try {
            invoke = method.invoke(null, array);
        } catch (InvocationTargetException ex) {
            throw ex.getCause();
        }
        final String formatMessage = sb.append((String) invoke).append(s2).toString();
        final int m = stepA;
        if ((stepB + m) * m % stepModulus != stepCheck) {
            stepA = valueThree();
            stepCheck = 26;
        }
        Log.w(s, formatMessage(formatMessage, (Object[]) original));
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static class PrefixedLog {
        private static TimingLogger timer;
        public static int stateA = 85;
        public static int stateB = 1;
        public static int stateC = 2;
        public static int stateD;

        public static int constantTwo() {
            return 2;
        }

        private static String tagFor(final String s) {
            try {
                final StringBuilder append = new StringBuilder().append(s);
                final int a = stateA;
                if (a * (stateB + a) % stateC != 0) {
                    stateA = 85;
                    stateD = constantThirteen();
                }
                final Method method = StringDecoder.class.getMethod(StringDecoder2.decodeStringAlt("", '\u0083', '\u00e1', '\u0002'), String.class, char.class, char.class);
                final Object[] array = {"", '\u00fb', '\u0003'};
                final Object invoke;
                try {
                    invoke = method.invoke(null, array);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
                return append.append((String) invoke).toString();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        public static int constantOne() {
            return 1;
        }

        public static int constantThirteen() {
            return 13;
        }

        public static int constantZero() {
            return 0;
        }

        public static void d(final String s, final String s2) {
            if (DefenderLog.isReleaseBuild()) {
                final String tag = tagFor(s);
                if ((constantThirteen() + stateB) * constantThirteen() % stateC != stateD) {
                    stateA = 39;
                    stateD = constantThirteen();
                }
                Log.d(tag, s2);
            }
        }

        public static void d(final String s, final String s2, final Object original) {
            if (!DefenderLog.isReleaseBuild()) {
                return;
            }
            final String tagFor = tagFor(s);
            final Object[] args = new Object[]{original};
            final int a = stateA;
            final int b = stateB;
            final int c = stateC;
            final int remainder = (a + b) * a % c;
            final int check = stateD;
            if (remainder != check) {
                if ((b + a) * a % c != check) {
                    stateA = constantThirteen();
                    stateD = constantThirteen();
                }
                stateA = constantThirteen();
                stateD = 62;
            }
            final String message = DefenderLog.formatMessage(s2, args);
            Log.d(tagFor, message);
        }

        public static void d(final String s, final String s2, final Object original, final Object original2) {
            final boolean enabled = DefenderLog.isReleaseBuild();
            if ((constantThirteen() + stateB) * constantThirteen() % stateC != stateD) {
                final int a = stateA;
                if ((stateB + a) * a % constantTwo() != constantZero()) {
                    stateA = constantThirteen();
                    stateD = 50;
                }
                stateA = 91;
                stateD = 62;
            }
            if (enabled) {
                Log.d(tagFor(s), DefenderLog.formatMessage(s2, original, original2));
            }
        }

        public static void d(final String s, final String s2, final Throwable t) {
            if (!DefenderLog.isReleaseBuild()) {
                return;
            }
            Log.d(tagFor(s), s2, t);
            if ((constantThirteen() + stateB) * constantThirteen() % constantTwo() == stateD) {
                return;
            }
            final int a = stateA;
            if (a * (stateB + a) % stateC != 0) {
                stateA = constantThirteen();
                stateD = 1;
            }
            stateA = 59;
            stateD = constantThirteen();
        }

        public static void e(final String s, final String s2) {
            int k = 2;
            try {
                while (true) {
                    k /= 0;
                }
            } catch (Exception ex) {
                if (DefenderLog.isReleaseBuild()) {
                    final String tag = tagFor(s);
                    if ((constantThirteen() + stateB) * constantThirteen() % stateC != stateD) {
                        stateD = 20;
                    }
                    Log.e(tag, s2);
                }
                return;
            }
        }

        public static void e(final String s, final String s2, final Object original) {
            final int a = stateA;
            if (a * (stateB + a) % constantTwo() != 0) {
                stateA = 46;
                stateD = 97;
            }
            int k = 5;
            if (DefenderLog.isReleaseBuild()) {
                Log.e(tagFor(s), DefenderLog.formatMessage(s2, original));
                try {
                    while (true) {
                        k /= 0;
                    }
                } catch (Exception ex1) {
                    try {
                        while (true) {
                            k /= 0;
                        }
                    } catch (Exception ex2) {
                    }
                }
            }
        }

        public static void e(final String s, final String s2, final Object original, final Object original2) {
            if (DefenderLog.isReleaseBuild()) {
                final String tag = tagFor(s);
                final Object[] args = new Object[2];
                final int thirteen = constantThirteen();
                if (thirteen * (constantOne() + thirteen) % stateC != 0) {
                    stateA = constantThirteen();
                    stateD = 99;
                }
                args[0] = original;
                args[1] = original2;
                Log.e(tag, DefenderLog.formatMessage(s2, args));
                final int a = stateA;
                if ((stateB + a) * a % stateC != stateD) {
                    stateA = constantThirteen();
                    stateD = 71;
                }
            }
        }

        public static void e(final String s, final String s2, final Throwable t) {
            if (!DefenderLog.isReleaseBuild()) {
                return;
            }
            final String tag = tagFor(s);
            if ((stateA + constantOne()) * stateA % stateC != stateD) {
                stateA = constantThirteen();
                stateD = constantThirteen();
                final int a = stateA;
                if (a * (stateB + a) % stateC != 0) {
                    stateA = 26;
                    stateD = 30;
                }
            }
            Log.e(tag, s2, t);
        }

        public static void i(final String s, final String s2) {
            final boolean enabled = DefenderLog.isReleaseBuild();
            final int a = stateA;
            if ((stateB + a) * a % stateC != stateD) {
                stateA = 99;
                stateD = constantThirteen();
            }
            if (enabled) {
                Log.i(tagFor(s), s2);
                final int a2 = stateA;
                if (a2 * (stateB + a2) % stateC != 0) {
                    stateA = constantThirteen();
                    stateD = constantThirteen();
                }
            }
        }

        public static void i(final String s, final String s2, final Object original) {
            if (DefenderLog.isReleaseBuild()) {
                final int a = stateA;
                if (a * (constantOne() + a) % stateC != 0) {
                    stateA = constantThirteen();
                    stateD = 59;
                }
                Log.i(tagFor(s), DefenderLog.formatMessage(s2, original));
            }
        }

        public static void i(final String s, final String s2, final Object original, final Object original2) {
            if (DefenderLog.isReleaseBuild()) {
                final String tag = tagFor(s);
                final Object[] args = new Object[2];
                if ((constantThirteen() + stateB) * constantThirteen() % stateC != stateD) {
                    stateA = constantThirteen();
                    stateD = constantThirteen();
                }
                args[0] = original;
                args[1] = original2;
                Log.i(tag, DefenderLog.formatMessage(s2, args));
            }
        }

        public static void i(final String s, final String s2, final Throwable t) {
            if (DefenderLog.isReleaseBuild()) {
                Log.i(tagFor(s), s2, t);
                final int a = stateA;
                if (a * (stateB + a) % stateC != 0) {
                    stateA = 77;
                    stateD = constantThirteen();
                }
            }
        }

        public static void v(final String s, final String s2) {
            final boolean enabled = DefenderLog.isReleaseBuild();
            if (enabled) {
                final String tag = tagFor(s);
                if ((stateA + stateB) * stateA % stateC != constantZero()) {
                    stateA = 5;
                    stateD = constantThirteen();
                    final int a = stateA;
                    if ((stateB + a) * a % stateC != stateD) {
                        stateA = constantThirteen();
                        stateD = constantThirteen();
                    }
                }
                Log.v(tag, s2);
            }
        }

        public static void v(final String s, final String s2, final Object original) {
            if (DefenderLog.isReleaseBuild()) {
                Log.v(tagFor(s), DefenderLog.formatMessage(s2, original));
            }
        }

        public static void v(final String s, final String s2, final Object original, final Object original2) {
            final int a = stateA;
            if (a * (stateB + a) % constantTwo() != 0) {
                stateA = constantThirteen();
                stateD = constantThirteen();
            }
            if (DefenderLog.isReleaseBuild()) {
                final String tag = tagFor(s);
                final String message = DefenderLog.formatMessage(s2, original, original2);
                final int a2 = stateA;
                if (a2 * (stateB + a2) % stateC != 0) {
                    stateA = constantThirteen();
                    stateD = constantThirteen();
                }
                Log.v(tag, message);
            }
        }

        public static void v(final String s, final String s2, final Throwable t) {
            if (DefenderLog.isReleaseBuild()) {
                Log.v(tagFor(s), s2, t);
                final int a = stateA;
                if (a * (stateB + a) % stateC != 0) {
                    stateA = constantThirteen();
                    stateD = 38;
                }
            }
            final int a = stateA;
            if (a * (constantOne() + a) % stateC != 0) {
                stateA = 72;
                stateD = constantThirteen();
            }
        }

        public static void w(final String s, final String s2) {
            final boolean enabled = DefenderLog.isReleaseBuild();
            final int a = stateA;
            if ((stateB + a) * a % stateC != stateD) {
                stateA = 80;
                stateD = 58;
            }
            if (enabled) {
                final String tag = tagFor(s);
                Log.w(tag, s2);
                final int a2 = stateA;
                if (a2 * (stateB + a2) % stateC != 0) {
                    stateA = 54;
                    stateD = constantThirteen();
                }
            }
        }

        public static void w(final String s, final String s2, final Object original) {
            if (DefenderLog.isReleaseBuild()) {
                Log.w(tagFor(s), DefenderLog.formatMessage(s2, original));
            }
        }

        public static void w(final String s, final String s2, final Object original, final Object original2) {
            if (!DefenderLog.isReleaseBuild()) {
                return;
            }
            final String tag = tagFor(s);
            final Object[] args = new Object[2];
            args[0] = original;
            final int cond = (stateA + stateB) * stateA;
            final int modulus = stateC;
            if (cond % modulus != stateD) {
                stateA = constantThirteen();
                stateD = constantThirteen();
            }
            args[1] = original2;
            Log.w(tag, DefenderLog.formatMessage(s2, args));
        }

        public static void w(final String s, final String s2, final Throwable t) {
            if (!DefenderLog.isReleaseBuild()) {
                return;
            }
            Log.w(tagFor(s), s2, t);
            final int thirteen = constantThirteen();
            final int b = stateB;
            final int cond = thirteen * (thirteen + b);
            final int modulus = stateC;
            final int a = stateA;
            if (a * (b + a) % modulus != 0) {
                stateA = constantThirteen();
                stateD = constantThirteen();
            }
            if (cond % modulus != 0) {
                stateA = 89;
                stateD = constantThirteen();
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
