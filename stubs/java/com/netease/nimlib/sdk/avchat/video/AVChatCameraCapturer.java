// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk; the served 3.2.0 does not have this API, and its IM/AV service is not reachable here): the camera as the call's video source; it remembers which camera is chosen.
package com.netease.nimlib.sdk.avchat.video;

public class AVChatCameraCapturer extends AVChatVideoCapturer {
    private boolean front;

    public AVChatCameraCapturer(boolean front) {
        this.front = front;
    }

    /** Switches between the front and back camera; returns the camera now in use (1 front, 0 back). */
    public int switchCamera() {
        front = !front;
        return front ? 1 : 0;
    }
}
