package com.lanlanix.device

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.OnNmeaMessageListener
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.lanlanix.device.listener.ProgressListener
import com.lanlanix.device.util.Config
import com.lanlanix.device.util.DeviceType

import java.io.IOException

/**
 * The phone's own GNSS chip as a device: its NMEA sentences go through the same parsing as a
 * receiver's. The chip takes no commands, so settings and firmware updates do nothing.
 */
class PhoneDevice : BaseDevice() {

    private var manager: LocationManager? = null

    private val nmea = OnNmeaMessageListener { message, _ -> onLine(message.trim()) }

    /** Location updates only keep the chip running; the fixes are read from its NMEA. */
    private val keepRunning = object : LocationListener {
        override fun onLocationChanged(location: Location) {}

        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    }

    @SuppressLint("MissingPermission")
    override fun open(context: Context) {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: throw IOException("no location service")
        try {
            val main = Handler(Looper.getMainLooper())
            lm.addNmeaListener(nmea, main)
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, keepRunning, Looper.getMainLooper())
        } catch (e: SecurityException) {
            lm.removeNmeaListener(nmea)
            throw IOException(e)
        } catch (e: IllegalArgumentException) {
            lm.removeNmeaListener(nmea)
            throw IOException(e)
        }
        manager = lm
    }

    override fun write(data: ByteArray) {}

    override fun close() {
        manager?.removeNmeaListener(nmea)
        manager?.removeUpdates(keepRunning)
        manager = null
    }

    override fun updateFirmware(context: Context, progressListener: ProgressListener) {
        progressListener.onError(0, Config.getUpgradeErr())
    }

    override fun getDeviceType(): DeviceType = DeviceType.PHONE

    override fun getName(): String = Build.MODEL

    override fun equals(other: Any?): Boolean = other is PhoneDevice

    override fun hashCode(): Int = PhoneDevice::class.hashCode()
}
