/*
 * Entry of the DiFace face-recognition SDK: initialize once, then startFaceRecognition for a face
 * session; the callback gets one DiFaceResult on the main thread.
 */
package com.didichuxing.diface;

public final class DiFace {

    private DiFace() {
    }

    public interface IDiFaceCallback {
        void onResult(DiFaceResult result);
    }

    /**
     * The older form of the callback.
     */
    public abstract static class FaceRecognitionListener implements IDiFaceCallback {
        public abstract void onDiFaceResult(DiFaceResult result);

        @Override
        public final void onResult(DiFaceResult result) {
            onDiFaceResult(result);
        }
    }

    public static void initialize(DiFaceConfig config) {
        DiFaceFacade.getInstance().initialize(config);
    }

    public static void startFaceRecognition(DiFaceParam param, IDiFaceCallback callback) {
        DiFaceFacade.getInstance().startFaceRecognition(param, callback);
    }
}
