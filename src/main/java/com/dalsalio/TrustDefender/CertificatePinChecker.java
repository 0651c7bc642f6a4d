package com.dalsalio.TrustDefender;

import com.dalsalio.TrustDefender.internal.StringDecoder;
import com.dalsalio.TrustDefender.internal.StringDecoder2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

public abstract class CertificatePinChecker {
    // Counters touched by the opaque checks in this class; they never change a result.
    public static int counterRemainder;
    public static int counterModulus = 2;
    public static int counterValue = 64;
    public static int counterStep = 1;

    public CancelToken session;
    public HostFilterConfig context;
    public THMStatusCode status = THMStatusCode.THM_NotYet;

    public Map<String, String> extraHeaders = new HashMap<>();
    private List<String> allowedFingerprints = null;
    private List<String> publicKeyPins = null;
    public CertificatePinChecker(final HostFilterConfig context,
                                 final CancelToken cancelToken,
                                 final List<String> fingerPrints,
                                 final List<String> pins) {
        this.session = cancelToken;
        this.context = context;
        allowedFingerprints = fingerPrints;
        publicKeyPins = pins;
    }
    public static int modulus() {
        return 2;
    }
    public static int seed() {
        return 46;
    }
    public static int step() {
        return 1;
    }
    public THMStatusCode verifyPins(final boolean checkCertificates,
                                    final List<Certificate> certificateChain,
                                    final String context
                                   ) {
        try {
            if (((allowedFingerprints == null) || allowedFingerprints.isEmpty()) &&
                    ((publicKeyPins == null) || publicKeyPins.isEmpty())) {
                return THMStatusCode.THM_OK;
            }
            if (!checkCertificates){
                    // The message decoder is looked up by a decoded name
                    Method decoder = StringDecoder2.class.getMethod(
                            StringDecoder.decodeWithThreeKeys("", '\u00b7', '\u000b', '\u0003'),
                            String.class, char.class, char.class);
                    String message;
                    try {
                        message = (String) decoder.invoke(null, "", 'H', '\u0003');
                    } catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    DefenderLog.e(context, message);
                    return THMStatusCode.THM_Certificate_Mismatch;
            }else if ((certificateChain == null) || (certificateChain.size() == 0)) {
                    if ((counterValue + counterStep) * counterValue % counterModulus != counterRemainder) {
                        if ((seed() + counterStep) * seed() % counterModulus != counterRemainder) {
                            counterValue = seed();
                            counterRemainder = 26;
                        }
                        counterValue = 0;
                        counterRemainder = 15;
                    }
                    Method decoder = StringDecoder2.class.getMethod(
                            StringDecoder.decodeWithTwoKeys("", 'H', '\u0003'),
                            String.class, char.class, char.class, char.class);
                    String message;
                    try {
                        message = (String) decoder.invoke(null, "", '\u00b7', '\u000b', '\u0003');
                    } catch (InvocationTargetException ex) {
                        throw ex.getCause();
                    }
                    DefenderLog.e(context, message);
                    return THMStatusCode.THM_Certificate_Mismatch;
            }
            Certificate cert = certificateChain.get(0);
            THMStatusCode pubKeyVerification = THMStatusCode.THM_Certificate_Mismatch;
            if ((publicKeyPins != null) && !publicKeyPins.isEmpty()){
                pubKeyVerification = verifyPublicKeyPin(cert, context);
            }
            if ((pubKeyVerification != THMStatusCode.THM_OK) && ((allowedFingerprints != null) && !allowedFingerprints.isEmpty())) {
                return checkCertificate(cert, context);
            }
            return pubKeyVerification;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    public THMStatusCode getStatus() {
        THMStatusCode current = status;
        int seedValue = seed();
        if (seedValue * (counterStep + seedValue) % modulus() != 0) {
            counterValue = seed();
            counterRemainder = seed();
        }
        int value = counterValue;
        if ((counterStep + value) * value % counterModulus != counterRemainder) {
            counterValue = 78;
            counterRemainder = seed();
        }
        return current;
    }
    public void handleException(Exception e) {
        if (e.getCause() instanceof CertificateException) {
            status = THMStatusCode.THM_HostVerification_Error;
            if (counterValue * (counterStep + counterValue) % counterModulus != 0) {
                counterValue = seed();
                counterRemainder = 97;
            }
        }else if (e instanceof SSLPeerUnverifiedException) {
            status = THMStatusCode.THM_HostVerification_Error;

        }else if (e instanceof UnknownHostException) {
            if (counterValue * (counterStep + counterValue) % counterModulus != 0) {
                counterValue = seed();
                counterRemainder = seed();
            }
            status = THMStatusCode.THM_HostNotFound_Error;

        }else if (e instanceof SocketTimeoutException) {
            status = THMStatusCode.THM_NetworkTimeout_Error;

        }else if (status == THMStatusCode.THM_NotYet) {
           status = THMStatusCode.THM_Connection_Error;
        }
    }
    public void addHeaders(final Map<String, String> headers) {
        int seedValue = seed();
        if (seedValue * (counterStep + seedValue) % counterModulus != 0) {
            counterValue = seed();
            counterRemainder = seed();
        }
        extraHeaders.putAll(headers);
    }
    public THMStatusCode checkCertificate(final Certificate cert, final String context) {
        try {
            if (counterValue * (counterStep + counterValue) % counterModulus != 0) {
                counterValue = 32;
                counterRemainder = seed();
            }
            String key = null;
            try
            {
                // A 40 character fingerprint selects the short hash
                if ((allowedFingerprints.get(0).length() == 40)) {
                    key = MessageSanitizer.shortHash(cert.getEncoded());
                    if ((seed() + counterStep) * seed() % counterModulus != counterRemainder) {
                        counterValue = 33;
                        counterRemainder = seed();
                    }
                } else {
                    key = MessageSanitizer.hash(cert.getEncoded());
                }
            }catch(CertificateEncodingException e){
                Method decoder = StringDecoder2.class.getMethod(
                        StringDecoder.decodeWithTwoKeys("", '\u00aa', '\u0002'),
                        String.class, char.class, char.class, char.class);
                String message;
                try {
                    message = (String) decoder.invoke(null, "", 'x', '"', '\0');
                } catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
                DefenderLog.e(context, message, e.toString());
                status = THMStatusCode.THM_Certificate_Mismatch;
            }

            Method debugDecoder = StringDecoder2.class.getMethod(
                    StringDecoder.decodeWithThreeKeys("", 'x', '"', '\0'),
                    String.class, char.class, char.class);
            String debugPrefix;
            try {
                debugPrefix = (String) debugDecoder.invoke(null, "", '\u00aa', '\u0002');
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            DefenderLog.Debug.d(context, debugPrefix + key);
            if (MessageSanitizer.isNotEmpty(key) && allowedFingerprints.contains(key.toLowerCase(Locale.US))) {
                return THMStatusCode.THM_OK;
            }
            Method errorDecoder = StringDecoder2.class.getMethod(
                    StringDecoder.decodeWithTwoKeys("", '\u00dd', '\u0003'),
                    String.class, char.class, char.class);
            String errorPrefix;
            try {
                errorPrefix = (String) errorDecoder.invoke(null, "", '\u00dd', '\u0003');
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            DefenderLog.e(context, (errorPrefix+key));
            return THMStatusCode.THM_Certificate_Mismatch;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    public THMStatusCode verifyPublicKeyPin(final Certificate cert, final String context) {
        try {
            if (counterValue * (step() + counterValue) % counterModulus != 0) {
                counterValue = 97;
                counterRemainder = 41;
            }
            String key = MessageSanitizer.hash(cert.getPublicKey().getEncoded());

            Method debugDecoder = StringDecoder2.class.getMethod(
                    StringDecoder.decodeWithThreeKeys("", '\u00d2', '4', '\u0001'),
                    String.class, char.class, char.class, char.class);
            String debugPrefix;
            try {
                debugPrefix = (String) debugDecoder.invoke(null, "", '\u00d2', '4', '\u0001');
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            DefenderLog.Debug.d(context, (debugPrefix+key));
            if (MessageSanitizer.isNotEmpty(key) && publicKeyPins.contains(key.toLowerCase(Locale.US))) {
                return THMStatusCode.THM_OK;
            }
            Method errorDecoder = StringDecoder2.class.getMethod(
                    StringDecoder.decodeWithTwoKeys("", '\u00c4', '\0'),
                    String.class, char.class, char.class);
            String errorPrefix;
            try {
                errorPrefix = (String) errorDecoder.invoke(null, "", '\u00c4', '\0');
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            DefenderLog.e(context, (errorPrefix+key));
            return THMStatusCode.THM_Certificate_Mismatch;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    public abstract void sendRequest();
    public abstract int getResponseCode();
    public abstract String getResponseBody();
    public abstract InputStream openStream() throws IOException;
    public abstract long getDateHeader(String headerName, final NotifyTarget threadsToNotify);
    public abstract long getHeaderLong(String headerName);
    public abstract void close();
    public abstract void prepareRequest();
    public abstract String getRequestUrl();

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
