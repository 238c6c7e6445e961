/*
 * Builds random strings of the requested length, each character drawn independently by a
 * SecureRandom from 62 letters and digits; length 0 gives an empty string.
 */
package com.didichuxing.mlcp.drtc.utils;

import java.security.SecureRandom;

/**
 * 随机字符串（字母与数字），用作事务和连接标识
 */
public class RandomString {

    private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final SecureRandom random = new SecureRandom();

    public String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(SYMBOLS.charAt(random.nextInt(SYMBOLS.length())));
        }
        return sb.toString();
    }
}
