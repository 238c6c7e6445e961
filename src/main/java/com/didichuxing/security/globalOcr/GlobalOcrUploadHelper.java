/*
 * Builds and sends the per-card upload body and, after the last card, requests one OCR result for
 * all uploaded cards, on behalf of a GlobalOcrBusinessStrategy. getUploadRequestBody compresses
 * the best frame to JPEG and passes it to OneSdkManager for watermarking. Inside the watermark
 * callback it encrypts the images and the first video with a fresh AES key and attaches a JSON of
 * the detection box, quality scores and scan-frame geometry. customOnUploadSuccess collects card
 * names until the last card, then requestOcr sends them in one call and routes the reply to the
 * strategy's onUploadSuccess or onUploadFail. customOnUploadFail turns specific server codes into
 * a result page, a failure fragment or a dialog, sharing uploading and uploadResultPageCode with
 * the other paths.
 */
package com.didichuxing.security.globalOcr;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.business.model.UploadParamDataJson;
import com.didi.safety.onesdk.callback.DarkMarkCallback;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.mark.MarkPicHelper;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.HtmlUtils;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.alphaonesdk.databean.globaldoorgod.GlobalDoorGodResultBean;
import com.didichuxing.alphaonesdk.databean.globaldoorgod.inner.DoorGodDetectBean;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.FileUtils;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.globalOcr.model.GlobalGodUploadRespResult;
import com.didichuxing.security.globalOcr.ui.GlobalOcrFailedFragment;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the upload state of one capture session; every collaborator is reached through
 * businessStrategy, so it must be non-null before any method other than the constructor runs.
 */
public class GlobalOcrUploadHelper {

    public GlobalOcrBusinessStrategy businessStrategy;
    /**
     * Names of successfully uploaded cards, in upload order; requestOcr sends this list as
     * cardArray and onSuccess clears it once a reply is handled.
     */
    public List<String> cardNames = new LinkedList<>();
    /**
     * Set by requestOcr and reset by customOnUpload; while true, customOnUploadSuccess starts no
     * further OCR request.
     */
    public boolean uploading;
    /**
     * Created lazily by getUploadResultPageController unless one is supplied through the setter.
     */
    public UploadResultPageController uploadResultPageController;
    /**
     * Size in megabytes, rounded to two decimals, of the last encrypted best image; reused as the
     * value when encryption yields null.
     */
    public double bestImgSize;
    /**
     * Zero after customOnUpload; holds the failure code after codes 100004, 100013 or 100014 are
     * handled.
     */
    public int uploadResultPageCode;

    public GlobalOcrUploadHelper(GlobalOcrBusinessStrategy businessStrategy) {
        this.uploading = false;
        this.uploadResultPageController = null;

        this.businessStrategy = businessStrategy;
    }

    /**
     * Called at the start of a card upload to clear the page code and the uploading flag; it
     * always returns false and does no upload itself.
     */
    public boolean customOnUpload(int cardIndex) {
        uploadResultPageCode = 0;
        uploading = false;
        return false;
    }

