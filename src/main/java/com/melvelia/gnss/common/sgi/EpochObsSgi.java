/*
 * Holds one station's SGI observation list for a single epoch, and exposes that epoch through
 * GPSTimeEnable for time-based handling.
 */
package com.melvelia.gnss.common.sgi;

import com.melvelia.gnss.common.GPSTime;
import com.melvelia.gnss.common.Station;
import com.melvelia.gnss.common.rtcm.GPSTimeEnable;

import java.io.Serializable;
import java.util.List;

public class EpochObsSgi implements Serializable, GPSTimeEnable {
    private static final long serialVersionUID = 1L;

    private Station station;
    
    private GPSTime GPSTime;

    private List<ObsSgi> obsSgis;

    public GPSTime getGPSTime() {
        return GPSTime;
    }

    public List<ObsSgi> getObsSgis() {
        return obsSgis;
    }

    public Station getStation() {
        return station;
    }

    /**
     * The field is assigned without "this." because the parameter's different case keeps it from
     * shadowing the field.
     */
    public void setGPSTime(GPSTime gPSTime) {
        GPSTime = gPSTime;
    }

    public void setObsSgis(List<ObsSgi> obsSgis) {
        this.obsSgis = obsSgis;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    /**
     * Embeds the list's own toString, so the output grows with the number of observations; unset
     * fields print as "null".
     */
    @Override
    public String toString() {
        return "EpochObsSgi{" + "station=" + station + ", GPSTime=" + GPSTime + ", obsSgis=" + obsSgis + '}';
    }
}
