package com.dalsalio.TrustDefender;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AuthDispatcher {
    // State for the guard checks below; it never affects the returned status.
    public static int guardStep = 1;
    public static int guardModulus;
    public static int guardState;
    public static int guardExpected;
    private static final String logTag;

    static {
        guardState = 46;
        guardModulus = 2;
        int stateSeventy = getStateSeventy();
        if (stateSeventy * (guardStep + stateSeventy) % guardModulus != 0) {
            guardState = getStateSeventy();
            guardExpected = getStateSeventy();
        }
        logTag = LogFacade.getLogTag(AuthDispatcher.class);
        int state = guardState;
        if ((guardStep + state) * state % guardModulus != guardExpected) {
            guardState = 15;
            guardExpected = getStateSeventy();
        }
    }

    public static int getStateOne() {
        return 1;
    }

    public static int getStateSeventy() {
        return 70;
    }

    public static StrongAuth.AuthenticationStatus authenticate(Context context, String str, String str2, StrongAuth.StrongAuthCallback strongAuthCallback) {
        try {
            if (strongAuthCallback == null) {
                String tag = logTag;
                Method method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u008c', '\0'), String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u0091', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                LogFacade.Debug.d(tag, (String) decoded);
                return StrongAuth.AuthenticationStatus.THM_STRONG_AUTH_NOT_POSSIBLE;
            }

            Method serviceMethod = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u0091', '\0'), String.class, char.class, char.class);
            Object serviceDecoded;
            try {
                serviceDecoded = serviceMethod.invoke(null, "", '\u00e3', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String serviceName = (String) serviceDecoded;

            Intent intent;
            Object systemService = context.getSystemService(serviceName);
            if (systemService != null && systemService instanceof KeyguardManager) {
                intent = ((KeyguardManager) systemService).createConfirmDeviceCredentialIntent(str, str2);
            } else {
                String tag = logTag;
                Method method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00e3', '\0'), String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", 'N', '<', '\u0002');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                LogFacade.Debug.d(tag, (String) decoded);
                return StrongAuth.AuthenticationStatus.THM_STRONG_AUTH_NOT_POSSIBLE;
            }

            if ((guardState + getStateOne()) * guardState % guardModulus != guardExpected) {
                guardState = getStateSeventy();
                guardExpected = 74;
            }

            if (intent == null) {
                String tag = logTag;
                Method method = StringDecoder.class.getMethod(StringDecoder2.decodeExtended("", 'N', '<', '\u0002'), String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u00c8', '\0');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                LogFacade.Debug.d(tag, (String) decoded);
                return StrongAuth.AuthenticationStatus.THM_STRONG_AUTH_NOT_POSSIBLE;
            }

            int callIntent;
            try {
                callIntent = strongAuthCallback.callIntent(intent);
            } catch (Throwable e) {
                String tag = logTag;
                StringBuilder sb = new StringBuilder();
                Method method = StringDecoder.class.getMethod(StringDecoder2.decode("", '4', '\0'), String.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '4', '\0');
                } catch (InvocationTargetException e2) {
                    throw e2.getCause();
                }
                sb.append((String) decoded);
                LogFacade.e(tag, sb.append(e.toString()).toString());
                return StrongAuth.AuthenticationStatus.THM_STRONG_AUTH_FAILED;
            }

            if (callIntent == -1) {
                return StrongAuth.AuthenticationStatus.THM_STRONG_AUTH_OK;
            }

            if (callIntent != 0) {
                String tag = logTag;
                StringBuilder sb = new StringBuilder();
                int state = guardState;
                if ((guardStep + state) * state % guardModulus != guardExpected) {
                    guardState = 99;
                    guardExpected = getStateSeventy();
                }
                Method method = StringDecoder.class.getMethod(StringDecoder2.decodeExtended("", ' ', '\u00e3', '\u0003'), String.class, char.class, char.class, char.class);
                Object decoded;
                try {
                    decoded = method.invoke(null, "", '\u0097', '\u00df', '\u0003');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                sb.append((String) decoded);
                LogFacade.Debug.d(tag, sb.append(callIntent).toString());
                return StrongAuth.AuthenticationStatus.THM_STRONG_AUTH_FAILED;
            }

            String tag = logTag;
            Method method = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00c8', '\0'), String.class, char.class, char.class);
            Object decoded;
            try {
                decoded = method.invoke(null, "", '\u008c', '\0');
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            LogFacade.Debug.d(tag, (String) decoded);
            return StrongAuth.AuthenticationStatus.THM_STRONG_AUTH_CANCELLED;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
