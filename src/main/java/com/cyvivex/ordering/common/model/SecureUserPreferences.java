/*
 * Stores the user password as Base64 text of bytes passed through a Cipher, relying on
 * UserPreferences for the actual storage. getPassword decodes the stored string and runs it
 * through the cipher. putPassword runs the password bytes through the cipher before storing them.
 * Without a cipher, getPassword returns the stored value unchanged.
 */
package com.cyvivex.ordering.common.model;

import android.os.Build;
import android.util.Base64;

import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.util.CipherFailedException;
import com.cyvivex.ordering.common.util.FingerprintAuthentication;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Extension of {@link UserPreferences} that uses {@link FingerprintAuthentication} to encrypt and
 * decrypt the passwords. For this to work correctly, a valid and initialized {@link Cipher} needs to
 * be passed in the constructor.
 */
public class SecureUserPreferences extends UserPreferences {
    private final Cipher cipher;

    public SecureUserPreferences(Cipher cipher) {
        this.cipher = cipher;
    }

    public SecureUserPreferences(BaseFragment fragment) throws CipherFailedException {
        // Below API 23 no cipher is built and null is passed on. Otherwise the cipher comes from
        // FingerprintAuthentication in encrypt mode, and any CipherFailedException from building
        // it propagates.
        this(Build.VERSION.SDK_INT < 23 ? null :
                new FingerprintAuthentication(fragment)
                        .getCipher(Cipher.ENCRYPT_MODE));
    }

    @Override
    public String getPassword() throws OrderingException {
        try {
            return cipher != null ? new String(cipher.doFinal(Base64.decode(super.getPassword(), Base64.DEFAULT))) : super.getPassword();
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            // Padding and block size errors from the cipher are rethrown as CipherFailedException.
            throw new CipherFailedException(e);
        }
    }

    @Override
    public void putPassword(String password) throws OrderingException {
        try {
            if (cipher != null) {
                byte[] encryptedBytes = cipher.doFinal(password.getBytes());
                super.putPassword(Base64.encodeToString(encryptedBytes, Base64.DEFAULT));
            }
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw new CipherFailedException(e);
        }
    }
}
