/*
 * Converts broadcast ephemerides in both directions between decoded RTCM 3.x message objects and
 * navigation records for BDS, Galileo, GLONASS and GPS. Each decoding overload reads the raw
 * integer fields, divides by the power-of-two scale constants (or multiplies, for time fields),
 * applies π to angle terms and fills a new record. The encoding overloads for BDSNav, GLONav and
 * GPSNav invert those steps and round to integers. Every field is a static final constant, so
 * calls share no mutable state and need no order. Full week numbers are rebuilt per system: add
 * 1356 for BDS, add 1024 for Galileo, a rollover helper for GPS, and GLOTime for GLONASS.
 */
package com.melvelia.gnss.common.util;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.rinex.BDSNav;
import com.melvelia.gnss.common.rinex.GALFNav;
import com.melvelia.gnss.common.rinex.GALINav;
import com.melvelia.gnss.common.rinex.GLONav;
import com.melvelia.gnss.common.rinex.GPSNav;
import com.melvelia.gnss.common.rinex.ura.GLOUraTransfer;
import com.melvelia.gnss.common.rinex.ura.UraTransferFactory;
import com.melvelia.gnss.common.rtcm.RtcmBase;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1019;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1020;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1042;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1045;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1046;
import com.melvelia.gnss.common.rtcm.v3x.RTCM63;
import com.melvelia.gnss.common.week.GLOTime;

import java.util.Calendar;
import java.util.Date;

/**
 * RTCM 3.x广播星历与导航电文之间的转换
 */
public class Rtcm3XNavdataConverter {
    //一天的毫秒数
    private static final long ONEDAYMILLSEC = 1000 * 3600 * 24;
    //半天的毫秒数
    private static final long HALFDAYMILLSEC = 1000 * 3600 * 12;
    //1024周值
    private static final int WEEK1024 = 1024;

    //1356周值
    private static final int WEEK1356 = 1356;

    /**
     * Decoding divides raw message integers by these powers of two to get physical values, except
     * clock and ephemeris epochs, which are multiplied. Encoding multiplies by the same factor and
     * rounds, so a pair of calls returns the original integer within rounding.
     */
    private static final double pow2_43 = Math.pow(2.0, 43);
    private static final double pow2_3 = Math.pow(2.0, 3);
    private static final double pow2_4 = Math.pow(2.0, 4);
    private static final double pow2_55 = Math.pow(2.0, 55);
    private static final double pow2_31 = Math.pow(2.0, 31);
    private static final double pow2_5 = Math.pow(2.0, 5);
    private static final double pow2_6 = Math.pow(2.0, 6);
    private static final double pow2_29 = Math.pow(2.0, 29);
    private static final double pow2_33 = Math.pow(2.0, 33);
    private static final double pow2_19 = Math.pow(2.0, 19);
    private static final double pow2_20 = Math.pow(2.0, 20);
    private static final double pow2_11 = Math.pow(2.0, 11);
    private static final double pow2_30 = Math.pow(2.0, 30);
    private static final double pow2_40 = Math.pow(2.0, 40);
    private static final double pow2_66 = Math.pow(2.0, 66);
    private static final double pow2_50 = Math.pow(2.0, 50);
    /**
     * Factor for the BDS group delays, so a raw 50 decodes to 5.0E-9.
     */
    private static final double pow10_10 = Math.pow(10.0, 10);

