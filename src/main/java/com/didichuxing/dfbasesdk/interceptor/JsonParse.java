/*
 * Moves JSON request bodies into the URL: each sign overload reads the body as text, passes it to
 * getQueryParam, and appends every resulting entry as a query parameter on a copy of the request.
 * The OkHttp overload falls back to the unchanged request on any error, while the RPC overload
 * lets IOException propagate.
 */
package com.didichuxing.dfbasesdk.interceptor;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class JsonParse extends AbsContentTypeParse {

    @NonNull
    @Override
    public HttpRpcRequest sign(HttpRpcRequest request) throws IOException {
        String json = readFullyNoClose(request.getEntity().getContent());
        Uri.Builder builder = Uri.parse(request.getUrl()).buildUpon();
        for (Map.Entry<String, Object> entry : getQueryParam(json).entrySet()) {
            // String.valueOf turns each value into text, so a number 1 under key a is appended as
            // a=1, and a null value becomes the text null; query parameters already in the URL
            // stay in place.
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return request.newBuilder()
                .setUrl(builder.build().toString())
                .build();
    }

    @NonNull
    @Override
    public Request sign(Request request) throws IOException {
        try {
            RequestBody body = request.body();
            // An OkHttp body is not a stream, so it is first written into an okio Buffer and then
            // read back through the buffer's input stream.
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String json = readFullyNoClose(buffer.inputStream());
            Uri.Builder builder = Uri.parse(request.url().toString()).buildUpon();
            for (Map.Entry<String, Object> entry : getQueryParam(json).entrySet()) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return request.newBuilder()
                    .url(builder.build().toString())
                    .build();
        } catch (Throwable t) {
            // Any failure, including a missing body, is logged and the original request goes out
            // unchanged.
            LogUtils.e("xxx", t.toString());
            return request;
        }
    }
}
