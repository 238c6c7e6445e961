package com.didichuxing.mlcp.drtc.sdk;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class DrtcAudioConfiguration {
    public int audioMode; // audio mode
    public int audioSample; // aduio sample rate
    public int audioFormat; // audio data format;
    public boolean useHWAcousticEchoCanceler; // use Hardware Acoustic Echo Canceler?
    public boolean useHWNoiseSuppressor; // use Hardware Noise Suppressor?
    public int audioSource; // audio source
    public boolean useStereoInput; // use stereo input?

    /**
     * Instances come only from Builder(), which starts from these defaults; the setters return
     * this for chaining.
     */
    private DrtcAudioConfiguration(){
        audioMode = 0x03; //default audio mode
        audioSample = 16000; //default audio sample rate 16K
        audioFormat = AudioFormat.ENCODING_PCM_16BIT; //default audio data format 16 bit
        useHWAcousticEchoCanceler = true; //default use HW AEC
        useHWNoiseSuppressor = true; // default use HW NS
        audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;// default audio source
        useStereoInput = false; // default use mono input
    }

    public static DrtcAudioConfiguration Builder(){
        return new DrtcAudioConfiguration();
    }

    /**
     * Values of 4 or more are ignored and the current mode is kept; negative values are accepted.
     */
    public DrtcAudioConfiguration setAudioMode(int mode){
        if(mode < 4)
            audioMode = mode;
        return this;
    }

    /**
     * Only rates below 16000 are stored, so the default is also the highest reachable rate. Larger
     * values are silently ignored.
     */
    public DrtcAudioConfiguration setAudioSample(int audioSample){
        if(audioSample < 16000)
            this.audioSample = audioSample;
        return this;
    }

    public DrtcAudioConfiguration setHWNoiseSuppressor(boolean use){
        useHWNoiseSuppressor = use;
        return this;
    }

    public DrtcAudioConfiguration setUseHWAcousticEchoCanceler(boolean use){
        useHWAcousticEchoCanceler = use;
        return this;
    }

    /**
     * No range check is made here. The fields are public, so direct assignment also bypasses the
     * limits in setAudioMode and setAudioSample.
     */
    public DrtcAudioConfiguration setAudioSource(int source){
        audioSource = source;
        return this;
    }

    public DrtcAudioConfiguration setUseStereoInput(boolean use){
        useStereoInput = use;
        return this;
    }

    public int getAudioMode() {
        return audioMode;
    }

    public int getAudioSample() {
        return audioSample;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public boolean getUseHWAcousticEchoCanceler() {
        return useHWAcousticEchoCanceler;
    }

    public boolean getUseHWNoiseSuppressor() {
        return useHWNoiseSuppressor;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public boolean getUseStereoInput() {
        return useStereoInput;
    }


}