    /**
     * Galileo scale factors. Most are divisors; the 60.0 time factors multiply, and the IOD
     * divisor of 1 leaves the value as it is.
     */
    private static final double gal_af0_df = Math.pow(2.0, 34);
    private static final double gal_af1_df = Math.pow(2.0, 46);
    private static final double gal_af2_df = Math.pow(2.0, 59);
    private static final int gal_iod_df = 1;
    private static final double gal_crs_df = Math.pow(2.0, 5);
    private static final double gal_deltan_df = Math.pow(2.0, 43);
    private static final double gal_m0_df = Math.pow(2.0, 31);
    private static final double gal_cuc_df = Math.pow(2.0, 29);
    private static final double gal_e_df = Math.pow(2.0, 33);
    private static final double gal_cus_df = Math.pow(2.0, 29);
    private static final double gal_sqrta_df = Math.pow(2.0, 19);
    public static final double gal_toc_df = 60.0;
    private static final double gal_toe_df = 60.0;
    private static final double gal_cic_df = Math.pow(2.0, 29);
    private static final double gal_omega0_df = Math.pow(2.0, 31);
    private static final double gal_cis_df = Math.pow(2.0, 29);
    private static final double gal_i0_df = Math.pow(2.0, 31);
    private static final double gal_crc_df = Math.pow(2.0, 5);
    private static final double gal_w_df = Math.pow(2.0, 31);
    private static final double gal_omegadot_df = Math.pow(2.0, 43);
    private static final double gal_idot_df = Math.pow(2.0, 43);
    private static final double gal_bgde5ae1_df = Math.pow(2.0, 32);
    private static final double gal_bgde5be1_df = Math.pow(2.0, 32);
    /**
     * GLONASS factors. tb counts 900-second steps, so tb 40 gives 36000 s. In the position groups,
     * 2^11 scales the coordinate, 2^20 its first derivative and 2^30 its second.
     */
    private static final double glo_tb_df = 900.0;
    private static final double glo_taon_df = Math.pow(2.0, 30);
    private static final double glo_mdeltataon_df = Math.pow(2.0, 30);
    private static final double glo_gamantb_df = Math.pow(2.0, 40);
    private static final double glo_taoc_df = Math.pow(2.0, 31);
    private static final double glo_mtaogps_df = Math.pow(2.0, 30);
    private static final double glo_xn1_df = Math.pow(2.0, 20);
    private static final double glo_xn_df = Math.pow(2.0, 11);
    private static final double glo_xn2_df = Math.pow(2.0, 30);
    private static final double glo_yn1_df = Math.pow(2.0, 20);
    private static final double glo_yn_df = Math.pow(2.0, 11);
    private static final double glo_yn2_df = Math.pow(2.0, 30);
    private static final double glo_zn1_df = Math.pow(2.0, 20);
    private static final double glo_zn_df = Math.pow(2.0, 11);
    private static final double glo_zn2_df = Math.pow(2.0, 30);
    /**
     * GLO星历周数起始值,闰年开始
     */
    private static final int GLOSTARTYEAR = 1996;


    /**
     * Decodes a BDS ephemeris message. Angle fields are divided by 2^31 or 2^43 and then
     * multiplied by π, and the toc/toe counts are multiplied by 8.
     */
    public static BDSNav convert(RTCM1042 v) {
        BDSNav bdsnav = new BDSNav();
        bdsnav.setPrn(v.getSatelliteId());
        //BDS周数加1356
        int iWeek = 1356 + v.getWeekNum();
        bdsnav.setlWeek(iWeek);
        bdsnav.setUlRefWeek(String.valueOf(iWeek));
        // The URA index becomes a URA value through the transfer obtained with key 32. The encoder
        // uses the same key in reverse.
        bdsnav.setdSatPrec(UraTransferFactory.getUraTransfer(32)
                .uraIndicatorToUra(v.getUrai()));
        // No L2 code value is carried here, so it is fixed at 0.
        bdsnav.setiL2(0);
        bdsnav.setdIdot(v.getIdot() / pow2_43 * Math.PI);
        bdsnav.setiIODE(v.getAode());
        bdsnav.setlToc(v.getToc() * pow2_3);
        bdsnav.setdAf2(v.getAf2() / pow2_66);
        bdsnav.setdAf1(v.getAf1() / pow2_50);
        bdsnav.setdAf0(v.getAf0() / pow2_33);
        // The AODC is copied unscaled into the IODC slot.
        bdsnav.setdIODC(v.getAodc());
        bdsnav.setdCrs(v.getCrs() / pow2_6);
        bdsnav.setdDlta_N((v.getDeltaN() / pow2_43) * Math.PI);
        bdsnav.setdM0(v.getM0() / pow2_31 * Math.PI);
        bdsnav.setdCuc(v.getCuc() / pow2_31);
        bdsnav.setdE(v.getEcc() / pow2_33);
        bdsnav.setdCus(v.getCus() / pow2_31);
        bdsnav.setdSqr_A(v.getSqrtA() / pow2_19);
        bdsnav.setlToe(v.getToe() * pow2_3);
        bdsnav.setdCic(v.getCic() / pow2_31);
        bdsnav.setdOmega(v.getOmega0() / pow2_31 * Math.PI);
        bdsnav.setdCis(v.getCis() / pow2_31);
        bdsnav.setdI((v.getI0() / pow2_31) * Math.PI);
        bdsnav.setdCrc(v.getCrc() / pow2_6);
        bdsnav.setdW((v.getOmega() / pow2_31) * Math.PI);
        bdsnav.setdOmegaDot((v.getOmegaDot() / pow2_43) * Math.PI);

        // The two group delays share one factor, so a raw 50 becomes 5.0E-9.
        bdsnav.setdTGD((v.getTgd1()) / pow10_10);
        bdsnav.setdTGD2((v.getTgd2()) / pow10_10);
        bdsnav.setiSatHealth(v.getSvSelfHealth());

        bdsnav.setReferenceTime(new GPSTime(iWeek, v.getToe() * pow2_3));

        return bdsnav;
    }

