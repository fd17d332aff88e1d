package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

/**
 * Seven one-byte fields come first, then only 8-byte doubles, so the size of the first group fixes
 * every later offset.
 */
public class QXWZGlonassNaviModelStruct extends AbstractNativeStruct<QXWZGlonassNaviModelStruct> {

    public final Struct.Unsigned8 FT = new Struct.Unsigned8();			///< \ User range accuracy
    public final Struct.Unsigned8 M = new Struct.Unsigned8();			///< \ M
    public final Struct.Unsigned8 Bn = new Struct.Unsigned8();			///< \ Health flag of NEU
    public final Struct.Unsigned8 utc_offset = new Struct.Unsigned8();	///< \ UTC time (SU) minus GLONASS time (SU +10800s)
    public final Struct.Unsigned8 En = new Struct.Unsigned8();			///< \ Age of data
    public final Struct.Unsigned8 P1 = new Struct.Unsigned8();			///< \Flags of updating ephemeris
    public final Struct.Unsigned8 P2 = new Struct.Unsigned8();			///< \Evenning or morning flag

    public final Struct.Float64 deltaTau = new Struct.Float64();;		///< \ Time difference between L2 and L1 codes
    public final Struct.Float64 gamma = new Struct.Float64();;		///< \ Relative deviation of predicted carrier oscillation frequency from nominal value at the instant Tb
    /**
     * freqno is carried as a double, not an integer. Keep Float64 to match the native width.
     */
    public final Struct.Float64 freqno = new Struct.Float64();		///< \ GLONASS satellite slot number
    public final Struct.Float64 lsx = new Struct.Float64();;			// \ Change of vector speed: X component
    public final Struct.Float64 lsy = new Struct.Float64();;			// \ Change of vector speed: Y component
    public final Struct.Float64 lsz = new Struct.Float64();;			// \ Change of vector speed: Z component
    public final Struct.Float64 tauN = new Struct.Float64();;		///<  Time difference between navigation RF signal transmitted in L1 sub-band and GLONASS time scale
    public final Struct.Float64 gloSec = new Struct.Float64();;		///<  Glonass seconds
    public final Struct.Float64 x = new Struct.Float64();				///< \ Coordinate of SVs, X component
    public final Struct.Float64 y = new Struct.Float64();;			///< \ Coordinate of SVs, Y component
    public final Struct.Float64 z = new Struct.Float64();;			///< \ Coordinate of SVs, Z component
    public final Struct.Float64 vx = new Struct.Float64();;			///< \Speed vector: X component
    public final Struct.Float64 vy = new Struct.Float64();;			///< \Speed vector: Y component
    public final Struct.Float64 vz = new Struct.Float64();;			///< \Speed vector: Z component
    /**
     * tauGPS is the last field. Anything added belongs after it only if the native struct grows
     * the same way.
     */
    public final Struct.Float64 tauGPS = new Struct.Float64();;		///<  Time difference between navigation and GPS time scale

}
