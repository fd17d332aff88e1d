package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;

/**
 * GPS星历 (RTCM 3 message 1019), 488 bits. Values are the raw scaled integers of the standard.
 */
public class RTCM1019 extends RtcmBase3X {

    private static final long serialVersionUID = 1L;

    @Rtcm3XField("DF002")
    private int messageId;

    @Rtcm3XField("DF009")
    private int satelliteId;

    /** GPS周 (mod 1024) */
    @Rtcm3XField("DF076")
    private int weekNum;

    /** URA index */
    @Rtcm3XField("DF077")
    private int svAccuracy;

    @Rtcm3XField("DF078")
    private int codeOnL2;

    /** (2^-43 semicircles/s) */
    @Rtcm3XField("DF079")
    private int idot;

    @Rtcm3XField("DF071")
    private int iode;

    /** (16 s) */
    @Rtcm3XField("DF081")
    private int toc;

    /** (2^-55 s/s^2) */
    @Rtcm3XField("DF082")
    private int af2;

    /** (2^-43 s/s) */
    @Rtcm3XField("DF083")
    private int af1;

    /** (2^-31 s) */
    @Rtcm3XField("DF084")
    private int af0;

    @Rtcm3XField("DF085")
    private int iodc;

    /** (2^-5 m) */
    @Rtcm3XField("DF086")
    private int crs;

    /** (2^-43 semicircles/s) */
    @Rtcm3XField("DF087")
    private int deltaN;

    /** (2^-31 semicircles) */
    @Rtcm3XField("DF088")
    private long m0;

    /** (2^-29 rad) */
    @Rtcm3XField("DF089")
    private int cuc;

    /** (2^-33) */
    @Rtcm3XField("DF090")
    private long ecc;

    /** (2^-29 rad) */
    @Rtcm3XField("DF091")
    private int cus;

    /** (2^-19 m^1/2) */
    @Rtcm3XField("DF092")
    private long sqrtA;

    /** (16 s) */
    @Rtcm3XField("DF093")
    private int toe;

    /** (2^-29 rad) */
    @Rtcm3XField("DF094")
    private int cic;

    /** (2^-31 semicircles) */
    @Rtcm3XField("DF095")
    private int omega0;

    /** (2^-29 rad) */
    @Rtcm3XField("DF096")
    private int cis;

    /** (2^-31 semicircles) */
    @Rtcm3XField("DF097")
    private long i0;

    /** (2^-5 m) */
    @Rtcm3XField("DF098")
    private int crc;

    /** (2^-31 semicircles) */
    @Rtcm3XField("DF099")
    private long omega;

    /** (2^-43 semicircles/s) */
    @Rtcm3XField("DF100")
    private int omegaDot;

    /** (2^-31 s) */
    @Rtcm3XField("DF101")
    private int tgd;

    @Rtcm3XField("DF102")
    private int svHealth;

    @Rtcm3XField("DF103")
    private int l2pFlag;

    @Rtcm3XField("DF137")
    private int fitInterval;

    /** The message body is always 488 bits. */
    public static final int BIT_SIZE = 488;

