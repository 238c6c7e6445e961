/*
 * Runs DiFace's face recognitions: checks the request, asks for the camera over the user's page
 * while it is not allowed, has the liveness engine scan the face with
 * the face session as its token, uploads the capture with the session to the face server and
 * answers the server's verdict. Every answer reaches the callback once, on the main thread.
 */
package com.didichuxing.diface;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.base.utils.ktx.PermissionKtxKt;
import com.didi.payment.wallet_ui.UiUtils;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.annotations.SerializedName;
import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;
import com.megvii.lv5.sdk.manager.MegLiveManager;
import com.megvii.lv5.sdk.manager.TipsShowMode;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

/**
 * A process-wide singleton. The only state kept across calls is the config.
 */
public final class DiFaceFacade {

    public static final String FACE_HOST = "https://api-sec.example";

    private static final DiFaceFacade INSTANCE = new DiFaceFacade();

    /**
     * answer posts through this handler when a result arrives off the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile DiFaceConfig config;

    public static DiFaceFacade getInstance() {
        return INSTANCE;
    }

    /**
     * A null config, or one without a context, is dropped, and any earlier config stays in place.
     * For example, initialize(null) after a good config leaves the good config in use.
     */
    public void initialize(DiFaceConfig config) {
        if (config != null && config.getAppContext() != null) {
            this.config = config;
        }
    }

    public boolean isInitialized() {
        return config != null;
    }

