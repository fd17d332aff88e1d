/*
 * Holds one GPS satellite's broadcast ephemeris and clock parameters: health, accuracy and
 * data-age indices, week number, group delay, clock reference time with three clock coefficients,
 * six harmonic correction amplitudes, and the orbital elements. Small indices are bytes, week and
 * IODC are shorts, clock and correction terms are floats, and orbital elements are doubles. No
 * field has an initializer, so all start at zero, and the getters and setters only read and store
 * them.
 */
package com.melvelia.platform.jni.entity;

public class QXWZGpsNaviModel {

    /**
     * 固定为 1
     */
    private byte codeL2;

    /**
     * 卫星精度索引
     */
    private byte URA;

    /**
     * 卫星健康状态
     */
    private byte SV_health;

    /**
     * L2 P 数据标记
     */
    private byte L2Pdata;

    /**
     * 拟合区间
     */
    private byte fit_interval;
    /**
     * 星历数据龄期
     */
    private byte IODE;

    /**
     * GPS周
     */
    private short weeknum;

    /**
     * 时钟修正数据的龄期
     */
    private short IODC;

    /**
     * 卫星精度，单位：米
     */
    private float SVacc;

    /**
     * 卫星群时间差
     */
    private float T_GD;
    /**
     * 卫星钟参考时间
     * */
    private float t_oc;

    /**
     * 卫星时钟漂移率
     */
    private float a_f2;

    /**
     * 卫星时钟漂移
     */
    private float a_f1;

    /**
     * 卫星钟差
     */
    private float a_f0;

    /**
     * 升交角距余弦调和改正项的振幅
     */
    private float C_uc;

    /**
     * 升交角距正弦调和改正项的振幅
     */
    private float C_us;

    /**
     * 星历参考星时
     */
    private float t_oe;

    /**
     * 轨道倾角余弦调和改正项的振幅
     */
    private float C_ic;

    /**
     * 轨道倾角正弦调和改正项的振幅
     */
    private float C_is;

    /**
     * 卫星轨道半径余弦调和改正项的振幅
     */
    private float C_rc;

    /**
     * 卫星轨道半径正弦调和改正项的振幅
     */
    private float C_rs;

    /**
     * 平近点角平均速率差
     */
    private double delta_n;

    /**
     * 参考时间的平近点角
     */
    private double M_0;

    /**
     * 卫星离心率
     */
    private double e;

    /**
     * 轨道长半轴的平方根
     */
    private double sqrt_A;

    /**
     * 参考时间的升交点经度
     */
    private double OMEGA_0;

    /**
     * 参考时间的轨道倾角
     */
    private double i_0;

    /**
     * 近地点角距
     */
    private double omega;

    /**
     * 升交点赤径变化率
     */
    private double OMEGADOT;

    /**
     * 轨道倾角变化率
     */
    private double IDOT;

    /**
     * a_f0, a_f1 and a_f2 are the clock offset, drift and drift-rate terms, per their field
     * comments. They are kept as separate floats, with their reference time in t_oc.
     */
    public float getA_f0() {
        return a_f0;
    }

    public float getA_f1() {
        return a_f1;
    }

    public float getA_f2() {
        return a_f2;
    }

    /**
     * The six harmonic amplitudes (C_uc, C_us, C_ic, C_is, C_rc, C_rs) are floats, while delta_n,
     * M_0, e, sqrt_A and the other orbit terms are doubles, so they keep different precision.
     */
    public float getC_ic() {
        return C_ic;
    }

    public float getC_is() {
        return C_is;
    }

    public float getC_rc() {
        return C_rc;
    }

    public float getC_rs() {
        return C_rs;
    }

    public float getC_uc() {
        return C_uc;
    }

    public float getC_us() {
        return C_us;
    }

    /**
     * The field comment says this is fixed at 1, but setCodeL2 stores any byte, and a new object
     * reads 0 until it is set.
     */
    public byte getCodeL2() {
        return codeL2;
    }

    public double getDelta_n() {
        return delta_n;
    }

    public double getE() {
        return e;
    }

    public byte getFit_interval() {
        return fit_interval;
    }

    public double getIDOT() {
        return IDOT;
    }