    /**
     * Same scaling as the RTCM1042 overload. The only difference is that the URA index is stored
     * as it arrives, with no transfer lookup.
     */
    @Deprecated
    public static BDSNav convert(RTCM63 v) {
        BDSNav bdsnav = new BDSNav();
        bdsnav.setPrn(v.getSatelliteId());
        //BDS周数加1356
        int iWeek = 1356 + v.getWeekNum();
        bdsnav.setlWeek(iWeek);
        bdsnav.setUlRefWeek(String.valueOf(iWeek));
        // The raw index is kept, unlike the 1042 path, so dSatPrec holds an index rather than a
        // converted value.
        bdsnav.setdSatPrec(v.getUrai());
        bdsnav.setiL2(0);
        bdsnav.setdIdot((v.getIdot() / pow2_43) * Math.PI);
        bdsnav.setiIODE(v.getAode());
        bdsnav.setlToc(v.getToc() * pow2_3);
        bdsnav.setdAf2(v.getAf2() / pow2_66);
        bdsnav.setdAf1(v.getAf1() / pow2_50);
        bdsnav.setdAf0(v.getAf0() / pow2_33);
        bdsnav.setdIODC(v.getAodc());
        bdsnav.setdCrs(v.getCrs() / pow2_6);
        bdsnav.setdDlta_N((v.getDeltaN() / pow2_43) * Math.PI);
        bdsnav.setdM0((v.getM0() / pow2_31) * Math.PI);

        bdsnav.setdCuc(v.getCuc() / pow2_31);
        bdsnav.setdE(v.getEcc() / pow2_33);
        bdsnav.setdCus(v.getCus() / pow2_31);

        bdsnav.setdSqr_A(v.getSqrtA() / pow2_19);
        bdsnav.setlToe(v.getToe() * pow2_3);

        bdsnav.setdCic(v.getCic() / pow2_31);
        bdsnav.setdOmega((v.getOmega0() / pow2_31) * Math.PI);
        bdsnav.setdCis(v.getCis() / pow2_31);
        bdsnav.setdI((v.getI0() / pow2_31) * Math.PI);
        bdsnav.setdCrc(v.getCrc() / pow2_6);
        bdsnav.setdW((v.getOmega() / pow2_31) * Math.PI);
        bdsnav.setdOmegaDot((v.getOmegaDot() / pow2_43) * Math.PI);

        bdsnav.setdTGD((v.getTgd1()) / pow10_10);
        bdsnav.setdTGD2((v.getTgd2()) / pow10_10);
        bdsnav.setiSatHealth(v.getSvSelfHealth());

        bdsnav.setReferenceTime(new GPSTime(iWeek, v.getToe() * pow2_3));
        return bdsnav;
    }

    /**
     * Decodes a Galileo message. The toc epoch is passed through a Date and back to get the stored
     * GPS time, and the remaining fields are scaled with the gal_* constants.
     */
    public static GALFNav convert(RTCM1045 v) {
        GALFNav nav = new GALFNav();

        Calendar cp = Calendar.getInstance(GNSSTimeUtil.GMT_TIME_ZONE);
        // Example: week 200 gives 1224. toc 500 times 60 gives 30000 s.
        int w = v.getWeekNum() + WEEK1024;
        GPSTime t = new GPSTime(w, v.getToc() * gal_toc_df);
        // One-element out-parameter that gpsToDate writes into.
        int[] valid = new int[1];
        Date d = GNSSTimeUtil.gpsToDate(t, valid);
        cp.setTime(d);
        // A GMT calendar turns the Date into epoch milliseconds, and timestampToGps with 0 turns
        // those back into a GPS time.
        nav.setGpsTime(GNSSTimeUtil.timestampToGps(cp.getTimeInMillis(), 0)); //转换到GPST
        nav.setPrn(v.getSatelliteId());
        // The cast to long truncates the toc seconds, but toc times 60 is already a whole number.
        nav.setToc((long) (v.getToc() * gal_toc_df));
        nav.setAf0(v.getAf0() / gal_af0_df);
        nav.setAf1(v.getAf1() / gal_af1_df);
        nav.setAf2(v.getAf2() / gal_af2_df);
        nav.setIod(v.getIod() / gal_iod_df);
        nav.setCrs(v.getCrs() / gal_crs_df);
        nav.setDeltaN(v.getDeltaN() / gal_deltan_df * Math.PI);
        nav.setM0(v.getM0() / gal_m0_df * Math.PI);
        nav.setCuc(v.getCuc() / gal_cuc_df);
        nav.setE(v.getE() / gal_e_df);
        nav.setCus(v.getCus() / gal_cus_df);
        nav.setSqrtA(v.getSqrtA() / gal_sqrta_df);
        nav.setToe(v.getToe() * gal_toe_df);
        nav.setCic(v.getCic() / gal_cic_df);
        nav.setOmega0(v.getOmega0() / gal_omega0_df * Math.PI);
        nav.setCis(v.getCis() / gal_cis_df);
        nav.setI0(v.getI0() / gal_i0_df * Math.PI);
        nav.setCrc(v.getCrc() / gal_crc_df);
        nav.setW(v.getW() / gal_w_df * Math.PI);
        nav.setOmegaDot(v.getOmegaDot() / gal_omegadot_df * Math.PI);
        nav.setIdot(v.getIdot() / gal_idot_df * Math.PI);
        // The SISA index is converted through the transfer obtained with key 8. The RTCM1046
        // overload uses the same key.
        nav.setSvSISA(UraTransferFactory.getUraTransfer(8).uraIndicatorToUra(v.getSvSISA()));
        nav.setNavDataHealth(v.getNavDataHealth());
        nav.setNavSignalHealth(v.getNavSignalHealth());
        nav.setBgdE5aE1(v.getBgdE5aE1() / gal_bgde5ae1_df);
        return nav;
    }

