package com.example.tool.camrea.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera's preview for the evidence camera: opens the back camera while the surface exists,
 * focuses on request, takes a JPEG picture (handed to the IPhotoCallBack) and records video to a file.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /** Told of each picture taken (JPEG bytes) and of the zoom level set. */
    public interface IPhotoCallBack {
        void getPhotoResult(byte[] data);

        void getZoom(int level);
    }

    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private IPhotoCallBack photoCallBack;
    private MediaRecorder recorder;
    private String videoPath;
    private boolean startVideo;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setIPhotoCallBack(IPhotoCallBack photoCallBack) {
        this.photoCallBack = photoCallBack;
    }

    /** 1 for the front camera, 0 for the back one. */
    public int getCurrentCameraType() {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;
    }

    private Camera camera() {
        if (camera == null) {
            camera = Camera.open(cameraId);
        }
        return camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera().setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    private void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void setAutoFocus() {
        if (camera != null) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException ignored) {
                // focusing while the preview is not running fails; the next tap tries again
            }
        }
    }

    /** Takes a picture; its JPEG bytes go to the callback and the preview starts again. */
    public void takePicture() {
        camera().takePicture(null, null, (data, cam) -> {
            cam.startPreview();
            if (photoCallBack != null) {
                photoCallBack.getPhotoResult(data);
            }
        });
    }

    public boolean isStartVideo() {
        return startVideo;
    }

    /** Starts recording the camera to the file; an IOException when the recorder can't be prepared. */
    public void startVideo(String path) throws IOException {
        try {
            Camera cam = camera();
            cam.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(cam);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
            recorder.setOutputFile(path);
            recorder.setPreviewDisplay(getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            videoPath = path;
            startVideo = true;
        } catch (IOException | RuntimeException e) {
            stopRecorder();
            throw e;
        }
    }

    /** Stops recording; the file recorded to, or null when none was recording. */
    public String stopVideo() {
        String path = startVideo ? videoPath : null;
        stopRecorder();
        return path;
    }

    private void stopRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing was recorded
            }
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
        startVideo = false;
    }
}
