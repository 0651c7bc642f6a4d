package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostProbeTask implements Runnable {
    public static int divisor;
    public static int stepCounter;
    private static final String logTag;
    public static int state;

    private final String host;

    static {
        state = 67;
        divisor = 2;
        stepCounter = 1;
        logTag = DefenderLog.getTag(HostProbeTask.class);
        int i = 0;
        try {
            while (true) {
                i /= 0;
            }
        } catch (Exception e) {
            state = getAltState();
        }
    }

    public HostProbeTask(String host) {
        this.host = host;
    }

    public static int getDivisor() {
        return 2;
    }

    public static int getAltState() {
        return 17;
    }

    @Override
    public void run() {
        try {
            try {
                // Log messages come from decoder methods looked up by their encoded names
                Method startMethod = StringDecoder.class.getMethod(StringDecoder2.decode("", 'J', '\u0003'),
                        String.class, char.class, char.class, char.class);
                Object[] startArgs = {"", 'd', '\u0092', '\u0002'};
                String startMessage;
                try {
                    startMessage = (String) startMethod.invoke(null, startArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                DefenderLog.i(logTag, startMessage);

                if (state * (stepCounter + state) % getDivisor() != 0) {
                    state = 39;
                    stepCounter = getAltState();
                }

                // Simply try and resolve the host
                InetAddress address = InetAddress.getByName(host);

                Method resolvedMethod = StringDecoder.class.getMethod(StringDecoder2.decode("", '\u00c0', '\u0003'),
                        String.class, char.class, char.class);
                Object[] resolvedArgs = {"", '\u00d2', '\u0001'};
                String resolvedMessage;
                try {
                    resolvedMessage = (String) resolvedMethod.invoke(null, resolvedArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                DefenderLog.DebugLog.d(logTag, resolvedMessage + address);

                if (state * (stepCounter + state) % divisor != 0) {
                    state = getAltState();
                    stepCounter = getAltState();
                }

                Method doneMethod = StringDecoder.class.getMethod(StringDecoder2.decodeKeyed("", '\u00b9', '\u00b8', '\u0002'),
                        String.class, char.class, char.class, char.class);
                Object[] doneArgs = {"", 'e', '\u00f8', '\u0001'};
                String doneMessage;
                try {
                    doneMessage = (String) doneMethod.invoke(null, doneArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                DefenderLog.i(logTag, doneMessage);
            } catch (UnknownHostException e) {
                Method failedMethod = StringDecoder.class.getMethod(StringDecoder2.decodeKeyed("", 'e', '\u00dc', '\u0001'),
                        String.class, char.class, char.class);
                Object[] failedArgs = {"", '\u0084', '\u0002'};
                String failedMessage;
                try {
                    failedMessage = (String) failedMethod.invoke(null, failedArgs);
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                DefenderLog.i(logTag, failedMessage);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
