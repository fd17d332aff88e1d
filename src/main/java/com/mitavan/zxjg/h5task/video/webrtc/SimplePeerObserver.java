package com.mitavan.zxjg.h5task.video.webrtc;

import com.orhanobut.logger.Logger;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

/**
 * A PeerConnection.Observer for one peer that logs each event; callers override what they act on.
 */
public class SimplePeerObserver implements PeerConnection.Observer {
    private static final String TAG = "SimplePeerObserver";
    protected final String peerId;

    public SimplePeerObserver(String peerId) {
        this.peerId = peerId;
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        Logger.t(TAG).d(peerId + " candidate " + candidate.sdpMid);
    }

    @Override
    public void onAddStream(MediaStream stream) {
        Logger.t(TAG).d(peerId + " stream added");
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
        Logger.t(TAG).d(peerId + " stream removed");
    }
}