    /**
     * Same epoch handling and clock/orbit scaling as the RTCM1045 overload. This one adds the
     * second group delay and four health/validity flags, which are copied unscaled.
     */
    public static GALINav convert(RTCM1046 v) {
        GALINav nav = new GALINav();

        Calendar cp = Calendar.getInstance(GNSSTimeUtil.GMT_TIME_ZONE);
        int w = v.getWeekNum() + WEEK1024;
        GPSTime t = new GPSTime(w, v.getToc() * gal_toc_df);
        int[] valid = new int[1];
        Date d = GNSSTimeUtil.gpsToDate(t, valid);
        cp.setTime(d);
        nav.setGpsTime(GNSSTimeUtil.timestampToGps(cp.getTimeInMillis(), 0)); //转换到GPST
        nav.setPrn(v.getSatelliteId());
        nav.setToc((long) (v.getToc() * gal_toc_df));
        nav.setAf0(v.getAf0() / gal_af0_df);
        nav.setAf1(v.getAf1() / gal_af1_df);
        nav.setAf2(v.getAf2() / gal_af2_df);
        nav.setIod(v.getIod() / gal_iod_df);
        nav.setCrs(v.getCrs() / gal_crs_df);
        nav.setDeltaN(v.getDeltaN() / gal_deltan_df * Math.PI);
        nav.setM0(v.getM0() / gal_m0_df * Math.PI);
        nav.setCuc(v.getCuc() / gal_cuc_df);
        nav.setE(v.getE() / gal_e_df);
        nav.setCus(v.getCus() / gal_cus_df);
        nav.setSqrtA(v.getSqrtA() / gal_sqrta_df);
        nav.setToe(v.getToe() * gal_toe_df);
        nav.setCic(v.getCic() / gal_cic_df);
        nav.setOmega0(v.getOmega0() / gal_omega0_df * Math.PI);
        nav.setCis(v.getCis() / gal_cis_df);
        nav.setI0(v.getI0() / gal_i0_df * Math.PI);
        nav.setCrc(v.getCrc() / gal_crc_df);
        nav.setW(v.getW() / gal_w_df * Math.PI);
        nav.setOmegaDot(v.getOmegaDot() / gal_omegadot_df * Math.PI);
        nav.setIdot(v.getIdot() / gal_idot_df * Math.PI);
        nav.setBgdE5aE1(v.getBgdE5aE1() / gal_bgde5ae1_df);
        nav.setBgdE5bE1(v.getBgdE5bE1() / gal_bgde5be1_df);
        nav.setSvSISA(UraTransferFactory.getUraTransfer(8).uraIndicatorToUra(v.getSisaIndex()));
        nav.setE1bSignalHealthStatus(v.getE1bSingalHeath());
        nav.setE1bDataValidityStatus(v.getE1bDataValidity());
        nav.setE5bSignalHealthStatus(v.getE5bSingalHealth());
        nav.setE5bDataValidityStatus(v.getE5bDataValidity());

        return nav;
    }

    /**
     * Passes a null reference date to the two-argument overload.
     */
    public static GLONav convert(RTCM1020 v) {
        return convert(v, null);
    }

