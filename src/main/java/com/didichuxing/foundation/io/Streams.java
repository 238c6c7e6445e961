/*
 * Reads a whole stream or reader into memory. The readFully forms close what they read; the
 * readFullyNoClose forms leave that to the caller.
 */
package com.didichuxing.foundation.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public final class Streams {

    private Streams() {
    }

    public static String readFully(Reader reader) throws IOException {
        try {
            return readFullyNoClose(reader);
        } finally {
            reader.close();
        }
    }

    public static String readFullyNoClose(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            text.append(buffer, 0, n);
        }
        return text.toString();
    }

    public static byte[] readFullyNoClose(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
