/*
 * Routes call audio over the system AudioManager. start saves the current mode and speakerphone
 * state, requests transient voice-call focus, switches to communication mode and picks the default
 * device. setSpeakerphoneOn then toggles between the speaker and that default while a call runs.
 * stop puts back the saved speaker state and mode and abandons focus. The listener given to start
 * hears focus changes and, on each selection, the chosen device with the set available now.
 */
package com.didichuxing.mlcp.drtc.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Audio routing of a call over the system AudioManager: communication mode and focus while the
 * call lasts, earpiece, wired headset or speaker, and the previous settings back when it ends.
 */
public class DRTCAudioManager {

    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);

        void onAudioFocusChanged(int focusChange);

        void onAudioManagerOutlog(String outlog);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioManagerEvents events;
    private AudioDevice selected = AudioDevice.NONE;
    /**
     * Guards the start/stop pair: a repeated start would otherwise overwrite the saved settings
     * with the call's own.
     */
    private boolean running;
    private int savedMode;
    private boolean savedSpeakerOn;
    /**
     * Held in a field because abandonAudioFocus in stop must get the same listener instance that
     * start registered.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        if (events != null) {
            events.onAudioFocusChanged(focusChange);
        }
    };

    public DRTCAudioManager(Context context) {
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** The number the calling listeners get for a device. */
    public static int TranslateDeviceType(AudioDevice device) {
        // Enum order is the contract: SPEAKER_PHONE 0, WIRED_HEADSET 1, EARPIECE 2, BLUETOOTH 3,
        // NONE 4, so reordering the constants changes what listeners receive.
        return device.ordinal();
    }

    public synchronized void start(AudioManagerEvents events) {
        if (running || audioManager == null) {
            return;
        }
        running = true;
        this.events = events;
        // Read before setMode and select change them, so stop can restore the pre-call state.
        savedMode = audioManager.getMode();
        savedSpeakerOn = audioManager.isSpeakerphoneOn();
        int focus = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        events.onAudioManagerOutlog("Audio focus request " + (focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "granted" : "failed"));
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        select(defaultDevice());
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        audioManager.setSpeakerphoneOn(savedSpeakerOn);
        audioManager.setMode(savedMode);
        audioManager.abandonAudioFocus(focusListener);
        selected = AudioDevice.NONE;
        events = null;
    }

    /** Speaker on, or back to the headset or earpiece; false when no call holds the audio. */
    public synchronized boolean setSpeakerphoneOn(boolean on) {
        if (!running) {
            return false;
        }
        select(on ? AudioDevice.SPEAKER_PHONE : defaultDevice());
        return true;
    }

    /**
     * A plugged headset wins; otherwise the earpiece is used, with the speaker as the fallback on
     * devices without one.
     */
    private AudioDevice defaultDevice() {
        if (audioManager.isWiredHeadsetOn()) {
            return AudioDevice.WIRED_HEADSET;
        }
        return hasEarpiece() ? AudioDevice.EARPIECE : AudioDevice.SPEAKER_PHONE;
    }

    private boolean hasEarpiece() {
        // Telephony support is taken as the sign that the device has an earpiece.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private void select(AudioDevice device) {
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        selected = device;
        if (events != null) {
            // Speaker is always listed, plus either the headset or the earpiece, never both; with
            // a headset plugged in the set is {SPEAKER_PHONE, WIRED_HEADSET}.
            Set<AudioDevice> available = EnumSet.of(AudioDevice.SPEAKER_PHONE);
            if (audioManager.isWiredHeadsetOn()) {
                available.add(AudioDevice.WIRED_HEADSET);
            } else if (hasEarpiece()) {
                available.add(AudioDevice.EARPIECE);
            }
            events.onAudioDeviceChanged(selected, available);
        }
    }
}
