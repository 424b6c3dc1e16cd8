/*
 * Loads an RSA public key from Base64 X.509 bytes and encrypts short text with it; the result of
 * getPublicKey is what encrypt takes.
 */
package com.talriro.jupiter.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    public static PublicKey getPublicKey(String base64Key) throws Exception {
        // The key must be the Base64 of DER SubjectPublicKeyInfo bytes; PEM header lines fail to
        // decode.
        byte[] keyBytes = Base64.decode(base64Key, Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    /**
     * RSA/PKCS#1 encryption of the UTF-8 text, Base64 without line breaks (it goes in a header).
     */
    public static String encrypt(String text, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 padding uses 11 bytes, so a 2048-bit key encrypts at most 245 bytes of UTF-8
        // text, and longer text makes doFinal throw.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
