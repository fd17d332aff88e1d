/*
 * Describes one tracked satellite: its ID and constellation code, a frequency bitmask, elevation
 * and azimuth with uncertainties, whether it was used in the fix, an array of per-channel
 * observations, and two reserved arrays. Scalars start at zero or false, channelMeas starts as an
 * empty array, and the reserved arrays hold four zeros each. Setters store values and array
 * references as given, and getters return the stored arrays themselves.
 */
package com.melvelia.platform.jni.entity;

public class QXWZGnssMeasurement {
    /* @brief Set to sizeof(GnssMeasurement)*/
    private int size = 0;
    /*@breif  flags，用于表示数据有效性*/
    private int flags = 0;
    /*@brief Satellite vehicle ID number*/
    private short svid = 0;
    /* @brief Defines the constellation of the given SV. See #QX_GNSS_CONSTELLATION_GPS,
     * #QX_GNSS_CONSTELLATION_GLONASS, etc*/
    private int constellation = 0;
    /* @brief 新增*@brief gnss lic库频率参数gnssFrequencyMask设置
     *  Bit0 :L1
     *  Bit1 :L2
     *  Bit2 :L5
     *  Bit3 :E1
     *  Bit4 :E6
     *  Bit5 :E5a
     *  Bit6 :G1aL1OF
     *  Bit7 :G2aL2OF
     *  */
    private byte gnssFrequencyMask = 0;
    /* @brief 卫星高度角，到地平的仰角*/
    private double elevationDeg = 0;
    /*@brief 卫星高度角不确定度，到地平的仰角*/
    private double elevationUncertaintyDeg = 0;
    /* @brief 卫星方位角*/
    private double azimuthDeg = 0;
    /*@brief 卫星方位角不确定度*/
    private double azimuthUncertaintyDeg = 0;
    /* @brief	是否用于定位结算*/
    private boolean usedInFix = false;

    /**
     * Starts as a zero-length array rather than null, so a loop over getChannelMeas() on a new
     * object runs no iterations.
     */
    private QXWZGnssChannelMeas[] channelMeas = new QXWZGnssChannelMeas[0];
    /*@brief	保留*/
    private int[] reserved1 = new int[4];
    /*@brief	保留*/
    private double[] reserved2 = new double[4];

    /**
     * Azimuth, elevation and their uncertainties are doubles in degrees, stored without any range
     * limit.
     */
    public double getAzimuthDeg() {
        return azimuthDeg;
    }

    public double getAzimuthUncertaintyDeg() {
        return azimuthUncertaintyDeg;
    }

    public QXWZGnssChannelMeas[] getChannelMeas() {
        return channelMeas;
    }

    /**
     * The code is a raw int. QXWZGnssConstellationType.fromValue turns it into the enum: 2 gives
     * BEIDOU, while 6 or an unlisted value gives UNKNOWN.
     */
    public int getConstellation() {
        return constellation;
    }

    public double getElevationDeg() {
        return elevationDeg;
    }

    public double getElevationUncertaintyDeg() {
        return elevationUncertaintyDeg;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Java bytes are signed, so a mask with bit 7 set reads negative. Bits 0 and 7 give -127, and
     * getGnssFrequencyMask() & 0xFF restores 129 before bits are tested.
     */
    public byte getGnssFrequencyMask() {
        return gnssFrequencyMask;
    }

    /**
     * Returns the stored array; by default reserved1 holds four ints and reserved2 four doubles.
     */
    public int[] getReserved1() {
        return reserved1;
    }

    public double[] getReserved2() {
        return reserved2;
    }

    public int getSize() {
        return size;
    }

    /**
     * svid is a short, so IDs up to 32767 keep their sign.
     */
    public short getSvid() {
        return svid;
    }

    public boolean isUsedInFix() {
        return usedInFix;
    }

    public void setAzimuthDeg(double azimuthDeg) {
        this.azimuthDeg = azimuthDeg;
    }

    public void setAzimuthUncertaintyDeg(double azimuthUncertaintyDeg) {
        this.azimuthUncertaintyDeg = azimuthUncertaintyDeg;
    }

    /**
     * Keeps the caller's array; passing null replaces the empty default with null.
     */
    public void setChannelMeas(QXWZGnssChannelMeas[] channelMeas) {
        this.channelMeas = channelMeas;
    }

    public void setConstellation(int constellation) {
        this.constellation = constellation;
    }

    public void setElevationDeg(double elevationDeg) {
        this.elevationDeg = elevationDeg;
    }

    public void setElevationUncertaintyDeg(double elevationUncertaintyDeg) {
        this.elevationUncertaintyDeg = elevationUncertaintyDeg;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setGnssFrequencyMask(byte gnssFrequencyMask) {
        this.gnssFrequencyMask = gnssFrequencyMask;
    }

    public void setReserved1(int[] reserved1) {
        this.reserved1 = reserved1;
    }

    public void setReserved2(double[] reserved2) {
        this.reserved2 = reserved2;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSvid(short svid) {
        this.svid = svid;
    }

    public void setUsedInFix(boolean usedInFix) {
        this.usedInFix = usedInFix;
    }
}
