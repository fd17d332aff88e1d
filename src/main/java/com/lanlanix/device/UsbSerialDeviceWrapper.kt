package com.lanlanix.device

import android.content.Context
import android.hardware.usb.UsbManager

import androidx.core.content.ContextCompat

import com.hoho.android.usbserial.driver.UsbSerialDriver
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.lanlanix.device.util.DeviceType

import java.io.IOException

/**
 * A receiver on a USB serial adapter: the driver's first port at 115200 baud, 8N1.
 */
class UsbSerialDeviceWrapper(private val driver: UsbSerialDriver) : BaseDevice() {

    @Volatile
    private var port: UsbSerialPort? = null

    override fun open(context: Context) {
        val manager = ContextCompat.getSystemService(context, UsbManager::class.java)
            ?: throw IOException("no USB service")
        val connection = manager.openDevice(driver.device) ?: throw IOException("no permission for ${driver.device.deviceName}")
        val p = driver.ports[0]
        try {
            p.open(connection)
            p.setParameters(115200, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE)
        } catch (e: IOException) {
            try {
                p.close()
            } catch (ignored: IOException) {
                // not open
            }
            connection.close()
            throw e
        }
        port = p
        Thread({
            val buf = ByteArray(1024)
            try {
                while (port != null) {
                    val n = p.read(buf, 200)
                    if (n > 0) onData(buf, n)
                    else if (!manager.deviceList.containsValue(driver.device)) throw IOException("device detached")
                }
            } catch (e: IOException) {
                // unplugged or closed
            }
            if (port != null) onLinkLost()
        }, "usb-read").start()
    }

    override fun write(data: ByteArray) {
        (port ?: throw IOException("not connected")).write(data, 1000)
    }

    override fun close() {
        val p = port ?: return
        port = null
        try {
            p.close()
        } catch (e: IOException) {
            // already closed
        }
    }

    override fun getDeviceType(): DeviceType = DeviceType.USB

    override fun getName(): String = driver.device.productName ?: driver.device.deviceName

    override fun equals(other: Any?): Boolean = other is UsbSerialDeviceWrapper && other.driver.device == driver.device

    override fun hashCode(): Int = driver.device.hashCode()
}
