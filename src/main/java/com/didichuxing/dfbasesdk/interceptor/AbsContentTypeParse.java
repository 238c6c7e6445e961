/*
 * Base for request rewriters that accept either a foundation HttpRpcRequest or an OkHttp Request
 * and must return a non-null request of the same type. Subclasses implement both sign overloads.
 * They can use the static stream reader to pull a body into a string and getQueryParam to turn
 * that string into a map through HttpParamUtils.
 */
package com.didichuxing.dfbasesdk.interceptor;

import androidx.annotation.NonNull;

import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Request;

public abstract class AbsContentTypeParse {
    /**
     * Reads the whole {@code in} stream into a string using the default charset.
     * Does not close {@code in}.
     */
    public static String readFullyNoClose(InputStream in) throws IOException {
        // Bytes are copied in 1024-byte chunks until read reports end of stream with -1, and each
        // pass writes only as many bytes as were actually read.
        byte[] buffer = new byte[1024];
        int bufferSize = 0;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while ((bufferSize = in.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bufferSize);
        }
        byte[] data = byteArrayOutputStream.toByteArray();
        return new String(data);
    }

    @NonNull
    public abstract HttpRpcRequest sign(HttpRpcRequest request) throws IOException;

    @NonNull
    public abstract Request sign(Request request) throws IOException;

    public Map<String, Object> getQueryParam(String jsonStr) {
        return HttpParamUtils.getQueryParam(jsonStr);
    }
}
