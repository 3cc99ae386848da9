/*
 * Stand-in for com.valdenix.merchanttoolkit.security.UPISecurity, the missing class of the UPI
 * merchant toolkit package that the app vendored (its sibling Base64util is in src/main/java).
 * Only the members the app calls.
 *
 * Scheme: AES/CBC/PKCS5Padding with the UTF-8 bytes of the key string as the key, so the key
 * must be 16, 24 or 32 characters long (AES-128/192/256; any other length is an
 * InvalidKeyException). encrypt returns Base64(random 16-byte IV followed by the ciphertext of
 * the UTF-8 plain text); decrypt reverses it.
 */
package com.valdenix.merchanttoolkit.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UPISecurity {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /** Throws InvalidKeyException for a key of the wrong length. */
    public String encrypt(String plainText, String key) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

        byte[] ivAndCipherText = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, ivAndCipherText, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, ivAndCipherText, IV_LENGTH, encrypted.length);
        return Base64util.encode(ivAndCipherText);
    }

    public String decrypt(String cipherText, String key) throws GeneralSecurityException {
        byte[] ivAndCipherText = Base64util.decode(cipherText.trim());
        if (ivAndCipherText.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key),
                new IvParameterSpec(Arrays.copyOfRange(ivAndCipherText, 0, IV_LENGTH)));
        byte[] plain = cipher.doFinal(ivAndCipherText, IV_LENGTH, ivAndCipherText.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws InvalidKeyException {
        if (key == null || key.isEmpty()) {
            throw new InvalidKeyException("No key");
        }
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
