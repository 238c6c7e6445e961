/*
 * Stands in for WebRTC's org.webrtc.PeerConnection (the real-time media stack, not served by a
 * registry here): the nested types the DRTC code names, the ICE server list and the ICE states
 * and transport policies, and the connection of the DRTC plugin handle. No media is carried: the
 * offer is a plain audio SDP with no candidates, no audio is captured or played, and once the
 * remote answer is set the ICE state goes CONNECTED, as an agent that found a path would report.
 */
package org.webrtc;

import java.util.Collections;
import java.util.List;

public class PeerConnection {

    public interface Observer {
        void onIceConnectionChange(IceConnectionState state);
    }

    private final Observer observer;
    private volatile IceConnectionState iceState = IceConnectionState.NEW;
    private volatile String localSdp;
    private volatile boolean audioEnabled = true;

    public PeerConnection(Observer observer) {
        this.observer = observer;
    }

    /** A local audio offer in the given directions; ICE starts checking. */
    public String createOffer(boolean sendAudio, boolean receiveAudio) {
        String direction = sendAudio && receiveAudio ? "sendrecv" : sendAudio ? "sendonly" : receiveAudio ? "recvonly" : "inactive";
        localSdp = "v=0\r\no=- " + System.currentTimeMillis() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=" + direction + "\r\n"
                + "a=rtpmap:111 opus/48000/2\r\n";
        setIceState(IceConnectionState.CHECKING);
        return localSdp;
    }

    /** The remote answer; with both descriptions set the path counts as found. */
    public void setRemoteDescription(String sdp) {
        if (localSdp != null) {
            setIceState(IceConnectionState.CONNECTED);
        }
    }

    /** Enables or disables the microphone track; false without a local description. */
    public boolean setAudioEnabled(boolean enabled) {
        if (localSdp == null) {
            return false;
        }
        audioEnabled = enabled;
        return true;
    }

    public void close() {
        localSdp = null;
        iceState = IceConnectionState.CLOSED;
    }

    private void setIceState(IceConnectionState state) {
        if (iceState != state) {
            iceState = state;
            observer.onIceConnectionChange(state);
        }
    }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "]";
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }
}
