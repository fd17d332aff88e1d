/*
 * Declares the common contract that every device object handed out by ScanManager implements,
 * whether it talks over Bluetooth Classic, BLE, USB serial or is the phone itself. A caller
 * connects with a Context and optionally a CoordinateSystem, then registers listeners or Kotlin
 * callbacks through which the device pushes state, satellites, location, NMEA, RTCM, RSSI and IMU
 * data. Correction data is controlled by account setters and open/close calls, and disconnect ends
 * the session.
 */
package com.lanlanix.device

import android.content.Context

import com.lanlanix.device.bean.DeviceInfo
import com.lanlanix.device.device.DeviceInterval
import com.lanlanix.device.listener.AttachmentStateListener
import com.lanlanix.device.listener.DeviceStatesListener
import com.lanlanix.device.listener.NMEAListener
import com.lanlanix.device.listener.ProgressListener
import com.lanlanix.device.listener.RSSIListener
import com.lanlanix.device.listener.RTCMListener
import com.lanlanix.device.listener.SatelliteListener
import com.lanlanix.device.listener.WLocationListener
import com.lanlanix.device.util.DeviceType

import org.json.JSONException

interface Device {
    /**
     * 获取设备信息
     */
    fun getDeviceInfo() : DeviceInfo?

    /**
     * 设置网络信息到设备
     */
    fun setAccountToDevice(ip:String, port:Int, account:String, password:String, mountPoint:String)

    /**
     * 开启网络差分
     */
    fun openRTCM(type: Array<RTCM>, interval: RTCMInterval)

    /**
     * 关闭网络差分
     */
    fun closeRTCM()

    /**
     * 获取激光状态
     */
    fun isLaserOpen(): Boolean?
    /**
     * 设置激光状态
     */
    fun setLaserState(isOpen: Boolean)

    /**
     * 连接设备
     */
    fun connect(context: Context)

    /**
     * 连接设备
     */
    fun connect(context: Context,coordinateSystem: CoordinateSystem)


    /**
     * 连接状态监听器
     */
    fun registerAttachmentStateListener(context:Context,listener: AttachmentStateListener)

    /**
     * Counterpart of registerAttachmentStateListener; like it, it receives a Context.
     */
    fun unregisterAttachmentStateListener(context: Context)

    /**
     * 断开连接
     */
    fun disconnect()

    /**
     * 注册设备状态
     */
    fun registerSatesListener(listener: DeviceStatesListener)

    /**
     * 注册设备卫星数量变化监听
     */
    fun registerSatelliteListener(listener: SatelliteListener)

    /**
     * 注册设备当前经纬度监听
     */
    fun registerLocationListener(listener: WLocationListener)

    /**
     * 获取差分数据速率
     */
    fun registerDataRate(onDataRateCallback: (kb: Int) -> Unit, onDiffRateCallback: (kb: Int) -> Unit)

    fun registerRTCMAListener(listener: RTCMListener)

    /**
     * 获取设备类型
     *
     */
    fun getDeviceType():DeviceType

    /**
     * 获取设备名称
     *
     */
    fun getName():String

    /**
     * 操作设备固件
     */
    @Throws(JSONException::class)
    fun updateFirmware(context: Context, progressListener: ProgressListener)

    /**
     * 打开或关闭Nema数据
     */
    fun setNMEAEnable(nema: NMEA, enable: Boolean)

    /**
     * Returns a DoubleArray rather than a nullable value, so an implementation must always give an
     * array.
     */
    fun getStationLocation(): DoubleArray

    fun setImuRate(rate: Int)

    /**
     * Both IMU setters take Kotlin function types, so Java callers pass Function1 or Function7
     * instances rather than a listener interface.
     */
    fun setIMUListener(callback: (FloatArray) -> Unit)
    fun setIMUFixedUpdateListener(callback: (LongArray, FloatArray, FloatArray, FloatArray, FloatArray, FloatArray, FloatArray) -> Unit)

    /**
     * Paired with getCoordinateSystem and the connect overload that accepts a CoordinateSystem.
     */
    fun setCoordinateSystem(coordinateSystem: CoordinateSystem)

    fun getCoordinateSystem():CoordinateSystem

    fun setAccount(ip: String, port: Int, account: String, password: String, mountPoint: String)

    fun resetAccount()

    fun getRssi(rssiListener: RSSIListener)

    /**
     * Counterpart of getRssi, which registers an RSSIListener rather than returning a value.
     */
    fun removeRssiListener()

    fun isUseCors(): Boolean

    /**
     * 数采间隔
     */
    fun setInterval(interval: DeviceInterval)

    fun setNMEAListener(listener: NMEAListener)

    /**
     * 关闭网络差分
     */
    fun closeDeviceNtrip()
}
