package com.didi.payment.creditcard.global.model;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The keys of the card pages' encryption: a local AES key made for each instance (sent to the
 * server wrapped with the server's RSA public key) and that public key itself, which is the server's
 * setting "card.encrypt.rsa_public_key" (Base64 of the X.509 key).
 */
public class GlobalEncryptKeyInfo {

    public static final String RSA_PUBLIC_KEY_SETTING = "card.encrypt.rsa_public_key";

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 32 random hex characters, used as the bytes of an AES-256 key.
     */
    public String getAESKey() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        char[] out = new char[32];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    public String getRSAPublicKey() {
        return System.getProperty(RSA_PUBLIC_KEY_SETTING);
    }

    /**
     * RSA/ECB/PKCS1Padding, answered in Base64; null when there is no usable public key.
     */
    public String encryptWithRSA(String content, String publicKey) {
        if (content == null || publicKey == null) {
            return null;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
