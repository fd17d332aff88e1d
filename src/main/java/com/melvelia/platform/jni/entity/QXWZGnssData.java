/*
 * Bundles one epoch's measurement array with its clock record. The constructor creates all 64
 * measurement slots and the clock, so none starts null. measurementCount starts at 0 and is not
 * tied to the array length.
 */
package com.melvelia.platform.jni.entity;

public class QXWZGnssData {
    //@brief 测量 GNSS Measurement 数目
    private int measurementCount;
    //@brief 所有 GNSS Measurement 总数=[0,64]
    private QXWZGnssMeasurement[] measurements = new QXWZGnssMeasurement[64];
    // @brief GnssClock
    private QXWZGnssClock clock;

    /**
     * Filling every slot means reading any index from 0 to 63 of a new object yields a zeroed
     * QXWZGnssMeasurement, not null.
     */
    public QXWZGnssData() {
        for (int i = 0; i < measurements.length; i++) {
            measurements[i] = new QXWZGnssMeasurement();
        }
        clock = new QXWZGnssClock();
    }

    public QXWZGnssClock getClock() {
        return clock;
    }

    public int getMeasurementCount() {
        return measurementCount;
    }

    public QXWZGnssMeasurement[] getMeasurements() {
        return measurements;
    }

    public void setClock(QXWZGnssClock clock) {
        this.clock = clock;
    }

    public void setMeasurementCount(int measurementCount) {
        this.measurementCount = measurementCount;
    }

    /**
     * Replacing the array leaves measurementCount unchanged, and setting the count leaves the
     * array unchanged. A 10-element array with a count of 12 is not rejected here.
     */
    public void setMeasurements(QXWZGnssMeasurement[] measurements) {
        this.measurements = measurements;
    }
}
