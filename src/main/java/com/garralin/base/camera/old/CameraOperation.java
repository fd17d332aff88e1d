package com.garralin.base.camera.old;

import android.graphics.Bitmap;
import android.hardware.Camera;

import com.garralin.base.camera.old.view.CameraContainer;
import com.garralin.base.camera.old.view.CameraView;

/**
 * What the old (Camera1) photo and video screen can do with its camera.
 */
public interface CameraOperation {

    /** Takes a photo; the picture callback gets the JPEG, the listener the processed result. */
    void takePicture(Camera.PictureCallback pictureCallback, CameraContainer.TakePictureListener listener, String photoName);

    /** Starts recording into path/name; the last value is the orientation hint in degrees. */
    boolean startRecord(String path, String name, int orientation);

    /** Stops recording; a frame of the video, or null. */
    Bitmap stopRecord();

    int getMaxZoom();

    void setZoom(int zoom);

    int getZoom();

    void setFlashMode(CameraView.FlashMode mode);

    CameraView.FlashMode getFlashMode();

    void switchCamera();

    /** Focal length of the lens in use, millimetres. */
    float getFocusLength();
}
