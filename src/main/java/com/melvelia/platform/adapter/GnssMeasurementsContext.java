/*
 * Mutable holder that the adapter fills with the latest measurement event, the latest satellite
 * status and a map of enabled constellation IDs, then passes as one object to data consumers. It
 * has no synchronization, so readers may see values updated by a later callback.
 */
package com.melvelia.platform.adapter;

import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;

import java.util.Map;

public class GnssMeasurementsContext {
    private GnssMeasurementsEvent gnssMeasurementsEvent;
    private GnssStatus gnssStatus;
    private Map<Integer, Boolean> supportSystemsMap;

    public GnssMeasurementsEvent getGnssMeasurementsEvent() {
        return gnssMeasurementsEvent;
    }

    public GnssStatus getGnssStatus() {
        return gnssStatus;
    }

    public Map<Integer, Boolean> getSupportSystemsMap() {
        return supportSystemsMap;
    }

    public void setGnssMeasurementsEvent(GnssMeasurementsEvent gnssMeasurementsEvent) {
        this.gnssMeasurementsEvent = gnssMeasurementsEvent;
    }

    public void setGnssStatus(GnssStatus gnssStatus) {
        this.gnssStatus = gnssStatus;
    }

    public void setSupportSystemsMap(Map<Integer, Boolean> supportSystemsMap) {
        this.supportSystemsMap = supportSystemsMap;
    }
}
