package com.melvelia.gnss.common.rtcm.v3x;

import com.melvelia.gnss.common.rtcm.Rtcm;
import com.melvelia.gnss.common.rtcm.RtcmBase3X;
import com.melvelia.gnss.common.rtcm.v3x.annotation.Rtcm3XField;

import java.nio.ByteBuffer;

/**
 * GLONASS星历 (RTCM 3 message 1020), 360 bits. Values are the raw scaled integers of the standard;
 * the coordinates, velocities and clock terms are sign-magnitude on the wire.
 */
public class RTCM1020 extends RtcmBase3X {

    private static final long serialVersionUID = 1L;

    @Rtcm3XField("DF002")
    private int messageId;

    @Rtcm3XField("DF038")
    private int satelliteId;

    /** 频率通道号+7 */
    @Rtcm3XField("DF040")
    private int channelNum;

    @Rtcm3XField("DF104")
    private int almanacHealth;

    @Rtcm3XField("DF105")
    private int almanachealthIndicator;

    @Rtcm3XField("DF106")
    private int p1;

    /** tk hours */
    @Rtcm3XField("DF107")
    private int tk_h;

    /** tk minutes */
    @Rtcm3XField("DF107")
    private int tk_m;

    /** tk 30 s */
    @Rtcm3XField("DF107")
    private int tk_s;

    /** MSB of Bn */
    @Rtcm3XField("DF108")
    private int msb;

    @Rtcm3XField("DF109")
    private int p2;

    /** (15 min) */
    @Rtcm3XField("DF110")
    private int tb;

    /** (2^-20 km/s) */
    @Rtcm3XField("DF111")
    private int xntbFirstDerivative;

    /** (2^-11 km) */
    @Rtcm3XField("DF112")
    private int xntb;

    /** (2^-30 km/s^2) */
    @Rtcm3XField("DF113")
    private int xntbSecondDerivative;

    /** (2^-20 km/s) */
    @Rtcm3XField("DF114")
    private int yntbFirstDerivative;

    /** (2^-11 km) */
    @Rtcm3XField("DF115")
    private int yntb;

    /** (2^-30 km/s^2) */
    @Rtcm3XField("DF116")
    private int yntbSecondDerivative;

    /** (2^-20 km/s) */
    @Rtcm3XField("DF117")
    private int zntbFirstDerivative;

    /** (2^-11 km) */
    @Rtcm3XField("DF118")
    private int zntb;

    /** (2^-30 km/s^2) */
    @Rtcm3XField("DF119")
    private int zntbsecondDerivative;

    @Rtcm3XField("DF120")
    private int p3;

    /** (2^-40) */
    @Rtcm3XField("DF121")
    private int gamanTb;

    @Rtcm3XField("DF122")
    private int mp;

    @Rtcm3XField("DF123")
    private int mlnThirdString;

    /** (2^-30 s) */
    @Rtcm3XField("DF124")
    private int taontb;

    /** (2^-30 s) */
    @Rtcm3XField("DF125")
    private int mdeltaTaoN;

    @Rtcm3XField("DF126")
    private int en;

    @Rtcm3XField("DF127")
    private int mp4;

    @Rtcm3XField("DF128")
    private int mft;

    @Rtcm3XField("DF129")
    private int mnt;

    @Rtcm3XField("DF130")
    private int mm;

    @Rtcm3XField("DF131")
    private int additionalData;

    @Rtcm3XField("DF132")
    private int nA;

    /** (2^-31 s) */
    @Rtcm3XField("DF133")
    private long taoC;

    @Rtcm3XField("DF134")
    private int mn4;

    /** (2^-30 s) */
    @Rtcm3XField("DF135")
    private int mtaoGPS;

    @Rtcm3XField("DF136")
    private int mlnFifthString;

    @Rtcm3XField("DF001")
    private int reserved;

    /** The message body is always 360 bits. */
    public static final int BIT_SIZE = 360;

