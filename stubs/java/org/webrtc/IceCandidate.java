// Stand-in for WebRTC (org.webrtc; org.webrtc:google-webrtc is not served, and the served webrtc-sdk is native only and has dropped the Plan-B calls the app makes): a network candidate of a peer.
package org.webrtc;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
