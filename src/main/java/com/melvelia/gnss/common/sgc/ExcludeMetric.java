/*
 * Record of an endpoint that could not be compared: the excluded center and source, the reporting
 * center, the time, the processing time, the correction type and a typed endpoint. Getters and
 * setters only store and return fields, and toString lists all of them.
 */
package com.melvelia.gnss.common.sgc;

import com.melvelia.gnss.common.GPSTime;

/**
 * 无法比较的级别实体类
 */
public class ExcludeMetric <T extends EndPoint> {
    private static final long serialVersionUID = 1L;

    private String exCenterId;
    private String exSource;
    private String centerId;
    private GPSTime gpsTime;
    /**
     * A primitive long, so it reads 0 until it is set.
     */
    private long procTime;
    private String correctionType;
    /**
     * T is bounded by EndPoint, so getSourceKey can be called on any stored value; the field is
     * null until setEndPoint runs.
     */
    private T endPoint;

    public String getCenterId() {
        return centerId;
    }

    public String getCorrectionType() {
        return correctionType;
    }

    public T getEndPoint() {
        return endPoint;
    }

    public String getExCenterId() {
        return exCenterId;
    }

    public String getExSource() {
        return exSource;
    }

    public GPSTime getGpsTime() {
        return gpsTime;
    }

    public long getProcTime() {
        return procTime;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public void setCorrectionType(String correctionType) {
        this.correctionType = correctionType;
    }

    public void setEndPoint(T endPoint) {
        this.endPoint = endPoint;
    }

    public void setExCenterId(String exCenterId) {
        this.exCenterId = exCenterId;
    }

    public void setExSource(String exSource) {
        this.exSource = exSource;
    }

    public void setGpsTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setProcTime(long procTime) {
        this.procTime = procTime;
    }

    @Override
    public String toString() {
        // Each field is added by string concatenation, so null fields print as null and the
        // endpoint appears through its own toString.
        return "ExcludeMetric{" +
                "exCenterId='" + exCenterId + '\'' +
                ", exSource='" + exSource + '\'' +
                ", centerId='" + centerId + '\'' +
                ", gpsTime=" + gpsTime +
                ", procTime=" + procTime +
                ", correctionType='" + correctionType + '\'' +
                ", endPoint=" + endPoint +
                '}';
    }
}
