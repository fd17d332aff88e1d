package com.mitavan.zxjg.h5task.video.webrtc.bean;

/**
 * How a video call ended (501 hung up here, 502 hung up by the other side), for the H5 page.
 */
public class VideoCallBackEventBus {
    public final int code;
    public final String msg;

    public VideoCallBackEventBus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
