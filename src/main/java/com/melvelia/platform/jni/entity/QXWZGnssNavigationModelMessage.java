/*
 * Wraps one satellite's navigation model: size, satellite ID, constellation enum, a payload held
 * as Object whose content depends on the constellation, and reserved arrays. The nested BdsEphExt
 * carries one extra BeiDou value. Fields are read and written only through plain accessors.
 */
package com.melvelia.platform.jni.entity;

public class QXWZGnssNavigationModelMessage {
    /*sizeof(GnssNavigationMessage)*/
    private long size;
    /*@brief 卫星号*/
    private short svid;
    /*@breif 星座*/
    private QXWZGnssConstellationType constellation ;
    /*@brief 根据星座类型判断值*/
   private Object choice;
    /*@brief 保留*/
    private long[] reservedInt;
    /*@brief 保留*/
    private Object reservedDbl;

    /**
     * Constellation and choice start null, so readers check for null before use. reservedInt gets
     * four longs, and reservedDbl gets a double[4] even though its declared type is Object.
     */
    public QXWZGnssNavigationModelMessage() {
        size = 0;
        svid = 0;
        constellation =null;
        choice = null;
        reservedInt = new long[4];
        reservedDbl = new double[4];
    }

    /**
     * Typed as Object, so a reader tests the runtime type with instanceof before casting; the
     * field comment ties its content to the constellation.
     */
    public Object getChoice() {
        return choice;
    }

    public QXWZGnssConstellationType getConstellation() {
        return constellation;
    }

    /**
     * Returns Object; a caller casts it to double[] to read the four default values.
     */
    public Object getReservedDbl() {
        return reservedDbl;
    }

    public long[] getReservedInt() {
        return reservedInt;
    }

    public long getSize() {
        return size;
    }

    public short getSvid() {
        return svid;
    }

    public void setChoice(Object choice) {
        this.choice = choice;
    }

    /**
     * Accepts null, which leaves the message without a constellation, as after construction.
     */
    public void setConstellation(QXWZGnssConstellationType constellation) {
        this.constellation = constellation;
    }

    public void setReservedDbl(Object reservedDbl) {
        this.reservedDbl = reservedDbl;
    }

    public void setReservedInt(long[] reservedInt) {
        this.reservedInt = reservedInt;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSvid(short svid) {
        this.svid = svid;
    }

    /*BDS星历扩展*/
    public static class BdsEphExt {
        /*北斗星历T_GD*/
        private double bdsEphTgd2;

        /**
         * BdsEphExt is a static nested class, so it can be created without an outer message; its
         * value defaults to 0.0.
         */
        public double getBdsEphTgd2() {
            return bdsEphTgd2;
        }

        public void setBdsEphTgd2(double bdsEphTgd2) {
            this.bdsEphTgd2 = bdsEphTgd2;
        }
    }
}