    @Override
    public void decode(Rtcm.ByteArrayWithOffset arr) {
        messageId = Rtcm.read_uint(arr, 12);
        satelliteId = Rtcm.read_uint(arr, 6);
        channelNum = Rtcm.read_uint(arr, 5);
        almanacHealth = Rtcm.read_uint(arr, 1);
        almanachealthIndicator = Rtcm.read_uint(arr, 1);
        p1 = Rtcm.read_uint(arr, 2);
        tk_h = Rtcm.read_uint(arr, 5);
        tk_m = Rtcm.read_uint(arr, 6);
        tk_s = Rtcm.read_uint(arr, 1);
        msb = Rtcm.read_uint(arr, 1);
        p2 = Rtcm.read_uint(arr, 1);
        tb = Rtcm.read_uint(arr, 7);
        xntbFirstDerivative = Rtcm.read_intS(arr, 24);
        xntb = Rtcm.read_intS(arr, 27);
        xntbSecondDerivative = Rtcm.read_intS(arr, 5);
        yntbFirstDerivative = Rtcm.read_intS(arr, 24);
        yntb = Rtcm.read_intS(arr, 27);
        yntbSecondDerivative = Rtcm.read_intS(arr, 5);
        zntbFirstDerivative = Rtcm.read_intS(arr, 24);
        zntb = Rtcm.read_intS(arr, 27);
        zntbsecondDerivative = Rtcm.read_intS(arr, 5);
        p3 = Rtcm.read_uint(arr, 1);
        gamanTb = Rtcm.read_intS(arr, 11);
        mp = Rtcm.read_uint(arr, 2);
        mlnThirdString = Rtcm.read_uint(arr, 1);
        taontb = Rtcm.read_intS(arr, 22);
        mdeltaTaoN = Rtcm.read_intS(arr, 5);
        en = Rtcm.read_uint(arr, 5);
        mp4 = Rtcm.read_uint(arr, 1);
        mft = Rtcm.read_uint(arr, 4);
        mnt = Rtcm.read_uint(arr, 11);
        mm = Rtcm.read_uint(arr, 2);
        additionalData = Rtcm.read_uint(arr, 1);
        nA = Rtcm.read_uint(arr, 11);
        taoC = Rtcm.read_intS_L(arr, 32);
        mn4 = Rtcm.read_uint(arr, 5);
        mtaoGPS = Rtcm.read_intS(arr, 22);
        mlnFifthString = Rtcm.read_uint(arr, 1);
        reserved = Rtcm.read_uint(arr, 7);
    }

