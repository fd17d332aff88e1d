/*
 * Describes one area: an id, a reference latitude and longitude, indicators for troposphere and
 * ionosphere blocks, and a point spacing and point count along each of latitude and longitude.
 * AtomHPAC holds one of these next to the troposphere and ionosphere data for the same area.
 */
package com.melvelia.gnss.common.spartn.gad;

import java.io.Serializable;

public class AreaGAD implements Serializable {
    private static final long serialVersionUID = -1983936316273240753L;

    /**
     * Every field is boxed and null until set; setters store values as given with no range or
     * consistency checks, so a spacing and its count are not validated against each other.
     */
    private Integer areaId;
    private Double lat;
    private Double lon;
    /**
     * The two block indicators are stored as raw Integers, and nothing in this class interprets
     * them.
     */
    private Integer tropBlocksIndicator;
    private Integer ionoBlocksIndicator;
    /**
     * Spacings are kept in degrees as Doubles, while the matching point counts are Integers.
     */
    private Double latPointSpacingDegrees;
    private Double lonPointSpacingDegrees;
    private Integer latPointCount;
    private Integer lonPointCount;

    public Integer getAreaId() {
        return areaId;
    }

    public Integer getIonoBlocksIndicator() {
        return ionoBlocksIndicator;
    }

    public Double getLat() {
        return lat;
    }

    public Integer getLatPointCount() {
        return latPointCount;
    }

    public Double getLatPointSpacingDegrees() {
        return latPointSpacingDegrees;
    }

    public Double getLon() {
        return lon;
    }

    public Integer getLonPointCount() {
        return lonPointCount;
    }

    public Double getLonPointSpacingDegrees() {
        return lonPointSpacingDegrees;
    }

    public Integer getTropBlocksIndicator() {
        return tropBlocksIndicator;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public void setIonoBlocksIndicator(Integer ionoBlocksIndicator) {
        this.ionoBlocksIndicator = ionoBlocksIndicator;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLatPointCount(Integer latPointCount) {
        this.latPointCount = latPointCount;
    }

    public void setLatPointSpacingDegrees(Double latPointSpacingDegrees) {
        this.latPointSpacingDegrees = latPointSpacingDegrees;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setLonPointCount(Integer lonPointCount) {
        this.lonPointCount = lonPointCount;
    }

    public void setLonPointSpacingDegrees(Double lonPointSpacingDegrees) {
        this.lonPointSpacingDegrees = lonPointSpacingDegrees;
    }

    public void setTropBlocksIndicator(Integer tropBlocksIndicator) {
        this.tropBlocksIndicator = tropBlocksIndicator;
    }
}