    /**
     * Returns true when the code is one this method handles (100002, 100004, 100013, 100014,
     * 100016, 200036, 200038) and false for any other code, with nothing shown.
     */
    public boolean customOnUploadFail(int code, String message, JSONObject data) {
        // For 100004 the reply data is parsed so its bugFieldTips can be shown as HTML on the
        // result page, and the confirm button becomes the path back to collection.
        if (100004 == code) {
            uploadResultPageCode = code;
            GlobalGodUploadRespResult respResult;
            if (data != null) {
                respResult = parseUploadResult(data);
            } else {
                // An empty result keeps respResult non-null when the server sent no data, so
                // reading bugFieldTips cannot throw.
                respResult = new GlobalGodUploadRespResult();
            }
            getUploadResultPageController().setUploadPageBtnLayout(true);
            getUploadResultPageController().setUploadPageCardTitle(OneSdkManager.getString(R.string.GRider_UI_esaC_ZLOj));
            getUploadResultPageController().setUploadPageCardInfo(HtmlUtils.fromHtml(respResult.bugFieldTips));
            setRecaptureBtnVisible(false);
            setConfirmBtnText(R.string.GRider_UI_IMHJ_oEGI);
            // The confirm click logs a recapture click with this code and restarts collection
            // through the strategy.
            setOnConfirmUploadListener(new Runnable() {
                @Override
                public void run() {
                    getDetectController().newBuryPoint().trackResultPageRecaptureButtonClick(code);
                    getBusinessStrategy().retryCollect();
                }
            });
            hideCaptureRequireButton();
            getDetectController().showUploadPage();
        } else if (100002 == code) {
            // The dialog shows the local service-error string, not the server message, and its
            // button quits the SDK with an error built from the code and that same string.
            getDetectController().newDialog().showGlobalDialogForErrorType3(code, OneSdkManager.getString(R.string.safety_service_error), new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    getBusinessStrategy().quitSdk(new OneSdkError(code, OneSdkManager.getString(R.string.safety_service_error)), null);
                }
            }, OneSdkManager.getString(R.string.GRider_UI_hCpr_tytp), OneSdkManager.getString(R.string.GRider_OCR_Got_it_tSiN));
        } else if (100014 == code || 100013 == code) {
            // Codes 100013 and 100014 show the failure fragment with an empty title and the server
            // message, which is also the message used if the user quits from it.
            uploadResultPageCode = code;
            hideCaptureRequireButton();
            showFailedFragment(code, message, "",
                    message);
        } else if (100016 == code) {
            // Same dialog as 100002, but the server message is shown and carried into the quit
            // error.
            getDetectController().newDialog().showGlobalDialogForErrorType3(code, message, new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    getBusinessStrategy().quitSdk(new OneSdkError(code, message), null);
                }
            }, OneSdkManager.getString(R.string.GRider_UI_hCpr_tytp), OneSdkManager.getString(R.string.GRider_OCR_Got_it_tSiN));
        } else if (200038 == code || 200036 == code) {
            // Two-button dialog: the first listener keeps the user in the SDK, the second restarts
            // collection.
            getDetectController().newDialog().showGlobalDialogForErrorType2(
                    code, message,
                    new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            getBusinessStrategy().stayInSdk();
                        }
                    },
                    new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            getBusinessStrategy().retryCollect();
                        }
                    });
        } else {
            return false;
        }

        return true;
    }

    /**
     * Records the current card's name, then requests OCR only after the last card. Example with
     * three guide cards: after index 2 is uploaded, 2 >= 3 - 1 holds, so requestOcr runs and true
     * is returned; indexes 0 and 1 return false.
     */
    public boolean customOnUploadSuccess(JSONObject data) {
        cardNames.add(getDetectController().getCard().cardName);
        // After the last card, request the OCR result once
        if (!uploading) {
            if (getDetectController().cardIndex() >= getGuideResult().cards.size() - 1) {
                requestOcr();
                return true;
            }
        }
        return false;
    }

    public double getBestImgSize() {
        return bestImgSize;
    }

    /**
     * Maps server codes to a category: 100015, 100022, 100028 and the listed 2000xx codes give 2,
     * 100024 and 300001 give 1, and any other code gives 3.
     */
    public int getServerErrorCategory(int code) {
        switch (code) {
            case 100022:
            case 100028:
                return 2;
            case 100015:
                return 2;
            case 200017:
            case 200035:
            case 200037:
            case 200018:
            case 200036:
            case 200034:
                return 2;
            case 100024:
            case 300001:
                return 1;
            default:
                return 3;
        }
    }

    /**
     * Asynchronous: the body is delivered through callback.onRequestBody only after watermarking
     * completes, and watermark errors go to callback.onError.
     */
    public void getUploadRequestBody(final int cardIndex, final BusinessStrategy.IUploadRequestBodyCallback callback) {
        GlobalOcrDetectStrategy.CaptureData captureData = getBusinessStrategy().getOcrDetectStrategy().getCaptureData();
        byte[] img = null;
        // Album pictures are re-encoded at the strategy's final compress quality; camera frames
        // use saveAsJpg. Any throwable is only printed, leaving img null.
        if (captureData.isAlbumPic) {
            try {
                img = MarkPicHelper.saveAsJpgWithQuality(captureData.bestImg, getBusinessStrategy().getFinalCompressQuality());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            try {
                img = MarkPicHelper.saveAsJpg(captureData.bestImg);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        // Filled inside the watermark callback; final so the anonymous callback can capture it
        // along with bestImg.
        final Map<String, Object> bodyParams = new HashMap<>();
        final byte[] bestImg = img;
        OneSdkManager.addWaterMark(img, getGuideResult().waterMarking, buildKeyInfoJson(), new DarkMarkCallback() {
            @Override
            public void onWaterMarkResult(DarkMarkCallback.WaterMarkResult result) {
                // A new AES key for each upload; it encrypts images and video here and is sent
                // only in wrapped form through sc.
                byte[] aesKey = Encrypter.generateAesKey();
                UploadParamDataJson uploadParamDataJson = new UploadParamDataJson();
                // The card code comes from the guide result at cardIndex, not from the
                // controller's current card.
                uploadParamDataJson.cardsImgCode = getGuideResult().cards.get(cardIndex).cardName;
                uploadParamDataJson.mark = result.mark;

                DetectResultBean detectResultBean = captureData.bestFrameDetectResultBean;
                if (null != detectResultBean) {
                    GlobalDoorGodResultBean globalDoorGodResultBean = detectResultBean.globalDoorGodResultBean;
                    if (null != globalDoorGodResultBean) {
                        if (null != globalDoorGodResultBean.detection_result) {
                            // Only the first detection box is used, and its coordinates are cut to
                            // int by the cast, e.g. 12.9 becomes 12.
                            DoorGodDetectBean detectBean = globalDoorGodResultBean.detection_result[0];
                            if (null != detectBean) {
                                uploadParamDataJson.x1 = (int) detectBean.x1;
                                uploadParamDataJson.y1 = (int) detectBean.y1;
                                uploadParamDataJson.x2 = (int) detectBean.x2;
                                uploadParamDataJson.y2 = (int) detectBean.y2;
                            }
                        }
                        // Scores are written as strings with six decimals, e.g. a probability of
                        // 0.9 becomes "0.900000".
                        uploadParamDataJson.qscore = String.format(Locale.CHINA, "%.6f", globalDoorGodResultBean.quality_result.prob_qualityCar);
                        uploadParamDataJson.bscore = String.format(Locale.CHINA, "%.6f", globalDoorGodResultBean.quality_result.prob_blurCar);
                        uploadParamDataJson.rscore = String.format(Locale.CHINA, "%.6f", globalDoorGodResultBean.quality_result.prob_reflectiveCar);

                        PhotoFrameConfig photoFrameConfig = getDetectController().getPhotoFrameConfig();
                        if (null != photoFrameConfig) {
                            // The rates scale the scan frame from preview pixels to camera pixels;
                            // a zero preview size leaves the rate at 0, so the scan values become
                            // 0 instead of dividing by zero. Example: camera width 1920 and
                            // preview width 1080 give rateX ≈ 1.778, so mScanX1 = 90 becomes 160.
                            int cameraWidth = getDetectStrategy().getCameraResolution()[0];
                            int cameraHeight = getDetectStrategy().getCameraResolution()[1];
                            float rateX = 0;
                            if (0 != photoFrameConfig.mPreviewWidth) {
                                rateX = (float) cameraWidth / photoFrameConfig.mPreviewWidth;
                            }
                            float rateY = 0;
                            if (0 != photoFrameConfig.mPreviewHeight) {
                                rateY = (float) cameraHeight / photoFrameConfig.mPreviewHeight;
                            }
                            uploadParamDataJson.scan_x1 = photoFrameConfig.mScanX1 * rateX;
                            uploadParamDataJson.scan_x2 = photoFrameConfig.mScanX2 * rateX;
                            uploadParamDataJson.scan_y1 = photoFrameConfig.mScanY1 * rateY;
                            uploadParamDataJson.scan_y2 = photoFrameConfig.mScanY2 * rateY;
                            // The margin from the frame's right or bottom edge to the preview
                            // edge, scaled; with preview width 1080, mScanX2 = 990 and rateX ≈
                            // 1.778, scale_x ≈ 160.
                            uploadParamDataJson.scale_x = (photoFrameConfig.mPreviewWidth - photoFrameConfig.mScanX2) * rateX;
                            uploadParamDataJson.scale_y = (photoFrameConfig.mPreviewHeight - photoFrameConfig.mScanY2) * rateY;
                        }
                    }
                }

                uploadParamDataJson.sc = Encrypter.encryptAesKey(aesKey);

                // 上传视频
                if (null != captureData.videoList && !captureData.videoList.isEmpty()) {
                    File filevido = Encrypter.encrypt(captureData.videoList.get(0), aesKey);
                    if (null != filevido) {

                        uploadParamDataJson.videoMd5 = FileUtils.fileToMD5(captureData.videoList.get(0));
                        bodyParams.put("video1", filevido);
                    }
                }

                if (!TextUtils.isEmpty(getOneSdkParam().locale)) {
                    uploadParamDataJson.language = getOneSdkParam().locale;
                }

                byte[] bestImgEncrypt = Encrypter.encrypt(bestImg, aesKey);
                byte[] waterMarkImgEncrypt = Encrypter.encrypt(result.markJpg, aesKey);

                bodyParams.put("oneId", getOneSdkParam().oneId);
                bodyParams.put("bizCode", getOneSdkParam().bizCode);
                bodyParams.put("token", getOneSdkParam().token);

                // Converts encrypted bytes to megabytes, e.g. 524288 bytes gives 0.5; when
                // encryption returned null the previous bestImgSize is carried forward.
                float fFB = 0;
                if (null != bestImgEncrypt) {
                    fFB = (float) bestImgEncrypt.length / (1024 * 1024);
                } else {
                    fFB = (float) bestImgSize;
                }
                // Building the BigDecimal from Float.toString keeps the short decimal form before
                // HALF_UP rounding to two places, so 1.235 becomes 1.24 and 0.5 stays 0.5.
                BigDecimal bdFB = new BigDecimal(Float.toString(fFB));
                bdFB = bdFB.setScale(2, BigDecimal.ROUND_HALF_UP);
                bestImgSize = bdFB.doubleValue();

                if (captureData.isAlbumPic) {
                    uploadParamDataJson.albumUploadImgActualSize = getBestImgSize();
                }
                // Fallback pictures take mode 3 even when they are also album pictures; otherwise
                // album gives 2 and camera gives 0.
                if (captureData.isFallbackPic) {
                    uploadParamDataJson.uploadMode = 3;
                } else {
                    if (captureData.isAlbumPic) {
                        uploadParamDataJson.uploadMode = 2;
                    } else {
                        uploadParamDataJson.uploadMode = 0;
                    }
                }

                // Null values are kept in the map when encryption failed; HashMap accepts them.
                bodyParams.put("bestImg1", bestImgEncrypt != null ? new MultiSerializerForAccessSecurity.MemJpg(bestImgEncrypt, "bestImg1.jpg") : null);
                bodyParams.put("watermarkImg1", waterMarkImgEncrypt != null ? new MultiSerializerForAccessSecurity.MemJpg(waterMarkImgEncrypt, "watermarkImg1.jpg") : null);

                // Serialized only after every field above is set, so the JSON holds the final
                // sizes, scores and mode.
                bodyParams.put("dataJson", GsonUtils.toJson(uploadParamDataJson, true));
                callback.onRequestBody(bodyParams);
            }

            @Override
            public void onError(OneSdkError error) {
                callback.onError(error);
            }
        });
    }

    public int getUploadResultPageCode() {
        return uploadResultPageCode;
    }

    /**
     * The default controller reports the capture-require button as hidden, returns null from the
     * replacement call and ignores every setter, so the page calls in customOnUploadFail have no
     * effect unless a real controller was set first.
     */
    public UploadResultPageController getUploadResultPageController() {
        if (null == uploadResultPageController) {
            uploadResultPageController = new UploadResultPageController() {
                @Override
                public boolean isCaptureRequireBtnHide() {
                    return true;
                }

                @Override
                public View replaceUploadPageCaptureRequireButton(View newButton) {
                    return null;
                }

                @Override
                public void setUploadPageBtnLayout(boolean hasRecapture) {
                    // do nothing
                }

                @Override
                public void setUploadPageRecaptureBtnVisible(boolean visible) {
                    // do nothing
                }

                @Override
                public void setUploadPageRecaptureBtnText(String text) {
                    // do nothing
                }

                @Override
                public void setUploadPageConfirmBtnText(String text) {
                    // do nothing
                }

                @Override
                public void setUploadPageCardTitle(String title) {
                    // do nothing
                }

                @Override
                public void setUploadPageCardInfo(CharSequence info) {
                    // do nothing
                }

                @Override
                public void setUploadPageFeedbackVisible(boolean visible) {
                    //do nothing
                }

                @Override
                public void setOnClickRecaptureListener(Runnable recaptureRunnable) {
                    // do nothing
                }

                @Override
                public void setOnClickConfirmUploadListener(Runnable confirmUploadRunnable) {
                    // do nothing
                }
            };
        }
        return uploadResultPageController;
    }

    /**
     * Takes effect even after the getter has run, since the getter builds its default only while
     * the field is null.
     */
    public void setUploadResultPageController(UploadResultPageController uploadResultPageController) {
        this.uploadResultPageController = uploadResultPageController;
    }

    private GlobalOcrBusinessStrategy getBusinessStrategy() {
        return businessStrategy;
    }

    /**
     * Each of these getters reaches through businessStrategy on every call, so they reflect the
     * strategy's current detect strategy and init result.
     */
    public final DetectController getDetectController() {
        return getBusinessStrategy().getDetectStrategy().getController();
    }

    public final DetectStrategy getDetectStrategy() {
        return getBusinessStrategy().getDetectStrategy();
    }

    public final GuideResponseResult getGuideResult() {
        return getBusinessStrategy().getInitResult();
    }

    /**
     * Sets uploading first so concurrent success callbacks cannot start a second request; the
     * start time is kept for the duration tracked with each outcome.
     */
    public final void requestOcr() {
        uploading = true;
        final DiSafetyLoading loading = getDetectController().newLoading();
        GlobalOcrService service = new RpcServiceFactory(OneSdkManager.getApplicationContext()).newRpcService(GlobalOcrService.class, OneSdkManager.getHost());
        // 记录请求开始时间
        final long ocrTaskStartTime = System.currentTimeMillis();

        GetOcrParamDataJson getOcrParamDataJson = new GetOcrParamDataJson();
        // The list is serialized to JSON when the getOcr arguments are evaluated, so clearing
        // cardNames later does not change the sent body.
        getOcrParamDataJson.cardArray = cardNames;
        if (!TextUtils.isEmpty(getOneSdkParam().locale)) {
            getOcrParamDataJson.language = getOneSdkParam().locale;
        }

        service.getOcr(getOneSdkParam().oneId,
                getOneSdkParam().bizCode,
                getOneSdkParam().token,
                GsonUtils.toJson(getOcrParamDataJson, true),
                buildApiParams(),
                new RpcService.Callback<String>() {

                    // Guards onSuccess so only its first invocation is handled.
                    private boolean succeed = false;

                    @Override
                    public void onSuccess(String responseBody) {
                        if (succeed) {
                            return;
                        }
                        succeed = true;
                        loading.hide();

                        // If the SDK is no longer available, it quits with STATE_EXCEPTION before
                        // touching any UI or parsing the reply.
                        if (!OneSdkManager.isAvailable()) {
                            getBusinessStrategy().quitSdk(OneSdkError.STATE_EXCEPTION, null);
                            return;
                        }

                        // 请求结束
                        cardNames.clear();
                        // Card names are cleared once a reply is accepted, so the next round of
                        // uploads starts from an empty list; onFailure leaves the list as it is.
                        try {
                            JSONObject body = new JSONObject(responseBody);

                            JSONObject data = body.optJSONObject("data");
                            // A reply without a data object is reported as a JSON parse failure,
                            // using the network-timeout string as the message.
                            if (null == data) {
                                getDetectController().newBuryPoint().trackUploadPageGetOcrTask(OneSdkError.PARSE_JSON_EXCEPTION.code, null, ocrTaskStartTime, System.currentTimeMillis());
                                getBusinessStrategy().onUploadFail(OneSdkError.PARSE_JSON_EXCEPTION.code, OneSdkManager.getString(R.string.GRider_OCR_Network_timeout_OyCj));
                                return;
                            }


                            // The inner code decides the outcome; result may be null and is passed
                            // through unchanged on success.
                            final int code = data.optInt("code");
                            getDetectController().newBuryPoint().trackUploadPageGetOcrTask(code, null, ocrTaskStartTime, System.currentTimeMillis());
                            final String message = data.optString("message");
                            final JSONObject result = data.optJSONObject("result");
                            if (code == OneSdkError.SUCCESS.code) {
                                getBusinessStrategy().onUploadSuccess(result);
                            } else {
                                getBusinessStrategy().onUploadFail(code, message);
                            }
                        } catch (JSONException e) {
                            // Malformed reply text is tracked with the exception text and reported
                            // with the same parse-failure code.
                            getDetectController().newBuryPoint().trackUploadPageGetOcrTask(OneSdkError.PARSE_JSON_EXCEPTION.code, e + "", ocrTaskStartTime, System.currentTimeMillis());
                            getBusinessStrategy().onUploadFail(OneSdkError.PARSE_JSON_EXCEPTION.code, OneSdkManager.getString(R.string.GRider_OCR_Network_timeout_OyCj));
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        loading.hide();
                        if (!OneSdkManager.isAvailable()) {
                            getBusinessStrategy().quitSdk(OneSdkError.STATE_EXCEPTION, null);
                            return;
                        }

                        getDetectController().newBuryPoint().trackUploadPageGetOcrTask(OneSdkError.NET_EXCEPTION.code, e + "", ocrTaskStartTime, System.currentTimeMillis());
                        getBusinessStrategy().onUploadFail(OneSdkError.NET_EXCEPTION.code, OneSdkError.NET_EXCEPTION.message);
                    }
                });

    }

    public final OneSdkParam getOneSdkParam() {
        return getBusinessStrategy().getOneSdkParam();
    }

    /**
     * Extra API parameters passed to the OCR call; currently only a fixed apiVersion.
     */
    public final Map<String, Object> buildApiParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("apiVersion", "1.0.0");
        return params;
    }

    /**
     * Key info for watermarking, as {"ki": oneId}; falls back to "{}" if building the JSON throws.
     */
    public final String buildKeyInfoJson() {
        try {
            JSONObject customDataObj = new JSONObject();
            customDataObj.put("ki", getOneSdkParam().oneId);
            return customDataObj.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /**
     * Passing null asks the controller to replace the capture-require button with nothing.
     */
    public final void hideCaptureRequireButton() {
        getUploadResultPageController().replaceUploadPageCaptureRequireButton(null);
    }

    /**
     * Goes through the string form so Gson can map the org.json object onto
     * GlobalGodUploadRespResult.
     */
    public final GlobalGodUploadRespResult parseUploadResult(JSONObject data) {
        String json = data.toString();
        return GsonUtils.fromJson(json, GlobalGodUploadRespResult.class);
    }

    public final void setOnRecaptureListener(Runnable recaptureRunnable) {
        getUploadResultPageController().setOnClickRecaptureListener(recaptureRunnable);
    }

    public final void setOnConfirmUploadListener(Runnable confirmUploadRunnable) {
        getUploadResultPageController().setOnClickConfirmUploadListener(confirmUploadRunnable);
    }

    public final void setRecaptureBtnVisible(boolean visible) {
        getUploadResultPageController().setUploadPageRecaptureBtnVisible(visible);
    }

    public final void setRecaptureBtnText(@StringRes int textId) {
        getUploadResultPageController().setUploadPageRecaptureBtnText(OneSdkManager.getString(textId));
    }

    public final void setConfirmBtnText(@StringRes int textId) {
        getUploadResultPageController().setUploadPageConfirmBtnText(OneSdkManager.getString(textId));
    }

    public final void showFailedFragment(final int code, final String message, final String title, final String content) {
        GlobalOcrFailedFragment fragment = GlobalOcrFailedFragment.newInstance(
                title,
                content,
                getDetectController().getCard().viewColor);

        fragment.callback = new GlobalOcrFailedFragment.Callback() {
            @Override
            public void onClickIKnown() {
                getDetectController().newBuryPoint().trackResultPageOkButtonClick(code);
                getBusinessStrategy().quitSdk(new OneSdkError(code, message), null);
            }

            @Override
            public void onClickRecapture() {
                getDetectController().newBuryPoint().trackResultPageRecaptureButtonClick(code);
                getBusinessStrategy().retryCollect();
            }
        };
        getDetectController().showFragment(fragment);
    }
}
