/*
 * Converts the scaled integer fields of RTCM observation records into lengths in metres or carrier
 * cycles, and forms between-record differences of pseudorange and phase range. Scale factors and
 * the L1 wavelength come from SatelliteFreqs, while the SatelliteData overloads use a wavelength
 * derived from each record's own channel. Every method is static and keeps no state.
 */
package com.melvelia.gnss.common.util;

import static com.melvelia.gnss.common.util.SatelliteFreqs.CLIGHT_MILLI;
import static com.melvelia.gnss.common.util.SatelliteFreqs.P2_10;
import static com.melvelia.gnss.common.util.SatelliteFreqs.P2_24;
import static com.melvelia.gnss.common.util.SatelliteFreqs.P2_29;
import static com.melvelia.gnss.common.util.SatelliteFreqs.P2_31;
import static com.melvelia.gnss.common.util.SatelliteFreqs.PPR_RESOLUTION;
import static com.melvelia.gnss.common.util.SatelliteFreqs.PRUNIT_GLO;
import static com.melvelia.gnss.common.util.SatelliteFreqs.PR_RESOLUTION;
import static com.melvelia.gnss.common.util.SatelliteFreqs.lam1;

import com.melvelia.gnss.common.rinex.builder.SignalId;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1004.RTCM1004SatelliteData;
import com.melvelia.gnss.common.rtcm.v3x.RTCM1012.SatelliteData;

public class RinexRtcmConverterUtil {
    /**
     * Wavelength in metres for a channel number: the frequency is 1.602e9 Hz plus 562500 Hz per
     * step, with ch 7 as step zero, so ch 7 gives about 0.18714 m and ch 0 gives 1.5980625e9 Hz.
     */
    private static double getLam1(int ch) {
        return (2.99792458e8 / (1.602e9 + (ch - 7) * 562500.0));
    }

    /**
     * Gives sd1 minus sd2 in L1 cycles: the 0.02 m pseudorange field plus the ambiguity count in
     * light-milliseconds, divided by lam1, plus the phase field at 0.0005 m over lam1.
     */
    public static double phaserangeDifference(RTCM1004SatelliteData sd1, RTCM1004SatelliteData sd2) {
        return ((sd1.getL1Pseudorange() * PR_RESOLUTION
                + sd1.getL1PseudoModAmbiguity() * CLIGHT_MILLI) / lam1
                + sd1.getL1PhasePseudorange() * PPR_RESOLUTION / lam1
                - ((sd2.getL1Pseudorange() * PR_RESOLUTION + sd2.getL1PseudoModAmbiguity() * CLIGHT_MILLI) / lam1
                + sd2.getL1PhasePseudorange() * PPR_RESOLUTION / lam1));
    }

    /**
     * Divides each record by its own channel's wavelength and uses PRUNIT_GLO (599584.916 m) per
     * ambiguity step; multiplying by sd1's wavelength turns the cycle difference back into a
     * length.
     */
    public static double phaserangeDifference(SatelliteData sd1, SatelliteData sd2) {
        return ((sd1.getL1PseudoRange() * PR_RESOLUTION
                + sd1.getL1PseudoModulusAmbiguity() * PRUNIT_GLO) / getLam1(sd1.getSatChannel())
                + sd1.getL1Phase_l1Pseduo() * PPR_RESOLUTION / getLam1(sd1.getSatChannel())
                - ((sd2.getL1PseudoRange() * PR_RESOLUTION + sd2.getL1PseudoModulusAmbiguity() * PRUNIT_GLO)
                / getLam1(sd2.getSatChannel()) + sd2.getL1Phase_l1Pseduo() * PPR_RESOLUTION
                / getLam1(sd2.getSatChannel())))
                * getLam1(sd1.getSatChannel());
    }

    /**
     * For a = 1024 and b = 0 the sum is exactly 1 ms, giving 299792.458 m.
     */
    public static double getCarrierPhase(double a, double b) {
        return (a * P2_10 + b * P2_29) * CLIGHT_MILLI;
    }

    public static double getPseudorange(double a, double b) {
        return (a * P2_10 + b * P2_24) * CLIGHT_MILLI;
    }

    /**
     * The first argument is the minuend, so the result is sd2 minus sd1 in metres.
     */
    public static double pseudorangeDifference(RTCM1004SatelliteData sd2, RTCM1004SatelliteData sd1) {
        return sd2.getL1Pseudorange() * PR_RESOLUTION + sd2.getL1PseudoModAmbiguity() * CLIGHT_MILLI
                - (sd1.getL1Pseudorange() * PR_RESOLUTION + sd1.getL1PseudoModAmbiguity() * CLIGHT_MILLI);
    }

    public static double pseudorangeDifference(SatelliteData sd2, SatelliteData sd1) {
        return sd2.getL1PseudoRange() * PR_RESOLUTION + sd2.getL1PseudoModulusAmbiguity() * PRUNIT_GLO
                - (sd1.getL1PseudoRange() * PR_RESOLUTION + sd1.getL1PseudoModulusAmbiguity() * PRUNIT_GLO);
    }

    public static double getCarrierPhase(int satNum, double a, double b) {
        return (satNum + a * P2_10 + b * P2_29) * CLIGHT_MILLI;
    }

    public static int getFreqNum(SignalId id) {
        return SatelliteFreqs.getFreqNum(id);
    }

    public static double fmod(double v1, double v2) {
        return v1 % v2;
    }

    /**
     * Wraps cp - pr into [-1500, 1500). Java's % keeps the dividend's sign, so 3000 is added
     * before a second remainder. For -4000: -2500 % 3000 = -2500, plus 3000 is 500, 500 % 3000 =
     * 500, minus 1500 gives -1000.
     */
    public static double carrierPhaseMinusPseudorange(double cp, double pr) {
        return fmod(fmod(cp - pr + 1500.0, 3000.0) + 3000.0, 3000.0) - 1500.0;
    }

    /**
     * The int argument is summed in milliseconds alongside a * 2^-10; dividing by lam gives
     * cycles.
     */
    public static double getCarrierPhase(int prn, double a, double b, double lam) {
        return (prn + a * P2_10 + b * P2_29) * CLIGHT_MILLI / lam;
    }

    public static double getCarrierPhaseMSM7(int prn, double a, double b, double lam) {
        return (prn + a * P2_10 + b * P2_31) * CLIGHT_MILLI / lam;
    }

    public static double getPseudorange(int prn, double a, double b) {
        return (prn + a * P2_10 + b * P2_24) * CLIGHT_MILLI;
    }

    /**
     * The fine part is scaled by 2^-29 here, against 2^-24 in getPseudorange.
     */
    public static double getPseudorangeMSM7(int prn, double a, double b) {
        return (prn + a * P2_10 + b * P2_29) * CLIGHT_MILLI;
    }
}
