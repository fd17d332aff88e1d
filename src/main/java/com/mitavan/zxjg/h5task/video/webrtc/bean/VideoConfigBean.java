package com.mitavan.zxjg.h5task.video.webrtc.bean;

/**
 * The call screen's options ("true"/"false"): the hang-up button from the start, the UAV feed
 * button.
 */
public class VideoConfigBean {
    private String mbHangUp;
    private String uavVideo;

    public String getMbHangUp() {
        return mbHangUp;
    }

    public String getUavVideo() {
        return uavVideo;
    }
}
