package com.rennolia.calc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The native check-code helper holds no vendor key here, so it gives no key and no check code. */
public class SMUtilTest {

    @Test
    public void noKeyAndNoCheckCodeWithoutTheVendorsLibrary() {
        assertEquals("", SMUtil.getKey(null));
        assertEquals("", SMUtil.getServerKey(null));
        assertEquals("", SMUtil.chcekCode(null, "record"));
        assertEquals("", SMUtil.checkCodeForDrones(null, "machine-1"));
    }
}
