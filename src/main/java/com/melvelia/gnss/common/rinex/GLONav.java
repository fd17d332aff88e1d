package com.melvelia.gnss.common.rinex;

/**
 * GLONASS广播星历, in RINEX units: position (km), velocity (km/s) and acceleration (km/s^2) in PZ-90
 * at tb, clock terms in seconds.
 */
public class GLONav extends NavData {

    private static final long serialVersionUID = 1L;

    private int leapseconds;

    /** (s of the day, Moscow time) */
    private double tb;

    private double tauN;

    private double gammaN;

    /** (s) */
    private double tk;

    private double x;

    /** x velocity */
    private double u;

    /** x acceleration */
    private double xls;

    /** MSB of Bn */
    private int status;

    private double y;

    /** y velocity */
    private double v;

    /** y acceleration */
    private double yls;

    /** 频率通道号 */
    private int freq;

    private int channel;

    private double z;

    /** z velocity */
    private double w;

    /** z acceleration */
    private double zls;

    /** En */
    private int rundays;

    /** FT index */
    private int ura;

    /** accuracy (m) */
    private double mft;

    private int nt;

    private int mm;

    private double deltaTauN;

    private int na;

    private double tauC;

    private double mTauGps;

    private int p;

    private int p1;

    private int p2;

    private int p3;

    private int p4;

    private int ln3;

    public GLONav() {
        this.systemID = 4;
    }

    public int getLeapseconds() {
        return leapseconds;
    }

    public void setLeapseconds(int leapseconds) {
        this.leapseconds = leapseconds;
    }

    public double getTb() {
        return tb;
    }

    public void setTb(double tb) {
        this.tb = tb;
    }

    public double getTauN() {
        return tauN;
    }

    public void setTauN(double tauN) {
        this.tauN = tauN;
    }

    public double getGammaN() {
        return gammaN;
    }

    public void setGammaN(double gammaN) {
        this.gammaN = gammaN;
    }

    public double getTk() {
        return tk;
    }

    public void setTk(double tk) {
        this.tk = tk;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getU() {
        return u;
    }

    public void setU(double u) {
        this.u = u;
    }

    public double getXls() {
        return xls;
    }

    public void setXls(double xls) {
        this.xls = xls;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getV() {
        return v;
    }

    public void setV(double v) {
        this.v = v;
    }

    public double getYls() {
        return yls;
    }

    public void setYls(double yls) {
        this.yls = yls;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public double getW() {
        return w;
    }

    public void setW(double w) {
        this.w = w;
    }

    public double getZls() {
        return zls;
    }

    public void setZls(double zls) {
        this.zls = zls;
    }

    public int getRundays() {
        return rundays;
    }

    public void setRundays(int rundays) {
        this.rundays = rundays;
    }

    public int getUra() {
        return ura;
    }

    public void setUra(int ura) {
        this.ura = ura;
    }

    public double getMft() {
        return mft;
    }

    public void setMft(double mft) {
        this.mft = mft;
    }

    public int getNt() {
        return nt;
    }

    public void setNt(int nt) {
        this.nt = nt;
    }

    public int getMm() {
        return mm;
    }

    public void setMm(int mm) {
        this.mm = mm;
    }

    public double getDeltaTauN() {
        return deltaTauN;
    }

    public void setDeltaTauN(double deltaTauN) {
        this.deltaTauN = deltaTauN;
    }

    public int getNa() {
        return na;
    }

    public void setNa(int na) {
        this.na = na;
    }

    public double getTauC() {
        return tauC;
    }

    public void setTauC(double tauC) {
        this.tauC = tauC;
    }

    public double getmTauGps() {
        return mTauGps;
    }

    public void setmTauGps(double mTauGps) {
        this.mTauGps = mTauGps;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public int getP1() {
        return p1;
    }

    public void setP1(int p1) {
        this.p1 = p1;
    }

    public int getP2() {
        return p2;
    }

    public void setP2(int p2) {
        this.p2 = p2;
    }

    public int getP3() {
        return p3;
    }

    public void setP3(int p3) {
        this.p3 = p3;
    }

    public int getP4() {
        return p4;
    }

    public void setP4(int p4) {
        this.p4 = p4;
    }

    public int getLn3() {
        return ln3;
    }

    public void setLn3(int ln3) {
        this.ln3 = ln3;
    }
}
