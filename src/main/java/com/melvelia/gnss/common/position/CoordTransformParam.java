/*
 * Holds a seven-parameter frame transformation (three translations, a scale term D and three
 * rotations), a yearly rate for each, a reference epoch, and source and target frame names. It
 * also ships shared preset instances, which the static initializer fills once when the class
 * loads. CoordinationFrame.convert reads the base values and rates to build a new instance valid
 * at a chosen epoch. CoordinationFrame.transform then applies that instance to a Cartesian point.
 */
package com.melvelia.gnss.common.position;

import java.io.Serializable;

public class CoordTransformParam implements Serializable {
    /**
     * WGS84TOITRF2008, ITRF2008TOWGS84 and SAME_COORDFRAME are not assigned in the static block,
     * so every value and rate stays 0 and the names stay null; convert keeps them at zero and
     * transform then returns the input unchanged, since X + 0·X + 0 = X.
     */
    public static final CoordTransformParam WGS84TOITRF2008 = new CoordTransformParam();

    public static final CoordTransformParam ITRF2008TOITRF2014 = new CoordTransformParam();

    public static final CoordTransformParam ITRF2008TOWGS84 = new CoordTransformParam();

    public static final CoordTransformParam ITRF2014TOITRF2008 = new CoordTransformParam();

    public static final CoordTransformParam SAME_COORDFRAME = new CoordTransformParam();

    public static final CoordTransformParam ITRF2008TOCGCS2000 = new CoordTransformParam();

    public static final CoordTransformParam CGCS2000TOITRF2008 = new CoordTransformParam();

    public static final CoordTransformParam WGS84TOCGCS2000 = new CoordTransformParam();

    public static final CoordTransformParam CGCS2000TOWGS84 = new CoordTransformParam();

