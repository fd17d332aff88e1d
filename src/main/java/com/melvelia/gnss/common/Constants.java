/*
 * Holds shared constants: string type tags, RTCM numbers, GNSS system flags and letters, and SSR
 * sub-type and format tags. WEEK_SECONDS is 7 × 24 × 60 × 60 = 604800, the modulus GPSTime and
 * BDSTime use to carry extra seconds into the week count; for example their constructor turns
 * 604810 seconds into one extra week plus 10 seconds.
 */
package com.melvelia.gnss.common;

/**
 * Constants.
 *
 */
public interface Constants {

    /**
     * One week = {@value} seconds.
     */
    int WEEK_SECONDS = 7 * 24 * 60 * 60;
    /**
     * GPS-BDS gap constant
     */
    int BDS_GPS_GAP_SECONDS = 820108814;

    /**
     * Raw Epoch observations.
     */
    String EPOCHOBSERV = "EPOCHOBSERV";
    String EPOCHOBSERVEX = "EPOCHOBSERVEX";
    String SPXRAW = "SPXRAW";
    String GPSNAV = "GPSNAV";
    String GLONAV = "GLONAV";
    String BDSNAV = "BDSNAV";
    String QZSNAV = "QZSNAV";
    String GALFNAV = "GALFNAV";
    String GALINAV = "GALINAV";
    String FRQDIFF = "FRQDIFF";
    String QXFRQDIFF = "QXFRQDIFF";
    String IONOSPHERE = "IONOSPHERE";
    String IONOSPHEREDATA = "IONOSPHEREDATA";
    String METEODATAINFO = "METEODATAINFO";
    /**
     * agps info
     */
    String AGNSS_GPS_NAV = "AGNSSGPSNAV";
    /**
     * The values drop the underscores of the constant names, so code matching on the literal tag
     * sees AGNSSGPSNAV, not AGNSS_GPS_NAV.
     */
    String AGNSS_GPS_CNAV = "AGNSSGPSCNAV";
    String AGNSS_BDS_NAV = "AGNSSBDSNAV";
    String AGNSS_QZS_NAV = "AGNSSQZSNAV";
    String AGNSS_GLO_NAV = "AGNSSGLONAV";
    String AGNSS_GALF_NAV = "AGNSSGALFNAV";
    String AGNSS_GALI_NAV = "AGNSSGALINAV";

    /**
     * These values differ from the names by more than underscores: BASEBAND_IONOINFO holds
     * BASEBANDIONINFOES. Compare against the constant, never against a string rebuilt from its
     * name.
     */
    String BASEBAND_VERSIONINFO = "BASEBANDVERSIONINFOS";
    String BASEBAND_IONOINFO = "BASEBANDIONINFOES";
    String BASEBAND_IONOALARMINFO = "BASEBANDIONALARMINFOES";
    String BASEBAND_SYSVERSIONINFO = "BASEBANDSYSVERSIONINFO";
    String RF_STATUS = "RFSTATUS";

    String UNKOWNTYPE = "UNKOWNTYPE";

    String HPAC = "HPAC";

    String NRT_STATIONINFO = "NRTSTATIONINFO";
    String NRT_STATIONINFO_EX = "NRTSTATIONINFOEX";
    String N1_RT_STATIONINFO_EX = "N1RTSTATIONINFOEX";
    String RT_STATIONINFO = "RTSTATIONINFO";

    /**
     * The DATA_POINT_ prefix is not part of the value; DATA_POINT_SSR_GLOBAL holds SSR_GLOBAL.
     */
    String DATA_POINT_SSR_GLOBAL = "SSR_GLOBAL";
    String DATA_POINT_SSR_GLOBAL_VTEC = "SSR_GLOBAL_VTEC";
    String DATA_POINT_SSR_GLOBAL_PHASE_BIAS = "SSR_GLOBAL_PHASE_BIAS";
    String OCB = "OCB";
    /**
     * RTCM IDs.
     */
    int RTCM3 = 3;
    int RTCM2 = 2;
    int RTCM18 = 18;
    int RTCM19 = 19;
    int RTCM41 = 41;

