package com.melvelia.gnss.common.rtcm.v3x;

/**
 * BDS星历, draft message 63: the BDS ephemeris as sent before message 1042 was assigned, with the
 * same fields and layout as RTCM1042.
 */
public class RTCM63 extends RTCM1042 {

    private static final long serialVersionUID = 1L;
}
