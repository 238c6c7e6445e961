/*
 * Turns text into its MD5 digest, written as 32 lower-case hex digits.
 */
package com.didi.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

    private MD5() {
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // "%02x" writes a negative byte unsigned with two digits, so (byte) -1 gives "ff"
                // and every byte adds exactly two characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this checked exception is only rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
