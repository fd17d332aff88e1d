/*
 * Finds connectable devices and turns them into Device objects. scanDevice first probes USB
 * synchronously through a custom serial probe table, then starts classic Bluetooth discovery.
 * Bluetooth results arrive later as broadcasts to a per-scan ScanResultReceiver, which filters
 * them by name, removes duplicates, maps each one through getDevice and forwards it to the shared
 * scanListener. scanListener, scanReceiver and scanReceiverContext are process-wide state. Each
 * new Bluetooth scan stops discovery and unregisters the previous receiver before registering a
 * fresh one, and cancelDiscovery tears all three down.
 */
package com.lanlanix.device

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.usb.UsbManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.hoho.android.usbserial.driver.Ch34xSerialDriver
import com.hoho.android.usbserial.driver.ProbeTable
import com.hoho.android.usbserial.driver.UsbSerialDriver
import com.hoho.android.usbserial.driver.UsbSerialProber
import com.lanlanix.device.listener.OnScanListener
import com.lanlanix.device.util.FileUtil
import com.melvelia.sdk.util.LogUtil

object ScanManager {

    @JvmField
    var scanListener: OnScanListener? = null

    /**
     * The receiver and the context it was registered on are kept together so unregistering uses
     * that same context; both are null while no receiver is registered.
     */
    private var scanReceiver: BroadcastReceiver? = null
    private var scanReceiverContext: Context? = null

    /**
     * Returns early when nothing is registered and nulls both fields afterwards, so repeated calls
     * never unregister the same receiver twice.
     */
    private fun unregisterScanReceiver() {
        val receiver = scanReceiver ?: return
        scanReceiverContext?.unregisterReceiver(receiver)
        scanReceiver = null
        scanReceiverContext = null
    }

    /**
     * 开始扫描、蓝牙、串口
     */
    @JvmStatic
    fun scanDevice(context: Context, callback: OnScanListener) {
        // The USB probe reports at most one device through the callback before Bluetooth discovery
        // is even started.
        scanSerialDevice(context, callback)
        scanBluetoothDevice(context, callback)
    }

    /**
     * 扫描蓝牙设备
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun scanBluetoothDevice(context: Context, callback: OnScanListener) {
        // Stopping discovery and dropping the old receiver first keeps at most one receiver, and
        // thus one duplicate list, registered at a time.
        stopScan(context)
        unregisterScanReceiver()
        val bluetoothManager = ContextCompat.getSystemService(context, BluetoothManager::class.java) ?: return
        val bluetoothAdapter = bluetoothManager.adapter
        // When the adapter is not on, this returns before storing the callback, so that callback
        // gets no Bluetooth events; the previous receiver has already been removed.
        if (bluetoothAdapter.state != BluetoothAdapter.STATE_ON) {
            return
        }
        scanListener = callback
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND)
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        // The application context is used so the registration does not depend on the caller's
        // Activity; it is stored so unregisterScanReceiver uses the same one.
        val appContext = context.applicationContext ?: context
        // A new receiver starts with an empty device list, so a device found in an earlier scan is
        // reported again.
        val receiver = getReceiver()
        appContext.registerReceiver(receiver, intentFilter)
        scanReceiver = receiver
        scanReceiverContext = appContext

        if (bluetoothAdapter.isDiscovering) {
            bluetoothAdapter.cancelDiscovery()
        }
        // 经典蓝牙
        bluetoothAdapter.startDiscovery()
    }

    /**
     * 扫描串口设备
     */
    @JvmStatic
    fun scanSerialDevice(context: Context, callback: OnScanListener) {
        // When UsbManager is unavailable nothing is reported and the callback is never called.
        val manager = ContextCompat.getSystemService(context, UsbManager::class.java)
        // 添加串口驱动
        if (manager != null) {
            // The prober is built from this table alone, so only USB devices whose vendor and
            // product ID pair appears here are matched; two pairs map to Ch34xSerialDriver and one
            // to CdcAcmMultipleConfigSerialDriver.
            val customTable = ProbeTable()
                .addProduct(
                    0x0483, 0x5740,
                    CdcAcmMultipleConfigSerialDriver::class.java
                )
                .addProduct(
                    0x1A86, 0x7523,
                    Ch34xSerialDriver::class.java
                )
                .addProduct(
                    0x1A86, 0x5523,
                    Ch34xSerialDriver::class.java
                )
            val availableDrivers: List<UsbSerialDriver> = UsbSerialProber(customTable).findAllDrivers(manager)
            if (availableDrivers.isEmpty()) {
                return
            }
            // Only the first matching driver is reported; any further serial devices are ignored.
            val driver = availableDrivers[0]
            callback.onScanDevice(UsbSerialDeviceWrapper((driver)))
        }
    }

