package com.example.tool.camrea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.example.tool.R;
import com.lorriren.common.location.AMapLocationClientSingleton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.time.Duration;

import hash.FileMd5Utils;

/** The evidence camera takes a picture once it has a location fix and a heading, and returns its check code. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void pictureAfterFixAndHeadingReturnsCheckCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accel);
        sensors.addSensor(magnet);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AMapLocationClientSingleton.INSTANCE.init(app); // as GySettingActivity does before the collection screens
        File dir = new File(app.getFilesDir(), "pics");
        // the extras PicsFragment passes
        Intent intent = new Intent(app, CameraActivity.class).putExtra("type", "1").putExtra("extendName", "")
                .putExtra("PHOTO_DIR", dir.getPath() + File.separator).putExtra("USERNAME", "张三")
                .putExtra("shape", "[]").putExtra("LON", 116.4).putExtra("LAT", 39.9);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();

        // no fix yet: no picture
        camera.findViewById(R.id.takePic).performClick();
        assertNull(shadowOf(camera).peekNextStartedActivityForResult());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the timer asks for location
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(116.41);
        fix.setLatitude(39.91);
        fix.setErrorCode(0);
        AMapLocationClientSingleton.INSTANCE.onLocationChanged(fix);
        // held upright in landscape, facing roughly north
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel).setValues(new float[]{9.81f, 0f, 0f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnet).setValues(new float[]{0f, 20f, -40f}).build());
        camera.findViewById(R.id.takePic).performClick();

        Intent preview = null;
        for (int i = 0; i < 100 && preview == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            preview = shadowOf(camera).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(camera).getNextStartedActivityForResult().intent;
        }
        assertNotNull("the preview of the picture taken", preview);
        assertEquals(ImagePreView.class.getName(), preview.getComponent().getClassName());
        shadowOf(camera).receiveResult(preview, Activity.RESULT_OK, null);

        assertTrue(camera.isFinishing());
        Bundle result = shadowOf(camera).getResultIntent().getBundleExtra("LAND_BUNDLE");
        File photo = new File(result.getString("PHOTO_PATH"));
        assertEquals(dir, photo.getParentFile());
        assertTrue(photo.length() > 0);
        assertEquals(FileMd5Utils.getMd5(photo), result.getString("FJHXZ"));
        assertTrue(result.getString("CHECKCODE").matches("[0-9A-F]{64}"));
        assertTrue(result.getString("PHOTOINFO").contains("\"JYM\":\"" + result.getString("CHECKCODE") + "\""));
    }

    @Test
    public void pictureFileCarriesTheShotInItsExif() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = cameraSensors(app);
        File dir = new File(app.getFilesDir(), "pics");
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent(app, dir)).setup().get();

        // the timer asks for location; the shutter takes no taps in quick succession
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(116.41);
        fix.setLatitude(39.91);
        fix.setErrorCode(0);
        AMapLocationClientSingleton.INSTANCE.onLocationChanged(fix);
        // held upright in landscape, facing roughly north
        sendHeading(sensors);
        camera.findViewById(R.id.takePic).performClick();

        Intent preview = null;
        for (int i = 0; i < 100 && preview == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            preview = shadowOf(camera).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(camera).getNextStartedActivityForResult().intent;
        }
        assertNotNull("the preview of the picture taken", preview);
        shadowOf(camera).receiveResult(preview, Activity.RESULT_OK, null);

        Bundle result = shadowOf(camera).getResultIntent().getBundleExtra("LAND_BUNDLE");
        JSONObject info = new JSONObject(result.getString("PHOTOINFO"));
        String note = new ExifInterface(result.getString("PHOTO_PATH")).getAttribute(ExifInterface.TAG_MAKER_NOTE);
        assertNotNull("the shot's angles and height in the file", note);
        // roll, heading and pitch as the record has them, then the height
        assertTrue(note, note.startsWith(info.getInt("PSFYJ") + "," + info.getInt("PSJD") + "," + info.getInt("PSHGJ") + ","));
    }

    @Test
    public void closedCameraStopsListeningToTheSensors() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = cameraSensors(app);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                cameraIntent(app, new File(app.getFilesDir(), "pics"))).setup();
        CameraActivity camera = controller.get();
        assertTrue(sensors.hasListener(camera));

        controller.pause().stop().destroy();

        assertFalse(sensors.hasListener(camera));
    }

    private static ShadowSensorManager cameraSensors(Application app) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AMapLocationClientSingleton.INSTANCE.init(app); // as GySettingActivity does before the collection screens
        return sensors;
    }

    private static void sendHeading(ShadowSensorManager sensors) {
        SensorManager manager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{9.81f, 0f, 0f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
                .setValues(new float[]{0f, 20f, -40f}).build());
    }

    /** The extras PicsFragment passes. */
    private static Intent cameraIntent(Application app, File dir) {
        return new Intent(app, CameraActivity.class).putExtra("type", "1").putExtra("extendName", "")
                .putExtra("PHOTO_DIR", dir.getPath() + File.separator).putExtra("USERNAME", "张三")
                .putExtra("shape", "[]").putExtra("LON", 116.4).putExtra("LAT", 39.9);
    }
}
