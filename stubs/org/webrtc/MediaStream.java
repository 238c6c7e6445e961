/*
 * Stands in for WebRTC's org.webrtc.MediaStream: a remote stream named by its id; no tracks, no media.
 */
package org.webrtc;

public class MediaStream {
    private final String id;

    public MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