    /**
     * Decodes a GLONASS message. GLOTime derives the reference GPS time from the message and the
     * optional date, and the leap seconds are looked up for that same time.
     */
    public static GLONav convert(RTCM1020 v, Date dateTime) {
        GLONav glonav = new GLONav();
        // The system identifier is fixed at 4 for every GLONASS record built here.
        glonav.setSystemID(4);
        glonav.setPrn(v.getSatelliteId());

        GPSTime t = GLOTime.INSTANCE.transToGPSTime(v, dateTime);

        //更新闰秒值
        glonav.setLeapseconds(LeapSecond.getInstance().getLeapSecond(t));

        glonav.setReferenceTime(t);
        glonav.setTb(v.getTb() * glo_tb_df);
        // The sign of tau_n is flipped when decoding. The encoder flips it again, so a pair of
        // calls returns the original sign.
        glonav.setTauN(0.0 - v.getTaontb() / glo_taon_df);
        glonav.setGammaN(v.getGamanTb() / glo_gamantb_df);
        // tk_s counts 30-second units. Example: h=1, m=2, s=1 gives 3600+120+30 = 3750 s, which
        // the encoder splits back into 1, 2 and 1.
        glonav.setTk(v.getTk_h() * 3600 + v.getTk_m() * 60 + v.getTk_s() * 30);

        glonav.setX(v.getXntb() / glo_xn_df);
        glonav.setU(v.getXntbFirstDerivative() / glo_xn1_df);
        glonav.setXls(v.getXntbSecondDerivative() / glo_xn2_df);
        glonav.setStatus(v.getMsb());

        glonav.setY(v.getYntb() / glo_yn_df);
        glonav.setV(v.getYntbFirstDerivative() / glo_yn1_df);
        glonav.setYls(v.getYntbSecondDerivative() / glo_yn2_df);
        // The channel number is offset by 7 to give the frequency number, so channel 7 gives 0 and
        // channel 0 gives -7. The same value is stored in both freq and channel.
        glonav.setFreq(v.getChannelNum() - 7);

        glonav.setChannel(v.getChannelNum() - 7);

        glonav.setZ(v.getZntb() / glo_zn_df);
        glonav.setW(v.getZntbFirstDerivative() / glo_zn1_df);
        glonav.setZls(v.getZntbsecondDerivative() / glo_zn2_df);

        glonav.setRundays(v.getEn());

        // The ura field keeps the raw FT index, while mft holds the value the GLONASS transfer
        // maps it to. The encoder reads mft and maps it back.
        glonav.setUra(v.getMft());
        glonav.setMft(GLOUraTransfer.INSTANCE.uraIndicatorToUra(v.getMft()));
        glonav.setNt(v.getMnt());
        glonav.setMm(v.getMm());
        glonav.setDeltaTauN(v.getMdeltaTaoN() / glo_mdeltataon_df);
        glonav.setNa(v.getNA());
        glonav.setTauC(v.getTaoC() / glo_taoc_df);
        glonav.setmTauGps(v.getMtaoGPS() / glo_mtaogps_df);

        glonav.setP(v.getMp());
        glonav.setP1(v.getP1());
        glonav.setP2(v.getP2());
        glonav.setP3(v.getP3());
        glonav.setP4(v.getMp4());
        glonav.setLn3(v.getMlnThirdString());

        return glonav;
    }

    /**
     * Decodes a GPS ephemeris. toc and toe are multiplied by 16, and angle fields are divided by
     * powers of two and multiplied by π.
     */
    public static GPSNav convert(RTCM1019 v) {
        GPSNav nav = new GPSNav();
        nav.setPrn(v.getSatelliteId());

        // The message week is a truncated count. The helper expands it to a full week, and that
        // week is used for both lWeek and the reference time.
        int wn = GNSSTimeUtil.getRollOverGPSWeek(v.getWeekNum());
        nav.setlWeek(wn);
        nav.setUlRefWeek(String.valueOf(wn));
        nav.setdSatPrec(UraTransferFactory.getUraTransfer(1).uraIndicatorToUra(v.getSvAccuracy()));
        nav.setiL2(v.getCodeOnL2());
        nav.setdIdot(v.getIdot() / pow2_43 * Math.PI);
        nav.setiIODE(v.getIode());
        nav.setlToc(v.getToc() * pow2_4);
        nav.setdAf2(v.getAf2() / pow2_55);
        nav.setdAf1(v.getAf1() / pow2_43);
        nav.setdAf0(v.getAf0() / pow2_31);
        nav.setdIODC(v.getIodc());
        nav.setdCrs(v.getCrs() / pow2_5);
        nav.setdDlta_N((v.getDeltaN() / pow2_43) * Math.PI);
        nav.setdM0((v.getM0() / pow2_31) * Math.PI);

        nav.setdCuc(v.getCuc() / pow2_29);
        nav.setdE(v.getEcc() / pow2_33);
        nav.setdCus(v.getCus() / pow2_29);

        nav.setdSqr_A(v.getSqrtA() / pow2_19);
        nav.setlToe(v.getToe() * pow2_4);

        nav.setdCic(v.getCic() / pow2_29);
        nav.setdOmega((v.getOmega0() / pow2_31) * Math.PI);
        nav.setdCis(v.getCis() / pow2_29);
        nav.setdI((v.getI0() / pow2_31) * Math.PI);
        nav.setdCrc(v.getCrc() / pow2_5);
        nav.setdW((v.getOmega() / pow2_31) * Math.PI);
        nav.setdOmegaDot((v.getOmegaDot() / pow2_43) * Math.PI);
        // GPS TGD uses the 2^31 factor rather than the 1E10 factor that BDS uses.
        nav.setdTGD((v.getTgd()) / pow2_31);
        nav.setiSatHealth(v.getSvHealth());
        nav.setiL2p(v.getL2pFlag());
        nav.setFit_Interval(v.getFitInterval());

        nav.setReferenceTime(new GPSTime(wn, v.getToe() * pow2_4));

        return nav;
    }

