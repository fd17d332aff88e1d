/*
 * Serializable record that ties a list of CheckItem results to one endpoint of type T. It also
 * holds the time, the center and source identifiers on each side, a correction type and an integer
 * status. T is bounded by EndPoint, so the stored endpoint can always build a source key and is
 * itself serializable. Every accessor only reads or writes its field; nothing is validated or
 * derived.
 */
package com.melvelia.gnss.common.sgc;

import com.melvelia.gnss.common.GPSTime;

import java.io.Serializable;
import java.util.List;

/**
 * 双服务中心比较的实体类
 */
public class CheckMetric<T extends EndPoint> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String centerId;
    private GPSTime gpsTime;
    /**
     * procTime is a primitive long, so an unset value reads 0; no unit is fixed here.
     */
    private long procTime;
    private String srcCenterId;
    private String srcSource;
    private String cmpCenterId;
    private String cmpSource;
    /**
     * A plain String with no check; SGCConstant holds type names such as ORBCLK or VTEC that it
     * can be compared against.
     */
    private String correctionType;
    private T endPoint;
    /**
     * A primitive int that defaults to 0, which equals SGCConstant.MATCHED, so a metric whose
     * status was never set reads as that value.
     */
    private int status;

    /**
     * The list is kept by reference and stays null until setCheckItems is called; toString then
     * prints null.
     */
    private List<CheckItem> checkItems;


    public String getCenterId() {
        return centerId;
    }

    public List<CheckItem> getCheckItems() {
        return checkItems;
    }

    public String getCmpCenterId() {
        return cmpCenterId;
    }

    public String getCmpSource() {
        return cmpSource;
    }

    public String getCorrectionType() {
        return correctionType;
    }

    public T getEndPoint() {
        return endPoint;
    }

    public GPSTime getGpsTime() {
        return gpsTime;
    }

    public long getProcTime() {
        return procTime;
    }

    public String getSrcCenterId() {
        return srcCenterId;
    }

    public String getSrcSource() {
        return srcSource;
    }

    public int getStatus() {
        return status;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public void setCheckItems(List<CheckItem> checkItems) {
        this.checkItems = checkItems;
    }

    public void setCmpCenterId(String cmpCenterId) {
        this.cmpCenterId = cmpCenterId;
    }

    public void setCmpSource(String cmpSource) {
        this.cmpSource = cmpSource;
    }

    public void setCorrectionType(String correctionType) {
        this.correctionType = correctionType;
    }

    public void setEndPoint(T endPoint) {
        this.endPoint = endPoint;
    }

    public void setGpsTime(GPSTime gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setProcTime(long procTime) {
        this.procTime = procTime;
    }

    public void setSrcCenterId(String srcCenterId) {
        this.srcCenterId = srcCenterId;
    }

    public void setSrcSource(String srcSource) {
        this.srcSource = srcSource;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "CheckMetric{" +
                "centerId='" + centerId + '\'' +
                ", gpsTime=" + gpsTime +
                ", procTime=" + procTime +
                ", srcCenterId='" + srcCenterId + '\'' +
                ", srcSource='" + srcSource + '\'' +
                ", cmpCenterId='" + cmpCenterId + '\'' +
                ", cmpSource='" + cmpSource + '\'' +
                ", correctionType='" + correctionType + '\'' +
                ", endPoint=" + endPoint +
                ", status=" + status +
                ", checkItems=" + checkItems +
                '}';
    }
}
