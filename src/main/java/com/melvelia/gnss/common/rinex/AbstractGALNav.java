/*
 * Holds one set of navigation parameters as plain fields on top of NavData, with a getter and a
 * setter for each field and no computation. Values go in through the setters and come out through
 * the getters. Nothing checks ranges or keeps fields consistent with each other, so an unset field
 * reads as 0 or 0.0. The only path into NavData state is setGpsTime, which writes the inherited
 * referenceTime.
 */
package com.melvelia.gnss.common.rinex;

import com.melvelia.gnss.common.GPSTime;

/**
 * The class is not declared abstract, so it can be created directly. Because its fields are
 * protected, subclasses and same-package code can read or write them without the accessors.
 */
public class AbstractGALNav extends NavData{
    private static final long serialVersionUID = 1L;

    protected double bgdE5aE1;

    /**
     * toc is a long, unlike toe, which is a double, so a caller holding a fractional value must
     * convert it before calling setToc, and the fraction is dropped.
     */
    protected long toc;

    protected double toe;

    protected double af0;
    protected double af1;
    protected double af2;

    protected double sqrtA;

    protected double deltaN;

    protected double m0;

    protected double e;

    protected double w;

    protected double cuc;
    protected double cus;

    protected double crc;
    protected double crs;

    protected double cic;
    protected double cis;

    protected double i0;

    protected double idot;

    protected double omega0;

    protected double omegaDot;

    protected double svSISA;

    /**
     * iod is the only int parameter; every other field is a double except toc.
     */
    protected int iod;

    public double getAf0() {
        return af0;
    }

    public double getAf1() {
        return af1;
    }

    public double getAf2() {
        return af2;
    }

    public double getBgdE5aE1() {
        return bgdE5aE1;
    }

    public double getCic() {
        return cic;
    }

    public double getCis() {
        return cis;
    }

    public double getCrc() {
        return crc;
    }

    public double getCrs() {
        return crs;
    }

    public double getCuc() {
        return cuc;
    }

    public double getCus() {
        return cus;
    }

    public double getDeltaN() {
        return deltaN;
    }

    public double getE() {
        return e;
    }

    
    public double getI0() {
        return i0;
    }

    public double getIdot() {
        return idot;
    }

    public int getIod() {
        return iod;
    }

    public double getM0() {
        return m0;
    }

    public double getOmega0() {
        return omega0;
    }

    public double getOmegaDot() {
        return omegaDot;
    }

    public double getSqrtA() {
        return sqrtA;
    }

    public double getSvSISA() {
        return svSISA;
    }

    public long getToc() {
        return toc;
    }

    public double getToe() {
        return toe;
    }

    public double getW() {
        return w;
    }

    /**
     * Every setter below assigns its argument unchanged and does no validation, so out-of-range
     * values pass straight through to readers.
     */
    public void setAf0(double af0) {
        this.af0 = af0;
    }

    public void setAf1(double af1) {
        this.af1 = af1;
    }

    public void setAf2(double af2) {
        this.af2 = af2;
    }

    public void setBgdE5aE1(double bgdE5aE1) {
        this.bgdE5aE1 = bgdE5aE1;
    }

    public void setCic(double cic) {
        this.cic = cic;
    }

    public void setCis(double cis) {
        this.cis = cis;
    }

    public void setCrc(double crc) {
        this.crc = crc;
    }

    public void setCrs(double crs) {
        this.crs = crs;
    }

    public void setCuc(double cuc) {
        this.cuc = cuc;
    }

    public void setCus(double cus) {
        this.cus = cus;
    }

    public void setDeltaN(double deltaN) {
        this.deltaN = deltaN;
    }

    public void setE(double e) {
        this.e = e;
    }

    /**
     * Unlike the other setters, this writes referenceTime, a field inherited from NavData, so the
     * time set here is the one NavData's own code sees; the reference is stored, not copied.
     */
    public void setGpsTime(GPSTime referenceTime) {
        this.referenceTime = referenceTime;
    }

    public void setI0(double i0) {
        this.i0 = i0;
    }

    public void setIdot(double idot) {
        this.idot = idot;
    }

    public void setIod(int iod) {
        this.iod = iod;
    }

    public void setM0(double m0) {
        this.m0 = m0;
    }

    public void setOmega0(double omega0) {
        this.omega0 = omega0;
    }

    public void setOmegaDot(double omegaDot) {
        this.omegaDot = omegaDot;
    }

    public void setSqrtA(double sqrtA) {
        this.sqrtA = sqrtA;
    }

    public void setSvSISA(double svSISA) {
        this.svSISA = svSISA;
    }

    public void setToc(long toc) {
        this.toc = toc;
    }

    public void setToe(double toe) {
        this.toe = toe;
    }

    public void setW(double w) {
        this.w = w;
    }

   
}
