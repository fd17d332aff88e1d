package com.garralin.cloudquery_leader.configtask.db.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 行政区划(作业范围)：代码、名称、上级代码、级别、中心点和外包矩形，
 * 以及区划树中的下级、选中和红点状态。
 */
public class RegionEntity implements Serializable {
    private String code;
    private String name;
    private String pcode;
    private int level;
    private double lon;
    private double lat;
    private double xmin;
    private double ymin;
    private double xmax;
    private double ymax;
    private int permission;
    private int straightcity;
    private boolean chosen;
    private boolean idShowRedDot;
    private boolean ZTZS;
    private List<RegionEntity> regionEntityList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getXmin() {
        return xmin;
    }

    public void setXmin(double xmin) {
        this.xmin = xmin;
    }

    public double getYmin() {
        return ymin;
    }

    public void setYmin(double ymin) {
        this.ymin = ymin;
    }

    public double getXmax() {
        return xmax;
    }

    public void setXmax(double xmax) {
        this.xmax = xmax;
    }

    public double getYmax() {
        return ymax;
    }

    public void setYmax(double ymax) {
        this.ymax = ymax;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public int getStraightcity() {
        return straightcity;
    }

    public void setStraightcity(int straightcity) {
        this.straightcity = straightcity;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public boolean isIdShowRedDot() {
        return idShowRedDot;
    }

    public void setIdShowRedDot(boolean idShowRedDot) {
        this.idShowRedDot = idShowRedDot;
    }

    public boolean isZTZS() {
        return ZTZS;
    }

    public void setZTZS(boolean ZTZS) {
        this.ZTZS = ZTZS;
    }

    public List<RegionEntity> getRegionEntityList() {
        return regionEntityList;
    }

    public void setRegionEntityList(List<RegionEntity> regionEntityList) {
        this.regionEntityList = regionEntityList;
    }
}
