package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

/**
 * This struct is embedded by value at the end of QXWZGnssDataStruct32, after the measurements
 * array. A size change here alters that struct's total size but not the offsets before clock.
 */
public class QXWZGnssClockStruct32 extends AbstractNativeStruct<QXWZGnssClockStruct32> {

    public final s_2 size = new s_2();

    public final r_2 flags = new r_2();

    public final m_2 leap_second = new m_2();

    public final o_2 time_ns = new o_2();

    public final i_2 time_uncertainty_ns = new i_2();

    public final o_2 full_bias_ns = new o_2();

    public final i_2 bias_ns = new i_2();

    public final i_2 bias_uncertainty_ns = new i_2();

    public final i_2 drift_nsps = new i_2();

    public final i_2 drift_uncertainty_nsps = new i_2();

    public final s_2 hw_clock_discontinuity_count = new s_2();

    public final o_2 time_stamp = new o_2();
}
