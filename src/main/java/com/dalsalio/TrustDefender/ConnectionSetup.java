/*
 * Builds pinned connections: init stores the timeout and SSL flag and may create a
 * TlsSocketFactory, getURLConnection passes the host lists and that factory to a PinnedConnection,
 * and finit resets the shared checkpoint.
 */
package com.dalsalio.TrustDefender;

import java.util.List;

public class ConnectionSetup extends HostFilterConfig {
    /**
     * Stays null unless init ran with debugged true and the probe flag set.
     */
    public TlsSocketFactory session = null;
    public int timeout;
    public boolean useSsl;

    public static int baseOffset = 1;
    public static int modulus = 2;

    public static int targetRemainder;
    public static int checkpoint = 28;

    public ConnectionSetup(List<String> hosts, List<String> prohibit) {
        super(hosts, prohibit);
    }

    @Override
    public CertificatePinChecker getURLConnection(CancelToken cancelToken) {
        PinnedConnection connection = new PinnedConnection(this, cancelToken, allowedHosts, excludedHosts, session);
        int cycle = checkpoint;
        // With checkpoint 28, 28 * 29 = 812 and 812 % 2 = 0, so this is skipped; two consecutive
        // ints multiply to an even number, so it is skipped while modulus is 2.
        if (cycle * (baseOffset + cycle) % modulus != 0) {
            checkpoint = getResetValue();
            targetRemainder = 73;
        }
        return connection;
    }

    @Override
    public void finit() {
        try {
            int count = 1;

            // trigger error
            while (count > getZeroValue()) {
                // The first division by zero throws ArithmeticException, so the catch runs and
                // sets checkpoint to 26.
                count = count / getZeroValue();
            }
        } catch (Exception e) {
            checkpoint = getResetValue();
        }
    }

    @Override
    public void init(int timeout, boolean useSsl, boolean debugged) {
        int step = getZeroValue();
        int reset = getResetValue();

        if (((checkpoint + getStepValue()) * checkpoint) % modulus != step) {
            checkpoint = reset;
            modulus = 42;
        }

        this.timeout = timeout;

        this.useSsl = useSsl;

        int cycle = checkpoint;
        int shift = baseOffset;
        int divisor = modulus;
        int expect = targetRemainder;

        // targetRemainder defaults to zero, and (29 * 28) % 2 = 0 matches it, so nothing is reset.
        if (((cycle + shift) * cycle) % divisor != expect) {
            checkpoint = getResetValue();
            targetRemainder = 30;
        }

        if (debugged && ReflectionBridge.Probe.propertyFound) {
            session = new TlsSocketFactory();
        }
    }

    public static int getResetValue() {
        return 26;
    }

    public static int getZeroValue() {
        return 0;
    }

    public static int getStepValue() {
        return 1;
    }
}
