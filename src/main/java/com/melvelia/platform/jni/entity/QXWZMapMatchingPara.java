/*
 * Holds one map-matching result as plain mutable fields, and it is the argument of
 * injectMapMatchingPara in QXWZSdkInterface. Each getter returns its field unchanged and each
 * setter stores its value without validation. Callers fill the object through the setters before
 * that call. The class enforces no order between fields, and every field keeps Java's default of
 * zero until it is set.
 */
package com.melvelia.platform.jni.entity;

/**
 * 地图匹配参数
 */
public class QXWZMapMatchingPara {
    /*
    设置状态
     */
    private int state;

    /**
     * 校验和
     */
    private int checkSum;

    /**
     * 数据更新时间
     */
    private long timeStamp;


    /*
    匹配后的纬度和经度
     */
    private double matchLat;
    /**
     * Paired with matchLat above. The coordinates are doubles, while the distance, heading and
     * speed limit below are floats and the north and east distances are ints, so precision differs
     * from field to field.
     */
    private double matchLon;
    /*
    距离匹配到的道路的距离
     */
    private float matchDistance;
    /*
    道路方向
     */
    private float roadHeading;
    /*
    匹配置信度
     */
    private int matchConfidence;
    /*
    道路等级
     */
    private int roadClass;
    /*
    道路限速
     */
    private float roadSpeedLimit;
    /*
    北向距离
     */
    private int northDis;
    /*
    东向距离
     */
    private int eastDis;
    /*
    匹配类型
     */
    private int matchType;
    /*
    是否在匝道上
     */
    private int mapMatchedRamp;

    /**
     * 网格id
     */
    private int gridId;

    /**
     * 行政区划代码
     */
    private int adCode;

    /**
     * 匹配link方向
     */
    private int linkDirection;

    /**
     * 路段长度
     */
    private int linkLength1;
    /**
     * Stored independently of linkLength1, and no setter checks or relates the two values.
     */
    private int linkLength2;

    /**
     * 道路id
     */
    private int roadId;

    /*
    道路的类型
     */
    private int roadType;

    /**
     * fence
     */
    private int fence;

    /**
     * nearMap
     */
    private int nearMap;

    /**
     * reserved
     */
    private long reserved;

    /**
     * The getters below return the stored primitive as is. A field that was never set reads as 0
     * or 0.0, which a caller cannot tell apart from a zero that was set on purpose.
     */
    public int getAdCode() {
        return adCode;
    }

    public int getCheckSum() {
        return checkSum;
    }

    public int getEastDis() {
        return eastDis;
    }

    public int getFence() {
        return fence;
    }

    public int getGridId() {
        return gridId;
    }

    public int getLinkDirection() {
        return linkDirection;
    }

    public int getLinkLength1() {
        return linkLength1;
    }

    public int getLinkLength2() {
        return linkLength2;
    }

    public int getMapMatchedRamp() {
        return mapMatchedRamp;
    }

    public int getMatchConfidence() {
        return matchConfidence;
    }

    public float getMatchDistance() {
        return matchDistance;
    }

    public double getMatchLat() {
        return matchLat;
    }

    public double getMatchLon() {
        return matchLon;
    }

    public int getMatchType() {
        return matchType;
    }

    public int getNearMap() {
        return nearMap;
    }

    public int getNorthDis() {
        return northDis;
    }

    /**
     * reserved is a long like timeStamp, while the other codes and identifiers are ints, so only
     * these two can hold 64-bit values.
     */
    public long getReserved() {
        return reserved;
    }

    public int getRoadClass() {
        return roadClass;
    }

    public float getRoadHeading() {
        return roadHeading;
    }

    public int getRoadId() {
        return roadId;
    }

    public float getRoadSpeedLimit() {
        return roadSpeedLimit;
    }

    public int getRoadType() {
        return roadType;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns the raw long exactly as it was set; no unit or clock is applied here, so the code
     * that sets it and the code that reads it must agree on the time base.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * The setters below each overwrite one field with no range check, so negative codes, distances
     * or confidences are accepted and kept as given.
     */
    public void setAdCode(int adCode) {
        this.adCode = adCode;
    }

    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }

    public void setEastDis(int eastDis) {
        this.eastDis = eastDis;
    }

    public void setFence(int fence) {
        this.fence = fence;
    }

    public void setGridId(int gridId) {
        this.gridId = gridId;
    }

    public void setLinkDirection(int linkDirection) {
        this.linkDirection = linkDirection;
    }

    public void setLinkLength1(int linkLength1) {
        this.linkLength1 = linkLength1;
    }

    public void setLinkLength2(int linkLength2) {
        this.linkLength2 = linkLength2;
    }

    public void setMapMatchedRamp(int mapMatchedRamp) {
        this.mapMatchedRamp = mapMatchedRamp;
    }

    public void setMatchConfidence(int matchConfidence) {
        this.matchConfidence = matchConfidence;
    }

    /**
     * Takes a float, so a caller holding a double distance must narrow it, which keeps only about
     * seven significant digits.
     */
    public void setMatchDistance(float matchDistance) {
        this.matchDistance = matchDistance;
    }

    /**
     * Latitude and longitude are set by separate calls, so between those calls the object holds a
     * half-updated position; set both before passing the object to injectMapMatchingPara.
     */
    public void setMatchLat(double matchLat) {
        this.matchLat = matchLat;
    }

    public void setMatchLon(double matchLon) {
        this.matchLon = matchLon;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setNearMap(int nearMap) {
        this.nearMap = nearMap;
    }

    public void setNorthDis(int northDis) {
        this.northDis = northDis;
    }

    public void setReserved(long reserved) {
        this.reserved = reserved;
    }

    public void setRoadClass(int roadClass) {
        this.roadClass = roadClass;
    }

    public void setRoadHeading(float roadHeading) {
        this.roadHeading = roadHeading;
    }

    public void setRoadId(int roadId) {
        this.roadId = roadId;
    }

    public void setRoadSpeedLimit(float roadSpeedLimit) {
        this.roadSpeedLimit = roadSpeedLimit;
    }

    public void setRoadType(int roadType) {
        this.roadType = roadType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
