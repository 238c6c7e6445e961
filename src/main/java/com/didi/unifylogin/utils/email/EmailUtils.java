/*
 * Whether a text is an e-mail address: a local part, "@" and a domain with a dot, no spaces.
 */
package com.didi.unifylogin.utils.email;

import java.util.regex.Pattern;

public final class EmailUtils {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private EmailUtils() {
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
