package com.mitavan.zxjg.h5task.video.webrtc.bean;

/**
 * An ICE candidate of the other side.
 */
public class RTCCandidate extends BaseData {
    private String sdpMid;
    private int sdpMLineIndex;
    private String candidate;

    public String getSdpMid() {
        return sdpMid;
    }

    public int getSdpMLineIndex() {
        return sdpMLineIndex;
    }

    public String getCandidate() {
        return candidate;
    }
}
