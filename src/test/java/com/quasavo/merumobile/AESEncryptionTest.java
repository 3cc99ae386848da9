/*
 * Checks AESEncryption against a fixed ciphertext for a short JSON text, then checks that
 * decrypting that ciphertext gives the same text back.
 */
package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AESEncryptionTest {

    /**
     * Key and IV are 16 characters each, one AES-128 key and one CBC block.
     */
    private static final String KEY = "MeruTestKey12345";
    private static final String IV = "MeruTestIV-67890";

    @Test
    public void encryptMatchesOpenSslAndDecryptReturnsTheText() throws Exception {
        AESEncryption aes = new AESEncryption();
        String plain = "{\"JobId\":\"1234\"}";
        // openssl enc -aes-128-cbc -K <hex of KEY> -iv <hex of IV> -base64 -A
        String expected = "bP/jkIxOMLl8z2ye0Tso96UZuyL3mk1ETEgDaZS43Bg=";

        assertEquals(expected, aes.encrypt(plain, KEY, IV));
        assertEquals(plain, aes.decrypt(expected, KEY, IV));
    }
}
