/*
 * Holds a recursive tree in which each bean carries the strings xzqdm, xzqmc and pcode, four
 * Double values xMax, xMin, yMax and yMin, a hasChildren flag, a selected flag and a list of child
 * beans of the same type. No method links these values: hasChildren is set on its own and is not
 * derived from children, so the two can disagree.
 */
package com.lorriren.datalibrary.bean;

import java.util.List;

public class TownsBean {
    private String xzqdm;

    private String xzqmc;

    private String pcode;

    private Double xMax;

    private Double xMin;

    private Double yMax;

    private Double yMin;

    private Boolean hasChildren;

    /**
     * This is the only field with a default. It starts as false rather than null, so getSelected
     * returns a non-null value unless setSelected(null) is called.
     */
    private Boolean selected=false;

    /**
     * This stays null until setChildren is called, because nothing here creates an empty list.
     */
    private List<TownsBean> children;

    public List<TownsBean> getChildren() {
        return children;
    }

    public Boolean getHasChildren() {
        return hasChildren;
    }

    public String getPcode() {
        return pcode;
    }

    public Boolean getSelected() {
        return selected;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public String getXzqmc() {
        return xzqmc;
    }

    public Double getxMax() {
        return xMax;
    }

    public Double getxMin() {
        return xMin;
    }

    public Double getyMax() {
        return yMax;
    }

    public Double getyMin() {
        return yMin;
    }

    public void setChildren(List<TownsBean> children) {
        this.children = children;
    }

    public void setHasChildren(Boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public void setXzqmc(String xzqmc) {
        this.xzqmc = xzqmc;
    }

    public void setxMax(Double xMax) {
        this.xMax = xMax;
    }

    public void setxMin(Double xMin) {
        this.xMin = xMin;
    }

    public void setyMax(Double yMax) {
        this.yMax = yMax;
    }

    public void setyMin(Double yMin) {
        this.yMin = yMin;
    }
}
