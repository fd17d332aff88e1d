package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;

/**
 * Galileo F/NAV星历 (RTCM 3 message 1045), 496 bits. Values are the raw scaled integers of the standard.
 */
public class RTCM1045 extends RtcmBase3X {

    private static final long serialVersionUID = 1L;

    @Rtcm3XField("DF002")
    private int messageId;

    @Rtcm3XField("DF252")
    private int satelliteId;

    /** Galileo周 */
    @Rtcm3XField("DF289")
    private int weekNum;

    /** IODnav */
    @Rtcm3XField("DF290")
    private int iod;

    /** SISA index */
    @Rtcm3XField("DF291")
    private int svSISA;

    /** (2^-43 semicircles/s) */
    @Rtcm3XField("DF292")
    private int idot;

    /** (60 s) */
    @Rtcm3XField("DF293")
    private int toc;

    /** (2^-59 s/s^2) */
    @Rtcm3XField("DF294")
    private int af2;

    /** (2^-46 s/s) */
    @Rtcm3XField("DF295")
    private int af1;

    /** (2^-34 s) */
    @Rtcm3XField("DF296")
    private int af0;

    /** (2^-5 m) */
    @Rtcm3XField("DF297")
    private int crs;

    /** (2^-43 semicircles/s) */
    @Rtcm3XField("DF298")
    private int deltaN;

    /** (2^-31 semicircles) */
    @Rtcm3XField("DF299")
    private int m0;

    /** (2^-29 rad) */
    @Rtcm3XField("DF300")
    private int cuc;

    /** (2^-33) */
    @Rtcm3XField("DF301")
    private long e;

    /** (2^-29 rad) */
    @Rtcm3XField("DF302")
    private int cus;

    /** (2^-19 m^1/2) */
    @Rtcm3XField("DF303")
    private long sqrtA;

    /** (60 s) */
    @Rtcm3XField("DF304")
    private int toe;

    /** (2^-29 rad) */
    @Rtcm3XField("DF305")
    private int cic;

    /** (2^-31 semicircles) */
    @Rtcm3XField("DF306")
    private int omega0;

    /** (2^-29 rad) */
    @Rtcm3XField("DF307")
    private int cis;

    /** (2^-31 semicircles) */
    @Rtcm3XField("DF308")
    private int i0;

    /** (2^-5 m) */
    @Rtcm3XField("DF309")
    private int crc;

    /** (2^-31 semicircles) */
    @Rtcm3XField("DF310")
    private int w;

    /** (2^-43 semicircles/s) */
    @Rtcm3XField("DF311")
    private int omegaDot;

    /** (2^-32 s) */
    @Rtcm3XField("DF312")
    private int bgdE5aE1;

    /** E5a signal health */
    @Rtcm3XField("DF314")
    private int navSignalHealth;

    /** E5a data validity */
    @Rtcm3XField("DF315")
    private int navDataHealth;

    @Rtcm3XField("DF001")
    private int reserved;

    /** The message body is always 496 bits. */
    public static final int BIT_SIZE = 496;

