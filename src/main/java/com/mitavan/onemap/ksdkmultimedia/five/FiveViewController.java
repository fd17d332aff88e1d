package com.mitavan.onemap.ksdkmultimedia.five;

import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Puts what the capture screen knows of the camera and the screen into the five params: the
 * camera's mounting orientation and the screen's size.
 */
public class FiveViewController {
    private View decorView;
    private FiveParamsCollector collector;

    public FiveViewController(View decorView, FiveParamsCollector collector) {
        this.decorView = decorView;
        this.collector = collector;
    }

    /** cameraId: the camera that takes the shot, -1 when the phone has none. */
    @SuppressWarnings("deprecation")
    public void attach(int cameraId) {
        if (collector == null) {
            return;
        }
        if (cameraId >= 0) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            collector.getFiveParams().setDeviceOrientation(info.orientation);
        }
        DisplayMetrics metrics = decorView.getResources().getDisplayMetrics();
        collector.getFiveParams().setScreenInfo(0f, 0f, 0f, metrics.widthPixels, metrics.heightPixels);
    }

    public void release() {
        decorView = null;
        collector = null;
    }
}
