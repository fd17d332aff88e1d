package com.melvelia.gnss.common.util;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Frequency codes back to their constants. */
public class FrequencyTest {

    @Test
    public void everyCodeLeadsBackToItsFrequency() {
        for (Frequency frequency : Frequency.values()) {
            assertSame(frequency, Frequency.getFrequency(frequency.getValue()));
        }
    }
}
