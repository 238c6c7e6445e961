/*
 * Runs the recorder inside the calling process. The first updateRecordContext call builds one
 * AudioRecorderImpl and one RecordStateTracker, and every other method forwards to them, doing
 * nothing before that call. The tracker is registered as the recorder's record and duration
 * listener, so recorder events reach outside listeners through it. Control calls change the
 * tracker's state first and then drive the recorder.
 */
package com.didi.sdk.audiorecorder.service.mainprocess;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.audiorecorder.AudioRecordContext;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorderImpl;
import com.didi.sdk.audiorecorder.helper.recorder.Supporter;
import com.didi.sdk.audiorecorder.service.IRecordService;
import com.didi.sdk.audiorecorder.service.multiprocess.socket.DataTransferServer;
import com.didi.sdk.audiorecorder.speechdetect.TTServerWrapper;
import com.didi.sdk.audiorecorder.utils.LogUtil;

public class MainProcessRecordService implements IRecordService, AudioRecorder.FileSlicer {
    /**
     * Both fields stay null until updateRecordContext and are always assigned in the same block,
     * so a non-null recorder means a non-null tracker.
     */
    public AudioRecorderImpl recorder;
    public RecordStateTracker recordStateTracker;
    public TTServerWrapper ttServerWrapper = new TTServerWrapper();

    @Override
    public void clearTtsDataCache() {
        if (recorder != null) {
            recorder.clearTtsDataCache();
        }
    }

    @Override
    public boolean isRecording() {
        // True only when the recorder reports recording and the tracker's own state agrees; if
        // either object is absent the result is false.
        return recorder != null && recorder.isRecording()
                && recordStateTracker != null && recordStateTracker.isRecording();
    }

    @Override
    public void pauseRecord() {
        if (recorder != null) {
            // The tracker needs no null check of its own because it is created together with
            // recorder; its state is updated before the recorder is paused.
            recordStateTracker.updateState(4);
            recorder.pauseRecord();
        }
    }

    @Override
    public void resumeRecord() {
        if (recorder != null) {
            recordStateTracker.updateState(3);
            recorder.resumeRecord();
        }
    }

    @Override
    public void set16kPcmConsumer(Supporter.Pcm16kConsumer pcm16kConsumer) {
        if (recorder != null) {
            recorder.setPcm16kConsumer(pcm16kConsumer);
        }
    }

    @Override
    public void setFileSliceListener(AudioRecorder.FileSliceListener fileSliceListener) {
        if (recorder != null) {
            recorder.setFileSliceListener(fileSliceListener);
        }
    }

    @Override
    public void setRecordDurationListener(AudioRecorder.DurationChangedListener durationChangedListener) {
        // Duration listeners go to the tracker rather than the recorder, since the recorder's
        // duration events are delivered to the tracker.
        if (recordStateTracker != null) {
            recordStateTracker.setDurationChangedListener(durationChangedListener);
        }
    }

    @Override
    public void setRecordErrorListener(AudioRecorder.OnErrorListener onErrorListener) {
        if (recorder != null) {
            recorder.setOnErrorListener(onErrorListener);
        }
    }

    @Override
    public void setRecordStateListener(AudioRecorder.RecordListener recordListener) {
        if (recordStateTracker != null) {
            recordStateTracker.setRecordListener(recordListener);
        }
    }

    @Override
    public void setSpeechDetectListener(AudioRecorder.WordsDetectListener listener) {
        if (recorder != null) {
            recorder.setSpeechDetectListener(listener);
        }
    }

    @Override
    public void sliceAudioFile() {
        // The tracker is told about the slice before the recorder performs it.
        if (recordStateTracker != null) {
            recordStateTracker.onSliceAudioFile();
        }
        if (recorder != null) {
            recorder.sliceAudioFile();
        }
    }

    @Override
    public void startRecord() {
        if (recorder != null) {
            recordStateTracker.updateState(1);
            recorder.startRecord();
        }
    }

    @Override
    public void stopRecord() {
        if (recorder != null) {
            recordStateTracker.updateState(2);
            recorder.stopRecord();
        }
    }

    public void updateRecordContext(final String bizCode, final AudioRecordContext recordContext) {
        LogUtil.updateUserPhone(recordContext.getUserPhone());

        Context audioRecorderContext = recordContext.getAppContext();
        // Only the first call builds the recorder and tracker; later calls keep the same instances
        // and only refresh the settings below.
        if (recorder == null) {
            // This directory is fixed when the recorder is constructed; the context's
            // getAudioCacheDir value is passed separately in the update below.
            String cacheDir = audioRecorderContext.getFilesDir().getAbsolutePath() + "/audio/";
            recorder = new AudioRecorderImpl(audioRecorderContext, cacheDir);
            recordStateTracker = new RecordStateTracker(recorder, this);
            recorder.setRecordListener(recordStateTracker);
            recorder.setDurationChangedListener(recordStateTracker);
        }
        // The segment duration is applied on every call, unlike the one-time construction above.
        recordStateTracker.setSegmentDuration(recordContext.getAudioSegmentDuration());
        // The recorder update waits for the server name and runs only in this callback, so a
        // control call made right after this method may reach a recorder that has not yet received
        // the new context.
        ttServerWrapper.getTTServerName(new DataTransferServer.AcquireServerNameCallback() {
            @Override
            public void onAcquired(@Nullable String real_tt_socket_name) {
                // The socket name may be null and is passed on unchanged; getRecorder reads the
                // field when the callback runs, not when it was registered.
                getRecorder(MainProcessRecordService.this).update(
                        recordContext,
                        bizCode,
                        recordContext.isBluetoothRecordEnable(),
                        recordContext.getAudioCacheDir(),
                        real_tt_socket_name
                );
            }
        });
    }

    @Override
    public void updateSpeechDetectParams(@NonNull String jsonParams) {
        if (recorder != null) {
            recorder.updateSpeechDetectParams(jsonParams);
        }
    }

    /**
     * Returns the field directly, which is null before the first updateRecordContext.
     */
    public static AudioRecorderImpl getRecorder(MainProcessRecordService service) {
        return service.recorder;
    }
}
