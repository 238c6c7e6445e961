/*
 * Pairs a video file with picture bytes and derives two sibling paths from it, one ending ".log"
 * and one ending ".mp4".
 */
package com.didi.safety.onesdk.manager;

import java.io.File;

public class VideoInfo {

    public File videoFile;
    public byte[] picData;

    public VideoInfo(File videoFile, byte[] picData) {
        this.videoFile = videoFile;
        this.picData = picData;
    }

    /**
     * A path already ending in ".log" is kept, and any other path gets the suffix added, so
     * "a.mp4" becomes "a.mp4.log".
     */
    public File getEncryptVideoFile() {
        if (videoFile.getAbsolutePath().endsWith(".log")) {
            return new File(videoFile.getAbsoluteFile().toString());
        }
        return new File(videoFile.getAbsoluteFile() + ".log");
    }

    public File getNormalVideoFile() {
        if (videoFile.getAbsolutePath().endsWith(".mp4")) {
            return new File(videoFile.getAbsoluteFile().toString());
        }
        return new File(videoFile.getAbsoluteFile() + ".mp4");
    }

    public byte[] getPicData() {
        return picData;
    }
}
