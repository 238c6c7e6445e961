/*
 * Starts a face liveness check through MegLiveManager and relays its results to a
 * GlobalFppCallback. getInstance hands out one shared facade. startFppDetect builds a detect
 * config from the caller's auth code and the SDK-wide locale, then starts detection with an
 * anonymous listener. That listener forwards the pre-detect result as the init callback and the
 * final result as the detect callback. It also passes the liveness file path to the caller and
 * stores it in a static field of OneGlobalFaceConst.
 */
package com.didichuxing.security.globalFpp;

import android.text.TextUtils;

import com.didi.safety.onesdk.callback.GlobalFppCallback;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.OneGlobalFaceConst;
import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;
import com.megvii.lv5.sdk.manager.MegLiveManager;
import com.megvii.lv5.sdk.manager.TipsShowMode;

/**
 * global 人脸识别调起门面类
 */
public class GlobalFppFacade {
    public static volatile GlobalFppFacade instance;

    /**
     * Double-checked locking: the volatile field makes the constructed instance visible to threads
     * that skip the lock on a later call.
     */
    public static GlobalFppFacade getInstance() {
        if (instance == null) {
            synchronized (GlobalFppFacade.class) {
                if (instance == null) {
                    instance = new GlobalFppFacade();
                }
            }
        }
        return instance;
    }

    public void startFppDetect(String authCode, GlobalFppCallback globalFppCallback) {

        final MegLiveDetectConfig config = new MegLiveDetectConfig();
        config.setBizToken(authCode);
        config.setHost("https://api-sgp.megvii.com");
        config.setTipsMode(TipsShowMode.MODE_LONG);

        // 语种取自 locale 的前两位，未设置时默认英文
        if(TextUtils.isEmpty(OneSdkManager.getOneSdkParam().locale)){
            config.setLanguage("en");
        }else {
            // Keeps only the first two characters of the locale, so "pt-BR" becomes "pt".
            config.setLanguage(OneSdkManager.getOneSdkParam().locale.substring(0,2));
        }

        // 静音
        config.setMute(true);
        MegLiveManager.getInstance().startDetect(OneSdkManager.getApplicationContext(), config, new MegLiveDetectListener() {

            @Override
            public void onLivenessLocalFileCallBack(MegliveLocalFileInfo megliveLocalFileInfo) {

            }

            @Override
            public void onPreDetectFinish(int errorCode, String message) {
                globalFppCallback.onInitCallback(errorCode, message);
            }

            @Override
            public void onDetectFinish(int errorCode, String message, String id) {
                globalFppCallback.onDetectCallback(errorCode, message, id);
            }


            /**
             * liveness file impl
             * @param file liveness file path
             * */
            @Override
            public void onLivenessFileCallback(String file) {
                globalFppCallback.onFileCallback(file);
                // The path is also kept in a shared static field, replacing whatever path an
                // earlier detection left there.
                OneGlobalFaceConst.livenessFilePath = file;
            }
        });


    }
}
