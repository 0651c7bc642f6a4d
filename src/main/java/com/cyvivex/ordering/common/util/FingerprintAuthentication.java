/*
 * Decides whether fingerprint login can run from a fragment and launches it. The
 * startAuthIfEnabled overloads pass through startAuthWhenReady, which needs both device support
 * and the stored FINGERPRINT_ENABLED preference before calling startAuth. The startAuth overloads
 * resolve string resources and, on API 23 and up, call showScanDialog, which builds a decrypt
 * cipher with getCipher and hands it as a CryptoObject to a single tagged FingerprintScanDialog.
 * The encrypt and decrypt modes of getCipher share state: the Android Keystore AES key
 * "default_key" and the private file "iv_file". Encryption writes the IV that decryption reads
 * back, so an encrypt-mode call has to come before any decryption.
 */
package com.cyvivex.ordering.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.fragment.BaseFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class FingerprintAuthentication {
    /**
     * Source of strings, of the activity for system services and files, and of the child fragment
     * manager that holds the dialog.
     */
    private final BaseFragment fragment;

    public FingerprintAuthentication(final @NonNull BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Conditionally starts the authentication only if both the device and user settings support it.
     *
     * Convenience method that allows the title and message to be passed inline.
     *
     * @see #startAuth(int, String, int, FingerprintScanDialog.AuthenticationResultListener)
     */
    public void startAuthIfEnabled(@StringRes final int titleId,
                                   @StringRes final int description,
                                   @NonNull final FingerprintScanDialog.AuthenticationResultListener listener) {
        // The description is resolved here even when the checks below end up skipping
        // authentication; -1 means no button text override.
        startAuthWhenReady(titleId, fragment.getString(description), -1, listener);
    }

    /**
     * Conditionally starts the authentication only if both the device and user settings support it.
     *
     * Convenience method that allows the description to be passed as text, without a button text.
     *
     * @see #startAuth(int, String, int, FingerprintScanDialog.AuthenticationResultListener)
     */
    public void startAuthIfEnabled(@StringRes final int titleId,
                                   @NonNull final String description,
                                   @NonNull final FingerprintScanDialog.AuthenticationResultListener listener) {
        startAuthWhenReady(titleId, description, -1, listener);
    }

    /**
     * If either check fails nothing is shown and the listener gets no callback at all.
     */
    private void startAuthWhenReady(@StringRes final int titleId,
                                    @NonNull final String description,
                                    @StringRes final int buttonId,
                                    @NonNull final FingerprintScanDialog.AuthenticationResultListener listener) {
        if (isAvailable() && isEnabled()) {
            startAuth(titleId, description, buttonId, listener);
        }
    }

    /**
     * Convenience method that allows the title and message to be passed inline.
     *
     * @see #startAuth(int, String, int, FingerprintScanDialog.AuthenticationResultListener)
     */
    public void startAuth(@StringRes final int titleId,
                          @StringRes final int description,
                          @NonNull final FingerprintScanDialog.AuthenticationResultListener listener) {
        // -1 as the button id makes startAuth pass a null button text, so the dialog keeps its
        // layout's label.
        startAuth(titleId, description, -1, listener);
    }

    /**
     * Convenience method that allows the title and message to be passed inline.
     *
     * @see #startAuth(int, String, int, FingerprintScanDialog.AuthenticationResultListener)
     */
    public void startAuth(@StringRes final int titleId,
                          @StringRes final int description,
                          @StringRes final int buttonId,
                          @NonNull final FingerprintScanDialog.AuthenticationResultListener listener) {
        startAuth(titleId, fragment.getString(description), buttonId, listener);
    }

    /**
     * Shows the fingerprint scan dialog on devices running Android M or later; does nothing on
     * older versions. A button id of -1 leaves the button text unchanged.
     *
     * @see FingerprintManager
     * @see #showScanDialog(String, String, String, FingerprintScanDialog.AuthenticationResultListener)
     */
    public void startAuth(@StringRes final int titleId,
                          final @NonNull String description,
                          @StringRes final int buttonId,
                          @NonNull final FingerprintScanDialog.AuthenticationResultListener listener) {
        // Below API 23 this returns silently and the listener is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showScanDialog(fragment.getString(titleId),
                           description,
                           buttonId == -1 ? null : fragment.getString(buttonId),
                           listener);
        }
    }

    private void showScanDialog(final @NonNull String title,
                                final @NonNull String description,
                                final @Nullable String buttonText,
                                final FingerprintScanDialog.AuthenticationResultListener listener) {
        try {
            // Decrypt mode is used because FingerprintScanDialog builds SecureUserPreferences from
            // the cipher of a successful scan to read stored credentials.
            final Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
            if (cipher != null) {
                // Enforce a single instance
                FingerprintScanDialog dialog =
                        (FingerprintScanDialog) fragment.getSupportChildFragmentManager().findFragmentByTag("fingerprint-scan");
                // A dialog already attached under "fingerprint-scan" is reused, so a second call
                // updates it instead of stacking another. Its setters store values in fields and
                // update views only once the dialog's view exists; otherwise onCreateDialog reads
                // the fields.
                if (dialog == null) {
                    dialog = new FingerprintScanDialog();
                    dialog.show(fragment, "fingerprint-scan");
                }
                dialog.setCryptoObject(new FingerprintManager.CryptoObject(cipher));
                dialog.setAuthenticationResultListener(listener);
                dialog.setTitle(title);
                dialog.setDescription(description);
                dialog.setButtonText(buttonText);
            }
        } catch (final CipherFailedException e) {
            // Any cipher setup failure, such as a missing IV file, is reported as a failed
            // authentication and no dialog is shown.
            listener.onAuthenticationFailed();
        }
    }

    /**
     * Returns an AES/CBC/PKCS7 cipher under the keystore key "default_key", initialised for the
     * given Cipher mode. Encrypt mode saves the IV the cipher generates; any other mode reads that
     * IV back.
     */
    public Cipher getCipher(final int mode) throws CipherFailedException {
        KeyStore keyStore;
        try {
            // The Android Keystore provider has to be loaded with a null parameter before entries
            // can be read or generated.
            keyStore = KeyStore.getInstance( "AndroidKeyStore");
            keyStore.load(null);
        } catch (final KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            throw new CipherFailedException("Failed to get an instance of KeyStore", e);
        }

        final Cipher cipher;
        try {
            // The transformation must match the block mode and padding the key is restricted to in
            // getOrCreateKey, or cipher.init rejects the key.
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7 );
        } catch (final NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new CipherFailedException("Failed to get an instance of Cipher", e);
        }

        try {
            keyStore.load(null);
            final Key key = getOrCreateKey(keyStore, "default_key", mode);
            IvParameterSpec ivParameterSpec;
            if (mode == Cipher.ENCRYPT_MODE) {
                // Initialising without an IV lets the cipher pick a random one, which is read from
                // its parameters and written to iv_file. Each encrypt call overwrites the file, so
                // only the latest IV is kept.
                cipher.init(mode, key);
                final AlgorithmParameters algorithmParameters =  cipher.getParameters();
                ivParameterSpec = algorithmParameters.getParameterSpec(IvParameterSpec.class);
                byte[] iv = ivParameterSpec.getIV();
                final FileOutputStream fos = fragment.getActivity().openFileOutput("iv_file", Context.MODE_PRIVATE);
                fos.write(iv);
                fos.close();
            }
            else {
                // The buffer is sized from the file length. A missing file has length 0, and
                // openFileInput then throws FileNotFoundException, an IOException wrapped below.
                final int i = (int) new File(fragment.getActivity().getFilesDir()+ "/iv_file").length();
                byte[] iv = new byte[i];
                final FileInputStream fis = fragment.getActivity().openFileInput("iv_file");
                fis.read(iv,0,i);
                fis.close();
                ivParameterSpec = new IvParameterSpec(iv);
                // Decryption needs the same IV that encryption used, which is why the file written
                // in encrypt mode must exist.
                cipher.init(mode, key, ivParameterSpec);
            }
        } catch (final CertificateException | IOException | NoSuchAlgorithmException | InvalidKeyException
                | InvalidParameterSpecException | InvalidAlgorithmParameterException e) {
            // Every setup failure becomes one CipherFailedException, with the original exception
            // kept as the cause.
            throw new CipherFailedException("Failed to initialize cipher", e);
        }
        return cipher;
    }

    /**
     * Returns the existing secret key under keyName, or generates an AES key for encrypt and
     * decrypt restricted to CBC and PKCS7. A newly generated key cannot decrypt data encrypted
     * under an earlier one.
     */
    @TargetApi(23)
    private static Key getOrCreateKey(final @NonNull KeyStore keyStore,
                                      final @NonNull String keyName,
                                      final int mode) throws CipherFailedException {
        try {
            // getEntry returns null when the alias does not exist yet, which leads to key
            // generation below.
            KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(keyName, null);
            if (secretKeyEntry != null) {
                return secretKeyEntry.getSecretKey();
            }
            final KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // Invalidate the key when a new fingerprint is enrolled
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and up, enrolling a new fingerprint invalidates the key. Later
                // cipher.init calls then throw a KeyPermanentlyInvalidatedException, an
                // InvalidKeyException that getCipher wraps.
                builder.setInvalidatedByBiometricEnrollment(true);
            }

            final KeyGenerator keyGenerator;
            try {
                keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            } catch (final NoSuchAlgorithmException | NoSuchProviderException e) {
                throw new CipherFailedException("Failed to get an instance of KeyGenerator", e);
            }
            // Generating through the AndroidKeyStore provider stores the key under keyName, so the
            // next call finds it with getEntry.
            keyGenerator.init(builder.build());
            return keyGenerator.generateKey();
        } catch (final NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | KeyStoreException | UnrecoverableEntryException e) {
            throw new CipherFailedException(e);
        }
    }

    public boolean isAvailable() {
        // True only on API 23 and up, with a secure lock screen and at least one enrolled fingerprint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Activity activity = fragment.getActivity();
            final KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
            final FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
            // Both a secure lock screen and at least one enrolled fingerprint are required; a null
            // system service counts as unavailable.
            return keyguardManager != null && keyguardManager.isKeyguardSecure()
                    && fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        }
        return false;
    }

    public static boolean isEnabled() {
        // Static, so it can be called without an instance. It is false until setEnabled stores
        // true under the same preference key.
        return BaseApplication.getSharedPreferences().getBoolean("FINGERPRINT_ENABLED", false);
    }

    public void setEnabled(final boolean enabled) {
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // isEnabled sees the new value right away.
        BaseApplication.getSharedPreferences().edit()
                .putBoolean("FINGERPRINT_ENABLED", enabled).apply();
    }
}
