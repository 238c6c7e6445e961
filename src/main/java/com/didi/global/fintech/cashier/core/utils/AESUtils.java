/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, taking the key and IV as
 * UTF-8 strings and exchanging ciphertext as unwrapped Base64. The two methods mirror each other,
 * so text from CbcEncrypt decodes with CbcDecrypt only under the same key and offset.
 */
package com.didi.global.fintech.cashier.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密工具类
 */
public class AESUtils {
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * 模式 偏移量方式解密
     * @param content 密文
     * @param key 密钥
     * @param offset 偏移量
     * @return 明文
     */
    public static String CbcDecrypt(String content, String key, String offset) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // Key bytes come straight from UTF-8, so AES needs them to total 16, 24 or 32 bytes: 16
        // ASCII characters give AES-128, and other lengths fail at init with InvalidKeyException.
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // 使用CBC模式， 需要一个向量
        IvParameterSpec iv = new IvParameterSpec(offset.getBytes(StandardCharsets.UTF_8));
        // The offset must encode to exactly 16 UTF-8 bytes, the AES block size, or init throws
        // InvalidAlgorithmParameterException.
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        // Base64 text is ASCII, so the default-charset getBytes gives the same bytes as UTF-8; a
        // wrong key or offset can surface as BadPaddingException in doFinal.
        byte[] encrypted = Base64.decode(content.getBytes(), Base64.NO_WRAP);
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }

    /**
     * 模式 偏移量方式加密
     * @param content 明文
     * @param key 密钥
     * @param offset 偏移量
     * @return 密文
     */
    public static String CbcEncrypt(String content, String key, String offset) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // 使用CBC模式， 需要一个向量
        IvParameterSpec iv = new IvParameterSpec(offset.getBytes(StandardCharsets.UTF_8));
        // 用密钥和iv偏量初始化
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] plainText = content.getBytes(StandardCharsets.UTF_8);
        // PKCS5 padding rounds up to the next 16-byte block, even for exact multiples: a 5-byte
        // plaintext becomes 16 bytes, which is 24 Base64 characters with no line breaks.
        return Base64.encodeToString(cipher.doFinal(plainText), Base64.NO_WRAP);
    }
}
