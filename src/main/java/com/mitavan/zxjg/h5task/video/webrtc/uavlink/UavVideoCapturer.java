package com.mitavan.zxjg.h5task.video.webrtc.uavlink;

import android.content.Context;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

/**
 * The video source of the call while the UAV feed is shared: the drone's picture instead of a
 * camera, so it is no screencast.
 */
public class UavVideoCapturer implements VideoCapturer {
    private CapturerObserver capturerObserver;
    private volatile boolean capturing;

    @Override
    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        this.capturerObserver = observer;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (capturerObserver == null) {
            throw new IllegalStateException("UavVideoCapturer is not initialized");
        }
        capturing = true;
    }

    @Override
    public void stopCapture() {
        capturing = false;
    }

    @Override
    public void dispose() {
        capturing = false;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
