package com.mitavan.onemap.ksdkmultimedia;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import com.mitavan.onemap.ksdkmultimedia.config.CaptureTempFile;
import com.mitavan.onemap.ksdkmultimedia.data.TakePhotoEvent;
import com.mitavan.onemap.ksdkmultimedia.five.FiveParamsCollector;
import com.mitavan.zxjg.common.business.data.FiveParams;
import com.mitavan.zxjg.h5task.utils.CameraIntentUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import events.MediaEvent;

/**
 * Takes the capture screen's photo or video with the phone's camera app into the working file;
 * a finished capture goes out with its five params (TakePhotoEvent to the screen, MediaEvent to the
 * task page under the intent's UUID).
 */
public class CameraHelper {
    static final int REQUEST_CAPTURE = 0x5A1;

    private Activity activity;
    private final Intent intentData;
    private final FiveParamsCollector collector;
    private boolean pictureMode = true;

    public CameraHelper(Activity activity, Intent intentData, FrameLayout surfaceContainer,
                        FiveParamsCollector collector) {
        this.activity = activity;
        this.intentData = intentData;
        this.collector = collector;
    }

    public void start(boolean pictureMode) {
        this.pictureMode = pictureMode;
        capture();
    }

    public void setPictureMode(boolean pictureMode) {
        this.pictureMode = pictureMode;
    }

    /** The back camera's id, -1 when there is none. */
    @SuppressWarnings("deprecation")
    public int getBackCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    private void capture() {
        if (activity == null) {
            return;
        }
        Intent intent = CameraIntentUtils.createCameraIntent(activity, CaptureTempFile.tempFile);
        if (!pictureMode) {
            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        }
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE || resultCode != Activity.RESULT_OK) {
            return;
        }
        FiveParams fiveParams = collector.getFiveParams().clone();
        fiveParams.setTakePhotoStatus(pictureMode ? 1 : 2);
        List<FiveParams> list = new ArrayList<>();
        list.add(fiveParams);
        EventBus.getDefault().post(new TakePhotoEvent(fiveParams));
        EventBus.getDefault().post(new MediaEvent(intentData.getStringExtra("UUID"), CaptureTempFile.tempFile,
                list, intentData.getBooleanExtra("UPLOAD", false)));
    }

    /** The volume keys take the next shot. */
    public boolean onVolumeKeyDown() {
        capture();
        return true;
    }

    public void release() {
        activity = null;
    }
}