    static {
        // These are values at the reference epoch; convert adds the per-year r-fields, e.g. at
        // 2020 Tz becomes -2.4 + (2020 - 2010) × 0.1 = -1.4 and D becomes 0.02 + 10 × (-0.03) =
        // -0.28.
        ITRF2008TOITRF2014.Tx = -1.6;
        ITRF2008TOITRF2014.rTx = 0.0;
        ITRF2008TOITRF2014.Ty = -1.9;
        ITRF2008TOITRF2014.rTy = 0.0;
        ITRF2008TOITRF2014.Tz = -2.4;
        ITRF2008TOITRF2014.rTz = 0.1;
        ITRF2008TOITRF2014.D = 0.02;
        ITRF2008TOITRF2014.rD = -0.03;
        ITRF2008TOITRF2014.Rx = 0.0;
        ITRF2008TOITRF2014.rRx = 0.0;
        ITRF2008TOITRF2014.Ry = 0.0;
        ITRF2008TOITRF2014.rRy = 0.0;
        ITRF2008TOITRF2014.Rz = 0.0;
        ITRF2008TOITRF2014.rRz = 0.0;
        ITRF2008TOITRF2014.epoch = 2010.0;
        ITRF2008TOITRF2014.fromCoordFrame = "ITRF2008";
        ITRF2008TOITRF2014.toCoordFrame = "ITRF2014";

        // Each value and rate is the negation of ITRF2008TOITRF2014 at the same epoch, with the
        // frame names swapped.
        ITRF2014TOITRF2008.Tx = 1.6;
        ITRF2014TOITRF2008.rTx = 0.0;
        ITRF2014TOITRF2008.Ty = 1.9;
        ITRF2014TOITRF2008.rTy = 0.0;
        ITRF2014TOITRF2008.Tz = 2.4;
        ITRF2014TOITRF2008.rTz = -0.1;
        ITRF2014TOITRF2008.D = -0.02;
        ITRF2014TOITRF2008.rD = 0.03;
        ITRF2014TOITRF2008.Rx = 0.0;
        ITRF2014TOITRF2008.rRx = 0.0;
        ITRF2014TOITRF2008.Ry = 0.0;
        ITRF2014TOITRF2008.rRy = 0.0;
        ITRF2014TOITRF2008.Rz = 0.0;
        ITRF2014TOITRF2008.rRz = 0.0;
        ITRF2014TOITRF2008.epoch = 2010.0;
        ITRF2014TOITRF2008.fromCoordFrame = "ITRF2014";
        ITRF2014TOITRF2008.toCoordFrame = "ITRF2008";


        // The reference epoch is 2000.0, so convert to 2010 moves Tz by 10 × (-3.2) to -65.2 and
        // Rz by 10 × 0.02 to 0.26; toCoordFrame is set to "ITRF97".
        ITRF2008TOCGCS2000.Tx = 4.8;
        ITRF2008TOCGCS2000.rTx = 0.1;
        ITRF2008TOCGCS2000.Ty = 2.6;
        ITRF2008TOCGCS2000.rTy = -0.5;
        ITRF2008TOCGCS2000.Tz = -33.2;
        ITRF2008TOCGCS2000.rTz = -3.2;
        ITRF2008TOCGCS2000.D = 2.92;
        ITRF2008TOCGCS2000.rD = 0.09;
        ITRF2008TOCGCS2000.Rx = 0.0;
        ITRF2008TOCGCS2000.rRx = 0.0;
        ITRF2008TOCGCS2000.Ry = 0.0;
        ITRF2008TOCGCS2000.rRy = 0.0;
        ITRF2008TOCGCS2000.Rz = 0.06;
        ITRF2008TOCGCS2000.rRz = 0.02;
        ITRF2008TOCGCS2000.epoch = 2000.0;
        ITRF2008TOCGCS2000.fromCoordFrame = "ITRF2008";
        ITRF2008TOCGCS2000.toCoordFrame = "ITRF97";

        // Every value and rate is the negation of ITRF2008TOCGCS2000, with from and to names
        // swapped.
        CGCS2000TOITRF2008.Tx = -4.8;
        CGCS2000TOITRF2008.rTx = -0.1;
        CGCS2000TOITRF2008.Ty = -2.6;
        CGCS2000TOITRF2008.rTy = 0.5;
        CGCS2000TOITRF2008.Tz = 33.2;
        CGCS2000TOITRF2008.rTz = 3.2;
        CGCS2000TOITRF2008.D = -2.92;
        CGCS2000TOITRF2008.rD = -0.09;
        CGCS2000TOITRF2008.Rx = 0.0;
        CGCS2000TOITRF2008.rRx = 0.0;
        CGCS2000TOITRF2008.Ry = 0.0;
        CGCS2000TOITRF2008.rRy = 0.0;
        CGCS2000TOITRF2008.Rz = -0.06;
        CGCS2000TOITRF2008.rRz = -0.02;
        CGCS2000TOITRF2008.epoch = 2000.0;
        CGCS2000TOITRF2008.fromCoordFrame = "ITRF97";
        CGCS2000TOITRF2008.toCoordFrame = "ITRF2008";

        // Holds the same numbers and the same frame names as ITRF2008TOCGCS2000, so both presets
        // give identical results.
        WGS84TOCGCS2000.Tx = 4.8;
        WGS84TOCGCS2000.rTx = 0.1;
        WGS84TOCGCS2000.Ty = 2.6;
        WGS84TOCGCS2000.rTy = -0.5;
        WGS84TOCGCS2000.Tz = -33.2;
        WGS84TOCGCS2000.rTz = -3.2;
        WGS84TOCGCS2000.D = 2.92;
        WGS84TOCGCS2000.rD = 0.09;
        WGS84TOCGCS2000.Rx = 0.0;
        WGS84TOCGCS2000.rRx = 0.0;
        WGS84TOCGCS2000.Ry = 0.0;
        WGS84TOCGCS2000.rRy = 0.0;
        WGS84TOCGCS2000.Rz = 0.06;
        WGS84TOCGCS2000.rRz = 0.02;
        WGS84TOCGCS2000.epoch = 2000.0;
        WGS84TOCGCS2000.fromCoordFrame = "ITRF2008";
        WGS84TOCGCS2000.toCoordFrame = "ITRF97";

        // Holds the same numbers and frame names as CGCS2000TOITRF2008.
        CGCS2000TOWGS84.Tx = -4.8;
        CGCS2000TOWGS84.rTx = -0.1;
        CGCS2000TOWGS84.Ty = -2.6;
        CGCS2000TOWGS84.rTy = 0.5;
        CGCS2000TOWGS84.Tz = 33.2;
        CGCS2000TOWGS84.rTz = 3.2;
        CGCS2000TOWGS84.D = -2.92;
        CGCS2000TOWGS84.rD = -0.09;
        CGCS2000TOWGS84.Rx = 0.0;
        CGCS2000TOWGS84.rRx = 0.0;
        CGCS2000TOWGS84.Ry = 0.0;
        CGCS2000TOWGS84.rRy = 0.0;
        CGCS2000TOWGS84.Rz = -0.06;
        CGCS2000TOWGS84.rRz = -0.02;
        CGCS2000TOWGS84.epoch = 2000.0;
        CGCS2000TOWGS84.fromCoordFrame = "ITRF97";
        CGCS2000TOWGS84.toCoordFrame = "ITRF2008";

    }


