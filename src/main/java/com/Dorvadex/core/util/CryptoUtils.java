package com.Dorvadex.core.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Key derivation for the licence key file check.
 */
public class CryptoUtils {
    private static final int ITERATIONS = 1000;
    private static final int KEY_BITS = 256;

    /**
     * Derives a 256-bit key from seed with PBKDF2WithHmacSHA1, salted with the UTF-8 bytes of
     * salt, and returns it Base64 encoded without line breaks. The same inputs always give the
     * same key.
     */
    public static String deriveKeysFromBase64(String seed, String salt) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(seed.toCharArray(), salt.getBytes(Charset.forName("UTF-8")), ITERATIONS, KEY_BITS);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }
}
