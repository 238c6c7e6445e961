/*
 * Bridges the push SDK client to the named Flutter callbacks declared by the service. Connection
 * callbacks are kept by name and share one SDK connection listener, which is added with the first
 * callback and removed when none remain. Message callbacks are grouped per numeric key, and each
 * key gets its own SDK receive listener. SDK events are posted to the main thread, where the
 * current callbacks are looked up and each is given a model built from the event; requests become
 * SDK push requests with text encoded as ISO-8859-1 bytes.
 */
package com.didi.flutter.uni_network.longlink;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.flutter.uni_network.NetworkUniCallback;
import com.didi.flutter.uni_network.longlink.config.LongLinkResponseHelper;
import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushConnResult;
import com.didi.sdk.push.PushConnectionListener;
import com.didi.sdk.push.PushKey;
import com.didi.sdk.push.PushReceiveListener;
import com.didi.sdk.push.PushRequest;
import com.didi.sdk.push.PushResponse;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UniLongLinkServiceImpl implements UniLongLinkService {

    /**
     * Both listener classes post through this handler, so events reach callbacks on the main
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by callback name; registering an existing name again changes nothing.
     */
    public Map<String, OnRegisterAndroidConnectListenerCallback> androidConnectCallbacks = new HashMap<>();
    /**
     * The outer key is the numeric push key; the inner map holds that key's callbacks by name.
     */
    public Map<Long, Map<String, OnRegisterMessageListenerCallback>> messageCallbacks = new HashMap<>();
    /**
     * Keeps each key's SDK listener so the same instance can be unregistered later.
     */
    public Map<Long, RealPushReceiveListener> receiveListeners = new HashMap<>();

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public UniLongLinkServiceImpl() {
    }

    @Override
    public void disposeCallback(NetworkUniCallback callback) {

    }

    @Override
    public boolean isConnected() {
        return PushClient.getClient().isConnected();
    }

    /**
     * Created by the first connection registration and set back to null when the last one is
     * removed.
     */
    public RealPushConnectionListener connectionListener;

    @Override
    public void registerAndroidConnectListener(OnRegisterAndroidConnectListenerCallback callback) {
        if (callback == null) {
            return;
        }

        String callbackName = callback.callbackName;
        Object cal = androidConnectCallbacks.get(callbackName);

        if (cal == null) {
            androidConnectCallbacks.put(callbackName, callback);

            // A single push connection listener is shared by all registered callbacks
            if (connectionListener == null) {
                connectionListener = new RealPushConnectionListener();
                PushClient.getClient().registerConnectionListener(connectionListener);
            }
        }
    }

    @Override
    public void registerMessageListener(long longKey, OnRegisterMessageListenerCallback callback) {
        if (callback == null) {
            return;
        }

        // The SDK listener is registered only when the key has no map yet, that is, for its first
        // callback.
        Map<String, OnRegisterMessageListenerCallback> map = messageCallbacks.get(longKey);
        if (map == null) {
            RealPushReceiveListener receiveListener = new RealPushReceiveListener(longKey);
            // The key is cast to int; values outside int range wrap, e.g. 4294967297 becomes 1.
            PushClient.getClient().registerMessageListener(PushKey.Creator.createAppPushMsgKey((int)longKey), receiveListener);
            receiveListeners.put(longKey, receiveListener);
        }

        if (map == null) {
            map = new HashMap<>();
        }

        // A repeated name replaces the callback stored for this key.
        map.put(callback.callbackName, callback);

        messageCallbacks.put(longKey, map);
    }

    @Override
    public void sendRequest(UniLongLinkRequestModel requestModel) {
        if (requestModel == null) {
            return;
        }

        PushRequest.Builder builder = new PushRequest.Builder();

        // msgType is cast to int before building.
        builder.msgType((int)requestModel.getMsgType());

        // TextUtils.isEmpty also covers null, so a null or empty payload leaves data unset.
        if (!TextUtils.isEmpty(requestModel.getData())) {
            // ISO-8859-1 writes one byte per char, and chars above 255 become '?'.
            builder.data(requestModel.getData().getBytes(StandardCharsets.ISO_8859_1));
        }

        if (!TextUtils.isEmpty(requestModel.getAndroidSeqIdOut())) {
            builder.seqIdOut(requestModel.getAndroidSeqIdOut().getBytes(StandardCharsets.ISO_8859_1));
        } else {
            // With no id given, an 8-byte zeroed array is sent.
            builder.seqIdOut(new byte[8]);
        }

        PushRequest request = builder.build();

        PushClient.getClient().sendRequest(request);
    }

    @Override
    public void startConnect() {
        PushClient.getClient().startPush();
    }

    @Override
    public void stopConnect() {
        PushClient.getClient().stopPush();
    }

    @Override
    public void unRegisterAndroidConnectListener(String callbackName) {

        OnRegisterAndroidConnectListenerCallback callback = androidConnectCallbacks.get(callbackName);
        if (callback != null) {
            androidConnectCallbacks.remove(callbackName);
        }
        // Checked even when the name was unknown, so the shared listener is removed as soon as no
        // callback is left.
        if (androidConnectCallbacks.isEmpty()) {
            PushClient.getClient().unregisterConnectionListener(connectionListener);
            connectionListener = null;
        }
    }

    @Override
    public void unRegisterMessageListener(long longKey, String callbackName) {
        Map<String, OnRegisterMessageListenerCallback> map = messageCallbacks.get(longKey);
        if (map != null) {
            OnRegisterMessageListenerCallback callback = map.get(callbackName);
            if (callback != null) {
                map.remove(callbackName);
            }

            // When a key's last callback goes, its map and SDK listener are both removed, so the
            // next registration for that key starts fresh.
            if (map.isEmpty()) {
                messageCallbacks.remove(longKey);
                RealPushReceiveListener receiveListener = receiveListeners.get(longKey);
                if (receiveListener != null) {
                    // Built the same way as at registration so the SDK matches this listener.
                    PushClient.getClient().unregisterMessageListener(PushKey.Creator.createAppPushMsgKey((int)longKey), receiveListener);
                    receiveListeners.remove(longKey);
                }
            }
        }
    }

    public class RealPushReceiveListener implements PushReceiveListener {

        /**
         * Used at delivery time to find this key's callbacks.
         */
        long pushKey;

        public RealPushReceiveListener(long pushKey) {
            this.pushKey = pushKey;
        }

        @Override
        public void onReceive(PushResponse pushResponse) {

            if (pushResponse == null) {
                return;
            }

            // The SDK callback only posts; parsing and dispatch happen later on the main thread.
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The map is looked up per message on the main thread, so callbacks added
                    // after the listener was registered are included.
                    Map<String, OnRegisterMessageListenerCallback> map = messageCallbacks.get(pushKey);

                    // Nothing is parsed when no callback remains for this key.
                    if (map == null || map.isEmpty()) {
                        return;
                    }

                    // Parsed once, and each non-null callback gets the same model instance.
                    UniLongLinkMessageModel model = LongLinkResponseHelper.parseResponse(pushResponse);
                    Iterator<Map.Entry<String, OnRegisterMessageListenerCallback>> iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, OnRegisterMessageListenerCallback> next = iterator.next();
                        OnRegisterMessageListenerCallback callback = next.getValue();
                        if (callback != null) {
                            callback.onEvent(model);
                        }
                    }
                }
            });
        }
    }

    public class RealPushConnectionListener implements PushConnectionListener {
        @Override
        public void onConnection(PushConnResult pushConnResult) {

            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Read when the runnable runs, so callbacks removed after the event arrived
                    // are skipped.
                    if (androidConnectCallbacks == null || androidConnectCallbacks.isEmpty()) {
                        return;
                    }

                    // A null result still notifies callbacks, with codes 0 and a null extraMsg.
                    UniConnectResultModel resultModel = new UniConnectResultModel();
                    if (pushConnResult != null) {
                        resultModel.setReturnCode(pushConnResult.getRetCode());
                        resultModel.setSubCode(pushConnResult.getSubCode());
                        resultModel.setExtraMsg(pushConnResult.getExtraMsg());
                    }

                    // Each non-null callback receives the same model.
                    for (String key : androidConnectCallbacks.keySet()) {
                        OnRegisterAndroidConnectListenerCallback callback = androidConnectCallbacks.get(key);
                        if (callback != null) {
                            callback.onEvent(resultModel);
                        }
                    }
                }
            });
        }
    }
}
