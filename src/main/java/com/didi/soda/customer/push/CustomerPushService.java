/*
 * Singleton that sets up and tears down the app's two push channels and turns incoming push
 * messages into notifications and navigation. start runs initPush, which initializes the gateway
 * push and then the long connection and keeps the registered listener instances in fields for
 * release; it then joins the long connection, either directly or after a join RPC.
 * sendNotification posts a notification whose tap opens SplashActivity at the message's scheme
 * (before Android 12 it comes back as a broadcast to NotificationBroadcastReceiver, which hands the
 * message to startTarget). isInit records that a join was triggered outside MainActivity.
 */
package com.didi.soda.customer.push;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.didi.foundation.sdk.liveconnection.Option;
import com.didi.foundation.sdk.push.LogListener;
import com.didi.foundation.sdk.push.PushParam;
import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushKey;
import com.didi.sdk.util.SystemUtil;
import com.didi.security.uuid.adapter.DeviceTokenWrapper;
import com.didi.soda.customer.R;
import com.didi.soda.customer.app.AppStateHolder;
import com.didi.soda.customer.app.CustomerActivityManager;
import com.didi.soda.customer.app.GlobalContext;
import com.didi.soda.customer.app.constant.Const;
import com.didi.soda.customer.biz.activity.MainActivity;
import com.didi.soda.customer.biz.activity.SplashActivity;
import com.didi.soda.customer.biz.appsflyer.AppsFlyerUtil;
import com.didi.soda.customer.biz.scheme.SchemeHelper;
import com.didi.soda.customer.foundation.crash.ExceptionKind;
import com.didi.soda.customer.foundation.push.CustomerPushReport;
import com.didi.soda.customer.foundation.push.GPushManagerProvider;
import com.didi.soda.customer.foundation.push.LongConnectionProvider;
import com.didi.soda.customer.foundation.push.model.OutsideMessageModel;
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy;
import com.didi.soda.customer.foundation.rpc.net.SFRpcException;
import com.didi.soda.customer.foundation.tracker.OmegaTracker;
import com.didi.soda.customer.foundation.tracker.performance.FeatureSwitch;
import com.didi.soda.customer.foundation.tracker.performance.PerformanceTracker;
import com.didi.soda.customer.foundation.util.CustomerApolloUtil;
import com.didi.soda.customer.foundation.util.LocationUtil;
import com.didi.soda.customer.foundation.util.LoginUtil;
import com.didi.soda.customer.foundation.util.ResourceUtils;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.unifylogin.listener.LoginListeners;

import reporting.ExceptionReporter;
import logging.AppLogger;
import com.didi.soda.customer.foundation.tracker.error.ErrorTracker;
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback;

/**
 @功能说明 Help To Connect Push Tunnel, Include TSPush App/VoIP and FCM/Google

 @源文件名称 CustomerPushService.java
 @包路径    com.didi.soda.customer.push
 @对外接口  CustomerPushService.getInstance() 获取类实例
 */
public final class CustomerPushService {

    public static final String TAG = "CustomerPushService";
    /**
     * A single fixed id means each new notification replaces the one still shown instead of
     * stacking.
     */
    public static final int NOTIFICATION_ID = 101;
    public static final String NOTIFICATION_CHANNEL_ID = "soda_push";

    /**
     * Bundle key under which sendNotification stores the message and NotificationBroadcastReceiver
     * reads it back.
     */
    public static final String OUTSIDE_MESSAGE_KEY = "OutsideMessageModel";
    /**
     * 是否已经初始化-Join,不一定连接成功
     */
    public boolean isInit = false;

    /**
     * These three hold the exact listener instances registered during initPush; release passes
     * them back to unregister, and they are null until initPush has run.
     */
    public GPushReceiverListener mPushReceiverListener;
    public LongConnectionStateListener mLongConnectionListener;
    public VoipMessageListener mVoipMessageListener;

    /**
     * A sign-in sets the channels up again with the new user's phone, token and uid, and joins; a
     * sign-out leaves the long connection. One instance each, so a second start adds none.
     */
    private final LoginListeners.LoginListener mLoginListener = new LoginListeners.LoginListener() {
        @Override
        public void onSuccess(Activity activity, String token) {
            release();
            initPush();
            noticeJoinPush(false);
        }

        @Override
        public void onCancel() {
        }
    };
    private final LoginListeners.LoginOutListener mLogoutListener = () -> {
        stopLongConnection();
        resetInit();
    };