    /**
     * Encodes a BDSNav into an RTCM1042. Each field is multiplied by the factor the decoder
     * divides by, or divided by 8 for epochs, then rounded.
     */
    public static RtcmBase convert(BDSNav nav) {
        RTCM1042 ret = new RTCM1042();
        ret.setMessageId(1042);
        ret.setSatelliteId(nav.getPrn());
        // Subtracts the 1356 offset the decoder added. Example: week 2156 becomes 800.
        ret.setWeekNum((int) (nav.getlWeek() - WEEK1356));

        ret.setUrai(UraTransferFactory.getUraTransfer(32).uraToUraIndicator(nav.getdSatPrec()));
        ret.setIdot((int) Math.round(nav.getdIdot() * pow2_43 / Math.PI));
        ret.setAode(nav.getiIODE());
        ret.setToc((int) Math.round(nav.getlToc() / pow2_3));
        ret.setAf2((int) Math.round(nav.getdAf2() * pow2_66));
        ret.setAf1((int) Math.round(nav.getdAf1() * pow2_50));
        ret.setAf0((int) Math.round(nav.getdAf0() * pow2_33));
        ret.setAodc((int) Math.round(nav.getdIODC()));
        ret.setCrs((int) Math.round(nav.getdCrs() * pow2_6));
        ret.setDeltaN((int) Math.round(nav.getdDlta_N() * pow2_43 / Math.PI));

        // M0, eccentricity, sqrtA, i0 and omega are passed as long without an int cast. Example:
        // sqrtA 5153.7 times 2^19 is about 2.70E9, which is above Integer.MAX_VALUE.
        ret.setM0(Math.round(nav.getdM0() * pow2_31 / Math.PI));

        ret.setCuc((int) Math.round(nav.getdCuc() * pow2_31));
        ret.setEcc(Math.round(nav.getdE() * pow2_33));
        ret.setCus((int) Math.round(nav.getdCus() * pow2_31));

        ret.setSqrtA(Math.round(nav.getdSqr_A() * pow2_19));
        ret.setToe((int) Math.round(nav.getlToe() / pow2_3));
        ret.setCic((int) Math.round(nav.getdCic() * pow2_31));

        ret.setOmega0((int) Math.round(nav.getdOmega() * pow2_31 / Math.PI));
        ret.setCis((int) Math.round(nav.getdCis() * pow2_31));
        ret.setI0(Math.round(nav.getdI() * pow2_31 / Math.PI));
        ret.setCrc((int) Math.round(nav.getdCrc() * pow2_6));
        ret.setOmega(Math.round(nav.getdW() * pow2_31 / Math.PI));
        ret.setOmegaDot((int) Math.round(nav.getdOmegaDot() * pow2_43 / Math.PI));

        ret.setTgd1((int) Math.round(nav.getdTGD() * pow10_10));
        ret.setTgd2((int) Math.round(nav.getdTGD2() * pow10_10));
        ret.setSvSelfHealth(nav.getiSatHealth());

        return ret;
    }

