package com.garralin.base.camera.old.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garralin.base.util.LogUtil2;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The old (Camera1) camera preview: opens the back camera when its surface comes, focuses once,
 * and takes photos, records videos, zooms, sets the flash, focuses on a point and switches
 * between the back and front cameras.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraView";

    public enum FlashMode {
        ON, OFF, AUTO, TORCH
    }

    protected Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private FlashMode flashMode = FlashMode.OFF;
    private InitAutoFocusListener initAutoFocusListener;
    private MediaRecorder recorder;
    private String recordFile;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setInitAutoFocusListener(InitAutoFocusListener listener) {
        this.initAutoFocusListener = listener;
    }

    /** The camera in use, opened on first need; null when there is none. */
    public Camera getCamera() {
        if (camera == null && Camera.getNumberOfCameras() > 0) {
            try {
                camera = Camera.open(Math.min(cameraId, Camera.getNumberOfCameras() - 1));
                applyFlashMode();
            } catch (RuntimeException e) {
                LogUtil2.errorWithCause(TAG, "open camera failed", e);
                camera = null;
            }
        }
        return camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Camera c = getCamera();
        if (c == null) {
            return;
        }
        try {
            c.setPreviewDisplay(holder);
            c.startPreview();
            c.autoFocus((success, cam) -> {
                if (initAutoFocusListener != null) {
                    initAutoFocusListener.autoFocusState(success);
                }
            });
        } catch (IOException | RuntimeException e) {
            LogUtil2.errorWithCause(TAG, "start preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (isRecording()) {
            stopRecord();
        }
        releaseCamera();
        if (initAutoFocusListener != null) {
            initAutoFocusListener.surfaceDestroyed();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public Camera.Parameters getParameters() {
        Camera c = getCamera();
        return c == null ? null : c.getParameters();
    }

    /** Takes a photo; the callback gets the JPEG data. */
    public void takePicture(Camera.PictureCallback pictureCallback, CameraContainer.TakePictureListener listener, String photoName) {
        Camera c = getCamera();
        if (c == null) {
            if (listener != null) {
                listener.onTakePictureEnd(null);
            }
            return;
        }
        c.takePicture(null, null, pictureCallback);
    }

    /** Records into path/name with the camera's high-quality profile; false when it can't start. */
    public boolean startRecord(String path, String name, int orientation) {
        Camera c = getCamera();
        if (c == null || recorder != null) {
            return false;
        }
        new File(path).mkdirs();
        recordFile = new File(path, name).getAbsolutePath();
        MediaRecorder r = new MediaRecorder();
        try {
            c.unlock();
            r.setCamera(c);
            r.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            r.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            r.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
            r.setOrientationHint(orientation);
            r.setOutputFile(recordFile);
            r.setPreviewDisplay(getHolder().getSurface());
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            LogUtil2.errorWithCause(TAG, "start record failed", e);
            r.release();
            c.lock();
            return false;
        }
        recorder = r;
        return true;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /** Stops recording; a frame of the video as its thumbnail, or null. */
    public Bitmap stopRecord() {
        if (recorder == null) {
            return null;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            LogUtil2.errorWithCause(TAG, "stop record failed", e);
        }
        recorder.release();
        recorder = null;
        if (camera != null) {
            camera.lock();
        }
        return ThumbnailUtils.createVideoThumbnail(recordFile, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public int getMaxZoom() {
        Camera.Parameters p = getParameters();
        return p != null && p.isZoomSupported() ? p.getMaxZoom() : 0;
    }

    public int getZoom() {
        Camera.Parameters p = getParameters();
        return p != null && p.isZoomSupported() ? p.getZoom() : 0;
    }

    public void setZoom(int zoom) {
        Camera.Parameters p = getParameters();
        if (p == null || !p.isZoomSupported()) {
            return;
        }
        p.setZoom(Math.max(0, Math.min(zoom, p.getMaxZoom())));
        camera.setParameters(p);
    }

    public FlashMode getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(FlashMode mode) {
        flashMode = mode;
        applyFlashMode();
    }

    private void applyFlashMode() {
        if (camera == null) {
            return;
        }
        Camera.Parameters p = camera.getParameters();
        String value;
        switch (flashMode) {
            case ON:
                value = Camera.Parameters.FLASH_MODE_ON;
                break;
            case AUTO:
                value = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            case TORCH:
                value = Camera.Parameters.FLASH_MODE_TORCH;
                break;
            default:
                value = Camera.Parameters.FLASH_MODE_OFF;
        }
        List<String> supported = p.getSupportedFlashModes();
        if (supported != null && supported.contains(value)) {
            p.setFlashMode(value);
            camera.setParameters(p);
        }
    }

    /** Between the back and the front camera; the preview goes on with the other one. */
    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2 || isRecording()) {
            return;
        }
        releaseCamera();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            surfaceCreated(getHolder());
        }
    }

    /** Focuses on a point of the view (metering and focus area around it). */
    public void focusAt(Point point, Camera.AutoFocusCallback callback) {
        Camera.Parameters p = getParameters();
        if (p == null) {
            return;
        }
        if (p.getMaxNumFocusAreas() > 0 && getWidth() > 0 && getHeight() > 0) {
            // Camera areas run from -1000 to 1000 over the preview.
            int x = point.x * 2000 / getWidth() - 1000;
            int y = point.y * 2000 / getHeight() - 1000;
            Rect area = new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100),
                    Math.min(1000, x + 100), Math.min(1000, y + 100));
            p.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            if (p.getMaxNumMeteringAreas() > 0) {
                p.setMeteringAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            }
            camera.setParameters(p);
        }
        camera.cancelAutoFocus();
        camera.autoFocus(callback);
    }

    /** Focal length of the lens in use, millimetres; 0 without a camera. */
    public float getFocusLength() {
        Camera.Parameters p = getParameters();
        return p == null ? 0f : p.getFocalLength();
    }
}
