package com.quasavo.merumobile;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS5 padding. The key and IV are the UTF-8 bytes of the strings given (16, 24 or
 * 32 bytes of key, 16 of IV); the cipher text travels as Base64.
 */
public class AESEncryption {

    public String encrypt(String plainText, String key, String iv) throws Exception {
        // Encrypt and decrypt both use UTF-8, so non-ASCII text survives the round trip.
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String decrypt(String cipherText, String key, String iv) throws Exception {
        // Cipher text that is not whole 16-byte blocks, or that decrypts to bad padding, makes
        // doFinal throw.
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV lengths count UTF-8 bytes, not characters; any other length makes init throw.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
