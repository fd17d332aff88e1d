package com.lanlanix.device

import java.util.UUID

/**
 * Where a BLE receiver carries its serial stream: the service, the characteristic it notifies
 * data on, and the one it takes commands on. GattHandler is the Nordic UART service of the
 * BDL/LanlanixBLE receivers.
 */
open class GattHandler(
    val service: UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E"),
    val notify: UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E"),
    val write: UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E")
) {
    companion object {
        /** The descriptor that switches notifications on. */
        @JvmField
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB")
    }
}

/**
 * The serial service of the other BLE receivers: one characteristic (FFE1 of service FFE0) both
 * notifies and takes commands.
 */
class ProtocolHandler : GattHandler(
    UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB"),
    UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB"),
    UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB")
)
