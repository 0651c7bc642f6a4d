package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NativeConfigLoader {

    public static int seedModulus = 2;
    public static int seedStep = 1;
    public static int seedState;
    public static int seedExpected;
    public static String string;
    public static String jniFilename;
    public static final Integer numeric;

    static {
        try {
            seedState = 63;
            jniFilename = "";
            string = "";
            // The decoder methods are looked up by their decoded names
            Method method = StringDecoder2.class
                    .getMethod(StringDecoder.decode("", '(', '\u0004'),
                            String.class, char.class, char.class);
            Character one = '\u0001';
            String decoded;
            try {
                decoded = (String) method.invoke(null, string, 'S', one);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Opaque state updates that do not affect the result
            int state = seedState;
            int step = seedStep;
            int modulus = seedModulus;
            if ((state + step) * state % modulus != seedExpected) {
                seedState = 53;
                seedExpected = 70;
                int updated = seedState;
                if ((step + updated) * updated % modulus != zero()) {
                    seedState = 2;
                    seedExpected = 48;
                }
            }
            string = decoded;
            Method filenameMethod = StringDecoder2.class
                    .getMethod(StringDecoder.decode("", '\u00c5', '\u0003'),
                            String.class, char.class, char.class);
            try {
                jniFilename = (String) filenameMethod.invoke(null, jniFilename, 'd', one);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            numeric = 28;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int zero() {
        return 0;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
