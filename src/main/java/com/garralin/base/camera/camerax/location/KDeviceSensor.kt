/*
 * Turns magnetometer and accelerometer readings into azimuth, pitch and roll in degrees, remapped
 * for the display rotation, and reports them through the callbacks set in setSenseorListener. The
 * orientation sensor's raw heading is passed on separately. Each magnetic or accelerometer event
 * reruns calcValue on the latest copy of both vectors. calcValue averages the last 32 samples and
 * reports an angle only after it moves past a threshold. start and stop register and remove the
 * listeners.
 */
package com.garralin.base.camera.camerax.location

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.Surface
import com.garralin.base.util.ToastUtil

/**
 * Sensor
 */
class KDeviceSensor(private val mActivity: Activity) : SensorEventListener {
    // 加速度传感器
    private var mAccelerometerSensor: Sensor? = null
    // 地磁传感器
    private var mMagneticSensor: Sensor? = null
    // 方向传感器
    private var mOrientationSensor: Sensor? = null

    // 传感器反馈值
    private var mResultValues = FloatArray(3)
    // 加速度值
    private var mGravity = FloatArray(3)
    // 磁场强度值
    private var mGeomagnetic = FloatArray(3)
    /**
     * Last reported averages; later results are compared against these to decide whether to report
     * again.
     */
    private var mLastAveAzimuth: Double = 0.0
    private var mLastAvePitch: Double = 0.0
    private var mLastAveRoll: Double = 0.0
    private val needSmooth = true

    // 方位角平滑集合
    private val mLastAzimuth = DoubleArray(32)
    /**
     * Spread of the 32-sample azimuth window, rebuilt on every calculation and used to spot
     * windows that straddle north.
     */
    private var mMaxAzimutth: Double = 0.0
    private var mMinAzimutth: Double = 360.0

    // 俯仰角平滑集合
    private val mLastTilt = DoubleArray(32)
    // 横滚角平滑集合
    private val mLastRoll = DoubleArray(32)

    // 是否首次计算
    private var mFisrt: Boolean = true
    /**
     * Degrees the averaged azimuth must move before it is reported again; pitch and roll use a
     * fixed 0.02.
     */
    private var THRESHOLD_VALUE: Double = 5.0


    // 方向传感器角度
    var angleValue: Float = 0f
        private set

    private var startTime = System.currentTimeMillis()

    val isEnabled: Boolean
        get() = mEnable && mMagneticSensor != null && mAccelerometerSensor != null
    private var mEnable: Boolean = false

    private var mSensorManager: SensorManager? = null

    private var mOnAccuracyAdjust: ((Boolean)->Unit)? = null
    private var mOnAzimuth: ((Float)->Unit)? = null
    private var mOnPitch: ((Float)->Unit)? = null
    private var mOnRoll: ((Float)->Unit)? = null
    private var mOnOrientation: ((Float)->Unit)? = null
    private var mSensor: Sensor? = null

    /**
     * If the sensor service cannot be fetched, the message is shown as a toast and the sensor
     * fields stay null.
     */
    init {
        try {
            mSensorManager = mActivity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            mMagneticSensor = mSensorManager!!.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
            mAccelerometerSensor = mSensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            mOrientationSensor = mSensorManager!!.getDefaultSensor(Sensor.TYPE_ORIENTATION)

        } catch (e: Exception) {
            ToastUtil.showToast(mActivity, e.message)
        }
    }

    private fun calc() {
    }

    /**
     * 根据重力与地磁强度, 计算角度值, 水平角度修正
     */
    private fun calcValue(): Unit {
        // 存放旋转矩阵
        val R = FloatArray(9)
        // 存放重新映射后的旋转矩阵
        val outR = FloatArray(9)

        // 获取旋转矩阵
        SensorManager.getRotationMatrix(R, null, mGravity, mGeomagnetic)

        // The rotation matrix is remapped per display rotation so the angles follow the screen as
        // currently held rather than the device's natural axes.
        val windowManager = mActivity.windowManager
        val rotation = windowManager.defaultDisplay.rotation
        // 根据设备方向重新变换坐标
        when (rotation) {
            Surface.ROTATION_0 -> SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR)

            Surface.ROTATION_90 -> SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, outR)

