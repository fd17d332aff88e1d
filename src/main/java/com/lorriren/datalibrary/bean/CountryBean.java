/*
 * Serializable record for one area: a code xzqdm, a name xzqmc, an Offline flag and a bounding box
 * given by xmin, xmax, ymin and ymax. It has only plain getters and setters, and nothing checks
 * that xmin is at most xmax or that ymin is at most ymax.
 */
package com.lorriren.datalibrary.bean;

import java.io.Serializable;

/**
 * 地市信息
 */

public class CountryBean implements Serializable {
    /**
     * The field name is capitalized, and the setter assigns it without "this." because the
     * parameter name differs from it only in case.
     */
    private Boolean Offline;
    private Double xmax;
    private Double xmin;
    private String xzqdm;
    private String xzqmc;
    private Double ymax;
    private Double ymin;

    public Boolean getOffline() {
        return Offline;
    }

    public Double getXmax() {
        return xmax;
    }

    public Double getXmin() {
        return xmin;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public String getXzqmc() {
        return xzqmc;
    }

    public Double getYmax() {
        return ymax;
    }

    public Double getYmin() {
        return ymin;
    }

    public void setOffline(Boolean offline) {
        Offline = offline;
    }

    public void setXmax(Double xmax) {
        this.xmax = xmax;
    }

    public void setXmin(Double xmin) {
        this.xmin = xmin;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public void setXzqmc(String xzqmc) {
        this.xzqmc = xzqmc;
    }

    public void setYmax(Double ymax) {
        this.ymax = ymax;
    }

    public void setYmin(Double ymin) {
        this.ymin = ymin;
    }

}
