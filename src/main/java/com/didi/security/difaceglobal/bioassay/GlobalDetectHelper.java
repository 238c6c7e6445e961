/*
 * Runs face liveness detection frame by frame. Each detector result enters handleDetectResult,
 * which applies a total time limit and then sends the frame, by alivePlan, to one of three paths:
 * the mirror/action handler, the colour-flash handlers, or the combined action-plus-colour
 * handler. These handlers share mutable state: detectCount, faceErrorCount, actionIndex,
 * detectStatus and the two colour status fields. Through that state they move the flow from mirror
 * to actions to colour collection, keeping the best pictures and feature vectors in bounded lists.
 * Results, timeouts and errors go to IBioassayListener and to analytics events. Instances come
 * from Builder.create, which derives the frame-count targets; a lifecycle pause cancels the
 * frame-availability report and a resume resets the whole flow.
 */
package com.didi.security.difaceglobal.bioassay;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.model.RandomPositionParam;
import com.didi.safety.onesdk.manager.DetectProcess;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.ModelUtil;
import com.didi.safety.onesdk.util.OneGlobalFaceConst;
import com.didi.security.difaceglobal.guide.GlobalFaceGuideResponse;
import com.didichuxing.alphaonesdk.AlphaOnesdk;
import com.didichuxing.alphaonesdk.databean.DetectModel;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.alphaonesdk.databean.DiFaceResultBean;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.omega.sdk.Omega;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 活体检测帧处理，按检测方案统计次数、采集图片，并通过{@link IBioassayListener}回调检测状态。
 * 通过{@link Builder#create}创建，{@link #onPause}时移除超时回调，{@link #onResume}时重置检测。
 */
public class GlobalDetectHelper implements LifecycleObserver {
    /**
     * Colour-flash settings read by Builder.create for plans 4 and 10. singleColorsRequireCount
     * becomes singleFrameCount, and colorsCount times that becomes detectCountMax. It is built
     * from the configured delay frame plus 5, so each colour is held for at least five counted
     * frames beyond the delay.
     */
    public static class GuideExtra {
        public String[] formatColorArray = new String[]{"#FFFFFFFF"};
        public int[] colorValueArray = new int[]{-1};
        public int colorsCount = 1;
        public int singleColorsRequireCount = ApolloHolder.getColorfulDelayFrame() + 5;
    }

    /**
     * Thresholds for the colour-flash flow. handleDetectFrame only consults colorErrorTypeArray
     * (through isAbortFlag), and handleDetectResult only consults colorWaitCount (as the number of
     * face frames needed before plan 4 starts flashing).
     */
    public static class GuideColorInfo {
        public float colorMax = 0.5f;
        public float colorMin = 0.15f;
        public float colorPitch = 0.15f;//点头角度范围
        public float colorYaw = 0.2f;//摇头角度范围
        public int colorErrorCount = 3;
        //出现这些异常时中止闪颜
        public int[] colorErrorTypeArray = new int[]{0, 15, 16, 17};
        public int colorWaitCount = 5;//开始闪颜前需检测到人脸的帧数
        public int isAddLightSensor = 0;//是否接入光强传感器
        public String wireframeUrl = "";

        /**
         * Linear search of colorErrorTypeArray. A null array means no flag aborts, so the method
         * returns false. With the default {0, 15, 16, 17}, flag 15 returns true and flag 4 returns
         * false.
         */
        public boolean isAbortFlag(int flag) {
            if (colorErrorTypeArray != null) {
                for (int type : colorErrorTypeArray) {
                    if (type == flag) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Many call sites invoke the listener without a null check (onActionTimeout, onActionChange,
     * onMirrorSuccess, onBackgroundChange, onColorfulReset), so a listener must be set through the
     * Builder before frames arrive.
     */
    public interface IBioassayListener {
        void onFailed(int errno, String errmsg);
        void onProcess(int process);
        void onDetectFace();//识别到人脸回调
        void onMirrorSuccess();
        void onFaceError(int type);
        void onFaceQualityError(int type);
        void onRandomException(int type);
        void onActionChange(int current, int next, int index, int size);
        void onActionTip(int tip);
        void onActionTimeout();
        void onColorfulReset();
        void onColorfulStart();
        void onColorfulTip(int tip);
        void onColorfulError(int type);
        void onBackgroundChange(int process, int colorfulColorsIndex);
        void onFeatures(List<float[]> features);
        void onSuccess(int resultCode, List<PicWithScore> detectList,
                       List<PicWithScore> activeList, List<PicWithScore> extraList,
                       PicWithScore bestPic, List<float[]> features);
    }

    public long timeStamp;

    public GlobalFaceDetectStrategy strategy;
    /**
     * Stays null until the first frame reaches handleDetectResult. Its creation there also marks
     * when the 20-second frame-availability task is posted, so methods that can run earlier
     * (notifyProcess, resetStatus, onActionDone) guard against null.
     */
    public AtomicInteger detectCount;
    /**
     * Target number of counted frames, set by Builder.create: (fps / frameSkip) * detectTimeMax
     * for plans other than 4 and 10, otherwise colorsCount * singleFrameCount.
     */
    public int detectCountMax;
    /**
     * Interval, in counted frames, at which collectPic keeps one colour picture. A value of 10
     * keeps pictures at counts 10, 20, 30 and so on.
     */
    public int singleFrameCount;//闪颜的单颜色框帧数
    /**
     * Face-frame count that plans 1 and 7 must exceed before a high quality score may cut the
     * mirror stage short.
     */
    public int minDetectCount;

    // 单色闪颜状态
    public final int colorfulStatusWaiting = 0;
    public final int colorfulStatusCollecting = 1;
    // 动作+闪颜状态
    public final int livenessStatusMirror = 0;
    public final int livenessStatusAction = 1;
    public final int livenessStatusActionDone = 2;
    public final int livenessStatusColorful = 3;
    /**
     * Stage of the action flow. It is set to ACTION when the mirror stage passes, and back to
     * MIRROR by reset or onActionDone. Once it is TIMEOUT, handleDetectResult drops every frame
     * until reset runs, which onResume triggers.
     */
    public int detectStatus = OneGlobalFaceConst.DETECT_STATUS_MIRROR;
    public int alivePlan = 1;
    public AtomicBoolean finished;

    public List<PicWithScore> detectPics;
    public List<PicWithScore> qualityPics;
    public List<PicWithScore> extraPics;

    /**
     * Plan 4 stage: waiting for colorWaitCount face frames, then collecting colour frames.
     */
    public int colorfulFaceStatus;
    /**
     * Plan 10 stage. It advances from mirror to action (onMirrorPassed), then to actionDone
     * (onActionDone), then to colorful (handleColorfulFrame after one face frame).
     */
    public int livenessColorfulStatus;
    /**
     * Face frames seen so far while waiting to start the colour flash. Resetting it to 0 restarts
     * the wait.
     */
    public int colorfulMirrorCounter;
    public PicWithScore colorBestPic;
    public List<PicWithScore> colorPics;// 采集闪颜的图片集合
    public PicWithScore bestPic;
    /**
     * Best feature vectors, capped at featureCount. featureScores is a parallel list, so index i
     * in both lists describes the same frame, and addFeatures always updates both at the same
     * index.
     */
    public List<float[]> features;
    public ArrayList<Float> featureScores;
    public int featureCount = 0;
    public IBioassayListener listener;

    public float detectTimeMin;
    public float detectTimeMax;
    public float qualityThreshold;
    public long detectTimeout;

    public int faceErrorCount;
    public int faceErrorCountMax;
    public int faceQualityErrorMaxTimes;
    public int faceQualityErrorDelay;
    public int reserved;
    public int bestPicCount;//最清晰图片个数
    public int actionPicCount;//关键动作图片个数
    public double bestPicQualityThreshold;
    public double attackPicQualityThreshold;
    public int resultCode;
    public int lastFaceError;
    /**
     * Flag of the last frame that reached the end of an action handler. notifyRandomException uses
     * it to report a repeated exception flag only once per run. Early returns in those handlers
     * leave it unchanged.
     */
    public int lastFlag = -1;

    /**
     * -1 means not started. The first frame after construction or reset stamps the time; the
     * downTime limit and the mirror-task report measure from it.
     */
    public long mirrorStartTime = -1L;// 镜像任务开始时间
    /**
     * -1 until the first action is announced. A pre-increment then moves it to 0, and it advances
     * once per matched action. After the last action it equals detectActions.length.
     */
    public int actionIndex = -1;    // 动作指针
    public long actionStartTime = -1L;// 动作任务开始时间
    public int actionTimeoutMillis = 10 * 1000; // 动作任务超时

    public int frameSkip;          // 跳帧策略
    public int fps;                // 相机fps
    public int[] detectActions;
    public int mirrorDetectCount;
    public GuideExtra guideExtra;
    public int livenessIngMode = 1;//动作活体模式
    public GuideColorInfo guideColorInfo;//闪烁活体
    public final GlobalFaceGuideResponse.Steady steady;
    public boolean attackModelLoaded;
    public int downTime;
    /**
     * Per-flag counters. Flags 12 to 14 are stored in slots 8 to 10, and face frames (-1) never
     * land in errCount. allCount has one more slot: countFaceFlag puts face frames in its last
     * slot, while handleActionFrame puts them in slot 15.
     */
    public int[] errCount;// 人脸问题次数统计
    public int[] allCount;

    /**
     * Posted 20 seconds after the first frame. It is removed on the first face frame or on pause,
     * so the analytics event fires only when no face frame arrived in time.
     */
    public Runnable frameTimeoutTask;

    /**
     * Fills defaults; Builder setters then override them and create derives the frame counts.
     * strategy.guideResponseResult() is dereferenced here, so it must be non-null at construction.
     * attackModelLoaded is finally taken from ModelUtil, which decides whether scoreOf ranks
     * pictures by attack score or by quality score.
     */
    private GlobalDetectHelper(GlobalFaceDetectStrategy strategy) {
        colorfulFaceStatus = colorfulStatusWaiting;
        livenessColorfulStatus = livenessStatusMirror;
        attackModelLoaded = true;
        colorfulMirrorCounter = 0;
        frameTimeoutTask = new Runnable() {
            @Override
            public void run() {
                Omega.trackEvent("tech_sstg_onesdk_frame_unavailable", OneSdkManager.initOmegaParam(null));
            }
        };
        this.strategy = strategy;
        steady = strategy.guideResponseResult().steady;
        finished = new AtomicBoolean(false);
        detectTimeMin = 1.0f;
        detectTimeMax = 3.0f;
        qualityThreshold = 1.0f;
        detectTimeout = 2000L;
        faceErrorCount = 0;
        faceErrorCountMax = 3;
        faceQualityErrorMaxTimes = 1;
        faceQualityErrorDelay = 1000;
        reserved = 0;
        bestPicCount = 1;
        actionPicCount = 3;
        bestPicQualityThreshold = 0.0;
        attackPicQualityThreshold = 0.0;
        resultCode = 0;
        lastFaceError = -1;
        alivePlan = 0;
        detectActions = new int[]{2, 3};
        mirrorDetectCount = 30;
        featureCount = 0;
        errCount = new int[18];
        allCount = new int[19];
        downTime = 0;
        attackModelLoaded = ModelUtil.isLoadFaceAttackModel();
    }

    /**
     * Entry point for each analysed frame. Every plan first keeps a fallback best picture and
     * applies the total time limit, then routes on alivePlan. Any other alivePlan value only
     * updates the timers and the fallback picture.
     */
    public void handleDetectResult(final DiFaceResultBean bean, final byte[] image, final int width,
                                   final int height, DetectResultBean.Extra extra) {
        // After a timeout every frame is ignored until reset changes detectStatus.
        if (detectStatus == OneGlobalFaceConst.DETECT_STATUS_TIMEOUT) {
            return;
        }
        if (mirrorStartTime < 0) {
            mirrorStartTime = System.currentTimeMillis();
        }

        //首帧时注册帧不可用的超时上报
        if (detectCount == null) {
            // Posted only while detectCount is null. Because detectCount stays non-null
            // afterwards, a later reset or resume does not post this task again.
            DiSafetyThreadManager.getUiHandler().postDelayed(frameTimeoutTask, 20 * 1000);
            detectCount = new AtomicInteger(0);
        }

        //尚未采集到图片时保存当前帧
        if (detectPics == null || detectPics.size() == 0) {
            // Until collectPic stores its first picture, the raw current frame is kept so that
            // getBestPic always has something to return.
            if (bestPic == null) {
                bestPic = new PicWithScore();
            }
            bestPic.rgba = image;
            bestPic.width = width;
            bestPic.height = height;
            bestPic.extra = extra;
        }

        //超过总检测时长
        if (downTime != 0 && System.currentTimeMillis() - mirrorStartTime > downTime * 1000) {
            // Reached when downTime (in seconds) is non-zero and more than downTime * 1000 ms have
            // passed since mirrorStartTime. For example, with downTime 15 and a mirror start 15.2
            // s ago, the flow times out before the plan handler runs.
            if (isColorfulLogOn()) {
                OneSdkManager.getColorFaceMsg().append("->actionTimeout:").append("currentStatus=").append(detectStatus);
            }
            detectStatus = OneGlobalFaceConst.DETECT_STATUS_TIMEOUT;
            listener.onActionTimeout();
            return;
        }

        //按检测方案分发
        if (alivePlan == 1 || alivePlan == 7) {
            // Plans 1 and 7 stop feeding frames once the count reaches exactly detectCountMax.
            if (detectCount.get() != detectCountMax && !finished.get()) {
                handleActionFrame(bean, image, width, height, extra);
            }
        } else if (alivePlan == 4) {
            // Plan 4 needs guideColorInfo: first it waits for colorWaitCount face frames, then it
            // collects colour frames until detectCountMax.
            if (colorfulFaceStatus == colorfulStatusWaiting) {
                handleColorfulFrame(bean, image, width, height, extra, guideColorInfo.colorWaitCount);
            } else {
                int count = detectCount.get();
                if (count < detectCountMax && !finished.get()) {
                    handleDetectFrame(bean, image, width, height, extra);
                }
            }
        } else if (alivePlan == 10) {
            // Plan 10 runs three stages in turn: mirror and actions, one face frame to start the
            // flash, then colour collection.
            if (livenessColorfulStatus == livenessStatusMirror || livenessColorfulStatus == livenessStatusAction) {
                // 采集镜像、动作关键帧
                handleColorfulActionFrame(bean, image, width, height, extra);
            } else if (livenessColorfulStatus == livenessStatusActionDone) {
                handleColorfulFrame(bean, image, width, height, extra, 1);
            } else {
                int count = detectCount.get();
                if (count < detectCountMax && !finished.get()) {
                    handleDetectFrame(bean, image, width, height, extra);
                }
            }
        } else if (alivePlan == 2 || alivePlan == 5) {
            // Plans 2 and 5 have no count guard here, so every frame reaches the mirror/action
            // handler.
            handleActionFrame(bean, image, width, height, extra);
        }
    }

    /**
     * 镜像及动作采集
     * <p>
     * 检测到人脸(-1)：
     * - 达到指定帧数完成镜像任务
     * <p>
     * 其他情况：
     * - 人脸异常、质量异常、动作结果及随机异常回调
     */
    public final void handleActionFrame(final DiFaceResultBean bean, final byte[] image, final int width,
                                   final int height, final DetectResultBean.Extra extra) {
        // The flag picks the branch. -1 is a face frame and counts toward the mirror target; 0–3
        // are face errors; 4–7 and 12 are quality problems; 8–11 are action results, whose action
        // id is flag - 7; 13 and 14 are random exceptions. Each branch updates errCount and
        // allCount with its own index mapping.
        int flag = bean.face_flag;
        switch (flag) {
            case -1:
                // The face-frame tally goes into slot 15 here, not into the last slot that
                // countFaceFlag uses.
                if (allCount != null && allCount.length > 15) {
                    allCount[15]++;
                }
                DiSafetyThreadManager.getUiHandler().removeCallbacks(frameTimeoutTask);
                countDetect();

                if (alivePlan == 1 || alivePlan == 7) {
                    //质量足够时直接达到最大次数
                    if (detectCount.get() > minDetectCount && bean.quality_score > qualityThreshold) {
                        // Example with fps 30, frameSkip 3, detectTimeMin 1 and detectTimeMax 3:
                        // minDetectCount is 10 and detectCountMax is 30. On the 11th face frame
                        // with quality 1.2 > 1.0 the count jumps to 30, the progress shows 100,
                        // and completeMirror runs at once.
                        detectCount.getAndSet(detectCountMax);
                    }
                    notifyProcess();
                    if (detectCount.get() == detectCountMax) {
                        completeMirror();
                    }
                }
                // The equality test fires completeMirror once, when the count reaches
                // mirrorDetectCount; later face frames push the count past it.
                if (alivePlan == 2 && detectCount.get() == mirrorDetectCount) {
                    completeMirror();
                }
                // Plan 5 calls completeMirror on every face frame, not only once the mirror count
                // is reached.
                if (alivePlan == 5) {
                    completeMirror();
                }

                collectPic(bean, image, width, height, extra);
                //采集人脸特征
                if (featureCount > 0) {
                    addFeatures(bean.feature, bean.attack_score);
                }
                break;
            // 人脸异常
            case 0:
            case 1:
            case 2:
            case 3:
                // Face errors during the action stage report immediately and only check the
                // per-action timeout. Outside it they go through the faceErrorCount limit, which
                // can reset the flow.
                errCount[flag]++;
                if (allCount != null && allCount.length > flag) {
                    allCount[flag]++;
                }
                if (detectStatus == OneGlobalFaceConst.DETECT_STATUS_ACTION) {
                    checkActionTimeout();
                    if (listener != null) {
                        listener.onFaceError(flag);
                    }
                    return;
                }
                // The return above leaves lastFlag unchanged on this path.
                handleFaceError(flag);
                break;
            // 人脸质量异常
            case 4:
            case 5:
            case 6:
            case 7:
                errCount[flag]++;
                if (allCount != null && allCount.length > flag) {
                    allCount[flag]++;
                }
                notifyFaceQuality(flag);
                break;
            // 动作结果
            case 8:
            case 9:
            case 10:
            case 11:
                if (allCount != null && allCount.length > flag) {
                    allCount[flag]++;
                }
                // Action results are ignored until the mirror stage has switched detectStatus to
                // ACTION.
                if (detectStatus == OneGlobalFaceConst.DETECT_STATUS_MIRROR) {
                    return;
                }
                // In plan 5, action frames also feed the picture and feature pools; other plans
                // collect only on face frames.
                if (alivePlan == 5) {
                    collectPic(bean, image, width, height, extra);
                    if (featureCount > 0) {
                        addFeatures(bean.feature, bean.attack_score);
                    }
                }

                // Guards the first access if no action has been announced yet.
                if (actionIndex < 0) {
                    actionIndex = 0;
                }
                if (actionIndex >= detectActions.length) {
                    return;
                }
                // A frame matches only when the detector labels an action and flag - 7 equals the
                // expected action. With detectActions {2, 3} and actionIndex 0, flag 9 matches (9
                // - 7 = 2). Flag 10 at that point gives only a tip.
                if (bean.action_label == 1 && (bean.face_flag - 7) == detectActions[actionIndex]) {
                    if (steady != null) {
                        strategy.getController().newBuryPoint().trackActionTask(
                                100000,
                                null,
                                alivePlan,
                                detectActions[actionIndex],
                                actionStartTime,
                                System.currentTimeMillis(),
                                steady.isNeedOffset,
                                steady.offsety,
                                steady.maxRatios,
                                steady.minRatios,
                                steady.satisfyRatios
                        );
                    } else {
                        strategy.getController().newBuryPoint().trackActionTask(
                                100000,
                                null,
                                alivePlan,
                                detectActions[actionIndex],
                                actionStartTime,
                                System.currentTimeMillis()
                        );
                    }

                    // Restarting actionStartTime makes actionTimeoutMillis apply to each action
                    // separately, not to the whole sequence.
                    actionStartTime = System.currentTimeMillis();
                    AlphaOnesdk.getInstance().livenessProcess(livenessIngMode, 0, detectActions[actionIndex]);
                    // 结束标志
                    if (actionIndex == detectActions.length - 1) {
                        // On the last action the pre-increment leaves actionIndex equal to the
                        // array length. With {2, 3} this reports onActionChange(3, 5, 2, 2) and
                        // ends detection.
                        listener.onActionChange(detectActions[actionIndex], 5, ++actionIndex, detectActions.length);
                        onDetectEnd();
                    } else {
                        // actionIndex is incremented while the arguments are evaluated, so
                        // notifyActionChange already sees the new index. With {2, 3} it reports
                        // (2, 3) with index 1.
                        notifyActionChange(detectActions[actionIndex], detectActions[++actionIndex]);
                    }

                } else {
                    // A wrong or unlabelled action gives a tip every frame and ends the flow once
                    // the current action has run for actionTimeoutMillis.
                    listener.onActionTip(bean.face_flag - 7);
                    checkActionTimeout();
                }
                break;
            case 12:
                // Flags 12, 13 and 14 are tallied in errCount slots 8, 9 and 10, but in allCount
                // at their own index.
                errCount[8]++;
                if (allCount != null && allCount.length > 12) {
                    allCount[12]++;
                }
                notifyFaceQuality(flag);
                break;
            case 13:
                errCount[9]++;
                if (allCount != null && allCount.length > 13) {
                    allCount[13]++;
                }
                // The notifier skips the callback when the previous frame carried the same flag,
                // so a run of flag 13 frames reports once.
                notifyRandomException(flag);
                break;
            case 14:
                errCount[10]++;
                if (allCount != null && allCount.length > 14) {
                    allCount[14]++;
                }
                notifyRandomException(flag);
                break;
            default:
                break;
        }
        // Recorded only on paths that do not return early; notifyRandomException compares against
        // it.
        lastFlag = flag;
    }

    /**
     * 闪颜采集
     * @param image
     * @param width
     * @param height
     * @param extra
     */
    public final void handleDetectFrame(final DiFaceResultBean bean, final byte[] image, final int width,
                                   final int height, final DetectResultBean.Extra extra) {
        // A tip is sent for every frame, including face frames. Frames whose flag is in
        // colorErrorTypeArray count toward faceErrorCount and may reset the flow. Every other
        // flag, including quality flags, is counted and collected provided its colour tag matches.
        if (listener != null) {
            listener.onColorfulTip(bean.face_flag);
        }
        countFaceFlag(bean.face_flag);

        // 采集人脸特征
        if (bean.face_flag == -1 && featureCount > 0) {
            addFeatures(bean.feature, bean.attack_score);
        }

        // abortColorful increments faceErrorCount until it equals faceErrorCountMax. The next
        // abort flag then fully resets the flow.
        if (guideColorInfo.isAbortFlag(bean.face_flag)) {
            abortColorful(bean.face_flag);
        } else {
            // The background is refreshed before the count rises, so it reflects the previous
            // count.
            notifyBackgroundChange();
            // With no DetectProcess the tag check is skipped and every non-abort frame is counted.
            DetectProcess detectProcess = OneSdkManager.getDetectProcess();
            if (detectProcess != null) {
                String algoTag = detectProcess.getAlgoTag();
                // 帧的颜色标记与当前颜色不一致时丢弃
                if (extra == null || extra.tag == null || !extra.tag.equals(algoTag)) {
                    if (isColorfulLogOn()) {
                        OneSdkManager.StringBufferWapper wapper = OneSdkManager.getColorFaceMsg().append("->dirtyFrame:");
                        wapper.append("frame=").append(image != null ? image.hashCode() : 0).append(",tag=")
                                .append(extra != null ? extra.tag : null);
                        wapper.append(",destTag=").append(algoTag).append(",detectCount=").append(detectCount.get());
                        wapper.append(",status=").append(livenessColorfulStatus);
                    }
                    return;
                }
            }
            // The count rises before collectPic, so a colour picture is taken on the frame whose
            // new count is a multiple of singleFrameCount.
            detectCount.addAndGet(1);
            collectPic(bean, image, width, height, extra);
            // Equality ends collection exactly once; handleDetectResult stops calling here once
            // the count is no longer below detectCountMax.
            if (detectCount.get() == detectCountMax) {
                // 采集满时完成检测
                finishDetect();
            }
        }

    }

    /**
     * 等待连续检测到人脸后开始闪颜
     *
     * @param image
     * @param width
     * @param height
     * @param extra
     */
    public final void handleColorfulFrame(DiFaceResultBean bean, final byte[] image, final int width, final int height,
                                     final DetectResultBean.Extra extra, int waitCount) {
        // Every frame is collected, even frames without a face. Only face frames advance
        // colorfulMirrorCounter, and a non-negative error flag clears a partial count. Plan 4
        // passes colorWaitCount; plan 10 passes 1, so its first face frame after the actions
        // starts the flash.
        if (listener != null) {
            listener.onColorfulTip(bean.face_flag);
        }
        countFaceFlag(bean.face_flag);
        // Collection runs before the status switch below, so the frame that starts the flash is
        // not yet taken as a colour picture.
        collectPic(bean, image, width, height, extra);
        if (-1 == bean.face_flag) {
            DiSafetyThreadManager.getUiHandler().removeCallbacks(frameTimeoutTask);
            if (featureCount > 0) {
                addFeatures(bean.feature, bean.attack_score);
            }
            // The counter stops at waitCount, so the start block runs once. With waitCount 5, four
            // face frames followed by flag 2 reset it to 0, while five face frames in a row start
            // the flash.
            if (colorfulMirrorCounter < waitCount && ++colorfulMirrorCounter == waitCount) {
                if (isColorfulLogOn()) {
                    OneSdkManager.getColorFaceMsg().append("->startColorful:").append("colorWaitCount=").append(waitCount);
                }
                if (4 == alivePlan) {
                    if (isColorfulLogOn()) {
                        OneSdkManager.getColorFaceMsg().append(",colorfulFaceStatus=").append(colorfulFaceStatus);
                    }
                    colorfulFaceStatus = colorfulStatusCollecting;
                } else {
                    if (isColorfulLogOn()) {
                        OneSdkManager.getColorFaceMsg().append(",livenessColorfulFaceStatus=").append(livenessColorfulStatus);
                    }
                    livenessColorfulStatus = livenessStatusColorful;
                }
                // Starts the face record detector stage for the flash before listeners are told it
                // has started.
                strategy.getDifaceBusinessStrategy().getFaceRecordDetector().detect(3, null);
                if (listener != null) {
                    listener.onColorfulStart();
                }
                notifyBackgroundChange();
            }
        } else if (bean.face_flag >= 0) {
            // Flags below -1 leave the counter unchanged, and a completed wait is never undone
            // here.
            if (colorfulMirrorCounter > 0 && colorfulMirrorCounter < waitCount) {
                colorfulMirrorCounter = 0;
            }
        }
    }

    /**
     * 动作+闪颜方案中的镜像及动作采集
     * @param image
     * @param width
     * @param height
     * @param extra
     */
    public final void handleColorfulActionFrame(final DiFaceResultBean bean, final byte[] image, final int width,
                                           final int height, final DetectResultBean.Extra extra) {
        // Plan 10 version of the mirror/action handler. It tallies every flag through
        // countFaceFlag first. Face errors go through abortColorful, which can reset the whole
        // flow, and the last action leads to onActionDone (the flash stage) rather than to the end
        // of detection.
        int flag = bean.face_flag;
        countFaceFlag(flag);
        switch (flag) {
            case -1:
                DiSafetyThreadManager.getUiHandler().removeCallbacks(frameTimeoutTask);
                countDetect();
                // Face frames keep counting during the action stage, so the equality fires once.
                // onActionDone later sets the count back to 0 for the colour stage.
                if (detectCount.get() == mirrorDetectCount) {
                    onMirrorPassed();
                }

                collectPic(bean, image, width, height, extra);
                //采集人脸特征
                if (featureCount > 0) {
                    addFeatures(bean.feature, bean.attack_score);
                }
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 15:
            case 16:
                if (listener != null) {
                    listener.onColorfulTip(flag);
                }
                // The && short-circuits: errors count toward the abort limit only in the action
                // stage. The timeout is checked only when this error did not trigger a reset.
                if (detectStatus == OneGlobalFaceConst.DETECT_STATUS_ACTION && !abortColorful(flag)) {
                    checkActionTimeout();
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 12:
            case 13:
            case 14:
            case 17:
                if (listener != null) {
                    listener.onColorfulTip(flag);
                }
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                // Same matching and per-action timing as the plan 1–7 handler; see the action
                // branch there.
                if (detectStatus == OneGlobalFaceConst.DETECT_STATUS_MIRROR) {
                    return;
                }
                if (actionIndex < 0) {
                    actionIndex = 0;
                }
                if (bean.action_label == 1 && (bean.face_flag - 7) == detectActions[actionIndex]) {
                    if (steady != null) {
                        strategy.getController().newBuryPoint().trackActionTask(
                                100000,
                                null,
                                alivePlan,
                                detectActions[actionIndex],
                                actionStartTime,
                                System.currentTimeMillis(),
                                steady.isNeedOffset,
                                steady.offsety,
                                steady.maxRatios,
                                steady.minRatios,
                                steady.satisfyRatios
                        );
                    } else {
                        strategy.getController().newBuryPoint().trackActionTask(
                                100000,
                                null,
                                alivePlan,
                                detectActions[actionIndex],
                                actionStartTime,
                                System.currentTimeMillis()
                        );
                    }
                    actionStartTime = System.currentTimeMillis();
                    AlphaOnesdk.getInstance().livenessProcess(livenessIngMode, 0, detectActions[actionIndex]);
                    // After the last action, onActionDone moves plan 10 to waiting for one face
                    // frame before the flash.
                    if (actionIndex == detectActions.length - 1) {
                        listener.onActionChange(detectActions[actionIndex], 5, ++actionIndex, detectActions.length);
                        onActionDone();
                    } else {
                        notifyActionChange(detectActions[actionIndex], detectActions[++actionIndex]);
                    }
                } else {
                    listener.onActionTip(bean.face_flag - 7);
                    // 超过动作时间
                    checkActionTimeout();
                }
                break;
            default:
                // Any flag not listed above, such as a negative value other than -1, is treated as
                // a random exception and reported once per run.
                notifyRandomException(flag);
                break;
        }
        lastFlag = flag;
    }

    /**
     * 镜像验证完成，切换到动作模式
     */
    public final void onMirrorPassed() {
        // Called when the face-frame count reaches mirrorDetectCount in plan 10. It reports the
        // mirror task and then switches to the action stage; other plans only report here.
        if (isColorfulLogOn()) {
            OneSdkManager.getColorFaceMsg().append("->mirrorSuccess:").append("mirrorDetectCount=").append(mirrorDetectCount);
        }
        reportMirrorTask();
        if (alivePlan == 10) {
            if (isColorfulLogOn()) {
                OneSdkManager.getColorFaceMsg().append("->startAction:").append("currentStatus=");
                OneSdkManager.getColorFaceMsg().append(detectStatus).append(",livenessColorfulFaceStatus=");
                OneSdkManager.getColorFaceMsg().append(livenessColorfulStatus);
            }
            strategy.getController().newBuryPoint().trackActionConfig(alivePlan, detectActions);
            detectStatus = OneGlobalFaceConst.DETECT_STATUS_ACTION;
            actionStartTime = System.currentTimeMillis();
            listener.onMirrorSuccess();
            // The guard prevents a second mirror pass from re-announcing the first action.
            // notifyActionChange is told the current action is 0 and the next is detectActions[0].
            if (actionIndex < 0) {
                notifyActionChange(0, detectActions[++actionIndex]);
            }
            // Switches the detector to the liveness model for action recognition; reset and
            // onActionDone switch back to the bio model.
            strategy.getController().setModelType(new String[]{DetectModel.DiFaceLivenessModelType.type()});
            livenessColorfulStatus = livenessStatusAction;
        }
    }

    /**
     * Ends the mirror stage for plans 1, 2, 5 and 7. Plans 1 and 7 finish detection outright.
     * Plans 2 and 5 set the action skip time, start the first action's timer and announce the
     * first action.
     */
    public final void completeMirror() {
        reportMirrorTask();

        if (alivePlan == 1 || alivePlan == 7) {
            onDetectEnd();
        } else if (alivePlan == 2 || alivePlan == 5) {
            strategy.getController().newBuryPoint().trackActionConfig(alivePlan, detectActions);
            OneSdkManager.skipTime = OneGlobalFaceConst.ACTION_SKIP_TIME;
            if (alivePlan == 5) {
                livenessIngMode = 2;
            }
            detectStatus = OneGlobalFaceConst.DETECT_STATUS_ACTION;
            actionStartTime = System.currentTimeMillis();
            listener.onMirrorSuccess();
            if (actionIndex < 0) {
                notifyActionChange(0, detectActions[++actionIndex]);
            }

            strategy.getController().setModelType(new String[]{DetectModel.DiFaceLivenessModelType.type()});
        }
    }

    /**
     * Progress is integer percent of detectCountMax. For example, 7 * 100 / 30 = 23.
     */
    public final void notifyProcess() {
        if (listener != null && detectCount != null) {
            int percent = detectCount.get() * 100 / detectCountMax;
            listener.onProcess(percent);
        }
    }

    public final void notifyFaceQuality(int type) {
        if (listener != null) {
            listener.onFaceQualityError(type);
        }
    }

    public final void notifyFailed(int code, String msg) {
        if (listener != null) {
            listener.onFailed(code, msg);
        }
    }

    /**
     * Tells the SDK which action comes next before the listener updates the UI. Callers
     * pre-increment actionIndex, so the listener receives the index of nextAction.
     */
    public final void notifyActionChange(int currentAction, int nextAction) {
        if (isColorfulLogOn()) {
            OneSdkManager.getColorFaceMsg().append("->changeAction:");
            OneSdkManager.getColorFaceMsg().append("current=").append(currentAction);
            OneSdkManager.getColorFaceMsg().append(",next=").append(nextAction);

        }
        AlphaOnesdk.getInstance().livenessProcess(livenessIngMode, 1, nextAction);
        listener.onActionChange(currentAction, nextAction, actionIndex, detectActions.length);
    }

    /**
     * Percent and colour index both derive from detectCount. With singleColorsRequireCount 10,
     * detectCountMax 30 and count 15: percent 50, index 1. Requires guideExtra and a listener to
     * be set.
     */
    public final void notifyBackgroundChange() {
        int percent = detectCount.get() * 100 / detectCountMax;
        int index = detectCount.get() / guideExtra.singleColorsRequireCount;
        listener.onBackgroundChange(percent, index);
    }

    /**
     * Suppresses repeats: only the first frame of a run of the same exception flag reaches the
     * listener.
     */
    public final void notifyRandomException(int action) {
        if (lastFlag == action) {
            return;
        }
        listener.onRandomException(action);
    }

    /**
     * Measured from the start of the current action. Once actionTimeoutMillis (default 10 000 ms)
     * has passed, the timeout is recorded with 100001 in place of the 100000 used for a matched
     * action, and detectStatus becomes TIMEOUT, which freezes handleDetectResult.
     */
    public final void checkActionTimeout() {
        if (System.currentTimeMillis() - actionStartTime >= actionTimeoutMillis) {
            if (isColorfulLogOn()) {
                OneSdkManager.StringBufferWapper buffer = OneSdkManager.getColorFaceMsg().append("->actionTimeout:");
                buffer.append("currentStatus=").append(detectStatus);
            }
            if (steady != null) {
                strategy.getController().newBuryPoint().trackActionTask(
                        100001,
                        null,
                        alivePlan,
                        detectActions[actionIndex],
                        actionStartTime,
                        System.currentTimeMillis(),
                        steady.isNeedOffset,
                        steady.offsety,
                        steady.maxRatios,
                        steady.minRatios,
                        steady.satisfyRatios
                );
            } else {
                strategy.getController().newBuryPoint().trackActionTask(
                        100001,
                        null,
                        alivePlan,
                        detectActions[actionIndex],
                        actionStartTime,
                        System.currentTimeMillis()
                );
            }

            detectStatus = OneGlobalFaceConst.DETECT_STATUS_TIMEOUT;
            listener.onActionTimeout();
        }
    }

    /**
     * Re-reads the guide response, with null checks, rather than using the steady field, and sends
     * the mirror duration together with the allCount tallies.
     */
    public final void reportMirrorTask() {
        RandomPositionParam data = new RandomPositionParam();
        if (strategy.guideResponseResult() != null) {
            GlobalFaceGuideResponse.Steady steady = strategy.guideResponseResult().steady;
            if (steady != null) {
                data.setIsNeedOffset(steady.isNeedOffset);
                data.setMaxRatios(steady.maxRatios);
                data.setMinRatios(steady.minRatios);
                data.setOffsetY(steady.offsety);
                data.setSatisfyRatios(steady.satisfyRatios);
            }
        }

        strategy.getController().newBuryPoint().trackMirrorTask(
                1,
                null,
                alivePlan,
                mirrorStartTime,
                System.currentTimeMillis(),
                data, getAllCount()
        );
    }

    /**
     * A face frame clears faceErrorCount, so the error limit only counts errors since the last
     * face frame.
     */
    public final void countDetect() {
        faceErrorCount = 0;
        detectCount.addAndGet(1);
        if (listener != null) {
            listener.onDetectFace();
        }
    }

    /**
     * The first occurrence of a type is only remembered; the listener hears about it when the same
     * type comes again while it is still the remembered one. Each call also advances detectCount.
     */
    public final void handleRepeatedError(int type)  {
        faceErrorCount = 0;
        detectCount.addAndGet(1);
        if (lastFaceError == type) {
            if (listener != null) {
                listener.onFaceError(type);
            }
        } else {
            lastFaceError = type;
        }
    }

    /**
     * Each error increments faceErrorCount until it equals faceErrorCountMax; the next error
     * resets counters and pictures. With max 3, the fourth error without a face frame in between
     * triggers resetStatus and onFaceError.
     */
    public final void handleFaceError(int type) {
        if (faceErrorCount == faceErrorCountMax) {
            // 错误计数达到最大值，重置检测
            if (isColorfulLogOn()) {
                OneSdkManager.StringBufferWapper buffer = OneSdkManager.getColorFaceMsg().append("->faceError:");
                buffer.append("faceErrorCount=").append(faceErrorCount);
            }
            faceErrorCount = 0;
            resetStatus();
            if (listener != null) {
                listener.onFaceError(type);
            }
        } else {
            ++faceErrorCount;
        }
    }

    /**
     * Same limit as handleFaceError, but reaching it calls reset, which also clears timers, the
     * action index and the model type. Returns true when it reset, so the caller skips its timeout
     * check.
     */
    public final boolean abortColorful(int type) {
        if (faceErrorCount == faceErrorCountMax) {
            // 错误计数达到最大值，重置检测
            if (isColorfulLogOn()) {
                OneSdkManager.StringBufferWapper buffer = OneSdkManager.getColorFaceMsg().append("->colorfulFaceError:");
                buffer.append("faceErrorCount=").append(faceErrorCount);
            }
            faceErrorCount = 0;
            reset();
            if (listener != null) {
                listener.onColorfulError(0);
            }
            return true;
        }
        ++faceErrorCount;
        return false;
    }

    /**
     * Callers reach this only after the list has filled to its capacity. It finds the first lowest
     * scoreOf entry and replaces it only when the new picture scores strictly higher, so a tie
     * keeps the older picture.
     */
    public final void replaceWorstPic(PicWithScore pic, List<PicWithScore> list) {
        double min = scoreOf(list.get(0));
        int index = 0;
        int count = 0;
        for (PicWithScore item : list) {
            if (scoreOf(item) < min) {
                min = scoreOf(item);
                index = count;
            }
            ++count;
        }
        if (scoreOf(pic) > min) {
            list.set(index, pic);
        }
    }

    /**
     * Same replacement rule as replaceWorstPic, but ranked by raw quality score regardless of
     * whether the attack model is loaded.
     */
    public final void replaceWorstQualityPic(PicWithScore pic, List<PicWithScore> list) {
        double min = list.get(0).qualityScore;
        int index = 0;
        int count = 0;
        for (PicWithScore item : list) {
            if (item.qualityScore < min) {
                min = item.qualityScore;
                index = count;
            }
            ++count;
        }
        if (pic.qualityScore > min) {
            list.set(index, pic);
        }
    }

    /**
     * Keeps the featureCount highest-scoring vectors, ranked by attack score. Example: with
     * featureCount 2 holding scores 0.3 and 0.5, a new 0.4 replaces the 0.3 entry and a new 0.2 is
     * dropped.
     */
    public final void addFeatures(float[] feature, float score) {
        if (features == null) {
            features = new CopyOnWriteArrayList<>();
            featureScores = new ArrayList<>();
        }
        if (features.size() < featureCount) {
            features.add(feature);
            featureScores.add(score);
        } else {
            float min = featureScores.get(0);
            int index = 0;
            int count = 0;
            for (Float fl : featureScores) {
                if (fl < min) {
                    min = fl;
                    index = count;
                }
                ++count;
            }
            if (score > min) {
                features.set(index, feature);
                featureScores.set(index, score);
            }
        }
    }

    /**
     * Gates the diagnostic text appended to the shared colour-face message buffer.
     */
    public final boolean isColorfulLogOn() {
        return OneSdkManager.isGlobalColorful();
    }

    /**
     * Every picture first competes for detectPics, the best bestPicCount by quality (default 1).
     * For plans 4 and 10 it may then become the best action picture or a sampled colour picture.
     * For other plans it competes for qualityPics, the best actionPicCount by scoreOf.
     */
    public final void collectPic(DiFaceResultBean bean, byte[] image, int width, int height, DetectResultBean.Extra extra) {
        PicWithScore pic = new PicWithScore();
        pic.qualityScore = bean.quality_score;
        pic.attackScore = bean.attack_score;
        pic.rgba = image;
        pic.width = width;
        pic.height = height;
        pic.extra = extra;
        pic.x1 = bean.x1;
        pic.x2 = bean.x2;
        pic.y1 = bean.y1;
        pic.y2 = bean.y2;
        if (detectPics == null) {
            detectPics = new CopyOnWriteArrayList<>();
        }
        if (detectPics.size() < bestPicCount) {
            detectPics.add(pic);
        } else {
            replaceWorstQualityPic(pic, detectPics);
        }

        if (alivePlan == 4 || alivePlan == 10) {
            // During the plan 10 action stage only the single best picture by scoreOf is kept, and
            // it is passed as the best picture to onSuccess.
            if (livenessColorfulStatus == livenessStatusAction) {
                //动作环节只保留一张分数最高的图片
                if (colorBestPic == null || scoreOf(pic) > scoreOf(colorBestPic)) {
                    colorBestPic = pic;
                }
            } else if (colorfulFaceStatus == colorfulStatusCollecting || livenessColorfulStatus == livenessStatusColorful) {
                // Sampling every singleFrameCount counted frames yields one picture per colour.
                // With singleFrameCount 10 and detectCountMax 30, pictures are taken at counts 10,
                // 20 and 30.
                if (detectCount.get() > 0 && detectCount.get() % singleFrameCount == 0) {
                    if (colorPics == null) {
                        colorPics = new CopyOnWriteArrayList<>();
                    }
                    // 取tag中'_'之后的部分作为颜色
                    String color = extra.tag;
                    // For a tag such as "prefix_color" the stored colour is "color". A tag without
                    // '_' is used whole, and a null tag stays null.
                    if (color != null) {
                        int index = color.indexOf('_');
                        if (index >= 0) {
                            color = color.substring(index + 1);
                        }
                    }
                    pic.color = color;
                    pic.lightLevel = strategy.getLightLevel();
                    colorPics.add(pic);
                    if (isColorfulLogOn()) {
                        OneSdkManager.StringBufferWapper buffer = OneSdkManager.getColorFaceMsg().append("->");
                        buffer.append("     collectColorImg:").append("frame=");
                        buffer.append(image != null ? image.hashCode() : 0);
                        buffer.append(",flag=").append(bean.face_flag).append(",color=").append(extra.tag).append(",detectCount=");
                        buffer.append(detectCount != null ? detectCount.get() : 0);
                    }
                    // The final colour picture skips this update because finishDetect then sets
                    // the final background.
                    if (detectCount.get() < detectCountMax) {
                        notifyBackgroundChange();
                    }
                }
            }
        } else {
            // 静默活体/动作活体保留分数最高的几张
            if (qualityPics == null) {
                qualityPics = new CopyOnWriteArrayList<>();
            }
            // Fills up to actionPicCount, then swaps out the weakest; see replaceWorstPic.
            if (qualityPics.size() < actionPicCount) {
                qualityPics.add(pic);
            } else {
                replaceWorstPic(pic, qualityPics);
            }
        }

    }

    /**
     * Non-negative flags are tallied at their own index when it fits in each array, so 18 falls
     * outside errCount. -1 goes to allCount's last slot (index 18 with the default size of 19);
     * other negative flags are not counted.
     */
    public final void countFaceFlag(int flag) {
        if (flag >= 0) {
            if (errCount != null && flag < errCount.length) {
                ++errCount[flag];
            }
            if (allCount != null && flag < allCount.length) {
                ++allCount[flag];
            }
        } else if (flag == -1 && allCount != null && allCount.length > 0) {
            // 检测到人脸计入最后一项
            ++allCount[allCount.length - 1];
        }
    }

    /**
     * A null picture scores 0, so any real picture replaces it. The attack score is used only when
     * the attack model loaded.
     */
    public final double scoreOf(PicWithScore pic) {
        if (pic == null) {
            return 0;
        }
        if (attackModelLoaded) {
            return pic.attackScore;
        }
        return pic.qualityScore;
    }

    /**
     * take_time is whole seconds since the mirror stage began. The active list passed to onSuccess
     * depends on the plan: colour pictures for plans 4 and 10, the quality pool otherwise.
     */
    public final void onDetectEnd() {
        Map<String, Object> params = new HashMap<>();
        params.put("take_time", (System.currentTimeMillis() - mirrorStartTime) / 1000L);
        Omega.trackEvent("tech_sstg_onesdk_detect_end", OneSdkManager.initOmegaParam(params));
        strategy.getController().newBuryPoint().trackDetectEnd(alivePlan, "success");
        if (listener != null) {
            if (alivePlan == 4) {
                // 单色闪颜时取闪颜图
                listener.onSuccess(resultCode, detectPics, colorPics, extraPics, null, features);
            } else if (alivePlan == 10) {
                // 动作+闪颜时附带动作环节最佳图片
                listener.onSuccess(resultCode, detectPics, colorPics, extraPics, colorBestPic, features);
            } else {
                listener.onSuccess(resultCode, detectPics, qualityPics, extraPics, null, features);
            }
        }
    }

    /**
     * Ends plan 10's action stage. The count goes back to 0 so colour sampling starts from zero,
     * and the detector returns to the bio model. handleDetectResult then waits for one face frame
     * before flashing.
     */
    public final void onActionDone() {
        if (isColorfulLogOn()) {
            OneSdkManager.StringBufferWapper buffer = OneSdkManager.getColorFaceMsg().append("->actionDone:").append("currentStatus=");
            buffer.append(detectStatus).append(",livenessColorfulFaceStatus=").append(livenessColorfulStatus).append(",detectCount=");
            buffer.append(detectCount != null ? detectCount.get() : 0);
        }
        livenessColorfulStatus = livenessStatusActionDone;
        detectStatus = OneGlobalFaceConst.DETECT_STATUS_MIRROR;
        if (detectCount != null) {
            detectCount.set(0);
        }
        strategy.getController().setModelType(new String[]{DetectModel.DiFaceBioModelType.type()});
    }

    /**
     * Sets the final background and status bar colour and closes the face record stage before
     * reporting success.
     */
    public final void finishDetect() {
        strategy.updateColorfulBackColor(-1, 100);
        DetectController controller = strategy.getController();
        if (controller != null) {
            controller.setStatusBarColor(-1);
        }
        strategy.getDifaceBusinessStrategy().getFaceRecordDetector().detect(4, null);
        onDetectEnd();
    }

    public int[] getAllCount() {
        return allCount;
    }

    public int[] getErrCount() {
        return errCount;
    }

    /**
     * Prefers the best-quality collected picture and otherwise returns the raw frame saved before
     * any collection.
     */
    public PicWithScore getBestPic() {
        if (detectPics != null && detectPics.size() > 0) {
            return detectPics.get(0);
        }
        return bestPic;
    }

    /**
     * Full restart: clears the stage, the timers and the action index, so the next frame restarts
     * the total-time clock from mirrorStartTime. Then resetStatus clears pictures and counters,
     * and the detector returns to the bio model.
     */
    public void reset() {
        if (isColorfulLogOn()) {
            OneSdkManager.StringBufferWapper builder = OneSdkManager.getColorFaceMsg().append("->reset:");
            builder.append("currentStatus=").append(detectStatus).append(",mirrorStartTime=").append(mirrorStartTime);
            builder.append(",currentActionIndex=").append(actionIndex);
        }
        detectStatus = OneGlobalFaceConst.DETECT_STATUS_MIRROR;
        mirrorStartTime = -1L;
        actionStartTime = -1L;
        actionIndex = -1;
        resetStatus();
        strategy.getController().setModelType(new String[]{DetectModel.DiFaceBioModelType.type()});

    }

    /**
     * Clears collected data and counters but keeps the stage timers. For plans 4 and 10 it also
     * clears the current colour tag and returns both colour status fields to their first stage,
     * then reports 0 progress.
     */
    public void resetStatus() {
        if (isColorfulLogOn()) {
            OneSdkManager.StringBufferWapper builder = OneSdkManager.getColorFaceMsg().append("->resetStatus:").append("detectCount=");
            builder.append(detectCount != null ? detectCount.get() : 0).append(",colorfulFaceStatus=").append(colorfulFaceStatus);
            builder.append(",colorfulFaceMirrorCounter=").append(colorfulMirrorCounter).append(",colorPicsList=");
            builder.append(colorPics != null ? colorPics.size() : 0);
        }
        OneSdkManager.skipTime = -1L;
        lastFaceError = -1;
        clearPics();
        if (detectCount != null) {
            detectCount.set(0);
        }
        if (4 == alivePlan || 10 == alivePlan) {
            DetectProcess detectProcess = OneSdkManager.getDetectProcess();
            if (detectProcess != null) {
                detectProcess.setAlgoTag(null);
            }
            colorfulMirrorCounter = 0;
            colorfulFaceStatus = colorfulStatusWaiting;
            livenessColorfulStatus = livenessStatusMirror;
            listener.onColorfulReset();
        }
        notifyProcess();
        if (isColorfulLogOn()) {
            OneSdkManager.getColorFaceMsg().append("->---------------------------------------------");
        }
    }

    private void clearPics() {
        if (detectPics != null) {
            detectPics.clear();
        }
        if (qualityPics != null) {
            qualityPics.clear();
        }
        if (extraPics != null) {
            extraPics.clear();
        }
        if (colorPics != null) {
            colorPics.clear();
        }
        // featureScores is always created alongside features, so it can be cleared under the same
        // check.
        if (features != null) {
            features.clear();
            featureScores.clear();
        }
        colorBestPic = null;
    }

    /**
     * Only cancels the pending frame-availability report; the detection state is kept until
     * resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        DiSafetyThreadManager.getUiHandler().removeCallbacks(frameTimeoutTask);
    }

    /**
     * Coming back restarts the whole flow from the mirror stage.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        reset();
    }

    /**
     * Each setter writes straight into one shared instance, and create returns that same instance.
     */
    public static class Builder {
        private GlobalDetectHelper manager;

        public Builder(GlobalFaceDetectStrategy strategy) {
            manager = new GlobalDetectHelper(strategy);
        }

        public Builder setBioassayListener(IBioassayListener listener) {
            manager.listener = listener;
            return this;
        }

        public Builder setDetectTime(int detectTimeout) {
            manager.detectTimeout = detectTimeout;
            return this;
        }

        public Builder setFaceErrorCountMax(int faceErrorCountMax) {
            manager.faceErrorCountMax = faceErrorCountMax;
            return this;
        }

        public Builder setFaceQualityErrorMaxTimes(int times) {
            manager.faceQualityErrorMaxTimes = times;
            return this;
        }

        public Builder setFaceQualityErrorDelay(int delay) {
            manager.faceQualityErrorDelay = delay;
            return this;
        }

        public Builder setActionPicCount(int picCount) {
            manager.actionPicCount = picCount;
            return this;
        }

        public Builder setBestPicQualityThreshold(double threshold) {
            manager.bestPicQualityThreshold = threshold;
            return this;
        }

        public Builder setAttackPicQualityThreshold(double threshold) {
            manager.attackPicQualityThreshold = threshold;
            return this;
        }

        public Builder setFps(int fps) {
            manager.fps = fps;
            return this;
        }

        public Builder setFrameSkip(int skip) {
            manager.frameSkip = skip;
            return this;
        }

        public Builder setAlivePlan(int plan) {
            manager.alivePlan = plan;
            return this;
        }

        public Builder setDetectAction(int[] actionArray) {
            manager.detectActions = actionArray;
            return this;
        }

        public Builder setDownTime(int second) {
            manager.downTime = second;
            return this;
        }

        public Builder setFeatureCount(int count) {
            manager.featureCount = count;
            return this;
        }

        public Builder setQualityThreshold(float threshold) {
            manager.qualityThreshold = threshold;
            return this;
        }

        public Builder setDetectTimeMin(float min) {
            manager.detectTimeMin = min;
            return this;
        }

        public Builder setDetectTimeMax(float max) {
            manager.detectTimeMax = max;
            return this;
        }

        public Builder setGuideExtra(GuideExtra extra) {
            manager.guideExtra = extra;
            return this;
        }

        public Builder setGuideColorInfo(GuideColorInfo info) {
            manager.guideColorInfo = info;
            return this;
        }

        /**
         * Applies floors and derives the frame targets. With fps 30 and frameSkip 3 there are 10
         * counted frames per second. fps / frameSkip is integer division, so frameSkip 4 gives 7.
         */
        public GlobalDetectHelper create() {
            if (manager.detectTimeout < 1000L) {
                manager.detectTimeout = 1000L;
            }

            if (manager.fps <= 0) {
                manager.fps = 30;
            }
            // A frameSkip that is not positive or is larger than fps falls back to 3.
            if (manager.frameSkip <= 0 || manager.frameSkip > manager.fps) {
                // 不应该高于相机fps
                manager.frameSkip = 3;
            }
            if (4 != manager.alivePlan && 10 != manager.alivePlan) {
                manager.detectCountMax = (int) ((manager.fps / manager.frameSkip) * manager.detectTimeMax);
            } else {
                // Plans 4 and 10 size detection by colours: colorsCount 3 with 10 frames each
                // gives detectCountMax 30. guideExtra must be set before create.
                manager.singleFrameCount = manager.guideExtra.singleColorsRequireCount;
                manager.detectCountMax = manager.guideExtra.colorsCount * manager.singleFrameCount;
            }
            manager.minDetectCount = (int) ((manager.fps / manager.frameSkip) * manager.detectTimeMin);
            // The mirror stage needs one second of counted frames, for example 10 at fps 30 with
            // frameSkip 3.
            manager.mirrorDetectCount = (int) ((manager.fps / manager.frameSkip) * 1.0f);
            if (OneSdkManager.isGlobalColorful()) {
                OneSdkManager.StringBufferWapper buffer = OneSdkManager.getColorFaceMsg().append("->createDetectHelper:");
                buffer.append("detectCountMax=").append(manager.detectCountMax).append(",singleFrameCount=").append(manager.singleFrameCount);
                buffer.append(",delayFrame=").append(ApolloHolder.getColorfulDelayFrame()).append(",mirrorDetectCount=").append(manager.mirrorDetectCount);
            }
            return manager;
        }
    }
}
