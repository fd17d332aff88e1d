package com.lanlanix.device.util;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The attachment detection through libdevice (its stand-in gets no sensor data) and the
 * rule that keeps "attached" through short drop-outs. Run in Robolectric's class loader, where
 * the receiver tests load libdevice too (a JNI library loads into one class loader only).
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentNativeTest {

    @Test
    public void detectionWithoutSensorDataReportsTooEarlyThenDataLostAndAttachedHoldsFiveSeconds() throws Exception {
        List<AttachmentState> states = new CopyOnWriteArrayList<>();
        AttachmentNative.INSTANCE.start(states::add);
        long end = System.currentTimeMillis() + 5000;
        while (!states.contains(AttachmentState.DataLost) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(List.of(AttachmentState.TooEarly, AttachmentState.DataLost), states);

        // A full-score attachment wins; the data-lost reports that follow within 5 s don't undo it.
        AttachmentNative.INSTANCE.onAttachmentStateUpdate(100, 99.5);
        Thread.sleep(600);
        AttachmentNative.INSTANCE.stop();
        assertEquals(AttachmentState.Attached, states.get(states.size() - 1));
        assertEquals(3, states.size());
    }
}
