package com.lanlanix.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context

import com.lanlanix.device.util.DeviceType

import java.io.IOException
import java.util.UUID

/**
 * A receiver on classic Bluetooth, reached through the serial port profile (RFCOMM).
 */
class BluetoothClassicDevice(private val device: BluetoothDevice) : BaseDevice() {

    private var socket: BluetoothSocket? = null

    @SuppressLint("MissingPermission")
    override fun open(context: Context) {
        val s = device.createRfcommSocketToServiceRecord(SPP)
        try {
            s.connect()
        } catch (e: IOException) {
            try {
                s.close()
            } catch (c: IOException) {
                // already closed
            }
            throw e
        }
        socket = s
        val input = s.inputStream
        Thread({
            val buf = ByteArray(1024)
            try {
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    onData(buf, n)
                }
            } catch (e: IOException) {
                // closed or lost
            }
            onLinkLost()
        }, "bt-read").start()
    }

    override fun write(data: ByteArray) {
        val out = socket?.outputStream ?: throw IOException("not connected")
        out.write(data)
        out.flush()
    }

    override fun close() {
        try {
            socket?.close()
        } catch (e: IOException) {
            // already closed
        }
        socket = null
    }

    override fun getDeviceType(): DeviceType = DeviceType.BLUETOOTH

    @SuppressLint("MissingPermission")
    override fun getName(): String = device.name ?: device.address

    override fun equals(other: Any?): Boolean = other is BluetoothClassicDevice && other.device == device

    override fun hashCode(): Int = device.hashCode()

    companion object {
        /** The serial port profile. */
        private val SPP: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