    /**
     * IODC is a short, so values up to 32767 read back without a sign change.
     */
    public short getIODC() {
        return IODC;
    }

    /**
     * IODE is a signed byte, so values above 127 read back negative. Storing (byte) 200 yields
     * -56, and getIODE() & 0xFF gives 200 again.
     */
    public byte getIODE() {
        return IODE;
    }

    public double getI_0() {
        return i_0;
    }

    public byte getL2Pdata() {
        return L2Pdata;
    }

    public double getM_0() {
        return M_0;
    }

    public double getOMEGADOT() {
        return OMEGADOT;
    }

    public double getOMEGA_0() {
        return OMEGA_0;
    }

    /**
     * omega (argument of perigee) and OMEGA_0 (longitude of ascending node) differ only in case:
     * getOmega returns the former, getOMEGA_0 the latter.
     */
    public double getOmega() {
        return omega;
    }

    public byte getSV_health() {
        return SV_health;
    }

    public float getSVacc() {
        return SVacc;
    }

    /**
     * Stores the square root of the semi-major axis; square it to get the axis, e.g. 5153.7 gives
     * about 26,560,624.
     */
    public double getSqrt_A() {
        return sqrt_A;
    }

    public float getT_GD() {
        return T_GD;
    }

    /**
     * t_oc and t_oe are floats. Whole numbers below 16,777,216 (2^24) are stored exactly, while
     * larger ones may round to a neighbouring representable value.
     */
    public float getT_oc() {
        return t_oc;
    }

    public float getT_oe() {
        return t_oe;
    }

    public byte getURA() {
        return URA;
    }

    /**
     * weeknum is a short, so values from 0 to 32767 keep their sign.
     */
    public short getWeeknum() {
        return weeknum;
    }

    public void setA_f0(float a_f0) {
        this.a_f0 = a_f0;
    }

    public void setA_f1(float a_f1) {
        this.a_f1 = a_f1;
    }

    public void setA_f2(float a_f2) {
        this.a_f2 = a_f2;
    }

    public void setC_ic(float cIc) {
        C_ic = cIc;
    }

    public void setC_is(float cIs) {
        C_is = cIs;
    }

    public void setC_rc(float cRc) {
        C_rc = cRc;
    }

    public void setC_rs(float cRs) {
        C_rs = cRs;
    }

    public void setC_uc(float cUc) {
        C_uc = cUc;
    }

    public void setC_us(float cUs) {
        C_us = cUs;
    }

    public void setCodeL2(byte codeL2) {
        this.codeL2 = codeL2;
    }

    public void setDelta_n(double delta_n) {
        this.delta_n = delta_n;
    }

    public void setE(double e) {
        this.e = e;
    }

    public void setFit_interval(byte fit_interval) {
        this.fit_interval = fit_interval;
    }

    public void setIDOT(double iDot) {
        IDOT = iDot;
    }

    public void setIODC(short iodc) {
        IODC = iodc;
    }

    public void setIODE(byte iode) {
        IODE = iode;
    }

    public void setI_0(double i_0) {
        this.i_0 = i_0;
    }

    public void setL2Pdata(byte l2Pdata) {
        L2Pdata = l2Pdata;
    }

    public void setM_0(double m0) {
        M_0 = m0;
    }

    public void setOMEGADOT(double omegaDot) {
        OMEGADOT = omegaDot;
    }

    public void setOMEGA_0(double omega0) {
        OMEGA_0 = omega0;
    }

    public void setOmega(double omega) {
        this.omega = omega;
    }

    public void setSV_health(byte svHealth) {
        SV_health = svHealth;
    }

    public void setSVacc(float svAcc) {
        SVacc = svAcc;
    }

    public void setSqrt_A(double sqrt_A) {
        this.sqrt_A = sqrt_A;
    }

    public void setT_GD(float tGd) {
        T_GD = tGd;
    }

    public void setT_oc(float t_oc) {
        this.t_oc = t_oc;
    }

    public void setT_oe(float t_oe) {
        this.t_oe = t_oe;
    }

    public void setURA(byte ura) {
        URA = ura;
    }

    public void setWeeknum(short weeknum) {
        this.weeknum = weeknum;
    }
}