    @Override
    public void decode(Rtcm.ByteArrayWithOffset arr) {
        messageId = Rtcm.read_uint(arr, 12);
        satelliteId = Rtcm.read_uint(arr, 6);
        weekNum = Rtcm.read_uint(arr, 12);
        iod = Rtcm.read_uint(arr, 10);
        svSISA = Rtcm.read_uint(arr, 8);
        idot = Rtcm.read_int(arr, 14);
        toc = Rtcm.read_uint(arr, 14);
        af2 = Rtcm.read_int(arr, 6);
        af1 = Rtcm.read_int(arr, 21);
        af0 = Rtcm.read_int(arr, 31);
        crs = Rtcm.read_int(arr, 16);
        deltaN = Rtcm.read_int(arr, 16);
        m0 = Rtcm.read_int(arr, 32);
        cuc = Rtcm.read_int(arr, 16);
        e = Rtcm.read_uint_L(arr, 32);
        cus = Rtcm.read_int(arr, 16);
        sqrtA = Rtcm.read_uint_L(arr, 32);
        toe = Rtcm.read_uint(arr, 14);
        cic = Rtcm.read_int(arr, 16);
        omega0 = Rtcm.read_int(arr, 32);
        cis = Rtcm.read_int(arr, 16);
        i0 = Rtcm.read_int(arr, 32);
        crc = Rtcm.read_int(arr, 16);
        w = Rtcm.read_int(arr, 32);
        omegaDot = Rtcm.read_int(arr, 24);
        bgdE5aE1 = Rtcm.read_int(arr, 10);
        navSignalHealth = Rtcm.read_uint(arr, 2);
        navDataHealth = Rtcm.read_uint(arr, 1);
        reserved = Rtcm.read_uint(arr, 7);
    }

    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        int bitSize = BIT_SIZE;
        ByteBuffer buffer = ByteBuffer.allocate(bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1));
        int offset = 0;
        offset = Rtcm.write_uint(buffer, messageId, offset, 12);
        offset = Rtcm.write_uint(buffer, satelliteId, offset, 6);
        offset = Rtcm.write_uint(buffer, weekNum, offset, 12);
        offset = Rtcm.write_uint(buffer, iod, offset, 10);
        offset = Rtcm.write_uint(buffer, svSISA, offset, 8);
        offset = Rtcm.write_int(buffer, idot, offset, 14);
        offset = Rtcm.write_uint(buffer, toc, offset, 14);
        offset = Rtcm.write_int(buffer, af2, offset, 6);
        offset = Rtcm.write_int(buffer, af1, offset, 21);
        offset = Rtcm.write_int(buffer, af0, offset, 31);
        offset = Rtcm.write_int(buffer, crs, offset, 16);
        offset = Rtcm.write_int(buffer, deltaN, offset, 16);
        offset = Rtcm.write_int(buffer, m0, offset, 32);
        offset = Rtcm.write_int(buffer, cuc, offset, 16);
        offset = Rtcm.write_uint_L(buffer, e, offset, 32);
        offset = Rtcm.write_int(buffer, cus, offset, 16);
        offset = Rtcm.write_uint_L(buffer, sqrtA, offset, 32);
        offset = Rtcm.write_uint(buffer, toe, offset, 14);
        offset = Rtcm.write_int(buffer, cic, offset, 16);
        offset = Rtcm.write_int(buffer, omega0, offset, 32);
        offset = Rtcm.write_int(buffer, cis, offset, 16);
        offset = Rtcm.write_int(buffer, i0, offset, 32);
        offset = Rtcm.write_int(buffer, crc, offset, 16);
        offset = Rtcm.write_int(buffer, w, offset, 32);
        offset = Rtcm.write_int(buffer, omegaDot, offset, 24);
        offset = Rtcm.write_int(buffer, bgdE5aE1, offset, 10);
        offset = Rtcm.write_uint(buffer, navSignalHealth, offset, 2);
        offset = Rtcm.write_uint(buffer, navDataHealth, offset, 1);
        offset = Rtcm.write_uint(buffer, reserved, offset, 7);
        return new Rtcm.ByteArrayWithOffset(buffer.array(), bitSize);
    }

    @Override
    public int getMessageId() {
        return messageId;
    }

    @Override
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getSatelliteId() {
        return satelliteId;
    }

    public void setSatelliteId(int satelliteId) {
        this.satelliteId = satelliteId;
    }

    public int getWeekNum() {
        return weekNum;
    }

    public void setWeekNum(int weekNum) {
        this.weekNum = weekNum;
    }

    public int getIod() {
        return iod;
    }

    public void setIod(int iod) {
        this.iod = iod;
    }

    public int getSvSISA() {
        return svSISA;
    }

    public void setSvSISA(int svSISA) {
        this.svSISA = svSISA;
    }

    public int getIdot() {
        return idot;
    }

    public void setIdot(int idot) {
        this.idot = idot;
    }

    public int getToc() {
        return toc;
    }

    public void setToc(int toc) {
        this.toc = toc;
    }

    public int getAf2() {
        return af2;
    }

    public void setAf2(int af2) {
        this.af2 = af2;
    }

    public int getAf1() {
        return af1;
    }

    public void setAf1(int af1) {
        this.af1 = af1;
    }

    public int getAf0() {
        return af0;
    }

    public void setAf0(int af0) {
        this.af0 = af0;
    }

    public int getCrs() {
        return crs;
    }

    public void setCrs(int crs) {
        this.crs = crs;
    }

    public int getDeltaN() {
        return deltaN;
    }

    public void setDeltaN(int deltaN) {
        this.deltaN = deltaN;
    }

    public int getM0() {
        return m0;
    }

    public void setM0(int m0) {
        this.m0 = m0;
    }

    public int getCuc() {
        return cuc;
    }

    public void setCuc(int cuc) {
        this.cuc = cuc;
    }

    public long getE() {
        return e;
    }

    public void setE(long e) {
        this.e = e;
    }

    public int getCus() {
        return cus;
    }

    public void setCus(int cus) {
        this.cus = cus;
    }

    public long getSqrtA() {
        return sqrtA;
    }

    public void setSqrtA(long sqrtA) {
        this.sqrtA = sqrtA;
    }

    public int getToe() {
        return toe;
    }

    public void setToe(int toe) {
        this.toe = toe;
    }

    public int getCic() {
        return cic;
    }

    public void setCic(int cic) {
        this.cic = cic;
    }

    public int getOmega0() {
        return omega0;
    }

    public void setOmega0(int omega0) {
        this.omega0 = omega0;
    }

    public int getCis() {
        return cis;
    }

    public void setCis(int cis) {
        this.cis = cis;
    }

    public int getI0() {
        return i0;
    }

    public void setI0(int i0) {
        this.i0 = i0;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getOmegaDot() {
        return omegaDot;
    }

    public void setOmegaDot(int omegaDot) {
        this.omegaDot = omegaDot;
    }

    public int getBgdE5aE1() {
        return bgdE5aE1;
    }

    public void setBgdE5aE1(int bgdE5aE1) {
        this.bgdE5aE1 = bgdE5aE1;
    }

    public int getNavSignalHealth() {
        return navSignalHealth;
    }

    public void setNavSignalHealth(int navSignalHealth) {
        this.navSignalHealth = navSignalHealth;
    }

    public int getNavDataHealth() {
        return navDataHealth;
    }

    public void setNavDataHealth(int navDataHealth) {
        this.navDataHealth = navDataHealth;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }
}
