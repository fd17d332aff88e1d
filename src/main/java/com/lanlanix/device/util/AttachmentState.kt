package com.lanlanix.device.util

/**
 * Whether the phone sits on the receiver pole, as the attachment detection reports it.
 */
enum class AttachmentState {
    Attached,
    Separated,
    TooEarly,
    DataLost,
    ExcessiveMovement
}
