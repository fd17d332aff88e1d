package com.lanlanix.device

import android.content.Context
import android.util.Base64

import com.lanlanix.device.bean.DeviceInfo
import com.lanlanix.device.bean.WLocation
import com.lanlanix.device.device.DeviceInterval
import com.lanlanix.device.listener.AttachmentStateListener
import com.lanlanix.device.listener.DeviceStatesListener
import com.lanlanix.device.listener.NMEAListener
import com.lanlanix.device.listener.ProgressListener
import com.lanlanix.device.listener.RSSIListener
import com.lanlanix.device.listener.RTCMListener
import com.lanlanix.device.listener.SatelliteListener
import com.lanlanix.device.listener.WLocationListener
import com.lanlanix.device.util.AttachmentNative
import com.lanlanix.device.util.Config
import com.lanlanix.device.util.FileUtil
import com.lanlanix.device.util.NmeaParser

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * A receiver reached over a byte stream (serial port, RFCOMM socket or GATT characteristic).
 *
 * The receiver sends NMEA 0183 sentences, RTCM 3 frames when it works as a base, and answers to
 * commands. Commands and answers are proprietary sentences `$PLLX,<command>,<fields>*<checksum>`:
 * INFO (serial number, model, firmware), COORD, RATE, NMEA, NTRIP / NTRIP,OFF (the receiver's own
 * CORS client), RTCM / RTCM,OFF (base output), STATION (base position), LASER, IMU (rate and
 * samples), FW,BEGIN|DATA|END (firmware), and ERR,<code> for a failure (codes of Config).
 *
 * Listener calls come on the thread that reads the link.
 */
abstract class BaseDevice : Device {

    protected var context: Context? = null

    @Volatile
    var isConnected = false
        private set

    private var statesListener: DeviceStatesListener? = null
    private var satelliteListener: SatelliteListener? = null
    private var locationListener: WLocationListener? = null
    private var rtcmListener: RTCMListener? = null
    private var nmeaListener: NMEAListener? = null
    private var rssiListener: RSSIListener? = null
    private var onDataRate: ((Int) -> Unit)? = null
    private var onDiffRate: ((Int) -> Unit)? = null
    private var imuListener: ((FloatArray) -> Unit)? = null
    private var imuFixedListener: ((LongArray, FloatArray, FloatArray, FloatArray, FloatArray, FloatArray, FloatArray) -> Unit)? = null

    private var deviceInfo: DeviceInfo? = null
    private var laserOpen: Boolean? = null
    private var coordinateSystem = CoordinateSystem.WGS84
    private var useCors = false
    private var stationLocation = DoubleArray(0)
    private var imuRate = 0
    private val imuSamples = ArrayList<Pair<Long, FloatArray>>()
    private var firmware: ProgressListener? = null

    private val line = StringBuilder()
    private var rtcm: ByteArray? = null
    private var rtcmFill = 0
    private var dataBytes = 0
    private var diffBytes = 0

    private val parser = NmeaParser(
        "lanlanix",
        { loc -> locationListener?.onLocationChanged(loc) },
        { sats -> satelliteListener?.onSatelliteChanged(sats) }
    )

    /** Opens the link; from then on the link's data goes to [onData] and its end to [onLinkLost]. */
    @Throws(IOException::class)
    protected abstract fun open(context: Context)

    @Throws(IOException::class)
    protected abstract fun write(data: ByteArray)

    /** Closes the link; no more data comes after it. */
    protected abstract fun close()

    override fun connect(context: Context) = connect(context, CoordinateSystem.WGS84)

    /**
     * Opens the link on a thread of its own, then asks the receiver who it is and sets the datum.
     * A link that can't be opened is reported as error 1111 (connection failed).
     */
    override fun connect(context: Context, coordinateSystem: CoordinateSystem) {
        this.context = context.applicationContext ?: context
        this.coordinateSystem = coordinateSystem
        Thread({
            try {
                open(context)
                isConnected = true
                statesListener?.onConnected(this)
                command("INFO")
                command("COORD", coordinateSystem.name)
            } catch (e: IOException) {
                close()
                statesListener?.onError(1111, Config.getErrorStr(1111))
            }
        }, "device-connect").start()
    }

    override fun disconnect() {
        if (!isConnected) return
        isConnected = false
        close()
        firmware?.onError(1, Config.getProgressErrorStr(1))
        firmware = null
        statesListener?.onDisconnected(this)
    }

    /** The link ended on its own (device gone, read failed). */
    protected fun onLinkLost() {
        disconnect()
    }

    /** Sends `$PLLX,<fields>*cs`; nothing is sent while not connected. */
    protected fun command(vararg fields: String) {
        if (!isConnected) return
        val body = "PLLX," + fields.joinToString(",")
        try {
            write("\$$body*${NmeaParser.checksum(body)}\r\n".toByteArray(Charsets.US_ASCII))
        } catch (e: IOException) {
            onLinkLost()
        }
    }

