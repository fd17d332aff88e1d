package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

/**
 * Javolution lays members out in declaration order, so this list must match the native channel
 * measurement struct field for field and in sequence.
 */
public class QXWZGnssChannelMeasStruct32 extends AbstractNativeStruct<QXWZGnssChannelMeasStruct32> {

    public final i_2 time_offset_ns = new i_2();

    public final s_2 state = new s_2();

    public final o_2 received_sv_time_in_ns = new o_2();

    public final o_2 received_sv_time_uncertainty_in_ns = new o_2();

    public final i_2 c_n0_dbhz = new i_2();

    public final i_2 pseudorange_rate_mps = new i_2();

    public final i_2 pseudorange_rate_uncertainty_mps = new i_2();

    public final r_2 accumulated_delta_range_state = new r_2();

    /**
     * This filler places accumulated_delta_range_m at the native offset. Removing it shifts every
     * later field.
     */
    public final t_2 pad1 = new t_2((int)2);

    public final i_2 accumulated_delta_range_m = new i_2();

    public final i_2 accumulated_delta_range_uncertainty_m = new i_2();

    public final i_2 pseudorange_m = new i_2();

    public final i_2 pseudorange_uncertainty_m = new i_2();

    public final h_2 carrier_frequency_hz = new h_2();

    public final t_2 pad2 = new t_2((int)4);

    public final o_2 carrier_cycles = new o_2();

    public final i_2 carrier_phase = new i_2();

    public final i_2 carrier_phase_uncertainty = new i_2();

    public final i_2 doppler_shift_hz = new i_2();

    public final i_2 doppler_shift_uncertainty_hz = new i_2();

    public final t_2 multipath_indicator = new t_2();

    public final t_2 pad3 = new t_2((int)3);

    public final i_2 snr_db = new i_2();

    public final n_2 LLI = new n_2();
}
