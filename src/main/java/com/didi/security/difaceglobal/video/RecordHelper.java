/*
 * Decides whether to upload or delete a recorded video, based on network type and file size.
 * uploadCapture and uploadFingerCapture measure the file and choose the Wi-Fi or 4G/5G limit. Each
 * then either hands the file to uploadVideo or uploadFingerVideo, or deletes it. uploadVideo sends
 * the plain file with JSON metadata through IUploadVideoRequester. uploadFingerVideo builds
 * metadata from ApolloHolder and FingerCameraHolder, resets shared timestamps, then encrypts the
 * file with a fresh AES key and posts it from the worker handler. Both paths ignore the server's
 * result.
 */
package com.didi.security.difaceglobal.video;

import android.content.Context;
import android.text.TextUtils;

import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.FingerCameraHolder;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.FileUtils;
import com.didi.security.difaceglobal.utils.ApiUtil;
import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.data.ResultNothing;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.NetworkUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecordHelper {

    // 流量网络限制大小
    public int maxMobileSizeKb = 2;
    // wifi网络限制大小
    public int maxWifiSizeKb = 20;
    /**
     * Application context captured once at construction. When it is null, the upload metadata
     * falls back to the context-free appVersionName overload.
     */
    public Context context;

    /**
     * The size checks multiply these limits by 1024 and compare against a size in KB, so each
     * limit behaves as a count of 1024-KB units.
     */
    public RecordHelper(int maxMobileSizeKb, int maxWifiSizeKb) {
        this.maxMobileSizeKb = maxMobileSizeKb;
        this.maxWifiSizeKb = maxWifiSizeKb;

        context = OneSdkManager.getApplicationContext();
    }

    /**
     * 是否是快速网络
     */
    public final boolean isFastMobileNetwork() {
        // Exact lowercase match, so any other type string, including an unknown one, counts as
        // slow. Callers test Wi-Fi before calling this.
        String type = NetworkUtils.getNetworkType(context).type;
        return "4g".equals(type) || "5g".equals(type);
    }

    /**
     * 上传视频
     */
    public final void uploadVideo(File video) {
        // 上传参数
        JSONObject uploadParam = new JSONObject();
        // If any put fails, the error is only logged and the upload still goes ahead with the
        // fields added so far.
        try {
            uploadParam.put("channel", "1");
            uploadParam.put("sdkVersion", OneSdkManager.getOneSdkVersion());
            uploadParam.put("appVersion", context != null ? WsgSecInfo.appVersionName(context) : WsgSecInfo.appVersionName());
            uploadParam.put("q", OneSdkManager.unitData());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 上传, 不需要结果
        try {
            // The diagnostic trace is appended only when the global flag is on. A null video is
            // recorded with an empty name.
            if (OneSdkManager.isGlobalColorful()) {
                OneSdkManager.getColorFaceMsg().append("->uploadVideo:").append("video=").append(video != null ? video.getName() : "")
                        .append(",md5=").append(FileUtils.fileToMD5(video));
            }
            OneSdkParam param = OneSdkManager.getBusinessStrategy().getOneSdkParam();
            // bizCode is turned into a String by concatenation. Both callback methods are empty,
            // so success and failure are discarded. Any exception thrown while starting the
            // request is logged and then swallowed.
            IUploadVideoRequester.Holder.createRequest(context).upload(param.token, param.bizCode + "", param.oneId, video, uploadParam.toString(),
                    new AbsRpcCallback<NewBaseResult<ResultNothing>, ResultNothing>() {
                        @Override
                        public void success(ResultNothing model, int s, String message) {
                        }

                        @Override
                        public void failure(int s, String message) {
                        }
                            });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
    }

    /**
     * 上传印屏视频
     */
    public final void uploadFingerVideo(final File video) {
        try {
            OneSdkParam param = OneSdkManager.getBusinessStrategy().getOneSdkParam();
            final Map<String, Object> bodyParams = new HashMap<>();
            bodyParams.put("oneId", param.oneId);
            bodyParams.put("token", param.token);
            bodyParams.put("bizCode", param.bizCode);
            // video的附属信息
            org.json.JSONObject videoInfo = new org.json.JSONObject();

            // A new key is made on every call. The raw key stays in memory only for the deferred
            // encryption below. Its encrypted form is sent as "sc" only when encryptAesKey returns
            // non-null.
            byte[] aesKey = Encrypter.generateAesKey(); // 生成AES密码

            String encryptKey = Encrypter.encryptAesKey(aesKey);
            if (encryptKey != null) { // 加密后的AES密码
                videoInfo.put("sc", encryptKey);
            }

            videoInfo.put("channel", "1");
            videoInfo.put("sdkVersion", OneSdkManager.getOneSdkVersion());
            videoInfo.put("clientOS", "Android" + WsgSecInfo.osVersion());
            videoInfo.put("appVersion", context != null ? WsgSecInfo.appVersionName(context) : WsgSecInfo.appVersionName());
            // 色温
            videoInfo.put("temperature1", ApolloHolder.getTemperatureAndroidStartList().toString());
            videoInfo.put("temperature2", ApolloHolder.getTemperatureAndroidEndList().toString());

            // 上报阿波罗数据
            videoInfo.put("fingerprintCameraSwitch", ApolloHolder.isEnableFingerPrint());
            videoInfo.put("fingerprintCameraLength", ApolloHolder.getFingerVideoLength());
            //上报时间
            videoInfo.put("temperature1SetupTemperatureStarTime", FingerCameraHolder.getFirstColorTemperatureSetTime());
            videoInfo.put("temperature2SetupTemperatureStarTime", FingerCameraHolder.getSecondColorTemperatureSetTime());
            videoInfo.put("temperature1SetupTemperatureEndTime", FingerCameraHolder.getFirstColorTemperatureEnableTime());
            videoInfo.put("temperature2SetupTemperatureEndTime", FingerCameraHolder.getSecondColorTemperatureEnableTime());
            videoInfo.put("temperature1SetupTemperatureSuccess", FingerCameraHolder.getColorTemperature1State());
            videoInfo.put("temperature2SetupTemperatureSuccess", FingerCameraHolder.getColorTemperature2State());

            videoInfo.put("recorderStarTime", FingerCameraHolder.getFingerVideoStartTime());
            videoInfo.put("allCount", FingerCameraHolder.getFingerAllCount());

            videoInfo.put("isUseCamera2", ApolloHolder.isUseCamera2());
            videoInfo.put("isEnableManualWB", FingerCameraHolder.getIsManualWBSupported());

            // dataJson is serialized here, before the reset below, so this upload carries the
            // current timestamps.
            bodyParams.put("dataJson", videoInfo.toString());

            // 使用完后置为0
            FingerCameraHolder.setFirstColorTemperatureSetTime(0L);
            FingerCameraHolder.setSecondColorTemperatureSetTime(0L);
            FingerCameraHolder.setFirstColorTemperatureEnableTime(0L);
            FingerCameraHolder.setSecondColorTemperatureEnableTime(0L);

            android.os.Handler workHandler = DiSafetyThreadManager.getWorkHandler();
            // The Runnable runs after this method returns, on the worker thread. Exceptions
            // thrown there are therefore not caught by the catch below.
            workHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the path is empty, the request is still sent, but without a video1 part.
                    if (!TextUtils.isEmpty(video.getAbsolutePath())) {
                        File f1Encrypt = Encrypter.encrypt(new File(video.getAbsolutePath()), aesKey);
                        bodyParams.put("video1", f1Encrypt);
                    }

                    new RpcServiceFactory(OneSdkManager.getApplicationContext()).newRpcService(OneSdkService.class, OneSdkManager.getUrl(ApiUtil.path + "/dd_face_report_video_fail?apiVersion=1.0.0"))
                            .uploadWithWsgEnv(bodyParams, null, new RpcService.Callback<String>() {
                                @Override
                                public void onSuccess(String s) {
                                }

                                @Override
                                public void onFailure(IOException e) {
                                }
                            });
                }
            }, 0L);
        } catch (Throwable e) {

        }
    }

    public void uploadCapture(String videoPath) {
        try {
            File video = new File(videoPath);
            // Integer division truncates, so 1023 bytes counts as 0 KB. Example: 15,000,000 bytes
            // gives 14648 KB.
            long videoSize = video.length() / 1024;
            if (NetworkUtils.isWifi(context)) {
                // With maxWifiSizeKb 20 the limit is 20480 KB, so the 14648 KB file is uploaded.
                // With maxMobileSizeKb 2 the mobile limit is 2048 KB, so on 4G the same file is
                // deleted.
                if (videoSize <= maxWifiSizeKb * 1024) {
                    // wifi网络
                    uploadVideo(video);
                } else {
                    // 删除
                    video.delete();
                }
            } else if (isFastMobileNetwork()) {
                // 4g或者5g
                if (videoSize <= maxMobileSizeKb * 1024) {
                    // 4g 或5g 限制
                    uploadVideo(video);
                } else {
                    // 删除
                    video.delete();
                }
            } else {
                // The network is neither Wi-Fi nor 4G/5G, for example 3G or no connection, so the
                // file is deleted without uploading.
                video.delete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传印屏视频
     */
    public void uploadFingerCapture(String videoPath) {
        try {
            File video = new File(videoPath);
            // Same gating and worked numbers as uploadCapture. Files that pass go to the encrypted
            // uploadFingerVideo path instead.
            long videoSize = video.length() / 1024;
            if (NetworkUtils.isWifi(context)) {
                if (videoSize <= maxWifiSizeKb * 1024) {
                    // wifi网络
                    uploadFingerVideo(video);
                } else {
                    // 删除
                    video.delete();
                }
            } else if (isFastMobileNetwork()) {
                // 4g或者5g
                if (videoSize <= maxMobileSizeKb * 1024) {
                    // 4g 或5g 限制
                    uploadFingerVideo(video);
                } else {
                    // 删除
                    video.delete();
                }
            } else {
                video.delete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
