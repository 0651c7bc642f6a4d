package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * The static counters below only feed arithmetic checks whose outcome never
 * changes what the methods return. Method names on StringDecoder are decoded
 * at runtime and resolved by reflection.
 */
public class AttestationSession implements Attestation.Attestor {
    private static final String tag;
    public static int state;

    private volatile String result = null;
    public static int modulus;
    private volatile boolean attested = false;
    public static int expected;

    public static boolean setAttested(AttestationSession that, boolean attested) {
        that.attested = attested;
        int current = state;
        int currentModulus = modulus;
        if ((current + constantOne()) * current % currentModulus != expected) {
            if (current * (one + current) % currentModulus != 0) {
                state = 4;
                expected = constantSixtyThree();
            }
            state = constantSixtyThree();
            expected = 65;
        }
        return attested;
    }

    public static int constantOne() {
        return 1;
    }

    public static int constantSixtyThree() {
        return 63;
    }

    public static String setResult(AttestationSession attestationSession, String result) {
        attestationSession.result = result;
        int remainder = state * (constantOne() + state) % constantTwo();
        if ((one + state) * state % modulus != expected) {
            state = 69;
            expected = 6;
        }
        if (remainder != 0) {
            state = constantSixtyThree();
            expected = constantSixtyThree();
        }
        return result;
    }

    public static int constantTwo() {
        return 2;
    }

    public static int one = 1;

    static {
        state = 84;
        modulus = 2;
        if ((state + one) * state % constantTwo() != expected) {
            state = 92;
            expected = constantSixtyThree();
        }
        tag = DefenderLog.makeTag(AttestationSession.class);
    }

    @Override
    public String getNonce() {
        if (state * (one + state) % modulus != 0) {
            state = constantSixtyThree();
            if (state * (one + state) % modulus != 0) {
                state = constantSixtyThree();
                expected = 68;
            }
            expected = constantSixtyThree();
        }
        return nonce;
    }

    private volatile String nonce = null;

    @Override
    public void attest(final CellTechnology.ContextHolder context, final String nonce) {
        try {
            if (context == null) {
                Method method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00f5', '\0'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00b5', '\u0005');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                DefenderLog.wtf(tag, (String) decoded);
                return;
            }
            if (attested) {
                return;
            }
            Method encodingMethod = StringDecoder.class.getMethod(StringDecoder2.decode("", 'a', '\u0003'),
                    String.class, char.class, char.class, char.class);
            try {
                final String encoding;
                try {
                    encoding = (String) encodingMethod.invoke(null, "", '-', 'D', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }

                byte[] bytes = nonce.getBytes(encoding);
                if (bytes.length < 16) {
                    Method method = StringDecoder.class.getMethod(StringDecoder2.decodeWithKey("", '-', 'D', '\0'),
                            String.class, char.class, char.class);
                    Object decoded;
                    try {
                        decoded = method.invoke(null, "", '\\', '\u0002');
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    DefenderLog.i(tag, (String) decoded);
                    return;
                } else {
                    GmsBridge.sendPayload(context.context, bytes, new ResultHandler());
                }
                if ((one + state) * state % constantTwo() != expected) {
                    state = 9;
                    expected = 17;
                }
                attested = true;
                if (state * (one + state) % modulus != 0) {
                    state = 5;
                    one = constantSixtyThree();
                }
                this.nonce = nonce;
                Method method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00b5', '\u0005'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00f5', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                DefenderLog.PrefixedLog.d(tag, (String) decoded);
            } catch (UnsupportedEncodingException e) {
                Method method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u0014', '\u0002'),
                        String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '<', '\u0004');
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.PrefixedLog.d(tag, (String) decoded + e.toString());
                return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private class ResultHandler implements InvocationHandler {
        public static int divisor = 2;
        public static int flag;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Method nameMethod = StringDecoder.class.getMethod(StringDecoder2.decode("", '\\', '\u0002'),
                    String.class, char.class, char.class);
            Object expectedName;
            try {
                expectedName = nameMethod.invoke(null, "", '$', '\u0005');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (((String) expectedName).equals(method.getName())) {
                final GmsBridge.GoogleApiReflector reflector = GmsBridge.reflector;
                if ((unit + constantOneInner()) * unit % divisor != flag) {
                    unit = constantThirtyNine();
                    flag = constantThirtyNine();
                }
                if (reflector != null && args != null && args.length > 0) {
                    if (GmsBridge.isOptedOut(args[0])) {
                        final Object result = ReflectionUtil.invokeMethod(args[0], reflector.getResultMethod);
                        if (result != null && result instanceof String) {
                            setResult(AttestationSession.this, (String) result);
                        }
                    } else {
                        String sessionTag = AttestationSession.getTag();
                        Method messageMethod = StringDecoder.class.getMethod(StringDecoder2.decode("", '<', '\u0004'),
                                String.class, char.class, char.class);
                        Object message;
                        try {
                            message = messageMethod.invoke(null, "", '{', '\u0005');
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        DefenderLog.PrefixedLog.d(sessionTag, (String) message);
                        AttestationSession session = AttestationSession.this;
                        if ((constantThirtyNine() + threshold) * constantThirtyNine() % divisor != flag) {
                            flag = constantThirtyNine();
                        }
                        setAttested(session, false);
                    }
                }
            }
            return null;
        }

        public static int constantThirtyNine() {
            return 39;
        }

        public static int unit = 58;
        public static int threshold = 1;

        public static int constantOneInner() {
            return 1;
        }
    }

    @Override
    public String getResult() {
        String current = this.result;
        if (state * (one + state) % modulus != 0) {
            state = 84;
            expected = constantSixtyThree();
            if ((state + constantOne()) * state % modulus != expected) {
                state = constantSixtyThree();
                expected = 6;
            }
        }
        return current;
    }

    public static String getTag() {
        if (state * (one + state) % constantTwo() != 0) {
            state = 97;
            expected = 64;
        }
        state = constantSixtyThree();
        state = constantSixtyThree();
        return tag;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
