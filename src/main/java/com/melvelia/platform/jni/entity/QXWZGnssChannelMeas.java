/*
 * Holds one signal channel's raw GNSS observation as mutable fields: time offset, received
 * satellite time, carrier-to-noise and signal-to-noise ratios, pseudorange and its rate,
 * accumulated delta range, carrier frequency, phase and cycles, Doppler shift, a multipath
 * indicator and loss-of-lock bits, each with a plain getter and setter. Every field starts at
 * zero, and every setter stores its argument without range or unit checks. No method reads one
 * field to work out another, so setters may be called in any order. QXWZGnssMeasurement keeps an
 * array of these objects.
 */
package com.melvelia.platform.jni.entity;

public class QXWZGnssChannelMeas {

    // 卫星时间偏移（ns）
    private double timeOffsetNs = 0;
    // 标志位
    private int state = 0;
    // 接收伪距数据时卫星内部单元的时刻（ns）
    private long receivedSvTimeInNs = 0;
    // 接收伪距不确定度（ns）
    private long receivedSvTimeUncertaintyInNs = 0;
    // 载噪比
    private double cN0Dbhz = 0;
    // enu 坐标系下的卫星伪距变化率(注意，该变化率不包括 clockDrift，包括多普勒偏移和卫星位置移动效果）
    private double pseudorangeRateMps = 0;
    // 伪距变化率不确定度（米/秒）
    private double pseudorangeRateUncertaintyMps = 0;
    // adr 进度标志位
    private int accumulatedDeltaRangeState = 0;
    // 从上次时标到采样时刻卫星的载波累积变化距离（米），无 fullcyclenum，该变化距离的符号同伪距数据符号一致
    private double accumulatedDeltaRangeM = 0;
    // 从上次时标到采样时刻卫星的载波累积变化距离不确定度（米），无 fullcyclenum，该变化距离的符号同伪距数据符号一致
    private double accumulatedDeltaRangeUncertaintyM = 0;
    // 伪距（米）
    private double pseudorangeM = 0;
    // 伪距不确定度
    private double pseudorangeUncertaintyM = 0;
    // 载波频率（赫兹）
    private float carrierFrequencyHz = 0;
    // 载波全周期
    private long carrierCycles = 0;
    // 载波相位（周）
    private double carrierPhase = 0;
    // 载波相位不确定度
    private double carrierPhaseUncertainty = 0;
    // 实测的载波多普勒偏移
    private double dopplerShiftHz = 0;
    // 多普勒偏移不确定度（赫兹）
    private double dopplerShiftUncertaintyHz = 0;
    // 是否存在多路径
    private int multipathIndicator = 0;
    // 信噪比（dB）
    private double snrDb = 0;
    // 周跳，每比特含义如下：/// BIT0:Lock: Half-cycle resolved,
    /// BIT1:Lock: Try hard
    /// BIT2 cycle-slip : bit2~bit3 表示从上次数据到当前数据的时标是否发生了周跳，1：发生了周跳,默认情况下，载波伪距报文均不包含周跳标识
    /// BIT3 cycle-slip : 该 bit 由于不支持，恒为 0
    /// BIT4 Bitlock
    /// BIT5:Wordlock
    /// BIT6~7:记录两次观测文件的周跳。\n\t 0：表示没有发生周跳，1：表示可能发生了周跳，2：表示可能发生了周跳，3：发生了周跳，默认情况下，载波伪距报文均不包含周跳标识
    private int lli = 0;

    /**
     * Accumulated delta range is in meters, while carrierPhase is in cycles. Nothing here converts
     * between the two, and each is set on its own.
     */
    public double getAccumulatedDeltaRangeM() {
        return accumulatedDeltaRangeM;
    }

    /**
     * The accumulated delta range state is an int bit field that this class stores but never
     * decodes.
     */
    public int getAccumulatedDeltaRangeState() {
        return accumulatedDeltaRangeState;
    }

    public double getAccumulatedDeltaRangeUncertaintyM() {
        return accumulatedDeltaRangeUncertaintyM;
    }

    /**
     * The accessor capitalizes the C of the field cN0Dbhz, so JavaBeans introspection sees the
     * property as CN0Dbhz rather than cN0Dbhz.
     */
    public double getCN0Dbhz() {
        return cN0Dbhz;
    }

    public long getCarrierCycles() {
        return carrierCycles;
    }

    /**
     * The frequency is a float with a 24-bit mantissa, so large values lose low digits. A value
     * near 1.5e9 Hz lies between 2^30 and 2^31, where neighbouring floats are 128 Hz apart.
     */
    public float getCarrierFrequencyHz() {
        return carrierFrequencyHz;
    }

    public double getCarrierPhase() {
        return carrierPhase;
    }

    public double getCarrierPhaseUncertainty() {
        return carrierPhaseUncertainty;
    }

