/*
 * Runs a one-time biometric or device-credential check inside the SDK's detect flow, without
 * drawing any UI of its own. When the view is created it makes sure a keystore secret exists, then
 * shows a BiometricPrompt that may be bound to a cipher built from that secret. On success it
 * encrypts a fixed block with the unlocked cipher, keeps the Base64 result in bioInfo and in
 * shared preferences, and hands off to the uploader. On any error it records tracking events and
 * exits the SDK with a mapped error plus a subCode/subMessage JSON. authType is set by the success
 * callback and read by exit tracking; most camera, voice and page overrides are empty or return
 * fixed values.
 */
package com.didi.security.globaltouchid;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.IUploader;
import com.didi.safety.onesdk.business.OneSdkDialog;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.callback.IFocusCallback;
import com.didi.safety.onesdk.business.callback.IPhotoCallback;
import com.didi.safety.onesdk.business.callback.IVideoCallback;
import com.didi.safety.onesdk.business.detect.BaseDetectPresenter;
import com.didi.safety.onesdk.business.detect.IDetectView;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.BiometricUtil;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.safety.onesdk.video.AUTHENTICATION_TYPE;
import com.didichuxing.dfbasesdk.utils.Base64Utils;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;

import java.util.concurrent.Executor;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class GlobalBiometricDetectPresenter extends BaseDetectPresenter implements DetectController{
    // 0: 生物识别, 1: 设备凭据
    public int authType = 0;
    /**
     * Base64 ciphertext, either produced by encryptAndStoreBioInfo or restored from preferences in
     * verifyAndUpload; it stays null until a successful authentication.
     */
    public String bioInfo;
    public FragmentActivity activity;
    public PageParams pageParams;
    public IUploader uploader;
    /**
     * When true, getAllowedAuthenticators returns BIOMETRIC_STRONG alone on every Android version,
     * so device credential is never offered.
     */
    public boolean biometricOnly;

    public GlobalBiometricDetectPresenter(FragmentActivity activity,PageParams pageParams,IUploader uploader, boolean b){
        this.activity = activity;
        this.pageParams = pageParams;
        this.uploader = uploader;
        biometricOnly=b;
    }

    @Override
    public void onViewCreated(IDetectView view) {
        boolean needRecreateSecret;
        // A nonzero result from checkBiometricSecret is treated as an unusable secret, so it is
        // deleted and regenerated. Failures there are swallowed, and the prompt still opens.
        if(BiometricUtil.checkBiometricSecret(KEY_NAME) != 0) {
            try {
                BiometricUtil.deleteBiometricSecret(KEY_NAME);
                BiometricUtil.generateBiometricSecret(KEY_NAME);
            } catch (Throwable e) {
            }
            needRecreateSecret = true;
        }else{
            needRecreateSecret = false;
        }
        // The flag is captured by the callback, so that a later authentication error can delete
        // the secret that was just regenerated.
        showBiometricPrompt(newAuthCallback(needRecreateSecret));
    }

    public String getBioInfo() {
        return bioInfo;
    }

    // =======================================================无视UI
    @Override
    public void onBackPressed() {
        // Goes through quitSdk, so a back press is tracked, reported to the business caller and
        // closes the activity.
        quitSdk(OneSdkError.EID_USER_CANCEL);
    }

    @Override
    public void onClickClose() {

    }

    @Override
    public void onClickDegrade() {

    }

    @Override
    public void onCloseModelCheck() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setModelType(String[] modelTypes) {

    }

    @Override
    public DiSafetyLoading newLoading() {
        // Both listeners are empty, so the loading view only shows the SDK drawable.
        return new DiSafetyLoading(activity).setDrawable(com.didi.safety.onesdk.R.drawable.safety_onesdk_loading).setListener(new DiSafetyLoading.LoadingListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }
        });
    }

    @Override
    public OneSdkDialog newDialog() {
        // The dialog carries the same tracking parameters as newBuryPoint; its show and dismiss
        // hooks do nothing.
        return new OneSdkDialog(activity).setLogBusinessParam(newBuryPointParam()).setShowListener(new Runnable() {
            @Override
            public void run() {

            }
        }).setDismissListener(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void autoFocus(IFocusCallback callback) {

    }

    @Override
    public void setDetectOutlineImage(Uri uri) {

    }

    @Override
    public void setDetectOutlineImage(String path) {

    }

    @Override
    public boolean isCardInDetectRect(int deviceWidth, int deviceHeight, float x, float y, float width, float height) {
        return false;
    }

    @Override
    public void takePhoto(IPhotoCallback callback) {

    }

    @Override
    public Bitmap cropImageInDetectRect(Bitmap bitmap) {
        return null;
    }

    @Override
    public GuideResponseResult.Card getCard() {
        return pageParams.card;
    }

    @Override
    public boolean isVoiceOn() {
        return false;
    }

    @Override
    public PhotoFrameConfig getPhotoFrameConfig() {
        return null;
    }

    @Override
    public BuryPoint newBuryPoint() {
        return new BuryPoint(newBuryPointParam());
    }

    /**
     * Builds fresh parameters on every call. pageParams.card must be non-null, because cardName is
     * read from it directly.
     */
    public final BuryPoint.BusinessParam newBuryPointParam() {
        BuryPoint.BusinessParam param = new BuryPoint.BusinessParam();
        param.oneId = pageParams.oneId;
        param.token = pageParams.token;
        param.bizCode = pageParams.bizCode;
        param.collectCard = pageParams.card.cardName;
        param.pageId = getPageId();
        return param;
    }

    @Override
    public void startRecordVideo(final IVideoCallback callback) {

    }

    @Override
    public void stopRecordVideo() {

    }

    @Override
    public void showUploadPage() {

    }

    @Override
    public void quitPage() {
        // quitSdk calls this as its final step, after tracking and the business callback.
        activity.finish();
    }

    @Override
    public boolean isEnableAlgo() {
        return false;
    }

    @Override
    public void setAutoResumeAlgo(boolean autoResumeAlgo) {

    }

    @Override
    public void showCollectPage() {

    }

    @Override
    public int cardIndex() {
        return 0;
    }

    @Override
    public void setStatusBarColor(int statusBarColor) {
        if(activity != null) {
            OneStatusBarUtil.setStatusBarColor(activity.getWindow(), statusBarColor);
        }
    }

    @Override
    public DetectController getDetectController() {
        return this;
    }

    @Override
    public void switchCaptureType(boolean capturing) {

    }

    @Override
    public float getCardAreaRatioInDetectRect(int screenWidth, int screenHeight, float cornerPointX, float cornerPointY, float cardWidth, float cardHeight) {
        return 0;
    }

    @Override
    public void showTip(String content, int action) {

    }

    @Override
    public void showUploadResultPage() {

    }

    @Override
    public void setCardOutlineImage(String str) {

    }

    @Override
    public Bitmap convert(byte[] data, int width, int height, int orientation) {
        return null;
    }

    @Override
    public void playVoice(String content) {

    }

    @Override
    public void playVoice(String content, MediaPlayer.OnCompletionListener completionListener) {

    }

    @Override
    public void showManualCapture(boolean show) {

    }

    @Override
    public void showFragment(Fragment fragment) {

    }

    @Override
    public void removeFragment() {

    }

    /**
     * Convenience overload that exits with no data, so the tracked subCode is 0 and subMessage is
     * null.
     */
    public final void quitSdk(OneSdkError OneSdkError) {
        quitSdk(OneSdkError, null);
    }

    @Override
    public void quitSdk(OneSdkError oneSdkError, JSONObject data) {
        // subCode and subMessage keep their defaults when data is null or lacks the keys. Parse
        // errors are swallowed, so a malformed value does not stop the exit.
        int subCode = 0;
        String subMessage = null;
        try {
            if(data != null) {
                if (data.has("subCode")) subCode = data.getInt("subCode");
                if (data.has("subMessage")) subMessage = data.getString("subMessage");
            }
        }catch (Throwable t){}
        // The order is tracking, then the business callback, then finishing the activity, so
        // events are recorded before the page goes away.
        trackSdkExit(oneSdkError, subCode, subMessage);
        OneSdkManager.exitAndCallbackBiz(oneSdkError, data);
        quitPage();
    }

    @Override
    public void playRecordAnim(Animator.AnimatorListener listener) {

    }

    // =======================================================无视UI

    public final BiometricPrompt.AuthenticationCallback newAuthCallback(final boolean needRecreateSecret) {
        return new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationFailed() {
                // A single rejected attempt only defers to super. BiometricPrompt keeps the prompt
                // open, so no exit or tracking happens here.
                super.onAuthenticationFailed();
            }

            // 不可恢复的错误（取消、锁定等）
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Removes only the secret regenerated in onViewCreated. A secret that already
                // passed the check is kept.
                if(needRecreateSecret) {
                    try {
                        BiometricUtil.deleteBiometricSecret(KEY_NAME);
                    } catch (Throwable t){}
                }
                newBuryPoint().trackGlobalBiometricAuthTask(errorCode, errString + "", 0);
                // For example, ERROR_USER_CANCELED exits with GLOBAL_BIOMETRIC_CANCEL, and the
                // JSON holds the raw errorCode and message for tracking.
                quitSdk(mapBiometricError(errorCode), buildSubCodeJson(errorCode, errString + ""));
            }

            // 验证成功后处理
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                if(result != null){
                    // Any result type other than biometric switches authType to 1 and reports
                    // CREDENTIAL to OneSdkManager. Otherwise authType stays 0.
                    if(BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC != result.getAuthenticationType()){
                        authType = 1;
                        OneSdkManager.setBiometricAuthType(AUTHENTICATION_TYPE.CREDENTIAL);
                    }
                }
                newBuryPoint().trackGlobalBiometricAuthTask(0, "验证成功", authType);
                // Runs after tracking, so the success event is recorded even if verification then
                // exits with an error.
                verifyAndUpload(result);
            }

        };
    }

    public final void showBiometricPrompt( BiometricPrompt.AuthenticationCallback authenticationCallback) {
        // The allowed authenticators decide both the prompt's buttons and whether a crypto object
        // is attached.
        int authFlags = getAllowedAuthenticators();
        boolean useCryptoObject = shouldUseCryptoObject(authFlags);
        BiometricPrompt.CryptoObject cryptoObject = null;
        if(useCryptoObject) {
            try {
                Cipher cipher = BiometricUtil.getBiometricCipher(KEY_NAME);
                // A null cipher silently falls back to an unbound prompt, while a thrown error
                // exits the SDK.
                if (cipher != null) {
                    cryptoObject = new BiometricPrompt.CryptoObject(cipher);
                }
            } catch (Throwable t) {
                quitSdk(OneSdkError.GLOBAL_BIOMETRIC_FAIL, buildSubCodeJson(0, "get cipher fail: " + t.getMessage()));
                return;
            }
        }
        try {
            BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(OneSdkManager.getString(R.string.global_biometric_verification)) // Title
                    .setConfirmationRequired(false).
                            setAllowedAuthenticators(authFlags);
            // 仅生物识别时需要取消按钮
            if(BiometricManager.Authenticators.BIOMETRIC_STRONG == authFlags) {
                // BiometricPrompt.PromptInfo.Builder.build requires a negative button when device
                // credential is not allowed and rejects one when it is, so the button is added
                // only for BIOMETRIC_STRONG alone.
                builder.setNegativeButtonText(OneSdkManager.getString(R.string.safety_onesdk_cancel));
            }
            BiometricPrompt.PromptInfo promptInfo = builder.build();
            // The callbacks run on the main thread, where quitSdk can finish the activity.
            Executor executor = ContextCompat.getMainExecutor(activity);
            // Pass context (Activity, Fragment) and listeners
            BiometricPrompt biometricPrompt = new BiometricPrompt(activity, executor, authenticationCallback);
            // With a crypto object, the success result returns the unlocked cipher that
            // encryptAndStoreBioInfo needs. Without one, that method reports "no cryptoObject".
            if(cryptoObject != null) {
                biometricPrompt.authenticate(promptInfo, cryptoObject);
            }else {
                biometricPrompt.authenticate(promptInfo);
            }
        }catch(Throwable t) {
            // Any failure while building or showing the prompt ends the SDK with
            // GLOBAL_BIOMETRIC_FAIL and the exception message.
            quitSdk(OneSdkError.GLOBAL_BIOMETRIC_FAIL, buildSubCodeJson(0, "authenticate fail:" + t.getMessage()));
        }
    }


    public final int getAllowedAuthenticators(){
        // P、Q 上只用生物识别，不允许设备凭据
        if (biometricOnly)
            return BiometricManager.Authenticators.BIOMETRIC_STRONG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
            return BiometricManager.Authenticators.BIOMETRIC_STRONG;
       // For example, with biometricOnly false on API 31 this returns BIOMETRIC_STRONG |
       // DEVICE_CREDENTIAL, while API 29 gets BIOMETRIC_STRONG.
       return BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL;
    }

    /**
     * BIOMETRIC_STRONG alone always uses a crypto object. The combined flags use one only from API
     * 30 (R), so the combined case below P runs unbound.
     */
    public final boolean shouldUseCryptoObject(int authFlags) {
        if(BiometricManager.Authenticators.BIOMETRIC_STRONG == authFlags) return true;
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false;
        return true;
    }

    /**
     * A single alias is shared by the secret check, delete, generate and cipher lookup.
     */
    private static final String KEY_NAME = "didi_security_biometric_secret";

    /**
     * Returns null on success, or a short reason or exception message on failure. The reason is
     * used only for logging in verifyAndUpload.
     */
    public final String encryptAndStoreBioInfo(BiometricPrompt.AuthenticationResult resultStr) {
        if(resultStr == null) return "no authenticationResult";
        try {
            BiometricPrompt.CryptoObject cryptoObject = resultStr.getCryptoObject();
            if(cryptoObject == null) return "no cryptoObject";
            Cipher cipher = cryptoObject.getCipher();
            if(cipher == null) return "no cipher";
            final String defaultVal = "0123456789012345";
            // The constant's UTF-8 bytes (16 of them) are encrypted with the cipher unlocked by
            // authentication. The output matters only as proof that the key was usable.
            byte[] byteData = cipher.doFinal(defaultVal.getBytes("UTF-8"));
            if(byteData == null || byteData.length <= 0) return "encrypt fail";
            bioInfo =  Base64Utils.encode(byteData);
            if(TextUtils.isEmpty(bioInfo)) return "base64 fail";
            // Persisted under "biometric_info" with apply, so later runs can fall back to it.
            OneSdkManager.getSpHelper().put("biometric_info", bioInfo).apply();
            return null;
        }catch (Throwable t){
            return t.getMessage();
        }
    }

    public final void verifyAndUpload(BiometricPrompt.AuthenticationResult resultStr) {
        // If encryption fails, bioInfo can still come from preferences, so a credential-only
        // success reuses a value stored by an earlier biometric run.
        String errorInfo = encryptAndStoreBioInfo(resultStr);
        if(TextUtils.isEmpty(bioInfo)) {
            bioInfo = (String)OneSdkManager.getSpHelper().get("biometric_info", "");
            if(TextUtils.isEmpty(bioInfo)) {
                // For example, a credential success with no crypto object and nothing stored logs
                // "authenticate=credential,no cryptoObject".
                String logMessage = "authenticate=" + (authType == 0 ? "biometric" : "credential") + "," + errorInfo;
                quitSdk(OneSdkError.GLOBAL_BIOMETRIC_FAIL, buildSubCodeJson(0, logMessage));
                return;
            }
        }
        // Upload starts with index 0. If uploader is null the method returns without exiting or
        // tracking.
        if(uploader != null){
            uploader.onUpload(0);
        }
    }

    /**
     * Errors from put are swallowed, so a partial or empty object may be returned, but never null.
     */
    public final JSONObject buildSubCodeJson( int subCode, String subMessage){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subCode", subCode);
            jsonObject.put("subMessage", subMessage);
        }catch(Throwable t){}
        return jsonObject;
    }

    /**
     * Each exit records two events: the generic error code and a biometric exit event that
     * includes authType.
     */
    public final void trackSdkExit(OneSdkError OneSdkError, int subCode, String subMessage) {
        newBuryPoint().trackAllErrorCode(OneSdkError.code);
        newBuryPoint().trackGlobalBiometricSdkExit(OneSdkError.code, subCode, subMessage, authType);
    }

    /**
     * Both lockout errors map to LOCKED; negative button and both cancel errors map to CANCEL;
     * missing biometrics or credential map to NONE_ENROLLED; every other code maps to NOT_SUPPORT.
     */
    public final OneSdkError mapBiometricError(int biometricError){
        switch (biometricError){
            case BiometricPrompt.ERROR_NO_BIOMETRICS:
                return OneSdkError.GLOBAL_BIOMETRIC_NONE_ENROLLED;
            case BiometricPrompt.ERROR_LOCKOUT:
                return OneSdkError.GLOBAL_BIOMETRIC_LOCKED;
            case BiometricPrompt.ERROR_LOCKOUT_PERMANENT:
                return OneSdkError.GLOBAL_BIOMETRIC_LOCKED;
            case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
            case BiometricPrompt.ERROR_CANCELED:
            case BiometricPrompt.ERROR_USER_CANCELED:
                return OneSdkError.GLOBAL_BIOMETRIC_CANCEL;
            case BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL:
                return OneSdkError.GLOBAL_BIOMETRIC_NONE_ENROLLED;
            case BiometricPrompt.ERROR_SECURITY_UPDATE_REQUIRED:
                return OneSdkError.GLOBAL_BIOMETRIC_NOT_SUPPORT;
            default:
                return OneSdkError.GLOBAL_BIOMETRIC_NOT_SUPPORT;
        }
    }

}
