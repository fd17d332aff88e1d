/*
 * Turns accelerometer and magnetic field readings into device orientation and reports it to a
 * listener on a fixed timer. Sensor events overwrite shared arrays and recompute the orientation
 * angles, while a Runnable on the main-thread Handler reads those angles every 300 ms and reports
 * them in degrees. A separate integer azimuth comes from accelerometer readings alone and is read
 * through getAzimuth. Call start to begin and stopListening to end both the sensor updates and the
 * timer.
 */
package com.mitavan.zxjg.common.business.location;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

/**
 * @description 检测方向
 */
public class RotationManager {


    /**
     * Static, so every instance shares it; the reporting Runnable reschedules itself with this
     * delay.
     */
    private static int refreshIntervalMillis = 300;

    private int accuracy;

    private Sensor accelerometer; // 加速度传感器

    private Sensor magnetometer; // 磁力传感器

    private float[] orientationAngles = new float[3]; // 用于保存方向值

    private float[] accelerometerValues = new float[3]; // 用于保存加速度传感器值

    private float[] magnetometerValues = new float[3]; // 用于保存磁力传感器值

    private float[] remappedMatrix = new float[9]; // 互换坐标系旋转后的坐标矩阵

    private float[] rotationMatrix = new float[9]; // 旋转矩阵

    private SensorManager sensorManager; // 传感器管理器

    private Context context; // 上下文件

    private RotationListener listener; // 监听器

    private RotationSensorListener sensorListener; // 传感器监听器

    private Handler handler; // handler

    private Type type = Type.COMPASS; // 类型，包括相机和指南针两种（默认是指南针）

    private int azimuth = 0; // 方向值

    public enum Type {

        CAMERA(1), // 相机

        COMPASS(2); // 指南针

        private int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Returns true only when both an accelerometer and a magnetometer exist, because the
     * orientation math needs both.
     */
    public static boolean isSupported(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        return (accelerometer != null && magnetometer != null);
    }

    public RotationManager(Context mcontext) {
        this.context = mcontext;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensorListener = new RotationSensorListener();
        handler = new Handler(Looper.getMainLooper());
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Starts listening for rotation events.
     */
    public void start() {
        // Removes any earlier registration and pending Runnable first, so calling start twice
        // neither registers the listener twice nor posts two timers.
        stopListening();
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        handler.postDelayed(sensorListener, refreshIntervalMillis);
    }

    /**
     * Stops listening for rotation events.
     */
    public void stopListening() {
        sensorManager.unregisterListener(sensorListener, accelerometer);
        sensorManager.unregisterListener(sensorListener, magnetometer);
        handler.removeCallbacks(sensorListener);
    }

    /**
     * Returns the current azimuth value, between 0 and 359, or -1 if the device points too straight up or down.
     */
    public int getAzimuth() {
        return azimuth;
    }


    /**
     * Returns the current RotationListener
     */
    public RotationListener getListener() {
        return listener;
    }

    /**
     * Sets a new RotationListener
     */
    public void setListener(RotationListener listener) {
        this.listener = listener;
    }


    // 计算方向值
    private void updateAzimuth(float[] orientation) {
        // Despite the parameter name, this receives raw accelerometer values, negated into X, Y
        // and Z. An azimuth is kept only when the horizontal part is at least half the vertical
        // part (4·(X²+Y²) ≥ Z²); otherwise the result stays -1.
        final float rad2deg = (float) (180.0f / Math.PI);
        float X = -orientation[0];
        float Y = -orientation[1];
        float Z = -orientation[2];
        float magnitude = X * X + Y * Y;
        // Don't compute azimuth if the camera is pointing too straight up or down
        int azimuth = -1;
        if (magnitude * 4.0f >= Z * Z) {
            // Example: readings (0, 9.8, 0) give atan2(9.8, 0) = 90°, so the azimuth is 0;
            // readings (9.8, 0, 0) give atan2(0, -9.8) = 180°, and 90-180 = -90 wraps to 270;
            // readings (0, 0, 9.8) fail the check and leave -1.
            float horizontalAngle = (float) Math.atan2(-Y, X);
            int newAzimuth = 90 - Math.round(horizontalAngle * rad2deg);
            while (newAzimuth >= 360) {
                newAzimuth -= 360;
            }
            while (newAzimuth < 0) {
                newAzimuth += 360;
            }
            azimuth = newAzimuth;
        }
        // Written on every accelerometer event, so a steep tilt sets getAzimuth back to -1 until a
        // later reading passes the check.
        this.azimuth = azimuth;
    }

    /**
     * 方向改变监听器
     */
    public interface RotationListener {

        /**
         * 方向改变
         *
         * @param azimuth 方向
         * @param pitch   水平移动后的角度
         * @param roll    监听滚动的角度
         */
        void onRotationChanged(float azimuth, float pitch, float yaw, int accuracy, float roll);
    }

    /**
     * Acts as both the sensor callback and the timer task, so stopListening can remove both
     * through one reference.
     */
    private class RotationSensorListener implements SensorEventListener, Runnable {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            RotationManager.this.accuracy = accuracy;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();
            //根据不同的传感器类型制定不同的矩阵
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.length);
                //update azimuth
                float[] values = event.values.clone();
                updateAzimuth(values);
            }
            if (sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
                System.arraycopy(event.values, 0, magnetometerValues, 0, magnetometerValues.length);
            }
            //根据类型分别计算
            switch (type) {
                // The orientation is recomputed on each event from either sensor, paired with the
                // other sensor's last stored values. Camera mode remaps the matrix so the Z axis
                // takes the place of Y before the angles are taken.
                case CAMERA:
                    SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues);
                    // 注意，在相机模式下，一般要进行左右和上下的坐标系转换
                    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
                    // values[0]: 方位角.
                    // values[1]: 俯仰角
                    // values[2]: 翻转角.
                    SensorManager.getOrientation(remappedMatrix, orientationAngles);
                    break;
                case COMPASS:
                    // Only an Activity context provides the screen rotation; for any other
                    // context, or any rotation other than 90 degrees, control falls through to
                    // default without a remap.
                    if(context instanceof Activity) {
                        Activity activity = (Activity) context;
                        int screenRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                        if(screenRotation == Surface.ROTATION_90) { // 手机横着拿
                            SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues);
                            SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remappedMatrix);
                            SensorManager.getOrientation(remappedMatrix, orientationAngles);
                            // This break sits inside the if; without it the default case would
                            // overwrite the remapped result.
                            break;
                        }
                    }
                default:
                    SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues);
                    SensorManager.getOrientation(rotationMatrix, orientationAngles);
                    break;
            }
        }

        @Override
        public void run() {
            // Reports the last computed angles converted to degrees, with 0 in the yaw slot; the
            // getAzimuth value is not used here.
            if (listener != null) {
                listener.onRotationChanged((float)Math.toDegrees(orientationAngles[0]),
                        (float)Math.toDegrees(orientationAngles[1]),
                        0,
                        accuracy,
                        (float)Math.toDegrees(orientationAngles[2]));
            }
            // Reposts itself even when no listener is set, so the timer keeps running until
            // stopListening removes it.
            handler.postDelayed(this, refreshIntervalMillis);
        }
    }
}
