/*
 * Turns Dart's request into an HTTP call of the foundation RPC client and runs it: the url
 * parameters go into the query, the business headers along; a POST sends its body parameters as
 * JSON when the content type says so, as multipart when files come with them, else as a form.
 * The timeouts of the config apply, and a call that fails without an answer is tried again up to
 * the config's retry count. The listener hears on the main thread.
 */
package com.didi.flutter.uni_network.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.didi.flutter.uni_network.network.UniNetworkFileModel;
import com.didi.flutter.uni_network.network.UniNetworkRequestConfigModel;
import com.didi.flutter.uni_network.network.UniNetworkRequestHeaderModel;
import com.didi.flutter.uni_network.network.UniNetworkRequestParamsModel;
import com.didi.flutter.uni_network.network.UniNetworkRequestTimeoutModel;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.Rpc;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Callers chain createRequest, then createRpc, then sendRequest. A null request from createRequest
 * (a body that could not be serialized) makes createRpc return null.
 */
public final class UniNetworkAdapter {

    private static final UniNetworkAdapter sInstance = new UniNetworkAdapter();

    /**
     * Every listener call is posted through this handler, so listeners always run on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private UniNetworkAdapter() {
    }

    public static UniNetworkAdapter getInstance() {
        return sInstance;
    }

    public HttpRpcRequest createRequest(NetParam param) {
        UniNetworkRequestParamsModel params = param.requestParamsModel;
        Uri.Builder url = Uri.parse(param.url).buildUpon();
        if (params != null && params.getUrlParams() != null) {
            for (Map.Entry<String, Object> entry : params.getUrlParams().entrySet()) {
                url.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        HttpRpcRequest.Builder builder = new HttpRpcRequest.Builder().setUrl(url.build().toString());
        UniNetworkRequestHeaderModel header = params == null ? null : params.getHttpHeader();
        if (header != null && header.getBusinessHeaderMap() != null) {
            for (Map.Entry<String, Object> entry : header.getBusinessHeaderMap().entrySet()) {
                // Header values are turned to text with String.valueOf as well. The content type
                // is read separately and passed only to body.
                builder.addHeader(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (param.requestType == RequestType.REQUEST_TYPE_GET) {
            return builder.get().build();
        }
        try {
            // An IOException while serializing the body makes createRequest return null instead of
            // a request.
            return builder.post(body(params, header == null ? null : header.getContentType())).build();
        } catch (IOException e) {
            return null;
        }
    }

    private static HttpBody body(UniNetworkRequestParamsModel params, String contentType) throws IOException {
        // Missing body params become an empty map, so a POST still sends a body, an empty form.
        Map<String, Object> fields = params == null || params.getBodyParams() == null
                ? Collections.emptyMap() : params.getBodyParams();
        Map<String, UniNetworkFileModel> files = params == null ? null : params.getFileParams();
        // Files take precedence over the content type: a JSON content type with files still sends
        // multipart.
        if (files != null && !files.isEmpty()) {
            // Copied so the File parts do not go into the model's own map. A file key equal to a
            // body key replaces that field.
            Map<String, Object> parts = new HashMap<>(fields);
            for (Map.Entry<String, UniNetworkFileModel> file : files.entrySet()) {
                parts.put(file.getKey(), new File(file.getValue().getFilePath()));
            }
            // A new random boundary for each body. The same MimeType goes to the serializer and
            // the body, so the header's boundary matches the parts.
            MimeType type = MimeType.parse("multipart/form-data; boundary=" + UUID.randomUUID());
            return HttpBody.newInstance(type, readAll(new MultipartSerializer(type).serialize(parts)));
        }
        // Any type containing "json", e.g. "application/json; charset=utf-8", sends the fields
        // through Gson under that exact type.
        if (contentType != null && contentType.contains("json")) {
            return HttpBody.newInstance(MimeType.parse(contentType), new Gson().toJson(fields));
        }
        // Every other case, including a missing or unrecognised content type, sends a URL-encoded
        // form.
        return HttpBody.newInstance(MimeType.parse("application/x-www-form-urlencoded"),
                readAll(new FormSerializer().serialize(fields)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The serializer's stream is closed even when reading it fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    public Rpc<HttpRpcRequest, HttpRpcResponse> createRpc(HttpRpcRequest request, UniNetworkRequestConfigModel config) {
        if (request == null) {
            return null;
        }
        // A new client for each rpc, built with an empty list.
        HttpRpcClient client = HttpRpcClient.create(Collections.emptyList());
        UniNetworkRequestTimeoutModel timeout = config == null ? null : config.getTimeout();
        if (timeout != null) {
            HttpRpcClient.Builder builder = client.newBuilder();
            // Only positive values override, so 0 or a negative timeout keeps the client's
            // default.
            if (timeout.getAndroidConnectTimeout() > 0) {
                builder.setConnectTimeout(timeout.getAndroidConnectTimeout());
            }
            if (timeout.getAndroidReadTimeout() > 0) {
                builder.setReadTimeout(timeout.getAndroidReadTimeout());
            }
            if (timeout.getAndroidWriteTimeout() > 0) {
                builder.setWriteTimeout(timeout.getAndroidWriteTimeout());
            }
            client = builder.build();
        }
        return client.newRpc(request);
    }

    public void sendRequest(final String requestId, final Rpc<HttpRpcRequest, HttpRpcResponse> rpc,
                            final HttpRpcRequest request, final NetParam param, final ResponseListener<Object> listener) {
        // With no params or config model no retry is made. Example: a retry count of 2 allows up
        // to three attempts.
        long retries = param.requestParamsModel == null || param.requestParamsModel.getConfigModel() == null
                ? 0 : param.requestParamsModel.getConfigModel().getRetryCount();
        send(requestId, rpc, retries, listener);
    }

    private void send(final String requestId, final Rpc<HttpRpcRequest, HttpRpcResponse> rpc, final long retriesLeft,
                      final ResponseListener<Object> listener) {
        // Registered before enqueue so the id maps to the rpc in flight. Each retry registers its
        // new rpc under the same id.
        UniRequestManager.addRequestRpc(requestId, rpc);
        rpc.enqueue(new Rpc.Callback<HttpRpcRequest, HttpRpcResponse>() {
            @Override
            public void onSuccess(HttpRpcResponse response) {
                UniRequestManager.removeRequestRpc(requestId);
                if (UniRequestManager.hasNeedCancelId(requestId)) {
                    // A cancel mark wins over a finished response and is reported as error -999.
                    answer(() -> listener.onReceiveError(-999, "request canceled"));
                } else if (!response.isSuccessful()) {
                    // An answer with a failing status ends the request with that status and
                    // reason. Only failures without an answer are retried.
                    answer(() -> listener.onReceiveError(response.getStatus(), response.getReason()));
                } else {
                    HttpBody entity = response.getEntity();
                    // The body is decoded as UTF-8; a response without an entity gives "".
                    String body = entity == null ? "" : new String(entity.getBytes(), StandardCharsets.UTF_8);
                    answer(() -> listener.onReceiveResponse(body));
                }
            }

            @Override
            public void onFailure(HttpRpcRequest failed, IOException e) {
                UniRequestManager.removeRequestRpc(requestId);
                if (UniRequestManager.hasNeedCancelId(requestId)) {
                    answer(() -> listener.onReceiveError(-999, "request canceled"));
                } else if (retriesLeft > 0) {
                    // The retry uses the failed request's own client, with the same timeouts.
                    // Example: 2 left, fail, send with 1; fail, send with 0; fail, error -1.
                    send(requestId, failed.getRpcClient().newRpc(failed), retriesLeft - 1, listener);
                } else {
                    // -1 with the exception's message, which may be null.
                    answer(() -> listener.onReceiveError(-1, e.getMessage()));
                }
            }
        });
    }

    private void answer(Runnable runnable) {
        mMainHandler.post(runnable);
    }
}
