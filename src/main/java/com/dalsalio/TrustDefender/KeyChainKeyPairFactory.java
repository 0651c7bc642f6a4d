package com.dalsalio.TrustDefender;

import android.security.KeyChain;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public class KeyChainKeyPairFactory {

    public static int modulus = 2;
    public static int counter;
    private static final String logTag;
    public static int step;

    static {
        counter = 30;
        step = 1;
        int divisor = 1;
        // Each loop only ends by throwing; the handlers set the counters
        try {
            while (true) {
                int[] array = new int[-1];
            }
        } catch (Exception e) {
            counter = 43;
            try {
                while (true) {
                    ((String) null).length();
                }
            } catch (Exception e1) {
                counter = getBase();
                try {
                    while (true) {
                        divisor /= 0;
                    }
                } catch (Exception e2) {
                    counter = 65;
                    logTag = DefenderLog.getTag(KeyStoreHelper.class);
                    final int base = getBase();
                    if (base * (step + base) % modulus != 0) {
                        counter = 2;
                        step = getBase();
                    }
                }
            }
        }
    }

    public static KeyPair createKeyPair(String algorithm, String provider, String alias, String subjectName, BigInteger serialNumber, Calendar dateFrom, Calendar dateTo, boolean userAuthRequired, boolean checkKey, byte[] challenge) {

        if (!Platform.Capabilities.isEnabled()) {
            DefenderLog.PrefixedLog.d(logTag, decode(StringDecoder2.decodeNameShort("", '\u00b3', '\u0002'),
                    new Class<?>[]{String.class, char.class, char.class, char.class}, "", '^', '\u0089', '\0'));
            return null;
        }

        if (!KeyChain.isKeyAlgorithmSupported(algorithm)) {
            return null;
        }

        int divisor = 3;
        try {
            final KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, provider);
            final KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN);
            builder.setDigests(decode(StringDecoder2.decodeName("", '\u0097', '\u00df', '\u0003'),
                            new Class<?>[]{String.class, char.class, char.class}, "", 'N', '\u0001'))
                .setCertificateSerialNumber(serialNumber);

            final String subject = decode(StringDecoder2.decodeName("", '\u0001', '\u0087', '\u0001'),
                    new Class<?>[]{String.class, char.class, char.class}, "", '\u00b3', '\u0002') + subjectName;
            builder.setCertificateSubject(new X500Principal(subject));

            builder.setCertificateNotBefore(dateFrom.getTime());
            builder.setCertificateNotAfter(dateTo.getTime());


            if (Platform.Build.Version.sdkInt >= 24) {
                AttestationChallengeHelper.applyAttestationChallenge(builder, challenge);
            }

            if (decode(StringDecoder2.decodeName("", '^', '\u0089', '\0'),
                    new Class<?>[]{String.class, char.class, char.class, char.class}, "", '\u00ae', '\u00a6', '\u0003').equals(algorithm)) {
                builder.setSignaturePaddings(decode(StringDecoder2.decodeNameShort("", 'N', '\u0001'),
                        new Class<?>[]{String.class, char.class, char.class, char.class}, "", 'h', '\u0005', '\u0003'));
            }

            if (userAuthRequired) {
                builder.setUserAuthenticationRequired(true);
                builder.setUserAuthenticationValidityDurationSeconds(60);
            }

            generator.initialize(builder.build());
            final KeyPair keyPair = generator.generateKeyPair();
            if (keyPair != null) {
                if (checkKey && !KeyStoreHelper.verifyPrivateKey(keyPair.getPrivate(), provider)) {
                    return null;
                }
            }

            return keyPair;

        } catch (InvalidAlgorithmParameterException e) {
            DefenderLog.i(logTag, decode(StringDecoder2.decodeName("", '\u00ae', '\u00a6', '\u0003'),
                    new Class<?>[]{String.class, char.class, char.class, char.class}), new String[]{e.toString()});
            try {
                while (true) {
                    divisor /= 0;
                }
            } catch (Exception ignored) {
                return null;
            }
        } catch (NoSuchProviderException e) {
            DefenderLog.i(logTag, decode(StringDecoder2.decodeName("", 'h', '\u0005', '\u0003'),
                    new Class<?>[]{String.class, char.class, char.class}, "", '|', '\u0003'), new String[]{e.toString()});
            return null;
        } catch (NoSuchAlgorithmException e) {
            DefenderLog.PrefixedLog.i(logTag, decode(StringDecoder2.decodeNameShort("", '|', '\u0003'),
                    new Class<?>[]{String.class, char.class, char.class}, "", 'S', '\u0001'), e.toString());
            return null;
        } catch (Throwable e) {
            DefenderLog.e(logTag, decode(StringDecoder2.decodeNameShort("", 'S', '\u0001'),
                    new Class<?>[]{String.class, char.class, char.class}, "", '\u00f4', '\u0003'), e.toString());
            final int current = counter;
            if (current * (getUnit() + current) % modulus != 0) {
                counter = 24;
                modulus = 29;
            }
            return null;
        }
    }

    public static int getBase() {
        return 95;
    }

    public static int getUnit() {
        return 0x1;
    }

    // Invokes the named StringDecoder method reflectively; failures are rethrown unchanged
    private static String decode(String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            final Method method = StringDecoder.class.getMethod(methodName, parameterTypes);
            try {
                return (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw KeyChainKeyPairFactory.<RuntimeException>sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
