package com.melvelia.gnss.common.rinex;

/**
 * BDS广播星历, in RINEX units (seconds, metres, radians); the week is a BDS week.
 */
public class BDSNav extends NavData {

    private static final long serialVersionUID = 1L;

    /** BDS周 */
    private long lWeek;

    private String ulRefWeek;

    /** URA(m) */
    private double dSatPrec;

    private int iL2;

    /** 倾角变化率(rad/s) */
    private double dIdot;

    private int iIODE;

    /** 钟参考时刻(s) */
    private double lToc;

    private double dAf2;

    private double dAf1;

    private double dAf0;

    private double dIODC;

    private double dCrs;

    /** 平近点角改正(rad/s) */
    private double dDlta_N;

    /** (rad) */
    private double dM0;

    private double dCuc;

    /** 偏心率 */
    private double dE;

    private double dCus;

    /** 长半轴平方根(m^1/2) */
    private double dSqr_A;

    /** 星历参考时刻(s) */
    private double lToe;

    private double dCic;

    /** 升交点赤经(rad) */
    private double dOmega;

    private double dCis;

    /** 轨道倾角(rad) */
    private double dI;

    private double dCrc;

    /** 近地点角距(rad) */
    private double dW;

    /** (rad/s) */
    private double dOmegaDot;

    /** (s) */
    private double dTGD;

    /** (s) */
    private double dTGD2;

    private int iSatHealth;

    public BDSNav() {
        this.systemID = 32;
    }

    public long getlWeek() {
        return lWeek;
    }

    public void setlWeek(long lWeek) {
        this.lWeek = lWeek;
    }

    public String getUlRefWeek() {
        return ulRefWeek;
    }

    public void setUlRefWeek(String ulRefWeek) {
        this.ulRefWeek = ulRefWeek;
    }

    public double getdSatPrec() {
        return dSatPrec;
    }

    public void setdSatPrec(double dSatPrec) {
        this.dSatPrec = dSatPrec;
    }

    public int getiL2() {
        return iL2;
    }

    public void setiL2(int iL2) {
        this.iL2 = iL2;
    }

    public double getdIdot() {
        return dIdot;
    }

    public void setdIdot(double dIdot) {
        this.dIdot = dIdot;
    }

    public int getiIODE() {
        return iIODE;
    }

    public void setiIODE(int iIODE) {
        this.iIODE = iIODE;
    }

    public double getlToc() {
        return lToc;
    }

    public void setlToc(double lToc) {
        this.lToc = lToc;
    }

    public double getdAf2() {
        return dAf2;
    }

    public void setdAf2(double dAf2) {
        this.dAf2 = dAf2;
    }

    public double getdAf1() {
        return dAf1;
    }

    public void setdAf1(double dAf1) {
        this.dAf1 = dAf1;
    }

    public double getdAf0() {
        return dAf0;
    }

    public void setdAf0(double dAf0) {
        this.dAf0 = dAf0;
    }

    public double getdIODC() {
        return dIODC;
    }

    public void setdIODC(double dIODC) {
        this.dIODC = dIODC;
    }

    public double getdCrs() {
        return dCrs;
    }

    public void setdCrs(double dCrs) {
        this.dCrs = dCrs;
    }

    public double getdDlta_N() {
        return dDlta_N;
    }

    public void setdDlta_N(double dDlta_N) {
        this.dDlta_N = dDlta_N;
    }

    public double getdM0() {
        return dM0;
    }

    public void setdM0(double dM0) {
        this.dM0 = dM0;
    }

    public double getdCuc() {
        return dCuc;
    }

    public void setdCuc(double dCuc) {
        this.dCuc = dCuc;
    }

    public double getdE() {
        return dE;
    }

    public void setdE(double dE) {
        this.dE = dE;
    }

    public double getdCus() {
        return dCus;
    }

    public void setdCus(double dCus) {
        this.dCus = dCus;
    }

    public double getdSqr_A() {
        return dSqr_A;
    }

    public void setdSqr_A(double dSqr_A) {
        this.dSqr_A = dSqr_A;
    }

    public double getlToe() {
        return lToe;
    }

    public void setlToe(double lToe) {
        this.lToe = lToe;
    }

    public double getdCic() {
        return dCic;
    }

    public void setdCic(double dCic) {
        this.dCic = dCic;
    }

    public double getdOmega() {
        return dOmega;
    }

    public void setdOmega(double dOmega) {
        this.dOmega = dOmega;
    }

    public double getdCis() {
        return dCis;
    }

    public void setdCis(double dCis) {
        this.dCis = dCis;
    }

    public double getdI() {
        return dI;
    }

    public void setdI(double dI) {
        this.dI = dI;
    }

    public double getdCrc() {
        return dCrc;
    }

    public void setdCrc(double dCrc) {
        this.dCrc = dCrc;
    }

    public double getdW() {
        return dW;
    }

    public void setdW(double dW) {
        this.dW = dW;
    }

    public double getdOmegaDot() {
        return dOmegaDot;
    }

    public void setdOmegaDot(double dOmegaDot) {
        this.dOmegaDot = dOmegaDot;
    }

    public double getdTGD() {
        return dTGD;
    }

    public void setdTGD(double dTGD) {
        this.dTGD = dTGD;
    }

    public double getdTGD2() {
        return dTGD2;
    }

    public void setdTGD2(double dTGD2) {
        this.dTGD2 = dTGD2;
    }

    public int getiSatHealth() {
        return iSatHealth;
    }

    public void setiSatHealth(int iSatHealth) {
        this.iSatHealth = iSatHealth;
    }
}
