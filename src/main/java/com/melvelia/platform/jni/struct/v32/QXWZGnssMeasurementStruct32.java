package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

public class QXWZGnssMeasurementStruct32 extends AbstractNativeStruct<QXWZGnssMeasurementStruct32> {

    public final s_2 size = new s_2();

    public final s_2 flags = new s_2();

    public final m_2 svid = new m_2();

    public final t_2 constellation = new t_2();

    public final t_2 gnss_frequency_mask = new t_2();

    public final i_2 elevation_deg = new i_2();

    public final i_2 elevation_uncertainty_deg = new i_2();

    public final i_2 azimuth_deg = new i_2();

    public final i_2 azimuth_uncertainty_deg = new i_2();

    public final c_2 used_in_fix = new c_2();

    /**
     * This filler after used_in_fix keeps channel_meas at its native offset.
     */
    public final t_2 pad1 = new t_2((int)3);

    /**
     * Six channel entries are stored inline. Their total size multiplies into this struct and
     * again into the 96-slot array of QXWZGnssDataStruct32.
     */
    public final QXWZGnssChannelMeasStruct32[] channel_meas = array(new QXWZGnssChannelMeasStruct32[6]);

    public final n_2[] reserved1 = array(new n_2[4]);

    public final i_2[] reserved2 = array(new i_2[4]);
}
