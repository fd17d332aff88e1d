// Stand-in for WebRTC (org.webrtc; org.webrtc:google-webrtc is not served, and the served webrtc-sdk is native only and has dropped the Plan-B calls the app makes): a source of video for tracks.
package org.webrtc;

public class VideoSource {
    private final boolean screencast;
    private final CapturerObserver observer = new CapturerObserver() {
    };

    public VideoSource(boolean screencast) {
        this.screencast = screencast;
    }

    public CapturerObserver getCapturerObserver() {
        return observer;
    }
}
