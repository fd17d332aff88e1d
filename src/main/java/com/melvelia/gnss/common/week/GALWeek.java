/*
 * Singleton RollWeek whose week count starts 1024 weeks after the GPS start and wraps every 4 ×
 * 1024 = 4096 weeks.
 */
package com.melvelia.gnss.common.week;

public class GALWeek extends RollWeek {
    public static final int GALWEEK_OFFSET = 1024;

    public static GALWeek INSTANCE = new GALWeek();

    private GALWeek() {
        super(GALWEEK_OFFSET, 4);
    }
}
