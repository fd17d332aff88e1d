package com.melvelia.platform.jni.struct;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The navigation model message laid out as the engine's C struct. */
public class NavigationModelStructTest {

    @Test
    public void theReservedUnionsHoldFourSlotsEach() {
        QXWZGnssNavigationModelMessageStruct msg = new QXWZGnssNavigationModelMessageStruct();
        assertEquals(32, msg.reserved_int.size());
        assertEquals(32, msg.reserved_dbl.size());
    }

    @Test
    public void resettingANestedStructZeroesOnlyItsOwnBytes() {
        QXWZGnssNavigationModelMessageStruct msg = new QXWZGnssNavigationModelMessageStruct();
        msg.size.set(7);
        msg.reserved_dbl.bds_eph_ext.bds_eph_tgd2.set(1.5);
        msg.reserved_dbl.bds_eph_ext.reset();
        assertEquals(7, msg.size.get());
        assertEquals(0, msg.reserved_dbl.bds_eph_ext.bds_eph_tgd2.get(), 0);
    }
}