    /**
     * Without initialize the running application is the context.
     */
    @SuppressLint("PrivateApi")
    Context context() {
        // Reads the volatile field once into a local so the null check and the use see the same
        // object.
        DiFaceConfig config = this.config;
        if (config != null) {
            return config.getAppContext();
        }
        try {
            // Falls back to the running Application through ActivityThread.currentApplication.
            // This is null if reflection fails or nothing is running, and that ends the request
            // with CODE_PARAM_ERROR.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public void startFaceRecognition(final DiFaceParam param, final DiFace.IDiFaceCallback callback) {
        final String sessionId = param == null ? null : param.getSessionId();
        final Context context = context();
        // A missing param, an empty session id or no context ends the request at once, before any
        // camera or network work.
        if (param == null || TextUtils.isEmpty(sessionId) || context == null) {
            answer(callback, DiFaceResult.CODE_PARAM_ERROR, "face session missing", sessionId);
            return;
        }
        // The camera is asked for first over the page the user is on, as the KYC capture does; the
        // check then starts from that page whatever the user answered (a refusal ends in CODE_NO_CAMERA).
        Activity page = UiUtils.getValidTopActivity();
        // The permission prompt needs a FragmentActivity. If the top page is not one, or the
        // camera is already granted, the check runs on the app context instead.
        if (page instanceof FragmentActivity
                && page.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionKtxKt.requestPermissions((FragmentActivity) page, new String[]{Manifest.permission.CAMERA},
                    () -> detect(page, param, callback), () -> detect(page, param, callback));
            return;
        }
        // The engine is started with the config's application context here, not with a page.
        detect(context, param, callback);
    }

    /**
     * Returns Unit so it can serve directly as the Kotlin function body of both permission
     * callbacks.
     */
    private Unit detect(final Context context, final DiFaceParam param, final DiFace.IDiFaceCallback callback) {
        final String sessionId = param.getSessionId();
        MegLiveDetectConfig detectConfig = new MegLiveDetectConfig();
        // The face session id is the engine's business token, so the scan is tied to the same
        // session the server opened.
        detectConfig.setBizToken(sessionId);
        // The engine's prompts follow the device language code, such as "en".
        detectConfig.setLanguage(Locale.getDefault().getLanguage());
        detectConfig.setTipsMode(TipsShowMode.MODE_LONG);
        detectConfig.setMute(true);
        MegLiveManager.getInstance().startDetect(context, detectConfig, new MegLiveDetectListener() {
            // Holds the capture path that arrives through onLivenessFileCallback, so
            // onDetectFinish can upload it.
            private String file;

            @Override
            public void onPreDetectFinish(int errorCode, String message) {
                // The two camera errors map to CODE_NO_CAMERA. Any other non-OK code maps to
                // CODE_PARAM_ERROR. On OK nothing is answered and the scan goes on.
                if (errorCode == MegLiveManager.ERROR_CAMERA_PERMISSION || errorCode == MegLiveManager.ERROR_NO_CAMERA) {
                    answer(callback, DiFaceResult.CODE_NO_CAMERA, message, sessionId);
                } else if (errorCode != MegLiveManager.OK) {
                    answer(callback, DiFaceResult.CODE_PARAM_ERROR, message, sessionId);
                }
            }

            @Override
            public void onLivenessFileCallback(String file) {
                this.file = file;
            }

            @Override
            public void onLivenessLocalFileCallBack(MegliveLocalFileInfo info) {
            }

            @Override
            public void onDetectFinish(int errorCode, String message, String id) {
                // A cancel reports CODE_CANCEL. An error, or a finish without a capture file,
                // reports CODE_FAILED. Only an OK finish with a file is uploaded.
                if (errorCode == MegLiveManager.CANCELED) {
                    answer(callback, DiFaceResult.CODE_CANCEL, message, sessionId);
                } else if (errorCode != MegLiveManager.OK || file == null) {
                    answer(callback, DiFaceResult.CODE_FAILED, message, sessionId);
                } else {
                    upload(context, param, new File(file), callback);
                }
            }
        });
        return Unit.INSTANCE;
    }

    /**
     * Sends the session, business fields and the capture file as one multipart form to FACE_HOST.
     * The server's code becomes the result code.
     */
    private void upload(Context context, final DiFaceParam param, File capture, final DiFace.IDiFaceCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("sessionId", param.getSessionId());
        // Sent as text. For example, bizCode 3 goes as "3".
        body.put("bizCode", String.valueOf(param.getBizCode()));
        body.put("token", param.getToken());
        body.put("data", param.getData());
        body.put("bizSource", param.getBizSource());
        body.put("capture", capture);
        // A new RPC service is built for each upload, with the given context.
        IFaceVerifyRequester requester = new RpcServiceFactory(context).newRpcService(IFaceVerifyRequester.class, FACE_HOST);
        requester.verify(body, new RpcService.Callback<FaceVerifyResponse>() {
            @Override
            public void onSuccess(FaceVerifyResponse response) {
                // An answer with no body, a non-zero errno or no data counts as a network error.
                // Because errno defaults to -1, an answer without errno fails too.
                if (response == null || response.errno != 0 || response.data == null) {
                    answer(callback, DiFaceResult.CODE_NET_ERROR, response == null ? null : response.errmsg, param.getSessionId());
                } else {
                    // The verdict is the server's own code and message, so any value under 100
                    // counts as a pass in DiFaceResult.isSuccess.
                    answer(callback, response.data.code, response.data.msg, param.getSessionId());
                }
            }

            @Override
            public void onFailure(IOException exception) {
                answer(callback, DiFaceResult.CODE_NET_ERROR, exception == null ? null : exception.getMessage(), param.getSessionId());
            }
        });
    }

    /**
     * Every path ends here. With no callback the result is dropped.
     */
    private void answer(final DiFace.IDiFaceCallback callback, int code, String msg, String sessionId) {
        if (callback == null) {
            return;
        }
        final DiFaceResult result = new DiFaceResult(code, msg, sessionId);
        // On the main thread the callback runs at once. From any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onResult(result);
        } else {
            mainHandler.post(() -> callback.onResult(result));
        }
    }

    public interface IFaceVerifyRequester extends RpcService {
        @Path("/sec/risk-gateway/common/dd_face_verify_capture")
        @Post(contentType = "multipart/form-data")
        @Serialization(MultipartSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void verify(@BodyParameter("") Map<String, Object> body, Callback<FaceVerifyResponse> callback);
    }

    /**
     * The default values make missing fields read as failures: errno -1, and code CODE_FAILED.
     */
    public static class FaceVerifyResponse {
        @SerializedName("errno")
        public int errno = -1;
        @SerializedName("errmsg")
        public String errmsg;
        @SerializedName("data")
        public Data data;

        public static class Data {
            @SerializedName("code")
            public int code = DiFaceResult.CODE_FAILED;
            @SerializedName("msg")
            public String msg;
        }
    }
}
