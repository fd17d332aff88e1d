/*
 * Carries the receiver clock state that goes with a set of GNSS measurements: receiver time, a
 * bias split into whole and fractional nanoseconds, drift, their uncertainties, leap second, a
 * hardware clock discontinuity count and a local timestamp. The flags field marks which of these
 * values are valid, so a reader checks the matching bit before using a field; the class itself
 * never reads flags. All fields start at zero, and the setters store values without checks.
 * QXWZGnssData creates one instance in its constructor.
 */
package com.melvelia.platform.jni.entity;

public class QXWZGnssClock {
    /*Set to sizeof(GnssClock)*/
    private int size  = 0;
    /*  flags，用于表示数据有效性。
/         @brief gnss 中设置,取值参见 QXWZGnssClockFlagsEnum
/         struct {
/             1 则表示值有效
/             TimeHasBit                = (1<<0),///< 下面的 timeNs 变量是否有效@see timeNs
/             TimeUncertaintyHasBit     = (1<<1),///< 下面的 timeUncertaintyNs 变量是否有效@see timeUncertaintyNs
/             TimeLeapSecondHasBit      = (1<<2),///< 下面的 leapSecond 变量是否有效@see leapSecond
/             TimeHWClockDiscontProbaility  = (1<<5),///< 下面的 hwClockDiscontinuityCount 变量是否有效@see hwClockDiscontProbaility
/         };
   */
    private int flags  = 0;
/*  @brief 当前闰秒
*/
    private short leapSecond  = 0;
    /* @brief 当前 GPS 接收机时间（ns），调用配置参数 setTimebound()后，保持与该 TOW±13ms内时标一致*/
    private long timeNs  = 0;
    /*@brief 时间不确定度（ns）*/
    private double timeUncertaintyNs  = 0;
    /*@brief 接收机的满偏差（ns）*/
    private long fullBiasNs  = 0;

    /*@brief  接收机的亚偏差（ns）
       atmp 变量帮助用户实现，除此之外，还需要满足以下条件：
       如果GNSS 时钟有效，则该计算结果与卫星信号的码相位一致，误差容限为±0.5 周期。
       如果GNSS 时钟有效，则该值在短时间内与估算的真正偏移的误差为±10 us。
       如果时间输出速率小于 1Hz，则该值的计算精度在可控范围内*/
    private double biasNs  = 0;

    /*@brief 接收机亚偏差的不确定度（ns）*/
    private double biasUncertaintyNs  = 0;
    /*@brief 接收机时钟速率（ns/s）*/
    private double driftNsps  = 0;
    /* @brief 接收机时钟速率不确定度（ns/s）*/
    private double driftUncertaintyNsps  = 0;
    /*@brief HW 时钟不连续计数*/
    private int hwClockDiscontinuityCount  = 0;
    /* 本地时时间（ms）*/
    private long timeStamp  = 0;

    public double getBiasNs() {
        return biasNs;
    }

    public double getBiasUncertaintyNs() {
        return biasUncertaintyNs;
    }

    public double getDriftNsps() {
        return driftNsps;
    }

    public double getDriftUncertaintyNsps() {
        return driftUncertaintyNsps;
    }

    /**
     * Validity bits, per the field comment: bit 0 is timeNs, bit 1 timeUncertaintyNs, bit 2
     * leapSecond and bit 5 hwClockDiscontinuityCount. For example, flags 5 (binary 101) marks
     * timeNs and leapSecond valid, which (getFlags() & (1 << 2)) != 0 confirms for the leap
     * second.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * The bias is held in two fields: whole nanoseconds in this long, and the fractional part in
     * the double returned by getBiasNs.
     */
    public long getFullBiasNs() {
        return fullBiasNs;
    }

    public int getHwClockDiscontinuityCount() {
        return hwClockDiscontinuityCount;
    }

    /**
     * leapSecond is a short, so it holds -32768 to 32767.
     */
    public short getLeapSecond() {
        return leapSecond;
    }

    /**
     * size is stored as given and stays 0 unless set; nothing in the class compares it with the
     * object's actual contents.
     */
    public int getSize() {
        return size;
    }

    public long getTimeNs() {
        return timeNs;
    }

    /**
     * timeStamp is in milliseconds while timeNs is in nanoseconds, a factor of one million apart,
     * so 1500 ms corresponds to 1,500,000,000 ns.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    public double getTimeUncertaintyNs() {
        return timeUncertaintyNs;
    }

    public void setBiasNs(double biasNs) {
        this.biasNs = biasNs;
    }

    public void setBiasUncertaintyNs(double biasUncertaintyNs) {
        this.biasUncertaintyNs = biasUncertaintyNs;
    }

    public void setDriftNsps(double driftNsps) {
        this.driftNsps = driftNsps;
    }

    public void setDriftUncertaintyNsps(double driftUncertaintyNsps) {
        this.driftUncertaintyNsps = driftUncertaintyNsps;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setFullBiasNs(long fullBiasNs) {
        this.fullBiasNs = fullBiasNs;
    }

    public void setHwClockDiscontinuityCount(int hwClockDiscontinuityCount) {
        this.hwClockDiscontinuityCount = hwClockDiscontinuityCount;
    }

    public void setLeapSecond(short leapSecond) {
        this.leapSecond = leapSecond;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTimeNs(long timeNs) {
        this.timeNs = timeNs;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTimeUncertaintyNs(double timeUncertaintyNs) {
        this.timeUncertaintyNs = timeUncertaintyNs;
    }
}
