package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;

/**
 * BDS星历 (RTCM 3 message 1042), 511 bits. Values are the raw scaled integers of the standard.
 */
public class RTCM1042 extends RtcmBase3X {

    private static final long serialVersionUID = 1L;

    @Rtcm3XField("DF002")
    private int messageId;

    @Rtcm3XField("DF488")
    private int satelliteId;

    /** BDS周 */
    @Rtcm3XField("DF489")
    private int weekNum;

    @Rtcm3XField("DF490")
    private int urai;

    /** (2^-43 semicircles/s) */
    @Rtcm3XField("DF491")
    private int idot;

    @Rtcm3XField("DF492")
    private int aode;

    /** (8 s) */
    @Rtcm3XField("DF493")
    private int toc;

    /** (2^-66 s/s^2) */
    @Rtcm3XField("DF494")
    private int af2;

    /** (2^-50 s/s) */
    @Rtcm3XField("DF495")
    private int af1;

    /** (2^-33 s) */
    @Rtcm3XField("DF496")
    private int af0;

    @Rtcm3XField("DF497")
    private int aodc;

    /** (2^-6 m) */
    @Rtcm3XField("DF498")
    private int crs;

    /** (2^-43 semicircles/s) */
    @Rtcm3XField("DF499")
    private int deltaN;

    /** (2^-31 semicircles) */
    @Rtcm3XField("DF500")
    private long m0;

    /** (2^-31 rad) */
    @Rtcm3XField("DF501")
    private int cuc;

    /** (2^-33) */
    @Rtcm3XField("DF502")
    private long ecc;

    /** (2^-31 rad) */
    @Rtcm3XField("DF503")
    private int cus;

    /** (2^-19 m^1/2) */
    @Rtcm3XField("DF504")
    private long sqrtA;

    /** (8 s) */
    @Rtcm3XField("DF505")
    private int toe;

    /** (2^-31 rad) */
    @Rtcm3XField("DF506")
    private int cic;

    /** (2^-31 semicircles) */
    @Rtcm3XField("DF507")
    private int omega0;

    /** (2^-31 rad) */
    @Rtcm3XField("DF508")
    private int cis;

    /** (2^-31 semicircles) */
    @Rtcm3XField("DF509")
    private long i0;

    /** (2^-6 m) */
    @Rtcm3XField("DF510")
    private int crc;

    /** (2^-31 semicircles) */
    @Rtcm3XField("DF511")
    private long omega;

    /** (2^-43 semicircles/s) */
    @Rtcm3XField("DF512")
    private int omegaDot;

    /** (0.1 ns) */
    @Rtcm3XField("DF513")
    private int tgd1;

    /** (0.1 ns) */
    @Rtcm3XField("DF514")
    private int tgd2;

    @Rtcm3XField("DF515")
    private int svSelfHealth;

    /** The message body is always 511 bits. */
    public static final int BIT_SIZE = 511;

