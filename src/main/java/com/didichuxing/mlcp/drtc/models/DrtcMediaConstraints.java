/*
 * Describes which media a call sends and receives. Build starts from defaults: send and receive
 * audio, receive video, front camera, standard mode and a default video parameter. setCallingMode
 * then adjusts several flags at once for the chosen mode. Sending video is not a flag of its own;
 * it follows from whether video parameters are present.
 */
package com.didichuxing.mlcp.drtc.models;

import com.didichuxing.mlcp.drtc.enums.DrtcCameraType;
import com.didichuxing.mlcp.drtc.enums.DrtcMode;

public class DrtcMediaConstraints {
    public boolean sendAudio = true;
    public boolean recvVideo  = true;
    public boolean recvAudio  = true;
    public boolean enableRecord = false;
    public DrtcMode callingMode = DrtcMode.Standard;
    public DrtcCameraType camera = DrtcCameraType.FrontFace;
    public RTCVideoParam video;

    private DrtcMediaConstraints() {
        this.video = new RTCVideoParam();
    }

    public static DrtcMediaConstraints Build() {
        return new DrtcMediaConstraints();
    }

    public DrtcMediaConstraints enableRecord(boolean enable) {
        this.enableRecord = enable;
        return this;
    }

    public DrtcMode getCallingMode() {
        return callingMode;
    }
    public DrtcCameraType getCamera() {
        return camera;
    }
    public boolean getEnableRecord() {
        return enableRecord;
    }
    public boolean getRecvAudio() {
        return recvAudio;
    }
    public boolean getRecvVideo() {
        return recvVideo;
    }
    public boolean getSendAudio() {
        return sendAudio;
    }
    /**
     * Returns true exactly when video parameters are set, so setVideo(null) turns video sending
     * off.
     */
    public Boolean getSendVideo() {
        return video != null;
    }
    public RTCVideoParam getVideo() {
        return video;
    }

    /**
     * OnlyAudio, NoVideo and SIPVOIP drop the video parameters, so no video is sent. They keep
     * audio in both directions, stop video receiving and disable recording. OnlyVideo stops audio
     * in both directions and recording but leaves video untouched. Any other mode only stores the
     * mode, so switching back to it does not restore the earlier flags.
     */
    public void setCallingMode(DrtcMode mode) {
        this.callingMode = mode;
        if (mode == DrtcMode.OnlyAudio || mode == DrtcMode.NoVideo || mode == DrtcMode.SIPVOIP) {
            this.setVideo(null);
            this.setSendAudio(true);
            this.setRecvAudio(true);
            this.setRecvVideo(false);
            this.enableRecord = false;
        }
        if (mode == DrtcMode.OnlyVideo) {
            this.setSendAudio(false);
            this.setRecvAudio(false);
            this.enableRecord = false;
        }
    }
    public void setCamera(DrtcCameraType camera) {
        this.camera = camera;
    }
    public void setRecvAudio(boolean recvAudio) {
        this.recvAudio = recvAudio;
    }
    public void setRecvVideo(boolean recvVideo) {
        this.recvVideo = recvVideo;
    }
    public void setSendAudio(boolean sendAudio) {
        this.sendAudio = sendAudio;
    }
    public void setVideo(RTCVideoParam video) {
        this.video = video;
    }
}
