/*
 * Puts a key-attestation challenge on a keystore key-generation builder and returns that builder
 * for further chaining.
 */
package com.dalsalio.TrustDefender;

import android.security.keystore.KeyGenParameterSpec;

public class AttestationChallengeHelper {
   /**
    * setAttestationChallenge exists only from Android API level 24 onward.
    */
   public static KeyGenParameterSpec.Builder applyAttestationChallenge(KeyGenParameterSpec.Builder builder, byte[] challenge) {
      return builder.setAttestationChallenge(challenge);
   }
}