    private CustomerPushService() {
    }

    /**
     * The instance is built when Holder is first initialized, which the JVM does once and
     * thread-safely on the first call here.
     */
    public static CustomerPushService getInstance() {
        return Holder.getInstance();
    }

    public static final class Holder {
        private static final CustomerPushService INSTANCE = new CustomerPushService();

        private Holder() {
        }

        public static CustomerPushService getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Gateway push is initialized before the long connection; each call creates new listener
     * objects and replaces the fields, and release unregisters whichever ones the fields hold at
     * that time.
     */
    public void initPush() {
        //初始化GCMPush
        initGPush();
        //初始化长链接
        initLongConnection();
    }

    /**
     * 初始化长链接
     */
    public final void initLongConnection() {
        // Phone and token are read from the login state at this call (again at each sign-in).
        Option option = new Option();
        option.setContext(GlobalContext.getContext());
        option.setPhone(LoginUtil.getPhone());
        option.setToken(LoginUtil.getToken());
        option.setRole(1);
        option.setIp("push.example");
        option.setPort(25269);
        option.setAppId("YOUR_LONG_CONNECTION_APP_ID");
        LongConnectionProvider.getInstance().init(GlobalContext.getContext(), option);
        // Every long connection log line goes to logLongConnect, which also logs whether the
        // connection is up.
        LongConnectionProvider.getInstance().setLogListener((message) -> logLongConnect(message));

        mLongConnectionListener = new LongConnectionStateListener();
        LongConnectionProvider.getInstance().addListener(mLongConnectionListener);
        mVoipMessageListener = new VoipMessageListener();
        // The VoIP key is built from the VoipMsg type; release rebuilds the same key so this same
        // listener is removed.
        PushClient.getClient().registerMessageListener(PushKey.Creator.createAppPushMsgKey(Const.InAppPushMsgType.VoipMsg.getValue()), mVoipMessageListener);
    }

    /**
     * 初始化GCM Push
     */
    public final void initGPush() {
        // Version, device identifiers and login identity are read now and passed with the init;
        // 1051 is also the value sent when acknowledging a message in GPushReceiverListener.
        PushParam pushParam = new PushParam();
        pushParam.setAppType(1051);
        pushParam.setHost("https://gateway.example/server/idcollector/p_cidcollector");
        pushParam.setAppVersion(SystemUtil.getVersionName(GlobalContext.getContext()));
        pushParam.setImei(SystemUtil.getIMEI());
        pushParam.setPhone(LoginUtil.getPhoneForPush());
        pushParam.setUserToken(LoginUtil.getToken());
        pushParam.setUid(LoginUtil.getUid());
        pushParam.setDeviceToken(DeviceTokenWrapper.getInstance().getDeviceToken());

        // Each push log line is logged and handed to reportPushLog, which only tracks the upload
        // related ones.
        LogListener logListener = new LogListener() {
            @Override
            public void onLog(String s) {
                AppLogger.e(TAG, "FCM：" + s);
                reportPushLog(s);
            }
        };
        GPushManagerProvider.getInstance().init(GlobalContext.getContext(), pushParam, logListener);
        mPushReceiverListener = new GPushReceiverListener();
        GPushManagerProvider.getInstance().registerReceiver(mPushReceiverListener);
    }

