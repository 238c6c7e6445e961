/*
 * The gateway push (GPush/FCM): init registers the device with the server that collects push ids
 * (the push param's host; a *.example host goes to the api.example.base server, as every API
 * call does) and logs each step as "uploadBackToServer params/onSuccess()/fail"; the receivers
 * get the gateway's messages (JSON), which come down the push connection under the key of the
 * app type.
 */
package com.didi.soda.customer.foundation.push;

import android.content.Context;

import com.didi.foundation.sdk.push.LogListener;
import com.didi.foundation.sdk.push.PushMessageReceiver;
import com.didi.foundation.sdk.push.PushParam;
import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushKey;
import com.didi.sdk.push.PushReceiveListener;
import com.didi.sdk.push.PushResponse;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps one process-wide instance that registers the device for gateway push and passes incoming
 * gateway messages on to app receivers. init builds a registration form from the PushParam,
 * subscribes the shared gateway listener under the app type's push key, and posts the form
 * asynchronously, reporting each step through the optional LogListener. Each gateway message is
 * decoded to text and handed to every receiver added with registerReceiver, so receivers hear
 * messages only after some init call has subscribed that listener. The receiver list is read on
 * the push callback while callers change it.
 */
public final class GPushManagerProvider {

    private static final GPushManagerProvider INSTANCE = new GPushManagerProvider();

    /**
     * Copy-on-write so the push callback can iterate while receivers are added or removed on other
     * threads; each iteration sees a snapshot.
     */
    private final List<PushMessageReceiver> mReceivers = new CopyOnWriteArrayList<>();
    /**
     * One listener object for the whole provider, so every init subscribes this same instance
     * under the app type's key.
     */
    private final PushReceiveListener mGatewayListener = new PushReceiveListener() {
        @Override
        public void onReceive(PushResponse pushResponse) {
            // Bytes are decoded as UTF-8 once per message, and every receiver gets the same
            // string.
            String json = new String(pushResponse.getData(), StandardCharsets.UTF_8);
            for (PushMessageReceiver receiver : mReceivers) {
                receiver.onMessageReceived(json);
            }
        }
    };
    private OkHttpClient mClient;

    private GPushManagerProvider() {
    }

    public static GPushManagerProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so concurrent calls create only one client; the HTTP call itself finishes later
     * on OkHttp's threads.
     */
    public synchronized void init(Context context, PushParam param, final LogListener logListener) {
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        // HttpUrl.get throws on a host that is not a well-formed http or https URL, before the
        // listener is registered or anything is sent.
        HttpUrl url = HttpUrl.get(param.getHost());
        Request.Builder builder = new Request.Builder();
        String base = System.getProperty(HttpRpcClient.EXAMPLE_BASE_PROPERTY);
        if (base != null && !base.isEmpty() && url.host().endsWith(".example")) {
            HttpUrl target = HttpUrl.get(base);
            builder.header("X-Example-Host", url.host());
            url = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        }
        // Null string fields are sent as empty values; app_type is the number as text.
        FormBody body = new FormBody.Builder()
                .add("app_type", String.valueOf(param.getAppType()))
                .add("app_version", nullToEmpty(param.getAppVersion()))
                .add("imei", nullToEmpty(param.getImei()))
                .add("phone", nullToEmpty(param.getPhone()))
                .add("token", nullToEmpty(param.getUserToken()))
                .add("uid", nullToEmpty(param.getUid()))
                .add("device_token", nullToEmpty(param.getDeviceToken()))
                .build();
        PushClient.getClient().registerMessageListener(PushKey.Creator.createAppPushMsgKey(param.getAppType()), mGatewayListener);
        log(logListener, "uploadBackToServer params app_type=" + param.getAppType() + " uid=" + param.getUid());
        mClient.newCall(builder.url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(logListener, "uploadBackToServer fail " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                // Closing releases the connection; only the status code is read, and 200 alone
                // counts as success, so any other code, even another 2xx, is logged as a failure.
                response.close();
                log(logListener, code == HttpURLConnection.HTTP_OK ? "uploadBackToServer onSuccess()" : "uploadBackToServer fail http " + code);
            }
        });
    }

    public void registerReceiver(PushMessageReceiver receiver) {
        // The contains check keeps a receiver from being added twice, so it gets each message
        // once; null is ignored.
        if (receiver != null && !mReceivers.contains(receiver)) {
            mReceivers.add(receiver);
        }
    }

    public void unregisterReceiver(PushMessageReceiver receiver) {
        mReceivers.remove(receiver);
    }

    private static void log(LogListener listener, String message) {
        if (listener != null) {
            listener.onLog(message);
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
