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
}
