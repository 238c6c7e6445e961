/*
 * Receives gateway push payloads as JSON and parses them into an OutsideMessageModel. It hands any
 * VoIP data to VoipUtil and acknowledges messages that carry a pId. Unless the payload is an IM
 * push, it then asks CustomerPushService to post a notification. CustomerPushService.initGPush
 * registers it.
 */
package com.didi.soda.customer.push;

import android.text.TextUtils;

import com.didi.foundation.sdk.push.PushMessageReceiver;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.foundation.crash.ExceptionKind;
import com.didi.soda.customer.foundation.push.model.OutsideMessageModel;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.tracker.OmegaTracker;
import com.didi.soda.customer.voip.VoipUtil;
import com.google.gson.Gson;

import reporting.ExceptionReporter;
import logging.AppLogger;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;

/**
 @功能描述  GCMPushMessage,include foreground and background.
 @源文件名称 GPushReceiverListener.java

 @包路径 com.didi.soda.customer.push
 @接口实现 PushMessageReceiver
 */
public class GPushReceiverListener implements PushMessageReceiver {

    public static final String TAG = "GPushReceiverListener";

    @Override
    public void onMessageReceived(String messageJson) {
        AppLogger.e(TAG, "onMessageReceived data = " + messageJson);
        // Both receive events are tracked before the empty check, so even empty payloads are
        // counted.
        OmegaTracker.Builder.create("push_message_receive").addEventParam("data", messageJson).build().track();
        OmegaTracker.Builder.create("tech_sailing_c_push_message_receive").addEventParam("data", messageJson).build().track();
        if (TextUtils.isEmpty(messageJson)) {
            return;
        }
        OutsideMessageModel messageModel = null;
        try {
            // On a parse failure the exception is reported and nothing further happens: no ack and
            // no notification.
            messageModel = new Gson().fromJson(messageJson, OutsideMessageModel.class);
        } catch (Exception e) {
            ExceptionReporter.report(e,ExceptionKind.UNEXPECTED);
            AppLogger.e(TAG, "onMessageReceived Exception = " + e.getMessage());
            return;
        }

        // Gson returns null for input such as the JSON literal null; the VoIP and ack steps are
        // then skipped, and sendNotification returns early on the null model.
        if (messageModel != null) {
            OutsideMessageModel.VoipPushData voipPushData = messageModel.voipPushData;
            if (voipPushData != null) {
                VoipUtil.INSTANCE.handleOuterPushIncomingCall(GlobalContext.getApplication(), voipPushData.voipData);
            }
            if (!TextUtils.isEmpty(messageModel.pId)) {
                String pId = messageModel.pId;
                // The ack sends pId with 2 and 1051, the same app type used in initGPush; only
                // onRpcSuccess is overridden, and it does nothing.
                CustomerRpcManagerProxy.getInstance().ackPushMessage(pId, 2, 1051, new CustomerRpcCallback<Object>() {
                    @Override
                    public void onRpcSuccess(Object response, long rid) {
                    }

                });
            }
        }

        //如果是可以上报的IM消息，不再走FCM通知
        if(ImPushChecker.isImPush(messageJson)){
            // IM pushes still get their VoIP handling and ack above; only the notification is
            // skipped.
            AppLogger.e(TAG, "onMessageReceived is outer im push = ");
            return;
        }

        AppLogger.e(TAG, "onMessageReceived sendNotification");
        CustomerPushService.getInstance().sendNotification(messageModel);
    }
}
