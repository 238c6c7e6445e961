/*
 * Forwards camera frames to detection and results back to the caller. The constructor creates a
 * DetectCoreThread and connects it to coreListener, which passes each result unchanged to the
 * DetectListener it was given. pushData hands frames on only while the detector is neither paused
 * nor quit, and each new push replaces a frame still waiting in the queue. setPaused can be
 * switched either way, but quit cannot be undone.
 */
package com.didi.safety.onesdk.detect;

import com.didi.safety.onesdk.DetectRegion;
import com.didi.safety.onesdk.callback.detection.DetectListener;
import com.didi.safety.onesdk.listener.AlphaOneSDKDetectListener;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;

/**
 * Consumer
 */
public class ImageDetector{

    public boolean paused;

    public boolean quit;

    private DetectListener detectListener;

    public DetectCoreThread coreThread;

    /**
     * Calls the DetectListener passed to the constructor with the same byte array and result,
     * including a null result.
     */
    public AlphaOneSDKDetectListener coreListener = new AlphaOneSDKDetectListener() {
        @Override
        public void onDetectResult(byte[] rawData, DetectResultBean result) {
            detectListener.onDetectResult(rawData, result);
        }
    };

    public int count = 0;

    public ImageDetector(DetectListener detectListener) {


        this.detectListener = detectListener;
        coreThread = new DetectCoreThread();
        coreThread.setDetectListener(coreListener);

    }

    public boolean isQuit() {
        return quit;
    }

    /**
     * post the detect task and will cancel previous one if it is not finished
     */
    public void pushData(String tag, byte[] data, int previewWidth, int previewHeight, DetectRegion detectRegion, int position, String[] modelTypes, int degree) {

        // Serialises pushes that come from several threads, so that the check and the post happen
        // together.
        synchronized (this){
            // Frames that arrive while paused or after quit are dropped, not stored for later.
            if(paused || isQuit()){
                // 如果暂停检测的话，不要继续处理
                return;
            }

            coreThread.postDetect(tag, data, previewWidth, previewHeight, detectRegion, position, modelTypes, degree);

            if (isQuit()) {
                return;
            }
        }
    }

    public void quit() {
        // Only stops future pushes. A task already posted still runs and reports its result.
        this.quit = true;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }


}
