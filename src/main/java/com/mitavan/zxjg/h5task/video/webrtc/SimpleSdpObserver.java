package com.mitavan.zxjg.h5task.video.webrtc;

import com.orhanobut.logger.Logger;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * An SdpObserver for one peer that logs each outcome; callers override the steps they act on.
 */
public class SimpleSdpObserver implements SdpObserver {
    private static final String TAG = "SimpleSdpObserver";
    protected final String peerId;

    public SimpleSdpObserver(String peerId) {
        this.peerId = peerId;
    }

    @Override
    public void onCreateSuccess(SessionDescription sdp) {
        Logger.t(TAG).d(peerId + " create " + sdp.type);
    }

    @Override
    public void onSetSuccess() {
        Logger.t(TAG).d(peerId + " set");
    }

    @Override
    public void onCreateFailure(String error) {
        Logger.t(TAG).e(peerId + " create failed: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Logger.t(TAG).e(peerId + " set failed: " + error);
    }
}
