/*
 * Runs image detection through the queue of AlgoHandler and keeps at most the latest request
 * waiting. postDetect packs a frame and its region into a DetectParam, removes any task still
 * queued and posts a new one. When that task runs, doDetect calls AlphaOnesdk imageDetect while
 * holding this object's monitor, stamps the result with the request tag and hands the raw bytes
 * and the result to listener. setDetectListener must be called before any posted task runs.
 */
package com.didi.safety.onesdk.detect;

import android.graphics.Rect;

import com.didi.safety.onesdk.DetectRegion;
import com.didi.safety.onesdk.listener.AlphaOneSDKDetectListener;
import com.didi.safety.onesdk.util.AlgoHandler;
import com.didichuxing.alphaonesdk.AlphaOnesdk;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;

/**
 * 进行识别的内核线程
 */
public class DetectCoreThread {

    public AlphaOneSDKDetectListener listener;

    public final Object lock = new Object();

    /**
     * Holds the most recently posted task. Removing it only drops it while it is still queued, and
     * a detection already running is not interrupted.
     */
    public volatile Runnable pendingTask = null;

    private void doDetect(DetectParam param) {
        // Detections run one at a time on this object's monitor, the same object that getSelf
        // returns.
        synchronized (this){
            DetectResultBean result = AlphaOnesdk.getInstance()
                    .imageDetect(param.rawData,
                            param.previewWidth,
                            param.previewHeight,
                            new Rect(
                                    param.leftMargin,
                                    param.topMargin,
                                    param.rightMargin,
                                    param.bottomMargin),
                            param.position,
                            param.modelTypes,
                            param.degree
                    );
            // A null result is still passed to the listener, just without a tag.
            if(result != null){
                result.tag = param.tag;
            }
            listener.onDetectResult(param.rawData, result);
        }
    }

    public Object getSelf(){
        return this;
    }

    /**
     * pendingTask is not cleared here. Removing a task that has already run has no effect.
     */
    public void cancelPending() {
        if (null != pendingTask) {
            AlgoHandler.getInst().removeCallbacks(pendingTask);
        }
    }

    public void postDetect(String tag, final byte[] data,
                           final int previewWidth,
                           final int previewHeight,
                           DetectRegion detectRegion,
                           int position, String[] modelTypes, int degree) {
        if (null != pendingTask) {
            AlgoHandler.getInst().removeCallbacks(pendingTask);
        }
        DetectParam param = new DetectParam();
        param.tag = tag;
        param.rawData = data;
        param.previewHeight = previewHeight;
        param.previewWidth = previewWidth;
        // A null region gives the margins 0,0,0,0. The margins are passed to Rect in left, top,
        // right, bottom order.
        param.topMargin = detectRegion != null ? detectRegion.topMargin : 0;
        param.leftMargin = detectRegion != null ? detectRegion.leftMargin : 0;
        param.rightMargin = detectRegion != null ? detectRegion.rightMargin : 0;
        param.bottomMargin = detectRegion != null ? detectRegion.bottomMargin : 0;
        param.position = position;
        param.modelTypes = modelTypes;
        param.degree = degree;

        // The new task is recorded in pendingTask before it is queued, so the next postDetect or
        // cancelPending can remove it.
        AlgoHandler.getInst().post(pendingTask = new Runnable() {
            @Override
            public void run() {
                DetectCoreThread.this.doDetect(param);
            }
        });
    }

    public void setDetectListener(AlphaOneSDKDetectListener listener) {
        this.listener = listener;
    }

    public static class DetectParam {
        /**
         * This is the caller's own array, so any writes the caller makes to it before the task
         * runs are what the detection sees.
         */
        byte[] rawData;
        int previewWidth;
        int previewHeight;
        int topMargin;
        int leftMargin;
        int rightMargin;
        int bottomMargin;
        int position;
        String[] modelTypes;
        int degree;
        String tag;

        /**
         * Private, so only the enclosing class creates these.
         */
        private DetectParam() {}
    }
}
