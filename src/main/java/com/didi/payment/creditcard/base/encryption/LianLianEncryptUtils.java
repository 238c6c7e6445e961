package com.didi.payment.creditcard.base.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what the card pages send (phone, CPF, name) with the page's local AES key:
 * AES/CBC/PKCS5Padding with a random IV, answered as Base64 of the IV followed by the cipher text.
 * The key is the text of GlobalEncryptKeyInfo.getAESKey(), 16, 24 or 32 characters.
 */
public final class LianLianEncryptUtils {

    private static final int IV_LENGTH = 16;

    private LianLianEncryptUtils() {
    }

    /**
     * Returns null when the key is missing or no AES key, so nothing is sent in the clear.
     */
    public static String encryptWithAES(String content, String aesKey) {
        if (content == null || aesKey == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