    /**
     * The parameter fields below are public and the presets are shared statics, so writing a field
     * of a preset changes it for every later user; convert writes its results to a fresh instance
     * instead. CoordinationFrame.transform divides Tx, Ty and Tz by 1000 and D by 1e9, and reads
     * Rx, Ry and Rz as milliarcseconds.
     */
    private static final long serialVersionUID = 1L;

    /*基本参数：平移、尺度、旋转*/
    public double Tx = 0;
    public double Ty = 0;
    public double Tz = 0;
    public double D = 0;
    public double Rx = 0;
    public double Ry = 0;
    public double Rz = 0;

    public double getD() {
        return D;
    }

    public double getEpoch() {
        return epoch;
    }

    public String getFromCoordFrame() {
        return fromCoordFrame;
    }

    public double getRx() {
        return Rx;
    }

    public double getRy() {
        return Ry;
    }

    public double getRz() {
        return Rz;
    }

    public String getToCoordFrame() {
        return toCoordFrame;
    }

    public double getTx() {
        return Tx;
    }

    public double getTy() {
        return Ty;
    }

    public double getTz() {
        return Tz;
    }

    public double getrD() {
        return rD;
    }

    public double getrRx() {
        return rRx;
    }

    public double getrRy() {
        return rRy;
    }

    public double getrRz() {
        return rRz;
    }

    public double getrTx() {
        return rTx;
    }

    public double getrTy() {
        return rTy;
    }

    public double getrTz() {
        return rTz;
    }

    public void setD(double d) {
        D = d;
    }

    public void setEpoch(double epoch) {
        this.epoch = epoch;
    }

    public void setFromCoordFrame(String fromCoordFrame) {
        this.fromCoordFrame = fromCoordFrame;
    }

    public void setRx(double rx) {
        Rx = rx;
    }

    public void setRy(double ry) {
        Ry = ry;
    }

    public void setRz(double rz) {
        Rz = rz;
    }

    public void setToCoordFrame(String toCoordFrame) {
        this.toCoordFrame = toCoordFrame;
    }

    public void setTx(double tx) {
        Tx = tx;
    }

    public void setTy(double ty) {
        Ty = ty;
    }

    public void setTz(double tz) {
        Tz = tz;
    }

    public void setrD(double rD) {
        this.rD = rD;
    }

    public void setrRx(double rRx) {
        this.rRx = rRx;
    }

    public void setrRy(double rRy) {
        this.rRy = rRy;
    }

    public void setrRz(double rRz) {
        this.rRz = rRz;
    }

    public void setrTx(double rTx) {
        this.rTx = rTx;
    }

    public void setrTy(double rTy) {
        this.rTy = rTy;
    }

    public void setrTz(double rTz) {
        this.rTz = rTz;
    }

    /*基本参数的年变化率、参考历元、参考框架名称*/
    public double rTx = 0;
    /**
     * convert multiplies each rate by (target epoch − epoch) and adds it to the matching base
     * value, so a zero rate leaves that parameter the same at every epoch.
     */
    public double rTy = 0;
    public double rTz = 0;
    public double rD = 0;
    public double rRx = 0;
    public double rRy = 0;
    public double rRz = 0;
    /**
     * Presets use 2000.0 or 2010.0; if epoch is left at its default 0 while a rate is set, convert
     * multiplies that rate by the whole target year value.
     */
    public double epoch;
    /**
     * The frame names are labels only: convert copies them across and transform never reads them.
     */
    private String fromCoordFrame;
    private String toCoordFrame;
}
