package com.lanlanix.device.device

/**
 * Output interval of positions, in milliseconds.
 */
enum class DeviceInterval(val millis: Int) {
    HZ1(1000),
    HZ2(500),
    HZ5(200),
    HZ10(100)
}
