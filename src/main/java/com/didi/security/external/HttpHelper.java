/*
 * HTTP for the device-fingerprint SDK: posts JSON on its own pool and hands the answer text (or
 * the failure) to a callback. A *.example host goes to the server that the system property
 * api.example.base names, with the original host in X-Example-Host, as every API request does.
 */
package com.didi.security.external;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

final class HttpHelper {

    interface Callback {
        void onResponse(String body);

        void onFailure(Exception e);
    }

    static final ExecutorService executor = Executors.newCachedThreadPool();

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private HttpHelper() {
    }

    static void post(String url, String json, Callback callback) {
        executor.execute(() -> {
            try {
                HttpUrl target = HttpUrl.get(url);
                Request.Builder builder = new Request.Builder();
                String base = System.getProperty("api.example.base");
                if (base != null && target.host().endsWith(".example")) {
                    HttpUrl b = HttpUrl.get(base);
                    builder.header("X-Example-Host", target.host());
                    target = target.newBuilder().scheme(b.scheme()).host(b.host()).port(b.port()).build();
                }
                Request request = builder.url(target).post(RequestBody.create(JSON, json)).build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        callback.onFailure(new IOException("HTTP " + response.code()));
                    } else {
                        callback.onResponse(response.body().string());
                    }
                }
            } catch (Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
