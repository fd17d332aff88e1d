package com.mitavan.zxjg.h5task.video.webrtc.bean;

/**
 * The session description of an offer or answer.
 */
public class RTCOfferAnswer extends BaseData {
    private String sdp;

    public String getSdp() {
        return sdp;
    }
}
