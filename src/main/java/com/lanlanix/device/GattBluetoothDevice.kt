package com.lanlanix.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.content.Context

import com.lanlanix.device.util.DeviceType

import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A receiver on Bluetooth LE. The link is open once the handler's service is found and its data
 * characteristic notifies; commands are written in pieces of 20 bytes (the default ATT payload).
 */
open class GattBluetoothDevice(
    protected val device: BluetoothDevice,
    private val handler: GattHandler
) : BaseDevice() {

    private var gatt: BluetoothGatt? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private var ready: CountDownLatch? = null
    private var writeDone: CountDownLatch? = null

    protected val callback = object : BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                ready?.countDown()
                writeDone?.countDown()
                if (isConnected) onLinkLost()
            }
        }

        @SuppressLint("MissingPermission")
        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            val service = g.getService(handler.service)
            val data = service?.getCharacteristic(handler.notify)
            writeCharacteristic = service?.getCharacteristic(handler.write)
            if (data != null && writeCharacteristic != null) {
                g.setCharacteristicNotification(data, true)
                data.getDescriptor(GattHandler.CLIENT_CONFIG)?.let {
                    @Suppress("DEPRECATION")
                    it.value = android.bluetooth.BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    @Suppress("DEPRECATION")
                    g.writeDescriptor(it)
                }
            } else {
                writeCharacteristic = null
            }
            ready?.countDown()
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            @Suppress("DEPRECATION")
            val value = characteristic.value ?: return
            onData(value, value.size)
        }

        override fun onReadRemoteRssi(g: BluetoothGatt, rssi: Int, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) onRssi(rssi)
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            writeDone?.countDown()
        }
    }

    /** Connects the GATT client; BleDeviceV29 asks for the LE transport. */
    @SuppressLint("MissingPermission")
    protected open fun connectGatt(context: Context): BluetoothGatt? = device.connectGatt(context, false, callback)

    override fun open(context: Context) {
        val latch = CountDownLatch(1)
        ready = latch
        gatt = connectGatt(context)
        if (!latch.await(15, TimeUnit.SECONDS) || writeCharacteristic == null) {
            throw IOException("no serial service on ${device.address}")
        }
    }

    @SuppressLint("MissingPermission")
    override fun write(data: ByteArray) {
        val g = gatt ?: throw IOException("not connected")
        val c = writeCharacteristic ?: throw IOException("not connected")
        var i = 0
        while (i < data.size) {
            val done = CountDownLatch(1)
            writeDone = done
            @Suppress("DEPRECATION")
            c.value = data.copyOfRange(i, minOf(i + 20, data.size))
            @Suppress("DEPRECATION")
            if (g.writeCharacteristic(c)) done.await(5, TimeUnit.SECONDS)
            i += 20
        }
    }

    @SuppressLint("MissingPermission")
    override fun close() {
        gatt?.disconnect()
        gatt?.close()
        gatt = null
        writeCharacteristic = null
    }

    @SuppressLint("MissingPermission")
    override fun readRssi() {
        gatt?.readRemoteRssi()
    }

    override fun getDeviceType(): DeviceType = DeviceType.BLE

    @SuppressLint("MissingPermission")
    override fun getName(): String = device.name ?: device.address

    override fun equals(other: Any?): Boolean = other is GattBluetoothDevice && other.device == device

    override fun hashCode(): Int = device.hashCode()
}

/**
 * A BDL/LanlanixBLE receiver on Android 10 and later, where the GATT client is asked for the LE
 * transport.
 */
class BleDeviceV29(device: BluetoothDevice, handler: GattHandler) : GattBluetoothDevice(device, handler) {
    @SuppressLint("MissingPermission")
    override fun connectGatt(context: Context): BluetoothGatt? =
        device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE)
}

/**
 * A WHand, ZTSZ or Tv receiver: BLE with the FFE0 serial service.
 */
class LanlanixBleDevice(device: BluetoothDevice) : GattBluetoothDevice(device, ProtocolHandler())