    public double getDopplerShiftHz() {
        return dopplerShiftHz;
    }

    public double getDopplerShiftUncertaintyHz() {
        return dopplerShiftUncertaintyHz;
    }

    /**
     * Returns the packed loss-of-lock bits. Test one flag with a mask, e.g. (getLli() & 4) != 0
     * for bit 2. Read the two-bit field in bits 6 and 7 as (getLli() >> 6) & 3, so a value of 192
     * (0xC0) gives 3.
     */
    public int getLli() {
        return lli;
    }

    public int getMultipathIndicator() {
        return multipathIndicator;
    }

    public double getPseudorangeM() {
        return pseudorangeM;
    }

    public double getPseudorangeRateMps() {
        return pseudorangeRateMps;
    }

    public double getPseudorangeRateUncertaintyMps() {
        return pseudorangeRateUncertaintyMps;
    }

    public double getPseudorangeUncertaintyM() {
        return pseudorangeUncertaintyM;
    }

    /**
     * Received satellite time and its uncertainty are whole nanoseconds in longs, whereas
     * timeOffsetNs and the other uncertainties are doubles and can carry fractions.
     */
    public long getReceivedSvTimeInNs() {
        return receivedSvTimeInNs;
    }

    public long getReceivedSvTimeUncertaintyInNs() {
        return receivedSvTimeUncertaintyInNs;
    }

    public double getSnrDb() {
        return snrDb;
    }

    /**
     * state is a raw int of flag bits; this class neither names nor checks them.
     */
    public int getState() {
        return state;
    }

    public double getTimeOffsetNs() {
        return timeOffsetNs;
    }

    /**
     * Like every setter here, this one keeps negative, NaN or infinite values exactly as given.
     */
    public void setAccumulatedDeltaRangeM(double accumulatedDeltaRangeM) {
        this.accumulatedDeltaRangeM = accumulatedDeltaRangeM;
    }

    public void setAccumulatedDeltaRangeState(int accumulatedDeltaRangeState) {
        this.accumulatedDeltaRangeState = accumulatedDeltaRangeState;
    }

    public void setAccumulatedDeltaRangeUncertaintyM(double accumulatedDeltaRangeUncertaintyM) {
        this.accumulatedDeltaRangeUncertaintyM = accumulatedDeltaRangeUncertaintyM;
    }

    public void setCN0Dbhz(double cN0Dbhz) {
        this.cN0Dbhz = cN0Dbhz;
    }

    public void setCarrierCycles(long carrierCycles) {
        this.carrierCycles = carrierCycles;
    }

    public void setCarrierFrequencyHz(float carrierFrequencyHz) {
        this.carrierFrequencyHz = carrierFrequencyHz;
    }

    public void setCarrierPhase(double carrierPhase) {
        this.carrierPhase = carrierPhase;
    }

    public void setCarrierPhaseUncertainty(double carrierPhaseUncertainty) {
        this.carrierPhaseUncertainty = carrierPhaseUncertainty;
    }

    public void setDopplerShiftHz(double dopplerShiftHz) {
        this.dopplerShiftHz = dopplerShiftHz;
    }

    public void setDopplerShiftUncertaintyHz(double dopplerShiftUncertaintyHz) {
        this.dopplerShiftUncertaintyHz = dopplerShiftUncertaintyHz;
    }

    /**
     * Replaces all loss-of-lock bits at once. To change a single bit, read, modify and write back,
     * e.g. setLli(getLli() | 4) sets bit 2 and keeps the rest.
     */
    public void setLli(int lli) {
        this.lli = lli;
    }

    public void setMultipathIndicator(int multipathIndicator) {
        this.multipathIndicator = multipathIndicator;
    }

    public void setPseudorangeM(double pseudorangeM) {
        this.pseudorangeM = pseudorangeM;
    }

    public void setPseudorangeRateMps(double pseudorangeRateMps) {
        this.pseudorangeRateMps = pseudorangeRateMps;
    }

    public void setPseudorangeRateUncertaintyMps(double pseudorangeRateUncertaintyMps) {
        this.pseudorangeRateUncertaintyMps = pseudorangeRateUncertaintyMps;
    }

    public void setPseudorangeUncertaintyM(double pseudorangeUncertaintyM) {
        this.pseudorangeUncertaintyM = pseudorangeUncertaintyM;
    }

    public void setReceivedSvTimeInNs(long receivedSvTimeInNs) {
        this.receivedSvTimeInNs = receivedSvTimeInNs;
    }

    public void setReceivedSvTimeUncertaintyInNs(long receivedSvTimeUncertaintyInNs) {
        this.receivedSvTimeUncertaintyInNs = receivedSvTimeUncertaintyInNs;
    }

    public void setSnrDb(double snrDb) {
        this.snrDb = snrDb;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimeOffsetNs(double timeOffsetNs) {
        this.timeOffsetNs = timeOffsetNs;
    }
}