    /**
     * Encodes a GLONav into an RTCM1020. The record must have a station set, because a null
     * station throws NullPointerException when its name is read.
     */
    public static RtcmBase convert(GLONav nav) {
        RTCM1020 ret = new RTCM1020();
        ret.setSiteName(nav.getStation().getName());
        // The almanac fields are set to fixed values, since GLONav does not supply them.
        ret.setAlmanacHealth(0);
        ret.setAlmanachealthIndicator(1);
        ret.setMessageId(1020);
        ret.setSatelliteId(nav.getPrn());


        // tb, NT and N4 are recomputed from the GPS time rather than read from stored fields.
        GLOTime.GLOTimeUnit glotime = GLOTime.INSTANCE.transFromGpsTime(nav.getGPSTime());
        ret.setTb(glotime.getTb());
        ret.setMnt(glotime.getMnt());
        ret.setMn4(glotime.getMn4());

        // P2 follows the parity of tb: an even tb gives 0, and odd gives 1 (for example, tb 41
        // gives 1).
        ret.setP2(glotime.getTb() % 2 == 0 ? 0 : 1);

        ret.setTaontb(0 - (int) Math.round(nav.getTauN() * glo_taon_df));
        ret.setGamanTb((int) Math.round(nav.getGammaN() * glo_gamantb_df));

        // Splits the truncated seconds back into hours, minutes and 30-second units. Example: 3750
        // gives 1, 2 and 1.
        int tk = (int) nav.getTk();
        int tk_h = tk / 3600;
        int tk_m = (tk - tk_h * 3600) / 60;
        int tk_s = (tk - tk_h * 3600 - tk_m * 60) / 30;
        ret.setTk_h(tk_h);
        ret.setTk_m(tk_m);
        ret.setTk_s(tk_s);

        ret.setXntb((int) Math.round(nav.getX() * glo_xn_df));
        ret.setXntbFirstDerivative((int) Math.round(nav.getU() * glo_xn1_df));
        ret.setXntbSecondDerivative((int) Math.round(nav.getXls() * glo_xn2_df));
        ret.setMsb(nav.getStatus());

        // The int casts on glo_yn_df and glo_yn2_df keep 2^11 and 2^30 exact, because both fit in
        // an int.
        ret.setYntb((int) Math.round(nav.getY() * (int) glo_yn_df));
        ret.setYntbFirstDerivative((int) Math.round(nav.getV() * glo_yn1_df));
        ret.setYntbSecondDerivative((int) Math.round(nav.getYls() * (int) glo_yn2_df));
        // Adds back the 7 that the decoder subtracted.
        ret.setChannelNum(nav.getFreq() + 7);

        ret.setZntb((int) Math.round(nav.getZ() * glo_zn_df));
        ret.setZntbFirstDerivative((int) Math.round(nav.getW() * glo_zn1_df));
        ret.setZntbsecondDerivative((int) Math.round(nav.getZls() * glo_zn2_df));

        ret.setEn(nav.getRundays());
        ret.setP1(nav.getP1());
        ret.setP3(nav.getP3());
        ret.setMp(nav.getP());

        ret.setMlnThirdString(nav.getLn3());

        ret.setMdeltaTaoN((int) Math.round(nav.getDeltaTauN() * glo_mdeltataon_df));
        ret.setMp4(nav.getP4());
        ret.setMft(GLOUraTransfer.INSTANCE.uraToUraIndicator(nav.getMft()));
        ret.setMm(nav.getMm());
        ret.setAdditionalData(0);
        ret.setNA(nav.getNa());
        ret.setTaoC(Math.round(nav.getTauC() * glo_taoc_df));
        ret.setMtaoGPS((int) Math.round(nav.getmTauGps() * glo_mtaogps_df));

        ret.setMlnFifthString(nav.getStatus());

        ret.setReserved(0);

        return ret;
    }

    /**
     * Encodes a GPSNav into an RTCM1019 using the same factors as the decoder, multiplying and
     * rounding.
     */
    public static RtcmBase convert(GPSNav nav) {

        RTCM1019 ret = new RTCM1019();
        ret.setMessageId(1019);
        ret.setSatelliteId(nav.getPrn());
        // The cast applies before the modulo, so a full week of 2300 is stored as 252.
        ret.setWeekNum((int) nav.getlWeek() % 1024);
        ret.setSvAccuracy(UraTransferFactory.getUraTransfer(1).uraToUraIndicator(nav.getdSatPrec()));
        ret.setCodeOnL2(nav.getiL2());
        ret.setIdot((int) Math.round(nav.getdIdot() * pow2_43 / Math.PI));
        ret.setIode(nav.getiIODE());
        // toc and toe are divided by 16 and rounded to give message counts.
        ret.setToc((int) Math.round(nav.getlToc() / pow2_4));
        ret.setAf2((int) Math.round(nav.getdAf2() * pow2_55));
        ret.setAf1((int) Math.round(nav.getdAf1() * pow2_43));
        ret.setAf0((int) Math.round(nav.getdAf0() * pow2_31));
        ret.setIodc((int) Math.round(nav.getdIODC()));
        ret.setCrs((int) Math.round(nav.getdCrs() * pow2_5));
        ret.setDeltaN((int) Math.round(nav.getdDlta_N() * pow2_43 / Math.PI));

        ret.setM0(Math.round(nav.getdM0() * pow2_31 / Math.PI));

        ret.setCuc((int) Math.round(nav.getdCuc() * pow2_29));
        ret.setEcc(Math.round(nav.getdE() * pow2_33));
        ret.setCus((int) Math.round(nav.getdCus() * pow2_29));

        ret.setSqrtA(Math.round(nav.getdSqr_A() * pow2_19));
        ret.setToe((int) Math.round(nav.getlToe() / pow2_4));
        ret.setCic((int) Math.round(nav.getdCic() * pow2_29));

        ret.setOmega0((int) Math.round(nav.getdOmega() * pow2_31 / Math.PI));
        ret.setCis((int) Math.round(nav.getdCis() * pow2_29));
        ret.setI0(Math.round(nav.getdI() * pow2_31 / Math.PI));
        ret.setCrc((int) Math.round(nav.getdCrc() * pow2_5));
        ret.setOmega(Math.round(nav.getdW() * pow2_31 / Math.PI));
        ret.setOmegaDot((int) Math.round(nav.getdOmegaDot() * pow2_43 / Math.PI));

        ret.setTgd((int) Math.round(nav.getdTGD() * pow2_31));
        ret.setSvHealth(nav.getiSatHealth());
        ret.setL2pFlag(nav.getiL2p());
        ret.setFitInterval((int) nav.getFit_Interval());

        return ret;
    }

