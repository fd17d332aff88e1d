// Stand-in for WebRTC (org.webrtc; org.webrtc:google-webrtc is not served, and the served webrtc-sdk is native only and has dropped the Plan-B calls the app makes): an offer or answer.
package org.webrtc;

public class SessionDescription {
    public enum Type { OFFER, PRANSWER, ANSWER }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
