package com.garralin.cloudquery_leader.gallery.camerax;

import static com.garralin.cloudquery_leader.gallery.SnapTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.fragment.app.Fragment;

import com.garralin.base.camera.camerax.CameraXFragment;
import com.garralin.base.camera.camerax.PhotoSavedCallback;
import com.garralin.base.location.precise.CmLocation;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.dailytask.bean.PhotoFragFromTag;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import kotlin.jvm.internal.Ref;

/** The task camera checks before a shot; a farmland-transfer plot takes at most five photos; a shot is kept signed. */
@RunWith(RobolectricTestRunner.class)
public class CameraXActivityTest {
    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void aSixthPhotoOfAFarmlandTransferPlotIsRefused() throws Exception {
        login();
        app().initGaodeLocation(); // as the app's start does, which agrees to the location SDK's privacy terms
        Gallery g = snap("流转地块", "可疑图斑");
        StringBuffer err = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            Media m = new Media();
            m.setId(UUID.randomUUID().toString());
            m.setGalleryOrDailyTaskId(g.getId());
            m.setType(1);
            m.setTime(String.valueOf(System.currentTimeMillis() + i));
            assertTrue(err.toString(), db().saveMedia(m, g, false, err));
        }
        CameraXActivity camera = open(g);
        camera.callTakePicture(preview(camera));

        assertEquals("已达到照片数目上线，无法继续拍照！", ShadowToast.getTextOfLatestToast());
        assertEquals(5, medias(g.getId()).size());
    }

    /** The task camera over the snap, with the sensors it checks and a fix from the precise-location device. */
    private static CameraXActivity open(Gallery g) {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent = new Intent(app(), CameraXActivity.class)
                .putExtra("request_code", 71).putExtra("gallery_id", g.getId())
                .putExtra("gallery_dir", SurveyApp.GALLERY_DIR_PATH + "/" + g.getId())
                .putExtra("from_task", PhotoFragFromTag.FROM_LZGD_TASK);
        CameraXActivity camera = Robolectric.buildActivity(CameraXActivity.class, intent).setup().get();
        CmLocation here = new CmLocation(LocationManager.GPS_PROVIDER); // a fix from the precise-location device
        here.setLatitude(39.926);
        here.setLongitude(116.411);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        EventBus.getDefault().post(here);
        ShadowLooper.idleMainLooper();
        return camera;
    }

    private static CameraXFragment preview(CameraXActivity camera) {
        Fragment host = camera.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof CameraXFragment) return (CameraXFragment) f;
        }
        return null;
    }

    /** A shot that the camera fails to save frees the shutter for the next one. */
    @Test
    public void aFailedShotFreesTheShutter() throws Exception {
        login();
        app().initGaodeLocation();
        Gallery g = snap("流转地块", "可疑图斑");
        CameraXActivity camera = open(g);
        CameraXFragment preview = preview(camera);
        camera.callTakePicture(preview);
        java.lang.reflect.Field taking = CameraXActivity.class.getDeclaredField("isTaking");
        taking.setAccessible(true);
        assertTrue(taking.getBoolean(camera));

        new PhotoSavedCallback(new Ref.ObjectRef<>(), preview, 45f, 0.0, 0.0, null)
                .onError(new ImageCaptureException(ImageCapture.ERROR_FILE_IO, "no space left", null));

        assertFalse(taking.getBoolean(camera));
    }

    /** A shot is kept with its check code, which the signing device signs. */
    @Test
    public void aShotIsKeptWithItsSignedCheckCode() throws Exception {
        login();
        app().initGaodeLocation();
        Gallery g = snap("流转地块", "可疑图斑");
        CameraXActivity camera = open(g);
        camera.callTakePicture(preview(camera));
        java.lang.reflect.Field name = CameraXActivity.class.getDeclaredField("imgName"); // the file the preview saves the shot into
        name.setAccessible(true);
        File shot = new File(SurveyApp.GALLERY_DIR_PATH + "/" + g.getId() + "/.media/" + g.getId(), (String) name.get(camera));
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        CmLocation here = new CmLocation(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.926);
        here.setLongitude(116.411);
        camera.onTakePictureEnd(45f, 0.0, 0.0, here, 64, 48);

        assertEquals(2, medias(g.getId()).size());
        assertTrue(medias(g.getId()).stream().anyMatch(m -> m.getJym2() != null && !m.getJym2().isEmpty()));
    }
}
