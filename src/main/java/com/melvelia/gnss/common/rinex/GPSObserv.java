/*
 * Observ subclass that adds only a channel number, which defaults to -99, and a toString listing
 * it after the inherited observation fields.
 */
package com.melvelia.gnss.common.rinex;

public class GPSObserv extends Observ {

    private static final long serialVersionUID = 1L;

    private short channelno = -99;

    public short getChannelno() {
        return this.channelno;
    }

    public void setChannelno(short channelno) {
        this.channelno = channelno;
    }

    @Override
    public String toString() {
        // Uses the inherited fields directly, as GLOObserv does, and prints channelno last.
        return "GpsObserv(Prn:" + prn + ", L1:" + L1 + ", L2:" + L2 + ", L5:" + L5 + ", C1:" + C1 + ", P1:" + P1
                + ", P2:" + P2 + ", P5:" + P5 + ", D1:" + D1 + ", D2:" + D2 + ", D5:" + D5 + ", S1:" + S1 + ", S2:" + S2
                + ", S5:" + S5 + ", channelno:" + channelno + ")";
    }
}
