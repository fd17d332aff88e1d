package com.lanlanix.device.listener;

import com.lanlanix.device.util.AttachmentState;

/**
 * Told when the phone's attachment to the receiver pole changes.
 */
public interface AttachmentStateListener {
    void onAttachmentStateChanged(AttachmentState state);
}
