package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

/// gps navigation model information for position computation
public class QXWZGpsNaviModelStruct extends AbstractNativeStruct<QXWZGpsNaviModelStruct> {

    /**
     * Six one-byte fields come first, then two 16-bit ones, then floats and doubles. This order
     * must match the native GPS model exactly and differs from the BDS layout.
     */
    public final Struct.Unsigned8 codeL2 = new Struct.Unsigned8();
    public final Struct.Unsigned8 URA = new Struct.Unsigned8();			///< User Range Accuracy
    public final Struct.Unsigned8 SV_health = new Struct.Unsigned8();		///< SV_health, good or bad
    public final Struct.Unsigned8 L2Pdata = new Struct.Unsigned8();		///< L2Pdata
    public final Struct.Unsigned8 fit_interval = new Struct.Unsigned8();	///< fit_interval
    public final Struct.Unsigned8 IODE = new Struct.Unsigned8();			///< Issue of Data (IODE)
    /**
     * weeknum and IODC are 16-bit here, against 32-bit and 8-bit in the BDS model. Unsigned16
     * reads back as a Java int.
     */
    public final Struct.Unsigned16 weeknum = new Struct.Unsigned16();		///<	week number
    public final Struct.Unsigned16 IODC = new Struct.Unsigned16();		///<	Issue of Data (IODC)
    public final Struct.Float32 SVacc = new Struct.Float32();		///< nominal range accuracy
    public final Struct.Float32 T_GD = new Struct.Float32();			///< Tgd
    public final Struct.Float32 t_oc = new Struct.Float32();			///< toc	reference time for clock corrections
    public final Struct.Float32 a_f2 = new Struct.Float32();			///< SV clock drift rate correction coefficient
    public final Struct.Float32 a_f1 = new Struct.Float32();			///< SV clock drift correction coefficient
    /**
     * The clock terms are single precision here, whereas the BDS and Galileo models use doubles
     * for a_f1 and a_f0.
     */
    public final Struct.Float32 a_f0 = new Struct.Float32();			///< SV clock bias correction coefficient
    public final Struct.Float32 C_uc = new Struct.Float32();			///<	argument of latitude cosine harmonic correction term	Cuc
    public final Struct.Float32 C_us = new Struct.Float32();			///<	argument of latitude sine harmonic correction term	Cus
    public final Struct.Float32 t_oe = new Struct.Float32();			///<	reference time for ephemeris parameters
    public final Struct.Float32 C_ic = new Struct.Float32();			///<	inclination angle cosine harmonic correction term	Cic
    public final Struct.Float32 C_is = new Struct.Float32();			///<	inclination angle sine harmonic correction term	Cis
    public final Struct.Float32 C_rc = new Struct.Float32();			///< radius cosine harmonic correction term	Crc
    public final Struct.Float32 C_rs = new Struct.Float32();			///< radius sine harmonic correction term	Crs
    public final Struct.Float64 delta_n = new Struct.Float64();		///<	mean motion difference	Dn
    public final Struct.Float64 M_0 = new Struct.Float64();			///<	mean anomaly	M0
    public final Struct.Float64 e = new Struct.Float64();				///<	eccentricity	e
    public final Struct.Float64 sqrt_A = new Struct.Float64();		///<	square root of semi-major axis	A
    public final Struct.Float64 OMEGA_0 = new Struct.Float64();		///<	longitude of ascending node of orbit plane at beginning of week	W0
    public final Struct.Float64 i_0 = new Struct.Float64();			///<	inclination angle at reference time	0
    public final Struct.Float64 omega = new Struct.Float64();		///< argument of perigee	w
    public final Struct.Float64 OMEGADOT = new Struct.Float64();		///< rate of right ascension
    public final Struct.Float64 IDOT = new Struct.Float64();			///< rate of inclination angle

}
