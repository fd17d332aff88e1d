package com.lanlanix.device.util

/**
 * How a device is reached: USB serial, classic Bluetooth, Bluetooth LE, or the phone's own GNSS.
 */
enum class DeviceType {
    USB,
    BLUETOOTH,
    BLE,
    PHONE
}
