/*
 * Serializable holder for a response carrying two latitude/longitude pairs, one with fields
 * suffixed 2000 and one suffixed 84, plus the integers psfw and psjd. Every field is a boxed type,
 * so a value the response leaves out stays null rather than zero.
 */
package com.lorriren.datalibrary.bean;

import java.io.Serializable;

/**
 * 纠偏响应实体
 */

public class AdjustBean implements Serializable {
    /**
     * Each value is read and written on its own; nothing keeps the 2000 and 84 values consistent
     * with each other.
     */
    private Double lat2000;
    private Double lat84;
    private Double lon2000;
    private Double lon84;
    private Integer psfw;
    private Integer psjd;

    public Double getLat2000() {
        return lat2000;
    }

    public Double getLat84() {
        return lat84;
    }

    public Double getLon2000() {
        return lon2000;
    }

    public Double getLon84() {
        return lon84;
    }

    public Integer getPsfw() {
        return psfw;
    }

    public Integer getPsjd() {
        return psjd;
    }

    public void setLat2000(Double lat2000) {
        this.lat2000 = lat2000;
    }

    public void setLat84(Double lat84) {
        this.lat84 = lat84;
    }

    public void setLon2000(Double lon2000) {
        this.lon2000 = lon2000;
    }

    public void setLon84(Double lon84) {
        this.lon84 = lon84;
    }

    public void setPsfw(Integer psfw) {
        this.psfw = psfw;
    }

    public void setPsjd(Integer psjd) {
        this.psjd = psjd;
    }
}
