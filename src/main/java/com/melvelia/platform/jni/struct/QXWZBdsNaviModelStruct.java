package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

/// bds navigation model information for position computation
public class QXWZBdsNaviModelStruct extends AbstractNativeStruct<QXWZBdsNaviModelStruct>{


    /**
     * Field order and widths set the byte offsets and must match the native BDS navigation model
     * exactly. Unlike the GPS model, weeknum here is 32-bit and the clock terms are doubles.
     */
    public final Struct.Unsigned8 AODE = new Struct.Unsigned8();			///< Issue of Data (AODE)
    public final Struct.Unsigned8 AODC = new Struct.Unsigned8();			///< Issue of Data (AODC)
    public final Struct.Unsigned8 URAI = new Struct.Unsigned8();	///< User Range Accuracy index
    /**
     * Unsigned32 reads back as a Java long, so values above 2^31 stay positive.
     */
    public final Struct.Unsigned32 weeknum = new Struct.Unsigned32();		///< week number
    public final Struct.Unsigned8 IODC = new Struct.Unsigned8();	///< issue of data of clock(IODC)
    public final Struct.Unsigned8 IODE = new Struct.Unsigned8();	///< issue of data of ephemeris(IODE)
    public final Struct.Float32 t_oc = new Struct.Float32();		///< toc	reference time for clock corrections
    public final Struct.Float32 t_oe = new Struct.Float32();		///< toe	reference time for ephemeris parameters
    public final Struct.Float32 C_uc = new Struct.Float32();		///< argument of latitude cosine harmonic correction term	Cuc
    public final Struct.Float32 C_us = new Struct.Float32();		///< argument of latitude sine harmonic correction term	Cus
    public final Struct.Float32 C_ic = new Struct.Float32();		///< inclination angle cosine harmonic correction term	Cic
    public final Struct.Float32 C_is = new Struct.Float32();		///< inclination angle sine harmonic correction term	Cis
    public final Struct.Float32 C_rc = new Struct.Float32();		///< radius cosine harmonic correction term	Crc
    public final Struct.Float32 C_rs = new Struct.Float32();		///< radius sine harmonic correction term	Crs
    public final Struct.Float64 sqrt_A = new Struct.Float64();	///< square root of semi-major axis	A
    public final Struct.Float64 e = new Struct.Float64();		///< eccentricity	e
    public final Struct.Float64 omega = new Struct.Float64();	///< argument of perigee
    public final Struct.Float64 delta_n = new Struct.Float64();	///< mean motion difference	d
    public final Struct.Float64 M_0 = new Struct.Float64();		///< mean anomaly
    public final Struct.Float64 OMEGA_0 = new Struct.Float64();	///< long ascending node of orbit plane at beginning of week	W0
    public final Struct.Float64 OMEGADOT = new Struct.Float64();	///< rate of right ascension
    public final Struct.Float64 i_0 = new Struct.Float64();		///< inclination angle
    public final Struct.Float64 IDOT = new Struct.Float64();		///< rate of inclination angle
    public final Struct.Float64 a_f0 = new Struct.Float64();		///< SV clock bias correction coefficient
    public final Struct.Float64 a_f1 = new Struct.Float64();		///< SV clock drift correction coefficient
    public final Struct.Float64 a_f2 = new Struct.Float64();		///< SV clock drift rate correction coefficient
    public final Struct.Float64 TGD1 = new Struct.Float64();		///< group delay differential for B1
    public final Struct.Float64 TGD2 = new Struct.Float64();		///< group delay differential for B2
    /**
     * SV_health comes after all the 8-byte fields rather than with the other byte flags, so moving
     * it would shift every double's offset.
     */
    public final Struct.Unsigned8 SV_health = new Struct.Unsigned8();	///< SV health

}