    @Override
    public Rtcm.ByteArrayWithOffset encode() {
        int bitSize = BIT_SIZE;
        ByteBuffer buffer = ByteBuffer.allocate(bitSize / 8 + (bitSize % 8 == 0 ? 0 : 1));
        int offset = 0;
        offset = Rtcm.write_uint(buffer, messageId, offset, 12);
        offset = Rtcm.write_uint(buffer, satelliteId, offset, 6);
        offset = Rtcm.write_uint(buffer, channelNum, offset, 5);
        offset = Rtcm.write_uint(buffer, almanacHealth, offset, 1);
        offset = Rtcm.write_uint(buffer, almanachealthIndicator, offset, 1);
        offset = Rtcm.write_uint(buffer, p1, offset, 2);
        offset = Rtcm.write_uint(buffer, tk_h, offset, 5);
        offset = Rtcm.write_uint(buffer, tk_m, offset, 6);
        offset = Rtcm.write_uint(buffer, tk_s, offset, 1);
        offset = Rtcm.write_uint(buffer, msb, offset, 1);
        offset = Rtcm.write_uint(buffer, p2, offset, 1);
        offset = Rtcm.write_uint(buffer, tb, offset, 7);
        offset = Rtcm.write_intS(buffer, xntbFirstDerivative, offset, 24);
        offset = Rtcm.write_intS(buffer, xntb, offset, 27);
        offset = Rtcm.write_intS(buffer, xntbSecondDerivative, offset, 5);
        offset = Rtcm.write_intS(buffer, yntbFirstDerivative, offset, 24);
        offset = Rtcm.write_intS(buffer, yntb, offset, 27);
        offset = Rtcm.write_intS(buffer, yntbSecondDerivative, offset, 5);
        offset = Rtcm.write_intS(buffer, zntbFirstDerivative, offset, 24);
        offset = Rtcm.write_intS(buffer, zntb, offset, 27);
        offset = Rtcm.write_intS(buffer, zntbsecondDerivative, offset, 5);
        offset = Rtcm.write_uint(buffer, p3, offset, 1);
        offset = Rtcm.write_intS(buffer, gamanTb, offset, 11);
        offset = Rtcm.write_uint(buffer, mp, offset, 2);
        offset = Rtcm.write_uint(buffer, mlnThirdString, offset, 1);
        offset = Rtcm.write_intS(buffer, taontb, offset, 22);
        offset = Rtcm.write_intS(buffer, mdeltaTaoN, offset, 5);
        offset = Rtcm.write_uint(buffer, en, offset, 5);
        offset = Rtcm.write_uint(buffer, mp4, offset, 1);
        offset = Rtcm.write_uint(buffer, mft, offset, 4);
        offset = Rtcm.write_uint(buffer, mnt, offset, 11);
        offset = Rtcm.write_uint(buffer, mm, offset, 2);
        offset = Rtcm.write_uint(buffer, additionalData, offset, 1);
        offset = Rtcm.write_uint(buffer, nA, offset, 11);
        offset = Rtcm.write_intS_L(buffer, taoC, offset, 32);
        offset = Rtcm.write_uint(buffer, mn4, offset, 5);
        offset = Rtcm.write_intS(buffer, mtaoGPS, offset, 22);
        offset = Rtcm.write_uint(buffer, mlnFifthString, offset, 1);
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

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getAlmanacHealth() {
        return almanacHealth;
    }

    public void setAlmanacHealth(int almanacHealth) {
        this.almanacHealth = almanacHealth;
    }

    public int getAlmanachealthIndicator() {
        return almanachealthIndicator;
    }

    public void setAlmanachealthIndicator(int almanachealthIndicator) {
        this.almanachealthIndicator = almanachealthIndicator;
    }

    public int getP1() {
        return p1;
    }

    public void setP1(int p1) {
        this.p1 = p1;
    }

    public int getTk_h() {
        return tk_h;
    }

    public void setTk_h(int tk_h) {
        this.tk_h = tk_h;
    }

    public int getTk_m() {
        return tk_m;
    }

    public void setTk_m(int tk_m) {
        this.tk_m = tk_m;
    }

    public int getTk_s() {
        return tk_s;
    }

    public void setTk_s(int tk_s) {
        this.tk_s = tk_s;
    }

    public int getMsb() {
        return msb;
    }

    public void setMsb(int msb) {
        this.msb = msb;
    }

    public int getP2() {
        return p2;
    }

    public void setP2(int p2) {
        this.p2 = p2;
    }

    public int getTb() {
        return tb;
    }

    public void setTb(int tb) {
        this.tb = tb;
    }

    public int getXntbFirstDerivative() {
        return xntbFirstDerivative;
    }

    public void setXntbFirstDerivative(int xntbFirstDerivative) {
        this.xntbFirstDerivative = xntbFirstDerivative;
    }

    public int getXntb() {
        return xntb;
    }

    public void setXntb(int xntb) {
        this.xntb = xntb;
    }

    public int getXntbSecondDerivative() {
        return xntbSecondDerivative;
    }

    public void setXntbSecondDerivative(int xntbSecondDerivative) {
        this.xntbSecondDerivative = xntbSecondDerivative;
    }

    public int getYntbFirstDerivative() {
        return yntbFirstDerivative;
    }

    public void setYntbFirstDerivative(int yntbFirstDerivative) {
        this.yntbFirstDerivative = yntbFirstDerivative;
    }

    public int getYntb() {
        return yntb;
    }

    public void setYntb(int yntb) {
        this.yntb = yntb;
    }

    public int getYntbSecondDerivative() {
        return yntbSecondDerivative;
    }

    public void setYntbSecondDerivative(int yntbSecondDerivative) {
        this.yntbSecondDerivative = yntbSecondDerivative;
    }

    public int getZntbFirstDerivative() {
        return zntbFirstDerivative;
    }

    public void setZntbFirstDerivative(int zntbFirstDerivative) {
        this.zntbFirstDerivative = zntbFirstDerivative;
    }

    public int getZntb() {
        return zntb;
    }

    public void setZntb(int zntb) {
        this.zntb = zntb;
    }

    public int getZntbsecondDerivative() {
        return zntbsecondDerivative;
    }

    public void setZntbsecondDerivative(int zntbsecondDerivative) {
        this.zntbsecondDerivative = zntbsecondDerivative;
    }

    public int getP3() {
        return p3;
    }

    public void setP3(int p3) {
        this.p3 = p3;
    }

    public int getGamanTb() {
        return gamanTb;
    }

    public void setGamanTb(int gamanTb) {
        this.gamanTb = gamanTb;
    }

    public int getMp() {
        return mp;
    }

    public void setMp(int mp) {
        this.mp = mp;
    }

    public int getMlnThirdString() {
        return mlnThirdString;
    }

    public void setMlnThirdString(int mlnThirdString) {
        this.mlnThirdString = mlnThirdString;
    }

    public int getTaontb() {
        return taontb;
    }

    public void setTaontb(int taontb) {
        this.taontb = taontb;
    }

    public int getMdeltaTaoN() {
        return mdeltaTaoN;
    }

    public void setMdeltaTaoN(int mdeltaTaoN) {
        this.mdeltaTaoN = mdeltaTaoN;
    }

    public int getEn() {
        return en;
    }

    public void setEn(int en) {
        this.en = en;
    }

    public int getMp4() {
        return mp4;
    }

    public void setMp4(int mp4) {
        this.mp4 = mp4;
    }

    public int getMft() {
        return mft;
    }

    public void setMft(int mft) {
        this.mft = mft;
    }

    public int getMnt() {
        return mnt;
    }

    public void setMnt(int mnt) {
        this.mnt = mnt;
    }

    public int getMm() {
        return mm;
    }

    public void setMm(int mm) {
        this.mm = mm;
    }

    public int getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(int additionalData) {
        this.additionalData = additionalData;
    }

    public int getNA() {
        return nA;
    }

    public void setNA(int nA) {
        this.nA = nA;
    }

    public long getTaoC() {
        return taoC;
    }

    public void setTaoC(long taoC) {
        this.taoC = taoC;
    }

    public int getMn4() {
        return mn4;
    }

    public void setMn4(int mn4) {
        this.mn4 = mn4;
    }

    public int getMtaoGPS() {
        return mtaoGPS;
    }

    public void setMtaoGPS(int mtaoGPS) {
        this.mtaoGPS = mtaoGPS;
    }

    public int getMlnFifthString() {
        return mlnFifthString;
    }

    public void setMlnFifthString(int mlnFifthString) {
        this.mlnFifthString = mlnFifthString;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }
}
