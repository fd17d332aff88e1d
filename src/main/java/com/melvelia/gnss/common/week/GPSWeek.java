/*
 * Singleton RollWeek counting from the GPS start itself and wrapping every 1024 weeks.
 */
package com.melvelia.gnss.common.week;

public class GPSWeek extends RollWeek {

    public static GPSWeek INSTANCE = new GPSWeek();

    private GPSWeek() {
        super(0, 1);
    }
}
