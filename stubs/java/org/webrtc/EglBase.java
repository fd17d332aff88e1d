// Stand-in for WebRTC (org.webrtc; org.webrtc:google-webrtc is not served, and the served webrtc-sdk is native only and has dropped the Plan-B calls the app makes): the shared GL context (none exists on this host).
package org.webrtc;

public class EglBase {
    private final Context context = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }

    public static class Context {
    }
}
