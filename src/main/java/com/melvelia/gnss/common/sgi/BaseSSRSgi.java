/*
 * Plain holder for the three values that every SSR SGI record shares: when the data was produced,
 * the epoch it describes and the production stage. Getters return the stored references and
 * setters overwrite them without checks, so each value stays null until it is set.
 */
package com.melvelia.gnss.common.sgi;

import com.melvelia.gnss.common.GPSTime;

public class BaseSSRSgi implements SSRSgi {

    private static final long serialVersionUID = 1L;

    /**
     * 数据生产时间
     */
    private GPSTime caclTime;

    /**
     * 时刻
     */
    private GPSTime GPSTime;

    /**
     * 生产阶段
     */
    private String sgiStage;

    /**
     * @see SSRSgi#getCaclTime()
     */
    @Override
    public GPSTime getCaclTime() {
        return caclTime;
    }

    /**
     * @see SSRSgi#getGPSTime()
     */
    @Override
    public GPSTime getGPSTime() {
        return GPSTime;
    }

    /**
     * @see SSRSgi#getSgiStage()
     */
    @Override
    public String getSgiStage() {
        return sgiStage;
    }

    public void setCaclTime(GPSTime caclTime) {
        this.caclTime = caclTime;
    }

    public void setGPSTime(GPSTime GPSTime) {
        this.GPSTime = GPSTime;
    }

    /**
     * The stage is stored as given; SGIConstants offers "PRE" and "POST", but any string is
     * accepted here.
     */
    public void setSgiStage(String stage) {
        this.sgiStage = stage;
    }

}
