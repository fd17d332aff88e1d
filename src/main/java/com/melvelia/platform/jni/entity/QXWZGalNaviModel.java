/*
 * Holds one set of navigation-model values as a mutable bean: five byte fields and twenty-two
 * float fields, each with a pass-through getter and setter. Its orbit and clock floats match those
 * of QXWZBdsNaviModel by name. Where that class holds tgd1 and tgd2, this one holds bgdE5aE1 and
 * bgdE5bE1, and its byte fields differ. Every field starts at zero and nothing is validated.
 */
package com.melvelia.platform.jni.entity;

public class QXWZGalNaviModel {

    /**
     * All five byte fields are signed and hold -128 to 127, so a flag value of 255 cast in reads
     * back as -1 unless it is masked with & 0xFF.
     */
    private byte svHealth = 0;

    private byte dataSource = 0;

    /**
     * e5bhs, e1bhs and e5ahs differ by only one or two characters, so check the exact accessor
     * name when wiring them.
     */
    private byte e5bhs = 0;

    private byte e1bhs = 0;

    private byte e5ahs = 0;

    /**
     * Every float term keeps about seven significant decimal digits. A double source needs a
     * (float) cast that rounds, so 5153.123456789 becomes about 5153.1235.
     */
    private float toc = 0;
    private float af0 = 0;
    private float af1 = 0;
    private float af2 = 0;
    /**
     * bgdE5aE1 and bgdE5bE1 are independent values; neither is computed from the other or from any
     * other field.
     */
    private float bgdE5aE1 = 0;
    private float bgdE5bE1 = 0;
    private float toe = 0;
    private float sqrtA = 0;
    private float e = 0;
    /**
     * omega, omega0 and omegaDot are separate fields with near-identical accessor names, so
     * swapping two of them still compiles.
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
     * Each accessor below returns or stores its field directly, with no conversion or check, so a
     * value read back is the last one set, or zero.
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

    public float getBgdE5aE1() {
        return bgdE5aE1;
    }

    public float getBgdE5bE1() {
        return bgdE5bE1;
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

    public byte getDataSource() {
        return dataSource;
    }

    public float getDeltaN() {
        return deltaN;
    }

    public float getE() {
        return e;
    }

    public byte getE1bhs() {
        return e1bhs;
    }

    public byte getE5ahs() {
        return e5ahs;
    }

    public byte getE5bhs() {
        return e5bhs;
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

    public float getSqrtA() {
        return sqrtA;
    }

    public byte getSvHealth() {
        return svHealth;
    }

    public float getToc() {
        return toc;
    }

    public float getToe() {
        return toe;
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

    public void setBgdE5aE1(float bgdE5aE1) {
        this.bgdE5aE1 = bgdE5aE1;
    }

    public void setBgdE5bE1(float bgdE5bE1) {
        this.bgdE5bE1 = bgdE5bE1;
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

    public void setDataSource(byte dataSource) {
        this.dataSource = dataSource;
    }

    public void setDeltaN(float deltaN) {
        this.deltaN = deltaN;
    }

    public void setE(float e) {
        this.e = e;
    }

    public void setE1bhs(byte e1bhs) {
        this.e1bhs = e1bhs;
    }

    public void setE5ahs(byte e5ahs) {
        this.e5ahs = e5ahs;
    }

    public void setE5bhs(byte e5bhs) {
        this.e5bhs = e5bhs;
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

    public void setSqrtA(float sqrtA) {
        this.sqrtA = sqrtA;
    }

    public void setSvHealth(byte svHealth) {
        this.svHealth = svHealth;
    }

    public void setToc(float toc) {
        this.toc = toc;
    }

    public void setToe(float toe) {
        this.toe = toe;
    }
}