    @Override
    public void decode(Rtcm.ByteArrayWithOffset arr) {
        messageId = Rtcm.read_uint(arr, 12);
        satelliteId = Rtcm.read_uint(arr, 6);
        weekNum = Rtcm.read_uint(arr, 10);
        svAccuracy = Rtcm.read_uint(arr, 4);
        codeOnL2 = Rtcm.read_uint(arr, 2);
        idot = Rtcm.read_int(arr, 14);
        iode = Rtcm.read_uint(arr, 8);
        toc = Rtcm.read_uint(arr, 16);
        af2 = Rtcm.read_int(arr, 8);
        af1 = Rtcm.read_int(arr, 16);
        af0 = Rtcm.read_int(arr, 22);
        iodc = Rtcm.read_uint(arr, 10);
        crs = Rtcm.read_int(arr, 16);
        deltaN = Rtcm.read_int(arr, 16);
        m0 = Rtcm.read_int_L(arr, 32);
        cuc = Rtcm.read_int(arr, 16);
        ecc = Rtcm.read_uint_L(arr, 32);
        cus = Rtcm.read_int(arr, 16);
        sqrtA = Rtcm.read_uint_L(arr, 32);
        toe = Rtcm.read_uint(arr, 16);
        cic = Rtcm.read_int(arr, 16);
        omega0 = Rtcm.read_int(arr, 32);
        cis = Rtcm.read_int(arr, 16);
        i0 = Rtcm.read_int_L(arr, 32);
        crc = Rtcm.read_int(arr, 16);
        omega = Rtcm.read_int_L(arr, 32);
        omegaDot = Rtcm.read_int(arr, 24);
        tgd = Rtcm.read_int(arr, 8);
        svHealth = Rtcm.read_uint(arr, 6);
        l2pFlag = Rtcm.read_uint(arr, 1);
        fitInterval = Rtcm.read_uint(arr, 1);
    }

    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        int bitSize = BIT_SIZE;
        ByteBuffer buffer = ByteBuffer.allocate(bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1));
        int offset = 0;
        offset = Rtcm.write_uint(buffer, messageId, offset, 12);
        offset = Rtcm.write_uint(buffer, satelliteId, offset, 6);
        offset = Rtcm.write_uint(buffer, weekNum, offset, 10);
        offset = Rtcm.write_uint(buffer, svAccuracy, offset, 4);
        offset = Rtcm.write_uint(buffer, codeOnL2, offset, 2);
        offset = Rtcm.write_int(buffer, idot, offset, 14);
        offset = Rtcm.write_uint(buffer, iode, offset, 8);
        offset = Rtcm.write_uint(buffer, toc, offset, 16);
        offset = Rtcm.write_int(buffer, af2, offset, 8);
        offset = Rtcm.write_int(buffer, af1, offset, 16);
        offset = Rtcm.write_int(buffer, af0, offset, 22);
        offset = Rtcm.write_uint(buffer, iodc, offset, 10);
        offset = Rtcm.write_int(buffer, crs, offset, 16);
        offset = Rtcm.write_int(buffer, deltaN, offset, 16);
        offset = Rtcm.write_int_L(buffer, m0, offset, 32);
        offset = Rtcm.write_int(buffer, cuc, offset, 16);
        offset = Rtcm.write_uint_L(buffer, ecc, offset, 32);
        offset = Rtcm.write_int(buffer, cus, offset, 16);
        offset = Rtcm.write_uint_L(buffer, sqrtA, offset, 32);
        offset = Rtcm.write_uint(buffer, toe, offset, 16);
        offset = Rtcm.write_int(buffer, cic, offset, 16);
        offset = Rtcm.write_int(buffer, omega0, offset, 32);
        offset = Rtcm.write_int(buffer, cis, offset, 16);
        offset = Rtcm.write_int_L(buffer, i0, offset, 32);
        offset = Rtcm.write_int(buffer, crc, offset, 16);
        offset = Rtcm.write_int_L(buffer, omega, offset, 32);
        offset = Rtcm.write_int(buffer, omegaDot, offset, 24);
        offset = Rtcm.write_int(buffer, tgd, offset, 8);
        offset = Rtcm.write_uint(buffer, svHealth, offset, 6);
        offset = Rtcm.write_uint(buffer, l2pFlag, offset, 1);
        offset = Rtcm.write_uint(buffer, fitInterval, offset, 1);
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

    public int getSvAccuracy() {
        return svAccuracy;
    }

    public void setSvAccuracy(int svAccuracy) {
        this.svAccuracy = svAccuracy;
    }

    public int getCodeOnL2() {
        return codeOnL2;
    }

    public void setCodeOnL2(int codeOnL2) {
        this.codeOnL2 = codeOnL2;
    }

    public int getIdot() {
        return idot;
    }

    public void setIdot(int idot) {
        this.idot = idot;
    }

    public int getIode() {
        return iode;
    }

    public void setIode(int iode) {
        this.iode = iode;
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

    public int getIodc() {
        return iodc;
    }

    public void setIodc(int iodc) {
        this.iodc = iodc;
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

    public long getM0() {
        return m0;
    }

    public void setM0(long m0) {
        this.m0 = m0;
    }

    public int getCuc() {
        return cuc;
    }

    public void setCuc(int cuc) {
        this.cuc = cuc;
    }

    public long getEcc() {
        return ecc;
    }

    public void setEcc(long ecc) {
        this.ecc = ecc;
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

    public long getI0() {
        return i0;
    }

    public void setI0(long i0) {
        this.i0 = i0;
    }

    public int getCrc() {
        return crc;
    }

    public void setCrc(int crc) {
        this.crc = crc;
    }

    public long getOmega() {
        return omega;
    }

    public void setOmega(long omega) {
        this.omega = omega;
    }

    public int getOmegaDot() {
        return omegaDot;
    }

    public void setOmegaDot(int omegaDot) {
        this.omegaDot = omegaDot;
    }

    public int getTgd() {
        return tgd;
    }

    public void setTgd(int tgd) {
        this.tgd = tgd;
    }

    public int getSvHealth() {
        return svHealth;
    }

    public void setSvHealth(int svHealth) {
        this.svHealth = svHealth;
    }

    public int getL2pFlag() {
        return l2pFlag;
    }

    public void setL2pFlag(int l2pFlag) {
        this.l2pFlag = l2pFlag;
    }

    public int getFitInterval() {
        return fitInterval;
    }

    public void setFitInterval(int fitInterval) {
        this.fitInterval = fitInterval;
    }
}
