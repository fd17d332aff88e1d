package com.melvelia.gnss.common.sgi;

import com.melvelia.gnss.common.sgi.unit.SatSignalSgi;

/**
 * 观测值完好性信息 of one satellite, with one entry per signal.
 */
public class ObsSgi extends SatSignalSgi {

    private static final long serialVersionUID = 1L;
}