    /** Bytes read from the link: NMEA and answer lines, and RTCM 3 frames (0xD3, length, CRC). */
    protected fun onData(data: ByteArray, length: Int) {
        dataBytes += length
        var i = 0
        while (i < length) {
            val frame = rtcm
            if (frame != null) {
                frame[rtcmFill++] = data[i++]
                if (rtcmFill == 3) {
                    val size = ((frame[1].toInt() and 0x03) shl 8 or (frame[2].toInt() and 0xff)) + 6
                    rtcm = frame.copyOf(size)
                } else if (rtcmFill > 3 && rtcmFill == frame.size) {
                    rtcm = null
                    diffBytes += frame.size
                    rtcmListener?.onRTCM(frame)
                }
                continue
            }
            val b = data[i++]
            if (line.isEmpty() && b == 0xD3.toByte()) {
                rtcm = ByteArray(3).also { it[0] = b }
                rtcmFill = 1
            } else if (b == '\n'.code.toByte()) {
                val text = line.toString().trim()
                line.setLength(0)
                if (text.isNotEmpty()) onLine(text)
            } else if (b != '\r'.code.toByte()) {
                line.append((b.toInt() and 0xff).toChar())
            }
        }
    }

    protected fun onLine(text: String) {
        if (text.startsWith("\$PLLX,")) {
            val star = text.lastIndexOf('*')
            if (star > 0) onAnswer(text.substring(6, star).split(','))
            return
        }
        nmeaListener?.onNMEA(text)
        if (text.length > 6 && text.substring(3, 6) == "GGA") {
            onDataRate?.invoke(dataBytes / 1024)
            onDiffRate?.invoke(diffBytes / 1024)
            dataBytes = 0
            diffBytes = 0
        }
        parser.parse(text)
    }

    private fun onAnswer(f: List<String>) {
        when (f[0]) {
            "INFO" -> if (f.size >= 4) deviceInfo = DeviceInfo(f[1], f[2], f[3])
            "LASER" -> laserOpen = f.getOrNull(1) == "1"
            "STATION" -> stationLocation = f.drop(1).mapNotNull { it.toDoubleOrNull() }.toDoubleArray()
            "NTRIP" -> useCors = f.getOrNull(1) == "OK"
            "IMU" -> onImu(f)
            "FW" -> onFirmwareAnswer(f)
            "ERR" -> {
                val code = f.getOrNull(1)?.toIntOrNull() ?: 0
                statesListener?.onError(code, Config.getErrorStr(code))
            }
        }
    }

    // ---- IMU: `$PLLX,IMU,<ms>,ax,ay,az,gx,gy,gz` ----

    private fun onImu(f: List<String>) {
        if (f.size < 8) return
        val time = f[1].toLongOrNull() ?: return
        val v = FloatArray(6) { f[it + 2].toFloatOrNull() ?: 0f }
        imuListener?.invoke(v)
        val fixed = imuFixedListener ?: return
        imuSamples.add(time to v)
        // One batch a second: imuRate samples.
        if (imuRate > 0 && imuSamples.size >= imuRate) {
            val n = imuSamples.size
            fixed(
                LongArray(n) { imuSamples[it].first },
                FloatArray(n) { imuSamples[it].second[0] }, FloatArray(n) { imuSamples[it].second[1] },
                FloatArray(n) { imuSamples[it].second[2] }, FloatArray(n) { imuSamples[it].second[3] },
                FloatArray(n) { imuSamples[it].second[4] }, FloatArray(n) { imuSamples[it].second[5] }
            )
            imuSamples.clear()
        }
    }

    // ---- listeners and settings ----

    override fun getDeviceInfo(): DeviceInfo? = deviceInfo

    override fun registerSatesListener(listener: DeviceStatesListener) {
        statesListener = listener
    }

    override fun registerSatelliteListener(listener: SatelliteListener) {
        satelliteListener = listener
    }

    override fun registerLocationListener(listener: WLocationListener) {
        locationListener = listener
    }

    override fun registerRTCMAListener(listener: RTCMListener) {
        rtcmListener = listener
    }

    override fun setNMEAListener(listener: NMEAListener) {
        nmeaListener = listener
    }

    override fun registerDataRate(onDataRateCallback: (kb: Int) -> Unit, onDiffRateCallback: (kb: Int) -> Unit) {
        onDataRate = onDataRateCallback
        onDiffRate = onDiffRateCallback
    }

    /** Attachment to the pole is told by the phone's own sensors (AttachmentNative). */
    override fun registerAttachmentStateListener(context: Context, listener: AttachmentStateListener) {
        AttachmentNative.start(listener)
    }

    override fun unregisterAttachmentStateListener(context: Context) {
        AttachmentNative.stop()
    }

    override fun getRssi(rssiListener: RSSIListener) {
        this.rssiListener = rssiListener
        readRssi()
    }

    /** Asks the link for its signal strength; links that can't tell give nothing. */
    protected open fun readRssi() {}

