package com.lanlanix.device.bean

/**
 * What a receiver tells of itself: serial number, model and firmware version.
 */
data class DeviceInfo(val sn: String, val model: String, val version: String)
