/*
 * Common base of calling services. It reads DrtcSDK's process-wide state to answer the idle,
 * in-call, active and leaving checks. Mute goes through the SDK's current publisher handle and the
 * speaker through the audio manager; each returns false when its target is missing. Camera
 * switching and external audio recording return false here, and pushed frames are ignored, so
 * subclasses must override these to get other behaviour.
 */
package com.didichuxing.mlcp.drtc.sdk;

import android.util.Log;

import androidx.annotation.NonNull;

import com.didichuxing.mlcp.drtc.enums.DRTCSvcState;
import com.didichuxing.mlcp.drtc.enums.DrtcCameraType;
import com.didichuxing.mlcp.drtc.interfaces.CallingService;
import com.didichuxing.mlcp.drtc.interfaces.CallingServiceListener;
import com.didichuxing.mlcp.drtc.interfaces.IListener;
import com.didichuxing.mlcp.drtc.interfaces.InCallingService;
import com.didichuxing.mlcp.drtc.interfaces.ListenerList;
import com.didichuxing.mlcp.drtc.models.DrtcMediaConstraints;
import com.didichuxing.mlcp.drtc.utils.DRTCAudioManager;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.PeerConnection;

/**
 * What every calling service shares: its SDK, listeners, ICE servers, media constraints and audio
 * routing, the service-state checks, and the in-call controls (mute, speaker) over the publisher.
 */
public abstract class BaseCallingService implements CallingService, InCallingService {
    private static final String TAG = "DRTC-SDK";
    protected final DrtcSDK sdk;
    protected final ListenerList listeners = new ListenerList();
    protected final List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    protected final DrtcMediaConstraints mediaConstraints = DrtcMediaConstraints.Build();
    protected final DRTCAudioManager audioManager;

    protected BaseCallingService(@NonNull DrtcSDK sdk) {
        this.sdk = sdk;
        // The context is set only by initializeSDK. A service built before that has no audio
        // manager, and enableSpeaker then returns false.
        this.audioManager = sdk.getContext() == null ? null : new DRTCAudioManager(sdk.getContext());
    }

    protected boolean isIdle() {
        return DrtcSDK.getSDKSvcStatus() == DRTCSvcState.idle;
    }

    protected boolean isInCall() {
        return DrtcSDK.getSDKSvcStatus() == DRTCSvcState.inCall;
    }

    /**
     * Active covers both onCalling and inCall.
     */
    protected boolean isServiceActive() {
        return !isIdle();
    }

    /** Left (state idle) while the session is still being closed. */
    protected boolean isLeaving() {
        // Example: setSvcState(idle) has run but releaseSession, which clears the session id, has
        // not yet run; this returns true until it does.
        return isIdle() && sdk.getSessionId() != null;
    }

    protected void log(String message) {
        Log.i(TAG, message);
        // The cast holds because addListener accepts only CallingServiceListener; anything else
        // added to the protected list would fail here.
        for (IListener listener : listeners.getAll()) {
            ((CallingServiceListener) listener).onSDKLogMessage(message);
        }
    }

    @Override
    public void addListener(CallingServiceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(CallingServiceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean switchCamera(DrtcCameraType preference) {
        return false;
    }

    @Override
    public boolean muteAudio(boolean mute) {
        // The volatile field is read once, so the null check and the call use the same handle even
        // if releaseSession clears the field in between.
        DrtcPluginHandle publisher = sdk.publisherHandle;
        // Returns false when no publisher is attached, or when the handle itself reports failure.
        return publisher != null && publisher.setAudioMuted(mute);
    }

    @Override
    public boolean enableSpeaker(boolean enabled) {
        // Returns false when no context was available at construction.
        return audioManager != null && audioManager.setSpeakerphoneOn(enabled);
    }

    @Override
    public boolean stopExAudioRec() {
        return false;
    }

    @Override
    public boolean restartExAudioRec() {
        return false;
    }

    @Override
    public void pushExternalAudioFrame(byte[] data) {
    }
}
