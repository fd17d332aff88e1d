/*
 * Holds one satellite's orbit values keyed by prn, systemId and iode: deltaRadial, deltaAlongTrack
 * and deltaCrossTrack, their three dot rates, and separate X, Y and Z origin position and rate
 * values. It is a plain serializable bean. Setters store exactly what they receive and getters
 * return it unchanged, with no unit handling, frame conversion or checks. Every field is boxed, so
 * any component not yet set reads as null, and unboxing one throws NullPointerException.
 */
package com.melvelia.gnss.common.ssr;

import java.io.Serializable;

public class SatelliteOrbitCorrection implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer prn;
    private Integer systemId;
    /**
     * iode is stored as given. Nothing in this class compares it with any other value, so any
     * matching against it happens in the code that reads it.
     */
    private Integer iode;
    private Double deltaRadial;
    private Double deltaAlongTrack;
    private Double deltaCrossTrack;
    /**
     * The radial rate field is named dotDeltaRedial, and its accessors getDotDeltaRedial and
     * setDotDeltaRedial use the same spelling, so a search for the radial rate must use that
     * spelling.
     */
    private Double dotDeltaRedial;
    private Double dotDeltaAlongTrack;
    private Double dotDeltaCrossTrack;
    /**
     * The origin position and rate fields are separate from the delta fields. Setting one group
     * leaves the other untouched, so a consumer must know which group was filled, because unset
     * fields read as null.
     */
    private Double originPosX;
    private Double originPosY;
    private Double originPosZ;
    private Double originRateX;
    private Double originRateY;
    private Double originRateZ;

    public Double getDeltaAlongTrack() {

        return deltaAlongTrack;
    }

    public Double getDeltaCrossTrack() {

        return deltaCrossTrack;
    }

    public Double getDeltaRadial() {

        return deltaRadial;
    }

    public Double getDotDeltaAlongTrack() {

        return dotDeltaAlongTrack;
    }

    public Double getDotDeltaCrossTrack() {

        return dotDeltaCrossTrack;
    }

    public Double getDotDeltaRedial() {

        return dotDeltaRedial;
    }

    public Integer getIode() {
        return iode;
    }

    public Double getOriginPosX() {
        return originPosX;
    }

    public Double getOriginPosY() {
        return originPosY;
    }

    public Double getOriginPosZ() {
        return originPosZ;
    }

    public Double getOriginRateX() {
        return originRateX;
    }

    public Double getOriginRateY() {
        return originRateY;
    }

    public Double getOriginRateZ() {
        return originRateZ;
    }

    public Integer getPrn() {
        return prn;
    }

    public Integer getSystemId() {
        return systemId;
    }

    public void setDeltaAlongTrack(Double deltaAlongTrack) {
        this.deltaAlongTrack = deltaAlongTrack;
    }

    public void setDeltaCrossTrack(Double deltaCrossTrack) {
        this.deltaCrossTrack = deltaCrossTrack;
    }

    public void setDeltaRadial(Double deltaRadial) {
        this.deltaRadial = deltaRadial;
    }

    public void setDotDeltaAlongTrack(Double dotDeltaAlongTrack) {
        this.dotDeltaAlongTrack = dotDeltaAlongTrack;
    }

    public void setDotDeltaCrossTrack(Double dotDeltaCrossTrack) {
        this.dotDeltaCrossTrack = dotDeltaCrossTrack;
    }

    public void setDotDeltaRedial(Double dotDeltaRedial) {
        this.dotDeltaRedial = dotDeltaRedial;
    }

    public void setIode(Integer iode) {
        this.iode = iode;
    }

    public void setOriginPosX(Double originPosX) {
        this.originPosX = originPosX;
    }

    public void setOriginPosY(Double originPosY) {
        this.originPosY = originPosY;
    }

    public void setOriginPosZ(Double originPosZ) {
        this.originPosZ = originPosZ;
    }

    public void setOriginRateX(Double originRateX) {
        this.originRateX = originRateX;
    }

    public void setOriginRateY(Double originRateY) {
        this.originRateY = originRateY;
    }

    public void setOriginRateZ(Double originRateZ) {
        this.originRateZ = originRateZ;
    }

    public void setPrn(Integer prn) {
        this.prn = prn;
    }

    public void setSystemId(Integer systemId) {
        this.systemId = systemId;
    }
}