    /**
     * Join 长链接
     */
    public void joinPush() {
        // Without a login nothing is joined; only an error event is tracked.
        if (!LoginUtil.isLogin()) {
            ErrorTracker.Companion.track("JoinPushNotLogin");
            return;
        }
        // When an API join is required or long connection join is switched off by config, a join
        // RPC runs first and the long connection joins only after it succeeds; a failure is just
        // tracked with its code and message, with no retry here.
        if (GlobalContext.isApiJoinRequired() || !CustomerApolloUtil.isLongConnectionJoinEnabled()) {
            ErrorTracker.Companion.track("JoinPushByApi");
            CustomerRpcManagerProxy.getInstance().joinPush(LoginUtil.getPhone(), new CustomerRpcCallback<Object>() {
                @Override
                public void onRpcSuccess(Object response, long rid) {
                    LongConnectionProvider.getInstance().join();
                }

                @Override
                public void onRpcFailure(SFRpcException exception) {
                    OmegaTracker.Builder.create("sailing_c_m_service_join_push_error")
                            .addEventParam("error_type", exception.getCode())
                            .addEventParam("error_msg", exception.getMessage())
                            .build().track();
                }
            });
            return;
        }
        // On this path join is always called on the main thread, directly when already there or
        // posted to the UI handler otherwise.
        if (AppStateHolder.INSTANCE.isMainThread()) {
            LongConnectionProvider.getInstance().join();
        } else {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LongConnectionProvider.getInstance().join();
                }
            });
        }
    }

    /**
     * Join 长链接
     *
     * @param fromMainActivity 是否从Main页面来的
     */
    public void noticeJoinPush(boolean fromMainActivity) {
        AppLogger.info("TPush", "noticeJoinPushWithApollo from main activity: " + fromMainActivity + " isInit:" + isInit);
        // Worked cases: true with isInit false joins and, if the app is active, tracks
        // NoticeJoinError with the session state; true with isInit true does nothing; false joins
        // and sets isInit only when the app is active, and otherwise does nothing.
        if (fromMainActivity) {
            //已经init了，就不走这里
            if (!isInit) {
                joinPush();
                if (AppStateHolder.INSTANCE.isActive()) {
                    ErrorTracker.Companion.track("NoticeJoinError", "" + AppStateHolder.INSTANCE.getState());
                }
            }
        } else if (AppStateHolder.INSTANCE.isActive()) {
            isInit = true;
            joinPush();
        }
    }

    /**
     * Undoes initPush: the gateway receiver is removed, the long connection stopped and its
     * listener removed, then the VoIP listener unregistered; it relies on initPush having filled
     * the listener fields.
     */
    public void release() {
        // 1、GlobalPush remove listener
        GPushManagerProvider.getInstance().unregisterReceiver(mPushReceiverListener);
        // 2、TSPush stop and remove listener
        LongConnectionProvider.getInstance().stop();
        LongConnectionProvider.getInstance().removeListener(mLongConnectionListener);
        //3、TSPush 取消注册VoIP消息监听
        PushClient.getClient().unregisterMessageListener(PushKey.Creator.createAppPushMsgKey(Const.InAppPushMsgType.VoipMsg.getValue()), mVoipMessageListener);
    }

    /**
     * 开始长链接
     */
    public void start(Context context) {
        //推送初始化 1、TPush init 2、GlobalPush init
        initPush();
        //TPush服务启动
        joinPush();
        LoginUtil.addLoginListener(mLoginListener);
        LoginUtil.addLoginOutListener(mLogoutListener);
        //推送埋点
        CustomerPushReport.getInstance().report(context);
    }


    /**
     * 停止长链接
     */
    public void stopLongConnection() {
        //关闭长链接
        LongConnectionProvider.getInstance().stop();
    }

    /**
     * 清除初始化标记
     */
    public void resetInit() {
        // After this the next noticeJoinPush(true) joins again instead of being skipped.
        isInit = false;
    }

    public void sendNotification(OutsideMessageModel outsideMessage) {
        // A null message or empty content posts nothing; an empty title is allowed and replaced by
        // the app name below.
        if (outsideMessage == null) {
            return;
        }
        if (TextUtils.isEmpty(outsideMessage.content)) {
            return;
        }
        AppLogger.e(TAG, "sendNotification = " + outsideMessage.toString());
        // Before Android 12 the tap is delivered as a broadcast to NotificationBroadcastReceiver,
        // which calls startTarget with the message stored under OUTSIDE_MESSAGE_KEY; from Android 12
        // the tap opens SplashActivity directly with the scheme and message.
        Intent intent = new Intent(GlobalContext.getContext(), NotificationBroadcastReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(OUTSIDE_MESSAGE_KEY, outsideMessage);
        intent.putExtras(bundle);
        //解决Android 12适配问题
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
        // there; FLAG_UPDATE_CURRENT with request code 0 makes the existing PendingIntent for this
        // receiver take the new message extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent activityIntent = new Intent(GlobalContext.getContext(), SplashActivity.class);
            if (!TextUtils.isEmpty(outsideMessage.getScheme())) {
                activityIntent.setData(Uri.parse(outsideMessage.getScheme()));
            }
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activityIntent.putExtra("soda_from_fcm", "from_push");
            activityIntent.putExtra("fcm_outside_message_data", outsideMessage);
            pendingIntent = PendingIntent.getActivity(GlobalContext.getContext(), 0, activityIntent, flags);
        } else {
            pendingIntent = PendingIntent.getBroadcast(GlobalContext.getContext(), 0, intent, flags);
        }
        NotificationManager notificationManager = (NotificationManager) GlobalContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    ResourceUtils.getString(R.string.soda_app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(GlobalContext.getContext(), NOTIFICATION_CHANNEL_ID)
                .setContentTitle(TextUtils.isEmpty(outsideMessage.title) ? ResourceUtils.getString(R.string.soda_app_name) : outsideMessage.title)
                .setContentText(outsideMessage.content)
                .setSmallIcon(R.drawable.customer_ic_notification)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void startTarget(OutsideMessageModel outsideMessage) {
        if (outsideMessage == null) {
            return;
        }
        // The click is tracked before navigation, together with whether MainActivity is currently
        // alive.
        OmegaTracker.Builder.create("push_message_ck")
                .addEventParam("data", outsideMessage.toString())
                .addEventParam("app_is_alive", CustomerActivityManager.getInstance().hasActivity(MainActivity.class))
                .build().track();

        AppLogger.e(TAG, "startTarget outsideMessage = " + outsideMessage.toString());
        // Stays false when the app is alive or the splash start fails; becomes true only after
        // SplashActivity starts.
        boolean isWebViewMode = false;
        //判断是否存活
        if (CustomerActivityManager.getInstance().hasActivity(MainActivity.class)) {
            AppLogger.e(TAG, "App存活，直接进入MainActivity，并分发Scheme " );
            CustomerActivityManager.getInstance().bringToFront();
            // If location is not ready the app is still brought to front, but the scheme is not
            // dispatched.
            if (LocationUtil.isLocationReady()) {
                FeatureSwitch.INSTANCE.record("1", "FCM-HOT");
                SchemeHelper.dispatch(AppsFlyerUtil.appendParam(outsideMessage.getScheme(), "1"));
            }
        } else {
            AppLogger.e(TAG, "App不存活，直接启动SplashActivity，Scheme->SplashActivity->MainActivity"+outsideMessage.getScheme());
            Intent intent = new Intent(GlobalContext.getContext(), SplashActivity.class);
            // Without a scheme the splash screen still starts, just with no data URI.
            if (!TextUtils.isEmpty(outsideMessage.getScheme())) {
                intent.setData(Uri.parse(outsideMessage.getScheme()));
            }
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("soda_from_fcm", "from_push");
            //Scheme透传需要的参数
            intent.putExtra("fcm_outside_message_data", outsideMessage);
            try {
                GlobalContext.getContext().startActivity(intent);
                isWebViewMode = true;
            } catch (Exception e) {
                // A failed start is reported as expected, and the open is tracked with the flag
                // false.
                ExceptionReporter.report(e,ExceptionKind.EXPECTED);
                isWebViewMode = false;
            }
        }
        PerformanceTracker.trackPushOpen(outsideMessage.getScheme(), isWebViewMode, "1");
    }

    /**
     * Logs the connection state alongside every long connection log line.
     */
    public static void logLongConnect(String message) {
        AppLogger.e(TAG, "LONG_CONNECT: is Connected:" + LongConnectionProvider.getInstance().isConnected());
        AppLogger.e(TAG, "LONG_CONNECT: " + message);
    }

    public final void reportPushLog(String message) {
        try {
            boolean isReport = false;
            int type = 0;
            int from = 1;
            // The first matching phrase decides the type: onSuccess gives 1, fail gives 2, params
            // gives 3. For example, a line containing uploadBackToServer fail is tracked with type
            // 2 and from 1, while lines matching none are not tracked; a null message throws and
            // is reported.
            if (message.contains("uploadBackToServer onSuccess()")) {
                isReport = true;
                type = 1;
            } else if (message.contains("uploadBackToServer fail")) {
                isReport = true;
                type = 2;
            } else if (message.contains("uploadBackToServer params")) {
                isReport = true;
                type = 3;
            }
            if (isReport) {
                OmegaTracker.Builder.create("tech_sailing_c_x_push_handle_intent")
                        .addEventParam("msg", message)
                        .addEventParam("from", from)
                        .addEventParam("type", type)
                        .build().track();
            }
        } catch (Exception e) {
            ExceptionReporter.report(e,ExceptionKind.EXPECTED);
        }
    }
}