    @Override
    public void decode(Rtcm.ByteArrayWithOffset arr) {
        messageId = Rtcm.read_uint(arr, 12);
        satelliteId = Rtcm.read_uint(arr, 6);
        weekNum = Rtcm.read_uint(arr, 13);
        urai = Rtcm.read_uint(arr, 4);
        idot = Rtcm.read_int(arr, 14);
        aode = Rtcm.read_uint(arr, 5);
        toc = Rtcm.read_uint(arr, 17);
        af2 = Rtcm.read_int(arr, 11);
        af1 = Rtcm.read_int(arr, 22);
        af0 = Rtcm.read_int(arr, 24);
        aodc = Rtcm.read_uint(arr, 5);
        crs = Rtcm.read_int(arr, 18);
        deltaN = Rtcm.read_int(arr, 16);
        m0 = Rtcm.read_int_L(arr, 32);
        cuc = Rtcm.read_int(arr, 18);
        ecc = Rtcm.read_uint_L(arr, 32);
        cus = Rtcm.read_int(arr, 18);
        sqrtA = Rtcm.read_uint_L(arr, 32);
        toe = Rtcm.read_uint(arr, 17);
        cic = Rtcm.read_int(arr, 18);
        omega0 = Rtcm.read_int(arr, 32);
        cis = Rtcm.read_int(arr, 18);
        i0 = Rtcm.read_int_L(arr, 32);
        crc = Rtcm.read_int(arr, 18);
        omega = Rtcm.read_int_L(arr, 32);
        omegaDot = Rtcm.read_int(arr, 24);
        tgd1 = Rtcm.read_int(arr, 10);
        tgd2 = Rtcm.read_int(arr, 10);
        svSelfHealth = Rtcm.read_uint(arr, 1);
    }

    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        int bitSize = BIT_SIZE;
        ByteBuffer buffer = ByteBuffer.allocate(bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1));
        int offset = 0;
        offset = Rtcm.write_uint(buffer, messageId, offset, 12);
        offset = Rtcm.write_uint(buffer, satelliteId, offset, 6);
        offset = Rtcm.write_uint(buffer, weekNum, offset, 13);
        offset = Rtcm.write_uint(buffer, urai, offset, 4);
        offset = Rtcm.write_int(buffer, idot, offset, 14);
        offset = Rtcm.write_uint(buffer, aode, offset, 5);
        offset = Rtcm.write_uint(buffer, toc, offset, 17);
        offset = Rtcm.write_int(buffer, af2, offset, 11);
        offset = Rtcm.write_int(buffer, af1, offset, 22);
        offset = Rtcm.write_int(buffer, af0, offset, 24);
        offset = Rtcm.write_uint(buffer, aodc, offset, 5);
        offset = Rtcm.write_int(buffer, crs, offset, 18);
        offset = Rtcm.write_int(buffer, deltaN, offset, 16);
        offset = Rtcm.write_int_L(buffer, m0, offset, 32);
        offset = Rtcm.write_int(buffer, cuc, offset, 18);
        offset = Rtcm.write_uint_L(buffer, ecc, offset, 32);
        offset = Rtcm.write_int(buffer, cus, offset, 18);
        offset = Rtcm.write_uint_L(buffer, sqrtA, offset, 32);
        offset = Rtcm.write_uint(buffer, toe, offset, 17);
        offset = Rtcm.write_int(buffer, cic, offset, 18);
        offset = Rtcm.write_int(buffer, omega0, offset, 32);
        offset = Rtcm.write_int(buffer, cis, offset, 18);
        offset = Rtcm.write_int_L(buffer, i0, offset, 32);
        offset = Rtcm.write_int(buffer, crc, offset, 18);
        offset = Rtcm.write_int_L(buffer, omega, offset, 32);
        offset = Rtcm.write_int(buffer, omegaDot, offset, 24);
        offset = Rtcm.write_int(buffer, tgd1, offset, 10);
        offset = Rtcm.write_int(buffer, tgd2, offset, 10);
        offset = Rtcm.write_uint(buffer, svSelfHealth, offset, 1);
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

    public int getUrai() {
        return urai;
    }

    public void setUrai(int urai) {
        this.urai = urai;
    }

    public int getIdot() {
        return idot;
    }

    public void setIdot(int idot) {
        this.idot = idot;
    }

    public int getAode() {
        return aode;
    }

    public void setAode(int aode) {
        this.aode = aode;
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

    public int getAodc() {
        return aodc;
    }

    public void setAodc(int aodc) {
        this.aodc = aodc;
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

    public int getTgd1() {
        return tgd1;
    }

    public void setTgd1(int tgd1) {
        this.tgd1 = tgd1;
    }

    public int getTgd2() {
        return tgd2;
    }

    public void setTgd2(int tgd2) {
        this.tgd2 = tgd2;
    }

    public int getSvSelfHealth() {
        return svSelfHealth;
    }

    public void setSvSelfHealth(int svSelfHealth) {
        this.svSelfHealth = svSelfHealth;
    }
}
