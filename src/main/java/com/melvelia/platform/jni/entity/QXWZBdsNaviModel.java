/*
 * Holds one set of navigation-model values as a mutable bean: four byte fields and twenty-two
 * float fields. Each field has a getter and a setter that store or return the value unchanged.
 * Nothing is derived or validated. Every field starts at zero, so a new instance reads as all
 * zeros until its setters are called.
 */
package com.melvelia.platform.jni.entity;

public class QXWZBdsNaviModel {

    /**
     * Java bytes are signed, so these four fields hold -128 to 127. A source value of 200 stored
     * with a (byte) cast reads back as -56, and getting the unsigned value back needs & 0xFF.
     */
    private byte satH1 = 0;
    private byte aodc = 0;
    private byte aode = 0;
    private byte urai = 0;

    /**
     * Each float keeps about seven significant decimal digits. A double source needs a (float)
     * cast before it reaches its setter, and that cast rounds 0.123456789 to about 0.12345679.
     */
    private float toc = 0;
    private float tgd1 = 0;
    private float tgd2 = 0;
    private float af0 = 0;
    private float af1 = 0;
    private float af2 = 0;
    private float toe = 0;
    private float sqrtA = 0;
    private float e = 0;
    /**
     * omega, omega0 and omegaDot are three separate fields whose accessors differ only by suffix,
     * so mixing them up still compiles.
     */
    private float omega = 0;
    private float deltaN = 0;
    private float m0 = 0;
    private float omega0 = 0;
    private float omegaDot = 0;
    private float i0 = 0;
    private float idot = 0;
    private float cuc = 0;
    private float cus = 0;
    private float crc = 0;
    private float crs = 0;
    private float cic = 0;
    private float cis = 0;

    /**
     * The getters and setters below are one-line pass-throughs with no range, unit or null check,
     * so a value read back is exactly the one last set.
     */
    public float getAf0() {
        return af0;
    }

    public float getAf1() {
        return af1;
    }

    public float getAf2() {
        return af2;
    }

    public byte getAodc() {
        return aodc;
    }

    public byte getAode() {
        return aode;
    }

    public float getCic() {
        return cic;
    }

    public float getCis() {
        return cis;
    }

    public float getCrc() {
        return crc;
    }

    public float getCrs() {
        return crs;
    }

    public float getCuc() {
        return cuc;
    }

    public float getCus() {
        return cus;
    }

    public float getDeltaN() {
        return deltaN;
    }

    public float getE() {
        return e;
    }

    public float getI0() {
        return i0;
    }

    public float getIdot() {
        return idot;
    }

    public float getM0() {
        return m0;
    }

    public float getOmega() {
        return omega;
    }

    public float getOmega0() {
        return omega0;
    }

    public float getOmegaDot() {
        return omegaDot;
    }

    public byte getSatH1() {
        return satH1;
    }

    public float getSqrtA() {
        return sqrtA;
    }

    public float getTgd1() {
        return tgd1;
    }

    public float getTgd2() {
        return tgd2;
    }

    public float getToc() {
        return toc;
    }

    public float getToe() {
        return toe;
    }

    public byte getUrai() {
        return urai;
    }

    public void setAf0(float af0) {
        this.af0 = af0;
    }

    public void setAf1(float af1) {
        this.af1 = af1;
    }

    public void setAf2(float af2) {
        this.af2 = af2;
    }

    public void setAodc(byte aodc) {
        this.aodc = aodc;
    }

    public void setAode(byte aode) {
        this.aode = aode;
    }

    public void setCic(float cic) {
        this.cic = cic;
    }

    public void setCis(float cis) {
        this.cis = cis;
    }

    public void setCrc(float crc) {
        this.crc = crc;
    }

    public void setCrs(float crs) {
        this.crs = crs;
    }

    public void setCuc(float cuc) {
        this.cuc = cuc;
    }

    public void setCus(float cus) {
        this.cus = cus;
    }

    public void setDeltaN(float deltaN) {
        this.deltaN = deltaN;
    }

    public void setE(float e) {
        this.e = e;
    }

    public void setI0(float i0) {
        this.i0 = i0;
    }

    public void setIdot(float idot) {
        this.idot = idot;
    }

    public void setM0(float m0) {
        this.m0 = m0;
    }

    public void setOmega(float omega) {
        this.omega = omega;
    }

    public void setOmega0(float omega0) {
        this.omega0 = omega0;
    }

    public void setOmegaDot(float omegaDot) {
        this.omegaDot = omegaDot;
    }

    /**
     * Takes a byte like the other three byte setters, so a caller holding an int must cast it,
     * which keeps only the low eight bits.
     */
    public void setSatH1(byte satH1) {
        this.satH1 = satH1;
    }

    public void setSqrtA(float sqrtA) {
        this.sqrtA = sqrtA;
    }

    public void setTgd1(float tgd1) {
        this.tgd1 = tgd1;
    }

    public void setTgd2(float tgd2) {
        this.tgd2 = tgd2;
    }

    public void setToc(float toc) {
        this.toc = toc;
    }

    public void setToe(float toe) {
        this.toe = toe;
    }

    public void setUrai(byte urai) {
        this.urai = urai;
    }
}