            Surface.ROTATION_180 -> SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Z, outR)

            Surface.ROTATION_270 -> SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_X, outR)
        }

        // 存放旋转角度
        SensorManager.getOrientation(outR, mResultValues)

        // 偏移角度
        var rAzimuthDeg: Double = Math.toDegrees(mResultValues[0].toDouble()) + 0.0
        var rPitch: Double = Math.toDegrees(mResultValues[1].toDouble())
        var rRoll: Double = Math.toDegrees(mResultValues[2].toDouble())

        // 将角度 -> 0 ~ 360
        rAzimuthDeg = (rAzimuthDeg + 360) % 360
        if (needSmooth) {
            // The window shifts left by one and the newest sample lands in the last slot. Unfilled
            // slots start at zero and count in the average, so a first heading of 90 yields 90 /
            // 32, about 2.8.
            mMaxAzimutth = rAzimuthDeg
            mMinAzimutth = rAzimuthDeg
            // 取32次角度, 做平滑处理
            for (i in mLastAzimuth.indices) {
                if (i < mLastAzimuth.size - 1) {
                    mLastAzimuth[i] = mLastAzimuth[i + 1]
                    mLastTilt[i] = mLastTilt[i + 1]
                    mLastRoll[i] = mLastRoll[i + 1]
                } else {
                    mLastAzimuth[i] = rAzimuthDeg
                    mLastTilt[i] = rPitch
                    mLastRoll[i] = rRoll

                }
                if (mLastAzimuth[i] > mMaxAzimutth) {
                    mMaxAzimutth = mLastAzimuth[i]
                }
                if (mLastAzimuth[i] < mMinAzimutth) {
                    mMinAzimutth = mLastAzimuth[i]
                }
            }
            // A spread over 180 means the samples straddle north, so headings under 180 get 360
            // added before averaging. For half the window at 350 and half at 20 this gives 350 and
            // 380, averaging 365, which the step below reduces to 5.
            val rl = mMaxAzimutth - mMinAzimutth
            var aveAzimuth = 0.0
            var avePitch = 0.0
            var aveRoll = 0.0
            if (rl > 180) {
                for (i in mLastAzimuth.indices) {
                    aveAzimuth += if (mLastAzimuth[i] < 180) {
                        mLastAzimuth[i] + 360
                    } else {
                        mLastAzimuth[i]
                    }
                    avePitch += mLastTilt[i]
                    aveRoll += mLastRoll[i]
                }
            } else {
                for (i in mLastAzimuth.indices) {
                    aveAzimuth += mLastAzimuth[i]
                    avePitch += mLastTilt[i]
                    aveRoll += mLastRoll[i]
                }
            }
            aveAzimuth /= mLastAzimuth.size
            avePitch /= mLastTilt.size
            aveRoll /= mLastRoll.size
            // Only values above 360 are reduced, so an average of exactly 360 is reported as 360.
            if (aveAzimuth > 360) {
                aveAzimuth %= 360
            }
            // The first result is always reported and seeds the baselines. If callbacks are not
            // set yet, that report is lost, and azimuth next appears only after a change over
            // THRESHOLD_VALUE.
            if (mFisrt) {
                mFisrt = false
                mOnAzimuth?.invoke(aveAzimuth.toFloat())
                mOnPitch?.invoke(avePitch.toFloat())
                mOnRoll?.invoke(aveRoll.toFloat())
                mLastAveAzimuth = aveAzimuth
                mLastAvePitch = avePitch
                mLastAveRoll = aveRoll
            } else {
                if (Math.abs(mLastAvePitch - avePitch) > 0.02) {
                    mOnPitch?.invoke(avePitch.toFloat())
                    mLastAvePitch = avePitch
                }
                if (Math.abs(mLastAveRoll - aveRoll) > 0.02) {
                    mOnRoll?.invoke(aveRoll.toFloat())
                    mLastAveRoll = aveRoll
                }
                // The difference is a plain subtraction, so a move from 358 to 2 counts as 356
                // degrees and is reported.
                if (Math.abs(mLastAveAzimuth - aveAzimuth) > THRESHOLD_VALUE) {
                    mOnAzimuth?.invoke(aveAzimuth.toFloat())
                    mLastAveAzimuth = aveAzimuth
                }
            }
        } else {
            // 上报角度变化
            mOnAzimuth?.invoke(rAzimuthDeg.toFloat())
            mOnPitch?.invoke(rPitch.toFloat())
            mOnRoll?.invoke(rRoll.toFloat())
        }

    }

    /**
     * 传感器精度回调
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // Accuracy below 3, the high-accuracy status, reports true so the host can ask for
        // calibration; it fires for any registered sensor.
        if (null != mOnAccuracyAdjust) {
            // 精度未达到高精度时需要校准
            val ifAdjust = accuracy < 3
            mOnAccuracyAdjust!!.invoke(ifAdjust)
        }
    }

    /**
     * 传感器值回调
     */
    override fun onSensorChanged(event: SensorEvent) {
        //地磁传感器的数据
        if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            // The values are copied because the framework may reuse the event's array after this
            // callback.
            mGeomagnetic = event.values.clone()

            //根据加速度传感器和地磁场传感器，确定手机的朝向（换算成角度，单位：度）
            calcValue()
        }
        //加速度传感器的数据
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values.clone()

            //根据加速度传感器和地磁场传感器，确定手机的朝向（换算成角度，单位：度）
            calcValue()
        } else if (event.sensor.type == Sensor.TYPE_ORIENTATION) {
            // The orientation sensor's heading is kept in angleValue and passed on unsmoothed.
            angleValue = event.values[0]
            mOnOrientation?.invoke(angleValue)
        }
    }

    /**
     * Each call replaces all five callbacks; with no handler given at registration they run on the
     * main thread.
     */
    fun setSenseorListener(
        onAccuracyAdjust: (Boolean) -> Unit,
        onAzimuth: (Float) -> Unit,
        onPitch: (Float) -> Unit,
        onRoll: (Float) -> Unit,
        onOrientation: (Float) -> Unit
    ) {
        mOnAccuracyAdjust = onAccuracyAdjust
        mOnAzimuth = onAzimuth
        mOnPitch = onPitch
        mOnRoll = onRoll
        mOnOrientation = onOrientation
    }

    /**
     * Defaults to the fastest rate; repeated calls do nothing until stop, and the orientation
     * sensor is registered only if present.
     */
    fun start(samplingPeriodUs: Int = SensorManager.SENSOR_DELAY_FASTEST) {
        if (mEnable) {
            return
        }
        mSensorManager?.registerListener(this, mMagneticSensor, samplingPeriodUs)
        mSensorManager?.registerListener(this, mAccelerometerSensor, samplingPeriodUs)
        mOrientationSensor?.let { orientationSensor ->
            mSensorManager?.registerListener(this, orientationSensor, samplingPeriodUs)
        }
        mEnable = true
    }

    fun stop() {
        // Unregisters every sensor at once. The sample window, baselines and first-sample flag are
        // kept, so a restart averages in old samples.
        if (mEnable) {
            mSensorManager?.unregisterListener(this)
            mEnable = false
        }
    }

}
