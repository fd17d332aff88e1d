/*
 * Observ subclass that adds a channel number and three lock-time values. Its toString prints these
 * together with the inherited prn and observation fields.
 */
package com.melvelia.gnss.common.rinex;

public class GLOObserv extends Observ {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at -99 and keeps that value until setChannel is called.
     */
    private short channel = -99;

    /**
     * Primitive ints, so an unset lock time reads as 0 rather than null.
     */
    private int locktime1;

    private int locktime2;

    private int locktime5;

    public short getChannel() {
        return this.channel;
    }

    public int getLocktime1() {
        return this.locktime1;
    }

    public int getLocktime2() {
        return this.locktime2;
    }

    public int getLocktime5() {
        return this.locktime5;
    }

    public void setChannel(short channel) {
        this.channel = channel;
    }

    public void setLocktime1(int locktime1) {
        this.locktime1 = locktime1;
    }

    public void setLocktime2(int locktime2) {
        this.locktime2 = locktime2;
    }

    public void setLocktime5(int locktime5) {
        this.locktime5 = locktime5;
    }

    @Override
    public String toString() {
        // Reads prn, L1…S5 directly from Observ, so those fields must remain visible to
        // subclasses.
        return "GlonassObserv(Prn:" + prn + ", channel:" + channel + ", L1:" + L1 + ", L2:" + L2 + ", L5:" + L5 + ", C1:"
                + C1 + ", P1:" + P1 + ", P2:" + P2 + ", P5:" + P5 + ", D1:" + D1 + ", D2:" + D2 + ", D5:" + D5 +
                ", S1:" + S1 + ", S2:" + S2 + ", S5:" + S5 +
                ", locktime1:" + this.locktime1 + ", locktime2:" + this.locktime2 + ", locktime5:" + this.locktime5 + ")";
    }
}
