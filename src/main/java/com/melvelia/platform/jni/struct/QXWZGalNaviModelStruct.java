package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

/**
 * Mirrors the native Galileo navigation model field for field. The order differs from the GPS and
 * BDS models, so fields cannot be copied across by position.
 */
public class QXWZGalNaviModelStruct extends AbstractNativeStruct<QXWZGalNaviModelStruct> {

    /**
     * \brief Corresponds to i_Nav, indicates if the ephemeris data is available for navigation.\n
     *        Value dictionary:\n
     *        - 0 - The ephemeris data didn't validate for navigation.\n
     *        - 1 - The ephemeris data was validated for navigation.\n
     */
    public final Struct.Signed8 E1BDVS = new Struct.Signed8();
    /**
     * \brief GALILEO signal health: Signal-in-space (SIS) health status for E1 DVS signals
     *          - 0 - Signal OK
     *          - 1 - Signal out of service
     *          - 2 - Signal will be out of service
     *          - 3 - Signal Component currently in test
     * \note Each signal (E1-B and E1-C) has different signal-in-space (SIS) health status, but with the
     * Galileo message structure, data on E1-C are sent over E1-B as well
     */
    public final Struct.Signed8 E1BSHS = new Struct.Signed8();
    /**
     * Unsigned8 reads back as a Java short, so 0–255 fits without sign.
     */
    public final Struct.Unsigned8 SV_health = new Struct.Unsigned8();			///< \ SV health, good or bad
    /**
     * IODnav is 16-bit here, unlike the 8-bit issue-of-data fields in the GPS and BDS models.
     */
    public final Struct.Unsigned16 IODnav = new Struct.Unsigned16();		///< \ issue of date of ephemeris
    public final Struct.Unsigned32 weeknum = new Struct.Unsigned32();			///< \ week number
    public final Struct.Float32 t_oe = new Struct.Float32();			///<  \ ephemeris reference time
    public final Struct.Float64 omega = new Struct.Float64();;			///< \ argument of perigee
    public final Struct.Float64 DeltaN = new Struct.Float64();			///< \ delta n
    public final Struct.Float64 M_0 = new Struct.Float64();				///< \ mean anomaly
    public final Struct.Float64 OMEGADOT = new Struct.Float64();			///< \ rate of right ascension
    public final Struct.Float64 e = new Struct.Float64();				///< \ eccentricity
    public final Struct.Float64 IDOT = new Struct.Float64();				///< \ rate of inclination angle
    public final Struct.Float64 sqrt_A = new Struct.Float64();			///< \ sqrt(A), A is the semi major axis
    public final Struct.Float64 i_0 = new Struct.Float64();				///< \ inclination angle
    public final Struct.Float64 OMEGA_0 = new Struct.Float64();			///< \ Right ascension
    public final Struct.Float32 C_rs = new Struct.Float32();;			///< \ C_rs
    public final Struct.Float32 C_is = new Struct.Float32();				///< \ C_is
    public final Struct.Float32 C_us = new Struct.Float32();				///< \ C_us
    public final Struct.Float32 C_rc = new Struct.Float32();				///< \ C_rc
    public final Struct.Float32 C_ic = new Struct.Float32();				///< \ C_ic
    public final Struct.Float32 C_uc = new Struct.Float32();				///< \ C_uc
    public final Struct.Float32 t_oc = new Struct.Float32();;			///< \ reference time for clock corrections
    /**
     * a_f2 is single precision while a_f1 and a_f0 below are doubles. Widths must follow the
     * native type, not the neighbouring terms.
     */
    public final Struct.Float32 a_f2 = new Struct.Float32();			///< \ SV clock drift rate correction coefficient
    public final Struct.Float64 a_f1 = new Struct.Float64();;			///< \ SV clock drift correction coefficient
    public final Struct.Float64 a_f0 = new Struct.Float64();;			///< \ SV clock bias correction coefficient
    public final Struct.Float64 bgd = new Struct.Float64();				///< \ Broadcast Group Delay
    public final Struct.Unsigned8 sisa = new Struct.Unsigned8();				///< \ Signal in Space Accuracy
    public final Struct.Unsigned8 stanModelID = new Struct.Unsigned8();		///< \ Standard Model ID(Navigation message type)
}
