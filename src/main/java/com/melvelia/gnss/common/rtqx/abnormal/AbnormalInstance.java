/*
 * Holds one shared, preset set of RTQX correction objects: a clock, two orbits, a code bias, a
 * phase bias, three STEC variants and a grid, with their fields filled from the sentinel values in
 * AbnormalValue. The static initializer calls init once when the class loads. Every getter then
 * returns that same object, so a caller that changes a returned object changes it for every later
 * caller. All quality indicators in these objects are set to SSR_QI_NA. Calling init again builds
 * fresh objects and replaces every reference.
 */
package com.melvelia.gnss.common.rtqx.abnormal;

import com.melvelia.gnss.common.rtqx.RTQXSatelliteClock;
import com.melvelia.gnss.common.rtqx.RTQXSatelliteGrid;
import com.melvelia.gnss.common.rtqx.RTQXSatelliteOrbit;
import com.melvelia.gnss.common.rtqx.RTQXSatellitePhaseBias;
import com.melvelia.gnss.common.rtqx.RTQXSatelliteStec;
import com.melvelia.gnss.common.rtqx.RTQXSignalCodeBias;

/**
 * 类AbnormalInstance。RTQX的实例，反复利用
 *
 */
public class AbnormalInstance {


    /**
     * Only the delta clock C0 term is set on this object; its other fields keep whatever the
     * RTQXSatelliteClock constructor gives them.
     */
    private static RTQXSatelliteClock satelliteClock;

    private static RTQXSatelliteOrbit satelliteOrbit;

    /**
     * Orbit template for system id 8; it differs from satelliteOrbit only in its IODE value.
     */
    private static RTQXSatelliteOrbit satelliteOrbitGal;

    private static RTQXSignalCodeBias rtqxSignalCodeBias;

    private static RTQXSatellitePhaseBias satellitePhaseBias;

    private static RTQXSatelliteStec satelliteStec0;

    private static RTQXSatelliteStec satelliteStec1;

    private static RTQXSatelliteStec satelliteStec2;

    private static RTQXSatelliteGrid satelliteGrid;

    public static RTQXSignalCodeBias getRtqxSignalCodeBias() {
        return rtqxSignalCodeBias;
    }

    public static RTQXSatelliteClock getSatelliteClock() {
        return satelliteClock;
    }

    public static RTQXSatelliteGrid getSatelliteGrid() {
        return satelliteGrid;
    }

    public static RTQXSatelliteOrbit getSatelliteOrbit() {
        return satelliteOrbit;
    }

    public static RTQXSatelliteOrbit getSatelliteOrbitGal() {
        return satelliteOrbitGal;
    }

    public static RTQXSatellitePhaseBias getSatellitePhaseBias() {
        return satellitePhaseBias;
    }

    public static RTQXSatelliteStec getSatelliteStec0() {
        return satelliteStec0;
    }

    public static RTQXSatelliteStec getSatelliteStec1() {
        return satelliteStec1;
    }

    public static RTQXSatelliteStec getSatelliteStec2() {
        return satelliteStec2;
    }

    static {
        // Runs init on first class load, so the getters return filled objects from the very first
        // access.
        init();
    }

    /**
     * 初始化
     */
    protected static void init() {
        satelliteClock = new RTQXSatelliteClock();
        satelliteClock.setDeltaClockC0(AbnormalValue.SSR_DELTA_CLOCK_C0_DF105);

        satelliteOrbit = new RTQXSatelliteOrbit();
        // System id 0 pairs with the 255 IODE sentinel here, while the system id 8 copy below uses
        // the 1023 sentinel; the three delta components are identical in both.
        satelliteOrbit.setSystemId(0);
        satelliteOrbit.setIode(AbnormalValue.GNSS_IODE_DF101);
        satelliteOrbit.setDeltaRadial(AbnormalValue.DELTA_RADIAL_DF102);
        satelliteOrbit.setDeltaAlongTrack(AbnormalValue.DELTA_ALONG_TRACK_DF103);
        satelliteOrbit.setDeltaCrossTrack(AbnormalValue.DELTA_CROSS_TRACK_DF104);

        satelliteOrbitGal = new RTQXSatelliteOrbit();
        satelliteOrbitGal.setSystemId(8);
        satelliteOrbitGal.setIode(AbnormalValue.GNSS_IODE_DF101_GAL);
        satelliteOrbitGal.setDeltaRadial(AbnormalValue.DELTA_RADIAL_DF102);
        satelliteOrbitGal.setDeltaAlongTrack(AbnormalValue.DELTA_ALONG_TRACK_DF103);
        satelliteOrbitGal.setDeltaCrossTrack(AbnormalValue.DELTA_CROSS_TRACK_DF104);


        rtqxSignalCodeBias = new RTQXSignalCodeBias();
        rtqxSignalCodeBias.setCodeBias(AbnormalValue.SSR_CODE_BIAS_SV1__DF106);
        rtqxSignalCodeBias.setCodeBiasQI(AbnormalValue.SSR_QI_NA);

        satellitePhaseBias = new RTQXSatellitePhaseBias();
        satellitePhaseBias.setPhaseBias(AbnormalValue.PHASE_BIAS_DF108);
        satellitePhaseBias.setPhaseDiscontinuityIndicator(AbnormalValue.PHASE_DISCONTINUITY_INDICATOR_DF109);
        satellitePhaseBias.setPhaseBiasQI(AbnormalValue.SSR_QI_NA);

        // The three STEC templates fill a growing set of polynomial terms that follows the
        // constructor argument: 0 fills C00 only, 1 adds C01 and C10, and 2 adds C11 as well.
        satelliteStec0 = new RTQXSatelliteStec(0);
        satelliteStec0.setStecQualityIndicator( AbnormalValue.SSR_QI_NA);
        satelliteStec0.setCoefficientsC00(AbnormalValue.POLYNOMIAL_COEFFICIENTS_C00__SV_1___DF116);

        satelliteStec1 = new RTQXSatelliteStec(1);
        satelliteStec1.setStecQualityIndicator( AbnormalValue.SSR_QI_NA);
        satelliteStec1.setCoefficientsC00(AbnormalValue.POLYNOMIAL_COEFFICIENTS_C00__SV_1___DF116);
        satelliteStec1.setCoefficientsC01(AbnormalValue.POLYNOMIAL_COEFFICIENTS_C01__SV_1___DF117);
        satelliteStec1.setCoefficientsC10(AbnormalValue.POLYNOMIAL_COEFFICIENTS_C10__SV_1__DF118);

        satelliteStec2 = new RTQXSatelliteStec(2);
        satelliteStec2.setStecQualityIndicator( AbnormalValue.SSR_QI_NA);
        satelliteStec2.setCoefficientsC00(AbnormalValue.POLYNOMIAL_COEFFICIENTS_C00__SV_1___DF116);
        satelliteStec2.setCoefficientsC01(AbnormalValue.POLYNOMIAL_COEFFICIENTS_C01__SV_1___DF117);
        satelliteStec2.setCoefficientsC10(AbnormalValue.POLYNOMIAL_COEFFICIENTS_C10__SV_1__DF118);
        satelliteStec2.setCoefficientsC11(AbnormalValue.POLYNOMIAL_COEFFICIENTS_C11__SV_1___DF119);

        // Only the STEC residual correction is set on the grid template.
        satelliteGrid = new RTQXSatelliteGrid();
        satelliteGrid.setStecResidualCorrection(AbnormalValue.STEC_RESIDUAL_CORRECTION__GRID_1___SV_1___DF126);

    }
}
