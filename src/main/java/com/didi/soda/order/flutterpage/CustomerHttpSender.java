/*
 * Posts byte payloads to one fixed trajectory-service endpoint through an HTTP RPC client held by
 * a single shared instance. uploadData drops null or empty input, builds a header map of OS, app
 * version and client type, and passes it with a callback that only logs to sendRequest.
 * sendRequest wraps the bytes as a form-urlencoded POST body and adds fixed encoding headers plus
 * the caller's headers. It then configures a builder from the shared client with ten-second
 * timeouts and an interceptor, and enqueues the request asynchronously.
 */
package com.didi.soda.order.flutterpage;

import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didi.sdk.util.SystemUtil;
import com.didi.soda.customer.app.GlobalContext;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.HttpRpc;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import logging.AppLogger;
import network.RpcBuilderWrapper;

public class CustomerHttpSender {
    /**
     * Created eagerly, so the constructor runs, and reads GlobalContext.getContext(), the first
     * time this class is touched.
     */
    public static final CustomerHttpSender instance = new CustomerHttpSender();
    public final HttpRpcClient rpcClient;
    /**
     * Used for both the connect and read timeouts of every request; 10000 ms is ten seconds.
     */
    public final static long timeoutMs = 10000;
    public final String tag = "CustomerHttpSender";

    public static CustomerHttpSender getInstance() {
        return instance;
    }

    private CustomerHttpSender() {
        // The factory's client for the "http" scheme is cast to HttpRpcClient and kept as the base
        // from which sendRequest takes a builder on each call.
        rpcClient = (HttpRpcClient) new RpcServiceFactory(GlobalContext.getContext())
                .getRpcClient("http");
    }

    public final void sendRequest(byte[] content, final HashMap<String, String> attachInfoMap, final HttpRpc.Callback callback) {
        HttpBody body = HttpBody.newInstance(MimeType.parse("application/x-www-form-urlencoded"), content);
        // The headers declare gzip encoding, but nothing here compresses content, so the bytes go
        // out exactly as passed.
        HttpRpcRequest.Builder httpRequestBuilder = new HttpRpcRequest.Builder()
                .setUrl("https://map-api.example/map/trajservice/sodaembedded")
                .setMethod(HttpMethod.POST, body)
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Encode-Version", "1.0");

        // Caller headers are added after the fixed ones; a null map just skips this step.
        if (attachInfoMap != null) {
            for (Map.Entry<String, String> entry : attachInfoMap.entrySet()) {
                httpRequestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        HttpRpcRequest request = httpRequestBuilder.build();
        // Timeouts and the interceptor are set on a builder taken from the shared client for this
        // request, then RpcBuilderWrapper wraps it before the client is built.
        HttpRpcClient.Builder builder = rpcClient.newBuilder();
        builder.setConnectTimeout(timeoutMs);
        builder.setReadTimeout(timeoutMs);
        builder.addInterceptor(new UrlRpcInterceptorV2());
        HttpRpc httpRpc = RpcBuilderWrapper.wrap(builder).build().newRpc(request);
        // enqueue returns at once; the outcome reaches the caller only through callback.
        httpRpc.enqueue(callback);
    }

    public void uploadData(byte[] bytes) {
        // Null and zero-length payloads return without a request or any log line.
        if (bytes == null) {
            return;
        }
        if (bytes.length == 0) {
            return;
        }
        final HashMap<String, String> attachhInfoMap = new HashMap<>();
        attachhInfoMap.put("os", "android");
        attachhInfoMap.put("sdkver", SystemUtil.getVersionName(GlobalContext.getContext()));
        attachhInfoMap.put("clienttype", String.valueOf(9));
        // Only logs under tag: the response reason on success or the exception message on failure,
        // with fixed text when either is null; nothing is retried.
        HttpRpc.Callback callback = new HttpRpc.Callback() {
            @Override
            public void onSuccess(HttpRpcResponse httpRpcResponse) {
                if (httpRpcResponse != null) {
                    AppLogger.info(tag, httpRpcResponse.getReason());
                } else {
                    AppLogger.info(tag, "onSuccess");
                }
            }


            @Override
            public void onFailure(HttpRpcRequest httpRpcRequest, IOException e) {
                if (e != null) {
                    AppLogger.info(tag, e.getMessage());
                } else {
                    AppLogger.info(tag, "onFailure");
                }
            }
        };
        sendRequest(bytes, attachhInfoMap, callback);
    }


}
