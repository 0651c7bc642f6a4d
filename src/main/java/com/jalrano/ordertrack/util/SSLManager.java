/*
 * Builds TLS SSLContexts that trust either the platform's default certificate authorities or only
 * one X.509 certificate bundled as an asset. For the custom case, the certificate is loaded from
 * assets and placed in a fresh in-memory key store under alias "ca". That store then seeds a trust
 * manager factory whose managers go into the context.
 */
package com.jalrano.ordertrack.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLManager {

    /**
     * Create a key store with the certificate which is given
     */
    private static KeyStore createKeyStore(String type, String alias, Certificate certificate)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance(type);
        // Loading with null arguments initializes an empty store; entries cannot be set before a
        // load.
        keyStore.load(null, null);
        keyStore.setCertificateEntry(alias, certificate);
        return keyStore;
    }

    /**
     * Creates a trust manager factory
     */
    private static TrustManagerFactory createTrustManagerFactory(String algorithm,
                                                                 KeyStore keystore) throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
        // The factory's trust anchors are exactly the entries of this store.
        tmf.init(keystore);

        return tmf;
    }

    /**
     * Load certificate
     */
    private static Certificate loadCertificate(Context context, String assetFileName, String certificateFactoryType)
            throws IOException, CertificateException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance(certificateFactoryType);

        // The stream is closed in the finally block whether or not parsing succeeds.
        InputStream certificateInputSteam = new BufferedInputStream(context.getAssets().open(assetFileName));

        try {
            return certificateFactory.generateCertificate(certificateInputSteam);

        } finally {
            certificateInputSteam.close();
        }
    }

    /**
     * Creates an SSL context with the given trust managers
     */
    public static SSLContext createSslContext(final Context context, boolean isCustom) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        // Callers must handle a null result, which is returned for a null context.
        if (context == null) {
            return null;
        }
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        // isCustom selects the bundled certificate; false uses the platform trust store.
        final TrustManager[] trustManagers = isCustom ? createCustomTrustManagers(context) : getDefaultTrustManagers();

        // With no key managers, no client certificate is offered; a null SecureRandom lets the
        // provider choose its default.
        sslContext.init(null, trustManagers, null);
        return sslContext;
    }

    private static TrustManager[] getDefaultTrustManagers() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the platform's default trust anchors.
        tmf.init((KeyStore) null);

        return tmf.getTrustManagers();
    }

    /**
     * Same as createSslContext with isCustom false.
     */
    public static SSLContext createDefaultSslContext(final Context context) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        return createSslContext(context, false);
    }

    /**
     * Creates custom trust managers
     */
    private static TrustManager[] createCustomTrustManagers(final Context context) throws IOException, CertificateException, KeyStoreException, NoSuchAlgorithmException {
        if (context == null) {
            return null;
        }
        // Load CAs
        Certificate certificateAuthority = loadCertificate(context, "certs/jalrano.cert", "X.509");

        // Create a KeyStore containing our trusted CAs
        KeyStore keyStore = createKeyStore(KeyStore.getDefaultType(), "ca", certificateAuthority);

        // Create a TrustManager that trusts the CAs in our KeyStore
        TrustManagerFactory tmf = createTrustManagerFactory(TrustManagerFactory.getDefaultAlgorithm(), keyStore);

        // These managers reject server chains that do not lead to the bundled certificate.
        return tmf.getTrustManagers();
    }
}
