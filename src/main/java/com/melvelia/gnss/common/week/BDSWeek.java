/*
 * Singleton RollWeek whose week count starts 1356 weeks after the GPS start and wraps every 8 ×
 * 1024 = 8192 weeks.
 */
package com.melvelia.gnss.common.week;

public class BDSWeek extends RollWeek {
    public static final int BDSWEEK_OFFSET = 1356;

    public static BDSWeek INSTANCE = new BDSWeek();

    private BDSWeek() {
        super(BDSWEEK_OFFSET, 8);
    }
}