    /**
     * 由RTCM1020的tb、NT、N4计算GPSTime
     */
    private static GPSTime extractRtcm1020(RTCM1020 v) {
        // Rebuilds a GPS time from tb, NT and N4, using the current date in the GLONASS time zone
        // wherever those fields are zero.
        int tb = v.getTb();
        int mnt = v.getMnt();
        int mn4 = v.getMn4();
        // The current time is read before any fields are changed, so it can serve as the reference
        // for the half-day check.
        Calendar c = Calendar.getInstance(GNSSTimeUtil.GLONASS_TIME_ZONE);
        //当前时间
        Date cdate = c.getTime();
        Date d = null;
        // Milliseconds are cleared here because only the date and the hour, minute and second
        // fields are set below.
        c.set(Calendar.MILLISECOND, 0);
        // With both N4 and NT known, the date comes from the four-year period and the day number
        // within it.
        if (0 != mn4 && 0 != mnt) {
            // Example: N4 of 7 gives the year 1996 + 24 = 2020.
            int y = GLOSTARTYEAR + 4 * (mn4 - 1);

            c.set(Calendar.YEAR, y);
            // The calendar is lenient, so day 0 means the last day of the previous year. Adding
            // mnt then lands on day mnt, so mnt 1 gives January 1.
            c.set(Calendar.DAY_OF_YEAR, 0);

            c.add(Calendar.DAY_OF_YEAR, mnt);
        } else if (0 == mn4 && 0 != mnt) {
            //y=当前年份-当前年份%4
            int y = c.get(Calendar.YEAR);
            // Without N4, the current year is rounded down to a multiple of 4, so 2023 becomes
            // 2020.
            y = y / 4 * 4;
            c.set(Calendar.YEAR, y);
            c.set(Calendar.DAY_OF_YEAR, 0);
            c.add(Calendar.DAY_OF_YEAR, mnt);
        }
        // When mnt is 0, neither branch runs and the date stays today. In every case the time is
        // then reset to midnight.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Each tb step is 15 minutes, so tb 40 gives 10:00.
        c.add(Calendar.MINUTE, tb * 15);
        d = c.getTime();
        //超出当前时间半天以上时取前一天
        if (0 == mnt && d.getTime() - cdate.getTime() > HALFDAYMILLSEC) {
            // With no day number, a time more than half a day ahead of now is taken as the
            // previous day.
            d = new Date(d.getTime() - ONEDAYMILLSEC);
        }
        // The resulting Date is turned into GPS time with 0 passed as the second argument.
        return GNSSTimeUtil.dateToGps(d, 0);
    }

    /**
     * 精度值转换(Galileo)
     */
    private static Double transGalAccuracy(int accuracy) {
        // Any index outside 0..125 keeps this large fallback value.
        double dRet = 9.9999E9;

        if (accuracy >= 0 && accuracy <= 49) {
            // Indices 0..49 map in 0.01 steps, so 30 gives 0.30.
            dRet = accuracy / 100.0;
        } else if (accuracy >= 50 && accuracy <= 74) {
            // Example: 60 gives 0.50 + 10 × 0.02 = 0.70.
            dRet = 0.50 + (accuracy - 50) * 0.02;
        } else if (accuracy >= 75 && accuracy <= 99) {
            // Example: 80 gives 1.00 + 5 × 0.04 = 1.20.
            dRet = 1.00 + (accuracy - 75) * 0.04;
        } else if (accuracy >= 100 && accuracy <= 125) {
            // Indices 100..125 map in 0.16 steps, so 125 gives 2.00 + 25 × 0.16 = 6.00.
            dRet = 2.00 + (accuracy - 100) * 0.16;
        } else if (accuracy >= 126 && accuracy <= 254) {
            // Indices 126..254 get the same fallback value as out-of-range input.
            dRet = 9.9999E9;
        } else {
            dRet = 9.9999E9;
        }

        return dRet;
    }
}
