package com.garralin.base.camera.old.view;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;

/**
 * The photo-only camera preview of PicCameraContainer: the camera view whose preview can be
 * paused, focused on a point, and asked for a photo with an answer code.
 */
public class CameraSurfaceView extends CameraView {

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Runs (true) or pauses (false) the preview. */
    public void setCameraPreview(boolean value) {
        Camera c = getCamera();
        if (c == null) {
            return;
        }
        if (value) {
            c.startPreview();
        } else {
            c.stopPreview();
        }
    }

    public void focusOnPoint(Point point, Camera.AutoFocusCallback callback) {
        focusAt(point, callback);
    }

    /** Takes a photo: 0 when asked, -1 without a camera. */
    public int takePicture(Camera.PictureCallback pictureCallback) {
        Camera c = getCamera();
        if (c == null) {
            return -1;
        }
        c.takePicture(null, null, pictureCallback);
        return 0;
    }
}
