package com.garralin.cloudquery_leader.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Device orientation for the camera screens: from the accelerometer and the magnetic field it
 * works out the azimuth (0..360, degrees clockwise from north), the pitch and the roll (degrees),
 * with the phone held upright as a camera, and hands each to the callback; a sensor's accuracy
 * change is handed on as it is. Listens only between start and stop.
 */
class SensorHelper(context: Context, private val callback: OnHandleCallback) : SensorEventListener {

    interface OnHandleCallback {
        fun onGetAzimuth(azimuth: Float)
        fun onGetPitch(pitch: Float)
        fun onGetRoll(roll: Float)
        fun onAccuracyChanged(sensor: Sensor?, accuracy: Int)
    }

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null
    private var started = false

    fun start() {
        if (started || sensorManager == null) return
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
        started = true
    }

    fun stop() {
        if (!started) return
        sensorManager?.unregisterListener(this)
        started = false
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> gravity = event.values.clone()
            Sensor.TYPE_MAGNETIC_FIELD -> geomagnetic = event.values.clone()
            else -> return
        }
        val g = gravity ?: return
        val m = geomagnetic ?: return
        val r = FloatArray(9)
        if (!SensorManager.getRotationMatrix(r, null, g, m)) return
        // The camera looks out of the back of the upright phone: device Y is taken as world Z.
        val outR = FloatArray(9)
        SensorManager.remapCoordinateSystem(r, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR)
        val values = FloatArray(3)
        SensorManager.getOrientation(outR, values)
        callback.onGetAzimuth(((Math.toDegrees(values[0].toDouble()) + 360) % 360).toFloat())
        callback.onGetPitch(Math.toDegrees(values[1].toDouble()).toFloat())
        callback.onGetRoll(Math.toDegrees(values[2].toDouble()).toFloat())
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        callback.onAccuracyChanged(sensor, accuracy)
    }
}
