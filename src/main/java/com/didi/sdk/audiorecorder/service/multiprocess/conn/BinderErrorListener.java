/*
 * Receives recorder error codes through the IErrorListener binder interface. It delivers them to
 * an optional AudioRecorder listener on the given Handler's thread, and reports one specific code
 * straight to a fatal-error callback.
 */
package com.didi.sdk.audiorecorder.service.multiprocess.conn;

import android.os.Handler;

import com.didi.sdk.audiorecorder.IErrorListener;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.utils.LogUtil;

public final class BinderErrorListener extends IErrorListener.Stub {
    public AudioRecorder.OnErrorListener errorListener;
    public Handler handler;
    public FatalErrorCallback callback;

    public BinderErrorListener(Handler handler, FatalErrorCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onError(final int errorCode) {
        LogUtil.log("onError : " + errorCode);

        if (errorListener != null) {
            // The listener is read again inside the runnable, so one that is cleared after posting
            // is skipped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AudioRecorder.OnErrorListener listener = errorListener;
                    if (null != listener) {
                        listener.onError(errorCode);
                    }
                }
            });
        }
        // This check does not depend on errorListener and runs on the calling thread, not through
        // the handler.
        if (errorCode == 16) {
            this.callback.onFatalError();
        }
    }
}