    protected fun onRssi(rssi: Int) {
        rssiListener?.onRssi(rssi)
    }

    override fun removeRssiListener() {
        rssiListener = null
    }

    override fun setAccountToDevice(ip: String, port: Int, account: String, password: String, mountPoint: String) {
        command("NTRIP", ip, port.toString(), account, password, mountPoint)
    }

    /** The receiver's own CORS client takes the account. */
    override fun setAccount(ip: String, port: Int, account: String, password: String, mountPoint: String) =
        setAccountToDevice(ip, port, account, password, mountPoint)

    override fun resetAccount() {
        useCors = false
        command("NTRIP", "OFF")
    }

    override fun closeDeviceNtrip() = resetAccount()

    override fun isUseCors(): Boolean = useCors

    override fun openRTCM(type: Array<RTCM>, interval: RTCMInterval) {
        command("RTCM", type.joinToString(";") { it.messageNumber.toString() }, interval.seconds.toString())
    }

    override fun closeRTCM() = command("RTCM", "OFF")

    override fun getStationLocation(): DoubleArray {
        command("STATION")
        return stationLocation
    }

    override fun isLaserOpen(): Boolean? = laserOpen

    override fun setLaserState(isOpen: Boolean) = command("LASER", if (isOpen) "1" else "0")

    override fun setNMEAEnable(nema: NMEA, enable: Boolean) = command("NMEA", nema.name, if (enable) "1" else "0")

    override fun setImuRate(rate: Int) {
        imuRate = rate
        command("IMU", rate.toString())
    }

    override fun setIMUListener(callback: (FloatArray) -> Unit) {
        imuListener = callback
    }

    override fun setIMUFixedUpdateListener(callback: (LongArray, FloatArray, FloatArray, FloatArray, FloatArray, FloatArray, FloatArray) -> Unit) {
        imuFixedListener = callback
    }

    override fun setCoordinateSystem(coordinateSystem: CoordinateSystem) {
        this.coordinateSystem = coordinateSystem
        command("COORD", coordinateSystem.name)
    }

    override fun getCoordinateSystem(): CoordinateSystem = coordinateSystem

    override fun setInterval(interval: DeviceInterval) = command("RATE", interval.millis.toString())

    // ---- firmware ----

    /**
     * Asks the update server for the firmware of this receiver (serial number, type, version),
     * downloads a newer one and writes it to the receiver in Base64 lines. A receiver that has
     * not told who it is gives error 2, an unreachable server 3, a failed download 4.
     */
    @Throws(JSONException::class)
    override fun updateFirmware(context: Context, progressListener: ProgressListener) {
        val info = deviceInfo
        if (info == null) {
            progressListener.onError(2, Config.getProgressErrorStr(2))
            return
        }
        FileUtil.getVersionCall(info.sn, info.model, info.version).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                progressListener.onError(3, Config.getProgressErrorStr(3))
            }

            override fun onResponse(call: Call, response: Response) {
                val data = try {
                    JSONObject(response.body?.string() ?: "").optJSONObject("data")
                } catch (e: JSONException) {
                    null
                } catch (e: IOException) {
                    null
                }
                if (!response.isSuccessful || data == null) {
                    progressListener.onError(3, Config.getProgressErrorStr(3))
                    return
                }
                val version = data.optString("version_num")
                val url = data.optString("url")
                if (version.isEmpty() || version == info.version || url.isEmpty()) {
                    progressListener.onFinish(info.version)
                    return
                }
                FileUtil.download(url, object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        progressListener.onError(4, Config.getProgressErrorStr(4))
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val bytes = response.use { if (it.isSuccessful) it.body?.bytes() else null }
                        if (bytes == null) {
                            progressListener.onError(4, Config.getProgressErrorStr(4))
                        } else {
                            sendFirmware(bytes, version, progressListener)
                        }
                    }
                })
            }
        })
    }

    private fun sendFirmware(bytes: ByteArray, version: String, listener: ProgressListener) {
        if (!isConnected) {
            listener.onError(1, Config.getProgressErrorStr(1))
            return
        }
        firmware = listener
        command("FW", "BEGIN", bytes.size.toString(), version)
        val chunk = 512
        var sent = 0
        while (sent < bytes.size && isConnected) {
            val end = minOf(sent + chunk, bytes.size)
            command("FW", "DATA", Base64.encodeToString(bytes, sent, end - sent, Base64.NO_WRAP))
            sent = end
            listener.onProgress(sent * 99 / bytes.size)
        }
        command("FW", "END")
    }

    /** `$PLLX,FW,OK,<version>` once the receiver runs the new firmware. */
    private fun onFirmwareAnswer(f: List<String>) {
        val listener = firmware ?: return
        if (f.getOrNull(1) == "OK") {
            firmware = null
            val old = deviceInfo
            val version = f.getOrNull(2) ?: ""
            if (old != null) deviceInfo = old.copy(version = version)
            listener.onProgress(100)
            listener.onFinish(version)
        }
    }
}