    /**
     * 停止扫描
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun stopScan(context: Context) {
        val bluetoothManager = ContextCompat.getSystemService(context, BluetoothManager::class.java)
        if (bluetoothManager != null) {

            val bluetoothAdapter = bluetoothManager.adapter
            // On API 31 and above, cancelDiscovery requires BLUETOOTH_SCAN and otherwise throws
            // SecurityException, so without that permission this returns silently and discovery
            // keeps running.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            // Unlike cancelDiscovery, this keeps the receiver and listener, so the
            // DISCOVERY_FINISHED broadcast can still reach onScanStop.
            if (bluetoothAdapter.isDiscovering) {
                LogUtil.i("scan stop ")
                bluetoothAdapter.cancelDiscovery()
            }
        }
    }

    /**
     * 取消扫描
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun cancelDiscovery(context: Context) {
        // Clearing the listener and unregistering the receiver before cancelling means the
        // resulting DISCOVERY_FINISHED is never delivered, so onScanStop is not called.
        scanListener = null
        unregisterScanReceiver()
        val bluetoothManager = ContextCompat.getSystemService(context, BluetoothManager::class.java) ?: return
        val bluetoothAdapter = bluetoothManager.adapter
        if (bluetoothAdapter.state != BluetoothAdapter.STATE_ON) {
            return
        }
        bluetoothAdapter.cancelDiscovery()
    }

    /**
     * 根据蓝牙设备获取对应的设备
     */
    @SuppressLint("MissingPermission")
    fun getDevice(device: BluetoothDevice): Device {
        // Only LE-only devices are dispatched by name prefix. Classic, dual-mode and unknown types
        // all become BluetoothClassicDevice; for example, a dual-mode device with one of the LE
        // prefixes still takes the classic branch.
        return if (device.type == BluetoothDevice.DEVICE_TYPE_LE) {

            if (device.name.startsWith("BDL")
                || device.name.startsWith("LanlanixBLE")
            ) {
                // Both branches use GattHandler; only the device class differs by API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    BleDeviceV29(device, GattHandler())
                } else {
                    GattBluetoothDevice(device, GattHandler())
                }

            } else if (device.name.startsWith("WHand")
                || device.name.startsWith("ZTSZ")
                || device.name.startsWith("Tv")
            ) {
                LanlanixBleDevice(device)
            } else {
                // Any other LE name gets GattBluetoothDevice paired with ProtocolHandler instead
                // of GattHandler.
                GattBluetoothDevice(device, ProtocolHandler())
            }
        } else {
            BluetoothClassicDevice(device)
        }
    }

    /**
     * 获取手机设备
     */
    @JvmStatic
    fun getPhoneDevice(): Device {
        return PhoneDevice()
    }

    /**
     * 根据MAC地址获取设备
     */
    @JvmStatic
    fun getDevice(context: Context, mac: String): Device? {
        // Returns null only when the Bluetooth service is unavailable. Otherwise it always builds
        // a classic device, whatever the remote device's real type; getRemoteDevice throws
        // IllegalArgumentException for a malformed MAC string.
        return ContextCompat.getSystemService(
            context,
            BluetoothManager::class.java
        )?.let {
            val bluetoothAdapter = it.adapter
            return BluetoothClassicDevice(bluetoothAdapter.getRemoteDevice(mac))
        }
    }

    fun getReceiver(): BroadcastReceiver {
        return ScanResultReceiver()
    }

    private class ScanResultReceiver : BroadcastReceiver() {
        /**
         * contains relies on BluetoothDevice.equals, which compares addresses, so repeated
         * ACTION_FOUND broadcasts for one address are reported once per receiver.
         */
        private val devices = mutableListOf<BluetoothDevice>()

        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == BluetoothDevice.ACTION_FOUND) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)

                // Names rejected by checkDeviceName are dropped before they are recorded, so they
                // never enter the duplicate list.
                if (device == null || !checkDeviceName(device.name)) {
                    return
                }
                if (!devices.contains(device)) {
                    devices.add(device)
                    // The device is recorded even when scanListener is null, so it will not be
                    // reported again later in this scan.
                    scanListener?.onScanDevice(getDevice(device))
                }
            } else if (action == BluetoothAdapter.ACTION_DISCOVERY_STARTED) {
                scanListener?.onScanStart()
            } else if (action == BluetoothAdapter.ACTION_DISCOVERY_FINISHED) {
                scanListener?.onScanStop()
            }
        }
    }

    /**
     * Null or empty names are rejected. Otherwise matcher.matches requires the whole name to fit
     * the pattern held in FileUtil.name, not just a prefix.
     */
    fun checkDeviceName(name: String?): Boolean {
        if(!name.isNullOrEmpty()){
            val matcher = FileUtil.name.matcher(name)
            return matcher.matches()
        }
        return false
    }
}
