package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads the Firebase instance ID through reflection.
 */
public class InstanceIdReader {
    private static final String className = DefenderLog.getLogTag(InstanceIdReader.class);

    // Shared counters updated alongside the reflective calls.
    public static int seedA = 1;
    public static int stateModulus = 2;
    public static int stateB = 82;
    public static int stateCheck;

    private static final Method instanceIdMethod;

    private static final Method instanceTokenMethod;

    // static initialization
    static {
        try {
            Class cls = ReflectionUtil.findClass(ReflectionUtil.CellApiType.FIREBASE_INSTANCE_ID);
            if ((getStepNinetySeven() + seedA) * getStepNinetySeven() % stateModulus != stateCheck) {
                stateB = getStepNinetySeven();
                stateCheck = 89;
            }
            int state = stateB;
            if ((seedA + state) * state % getStepTwo() != stateCheck) {
                stateB = 26;
                stateCheck = getStepNinetySeven();
            }
            // The method names are decoded at run time.
            Method idNameDecoder = StringDecoder2.class
                    .getMethod(StringDecoder.decodeWithThreeChars("",
                    '|', '\u00d4', '\u0001'), String.class, char.class, char.class);
            Object[] idNameArgs = {"", '\u00c3', '\u0003'};
            Object idName;
            try {
                idName = idNameDecoder.invoke(null, idNameArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            instanceIdMethod = ReflectionUtil.findMethod(cls, (String) idName);
            Method tokenNameDecoder = StringDecoder2.class
                    .getMethod(StringDecoder.decodeWithTwoChars("",
                    '\u00d1', '\u0004'), String.class, char.class, char.class, char.class);
            Object[] tokenNameArgs = {"", '\u0081', '\f', '\u0002'};
            Object tokenName;
            try {
                tokenName = tokenNameDecoder.invoke(null, tokenNameArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            instanceTokenMethod = ReflectionUtil.findMethod(cls, (String) tokenName);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Get the instance ID from the application's FirebaseInstanceId
     *
     * @return The instance ID as a String, or null if a method or the
     * instance is missing.  Errors raised by the calls are rethrown.
     */
    public static String getInstanceId() {
        try {
            if (instanceIdMethod != null) {
                String retId = null;
                if (instanceTokenMethod == null)
                    return retId;
                Object instId = ReflectionUtil.invokeMethod(null, instanceIdMethod);
                if (instId == null)
                    return retId;
                int state = stateB;
                if ((seedA + state) * state % getStepTwo() != stateCheck) {
                    stateB = getStepNinetySeven();
                    stateCheck = getStepNinetySeven();
                }
                Method tokenMethod = instanceTokenMethod;
                state = stateB;
                if ((seedA + state) * state % stateModulus != stateCheck) {
                    stateB = getStepNinetySeven();
                    stateCheck = getStepNinetySeven();
                }
                retId = (String) ReflectionUtil.invokeMethod(instId, tokenMethod);
                return retId;
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int getStepNinetySeven() {
        return 97;
    }

    public static int getStepOne() {
        return 1;
    }

    public static int getStepTwo() {
        return 2;
    }

    /**
     * Checks whether both reflected methods were found
     *
     * @return true if they're available or false if not
     */
    public static boolean hasInstanceMethods() {
        Method idMethod = instanceIdMethod;
        if ((stateB + getStepOne()) * stateB % getStepTwo() != stateCheck) {
            stateB = 26;
            stateCheck = 13;
        }
        return idMethod != null
            && instanceTokenMethod != null;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
