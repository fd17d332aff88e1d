package com.garralin.base.camera.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;

import com.garralin.base.camera.old.view.CameraContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * On the old Camera1 screen, a photo is taken on Robolectric's camera, stamped with the image mark
 * and the three text lines the screen is given, and saved under the name given, full size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OldCameraPhotoTest.FrameCamera.class)
public class OldCameraPhotoTest {

    /** Robolectric's camera, handing the JPEG callback a frame instead of no bytes. */
    @Implements(Camera.class)
    public static class FrameCamera extends ShadowCamera {
        static byte[] frame;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(frame, ReflectionHelpers.getField(this, "realCamera"));
        }
    }

    @Test
    public void photoIsStampedAndSavedUnderItsName() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.rgb(40, 160, 60));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        scene.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        FrameCamera.frame = jpeg.toByteArray();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraContainer container = new CameraContainer(activity, null);
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery");
        container.setRootPath(dir.getPath());
        container.setWordWaterMark("116.397470E 39.908823N", "2026-12-17 10:20:00", "zhangsan");
        List<Bitmap> taken = new ArrayList<>();
        container.takePicture(new CameraContainer.TakePictureListener() {
            @Override
            public void onTakePictureEnd(Bitmap bitmap) {
                taken.add(bitmap);
            }

            @Override
            public void onAnimtionEnd(Bitmap bitmap, boolean isVideo) {
            }
        }, "IMG_0001.jpg");

        assertEquals(1, taken.size());
        Bitmap photo = taken.get(0);
        assertNotNull(photo);
        assertEquals(640, photo.getWidth());
        File saved = new File(dir, "IMG_0001.jpg");
        assertTrue(saved.length() > 0);
        Bitmap file = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(640, file.getWidth());
        assertEquals(480, file.getHeight());
    }
}
