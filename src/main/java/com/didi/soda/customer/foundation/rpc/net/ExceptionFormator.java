/*
 * Makes an RPC failure's message fit for the user: an exception built from a cause carries the
 * cause's toString ("java.net.SocketTimeoutException: timeout"), of which only the text after
 * the class name is kept; a server message is left as it is.
 */
package com.didi.soda.customer.foundation.rpc.net;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ExceptionFormator {

    private static final Pattern CLASS_PREFIX = Pattern.compile("^(?:[a-z_][\\w$]*\\.)+[A-Z][\\w$]*(?::\\s*(.*))?$", Pattern.DOTALL);

    private ExceptionFormator() {
    }

    static String format(String message) {
        if (message == null) {
            return null;
        }
        Matcher m = CLASS_PREFIX.matcher(message.trim());
        if (m.matches()) {
            return m.group(1) == null ? "" : m.group(1);
        }
        return message;
    }
}