    /**
     * RTCM message IDs.
     */
    int RTCM1 = 1;
    int RTCM1003 = 1003;
    int RTCM1004 = 1004;
    int RTCM1005 = 1005;
    int RTCM1006 = 1006;
    int RTCM1007 = 1007;
    int RTCM1008 = 1008;
    int RTCM1011 = 1011;
    int RTCM1012 = 1012;
    int RTCM1019 = 1019;
    int RTCM1033 = 1033;
    int RTCM1060 = 1060;
    int RTCM1071 = 1071;
    int RTCM1072 = 1072;
    int RTCM1073 = 1073;
    int RTCM1074 = 1074;
    int RTCM1075 = 1075;
    int RTCM1076 = 1076;
    int RTCM1077 = 1077;
    int RTCM1081 = 1081;
    int RTCM1082 = 1082;
    int RTCM1083 = 1083;
    int RTCM1084 = 1084;
    int RTCM1085 = 1085;
    int RTCM1086 = 1086;
    int RTCM1087 = 1087;
    int RTCM1091 = 1091;
    int RTCM1092 = 1092;
    int RTCM1093 = 1093;
    int RTCM1094 = 1094;
    int RTCM1095 = 1095;
    int RTCM1096 = 1096;
    int RTCM1097 = 1097;
    int RTCM1104 = 1104;
    int RTCM1111 = 1111;
    int RTCM1112 = 1112;
    int RTCM1113 = 1113;
    int RTCM1114 = 1114;
    int RTCM1115 = 1115;
    int RTCM1116 = 1116;
    int RTCM1117 = 1117;
    int RTCM1121 = 1121;
    int RTCM1122 = 1122;
    int RTCM1123 = 1123;
    int RTCM1124 = 1124;
    int RTCM1125 = 1125;
    int RTCM1126 = 1126;
    int RTCM1127 = 1127;
    int RTCM1160 = 1160;
    int RTCM1224 = 1224;

    /**
     * Enumeration GNSS IDs.
     */
    @Deprecated
    int SYS_NONE = 0x00;
    /**
     * Each SYS_ flag is a single distinct bit from 0x01 to 0x20, and SYS_ALL sets all eight low
     * bits, so the flags can be OR'ed into a mask. SystemConstants declares the same values
     * without deprecation.
     */
    @Deprecated
    int SYS_GPS = 0x01;
    @Deprecated
    int SYS_SBS = 0x02;
    @Deprecated
    int SYS_GLO = 0x04;
    @Deprecated
    int SYS_GAL = 0x08;
    @Deprecated
    int SYS_QZS = 0x10;
    @Deprecated
    int SYS_BDS = 0x20;
    @Deprecated
    int SYS_ALL = 0xFF;

    /**
     * RINEX GNSS system identifiers.
     */
    String RINEX_SYS_IDENTIFIER_GPS = "G";
    /**
     * These letters match what SystemConstants.getSystemPrefix returns and what
     * systemRinexIdentifier2Id accepts, so the three must change together.
     */
    String RINEX_SYS_IDENTIFIER_GLO = "R";
    String RINEX_SYS_IDENTIFIER_BDS = "C";
    String RINEX_SYS_IDENTIFIER_GAL = "E";
    String RINEX_SYS_IDENTIFIER_QZS = "J";

    /**
     * data sub-type for SSR message
     */
    String SUB_DATA_TYPE_SSR_ORB = "ORB";
    /**
     * Each sub-type is a distinct literal; ORB_CLK is a separate tag of its own and not built from
     * ORB and CLK.
     */
    String SUB_DATA_TYPE_SSR_CLK = "CLK";
    String SUB_DATA_TYPE_SSR_ORB_CLK = "ORB_CLK";
    String SUB_DATA_TYPE_SSR_STEC_ZTD = "STEC_ZTD";
    String SUB_DATA_TYPE_SSR_VTEC = "VTEC";
    String SUB_DATA_TYPE_SSR_PHASE_BIAS = "PHASE_BIAS";

    /**
     * data format for SSR broadcast
     */
    String SSR_BROADCAST_FORMAT_LBAND = "LBAND";
    String SSR_BROADCAST_FORMAT_NTRIP = "NTRIP";
}
