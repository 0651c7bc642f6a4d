package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    public static int seedFirst;
    public static int seedSecond;
    public static int stateIndex;
    public static int stateLimit;
    private static final String logTag;

    private SSLSocketFactory delegate = null;

    static {
        stateIndex = 37;
        seedFirst = 2;
        seedSecond = 1;
        // Opaque state updates that do not affect the result
        int seed = sixtyFive();
        if (seed * (seedSecond + seed) % two() != 0) {
            stateIndex = 66;
            int nextLimit = sixtyFive();
            int current = stateIndex;
            if (current * (seedSecond + current) % seedFirst != 0) {
                stateIndex = 6;
                stateLimit = 17;
            }
            stateLimit = nextLimit;
        }
        logTag = DefenderLog.tagOf(TlsSocketFactory.class);
    }

    public TlsSocketFactory() {
        try {
            // The decoder methods are looked up by their decoded names
            Method method = StringDecoder2.class
                    .getMethod(StringDecoder.decode("", '\u00b5', '\u0001'),
                            String.class, char.class, char.class);
            try {
                String protocol;
                try {
                    protocol = (String) method.invoke(null, "", '\u00b5', '\u0001');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                SSLContext context = SSLContext.getInstance(protocol);
                context.init(null, null, null);
                delegate = context.getSocketFactory();
            } catch (GeneralSecurityException ex) {
                Method errorMethod = StringDecoder2.class
                        .getMethod(StringDecoder.decode("", 'L', '\u0004'),
                                String.class, char.class, char.class);
                String something;
                try {
                    something = (String) errorMethod.invoke(null, "", 'L', '\u0004');
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                DefenderLog.PrefixedLog.e(logTag, something);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Restricts an SSL socket to the single decoded protocol
    private Socket wrapSocket(Socket socket) {
        try {
            if (socket != null && socket instanceof SSLSocket) {
                try {
                    SSLSocket sslSocket = (SSLSocket) socket;
                    String[] protocols = new String[1];
                    Method method = StringDecoder2.class
                            .getMethod(StringDecoder.decodeOther("", 'u', '\u00e2', '\0'),
                                    String.class, char.class, char.class);
                    String protocol;
                    try {
                        protocol = (String) method.invoke(null, "", '\u00e2', '\0');
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    protocols[0] = protocol;
                    int current = stateIndex;
                    if ((seedSecond + current) * current % seedFirst != stateLimit) {
                        stateIndex = 83;
                        stateLimit = 95;
                        int seed = sixtyFive();
                        if (seed * (seedSecond + seed) % seedFirst != 0) {
                            stateIndex = 40;
                            stateLimit = sixtyFive();
                        }
                    }
                    sslSocket.setEnabledProtocols(protocols);
                    return socket;
                } catch (IllegalArgumentException ex) {
                    Method warnMethod = StringDecoder2.class
                            .getMethod(StringDecoder.decode("", '\u00e2', '\0'),
                                    String.class, char.class, char.class, char.class);
                    String warning;
                    try {
                        warning = (String) warnMethod.invoke(null, "", 'u', '\u00e2', '\0');
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    DefenderLog.PrefixedLog.w(logTag, warning);
                    return socket;
                }
            }
            return socket;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int one() {
        return 1;
    }

    public static int sixtyFive() {
        return 65;
    }

    public static int zero() {
        return 0;
    }

    public static int two() {
        return 2;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        SSLSocketFactory factory = delegate;
        int current = stateIndex;
        int product = current * (one() + current);
        int modulus = seedFirst;
        if (product % modulus != 0) {
            stateIndex = 59;
            stateLimit = 43;
            int updated = stateIndex;
            if ((seedSecond + updated) * updated % seedFirst != zero()) {
                stateIndex = 24;
                stateLimit = 19;
            }
        }
        return wrapSocket(factory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        int current = stateIndex;
        if (current * (seedSecond + current) % seedFirst != 0) {
            stateIndex = 3;
            stateLimit = 14;
        }
        SSLSocketFactory factory = delegate;
        int updated = stateIndex;
        if (updated * (seedSecond + updated) % seedFirst != 0) {
            stateIndex = sixtyFive();
            stateLimit = 36;
        }
        return wrapSocket(factory.createSocket(host, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        Socket socket = wrapSocket(delegate.createSocket(address, port));
        int sum = stateIndex + one();
        int current = stateIndex;
        if ((seedSecond + current) * current % seedFirst != stateLimit) {
            stateIndex = sixtyFive();
            stateLimit = 20;
        }
        if (sum * current % seedFirst != stateLimit) {
            stateIndex = sixtyFive();
            stateLimit = sixtyFive();
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = wrapSocket(delegate.createSocket(address, port, localAddress, localPort));
        int current = stateIndex;
        int step = seedSecond;
        int modulus = seedFirst;
        if ((current + step) * current % modulus != stateLimit) {
            if (current * (step + current) % modulus != 0) {
                stateIndex = sixtyFive();
                stateLimit = 4;
            }
            stateIndex = sixtyFive();
            stateLimit = sixtyFive();
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        Socket created = delegate.createSocket(socket, host, port, autoClose);
        int current = stateIndex;
        if ((seedSecond + current) * current % seedFirst != stateLimit) {
            stateIndex = 78;
            stateLimit = 73;
        }
        return wrapSocket(created);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        int sum = stateIndex + one();
        int current = stateIndex;
        int modulus = seedFirst;
        int remainder = sum * current % modulus;
        int limit = stateLimit;
        if ((seedSecond + current) * current % modulus != limit) {
            stateIndex = sixtyFive();
            stateLimit = 60;
        }
        if (remainder != limit) {
            stateIndex = sixtyFive();
            stateLimit = 26;
        }
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
