/*
 * Serializable value holder for one compared quantity: two values, two further values paired the
 * same way, three result numbers and a string map, each reachable through a getter and setter
 * pair. Nothing is computed here; every field keeps exactly what its setter was given.
 */
package com.melvelia.gnss.common.sgc;

import java.io.Serializable;
import java.util.Map;

/**
 * 双服务中心比较的实体类
 */
public class CheckItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * All numeric fields are boxed Doubles, so any field that was never set stays null, and
     * toString prints it as null rather than 0.
     */
    private Double vSrc;
    private Double vCmp;
    private Double qiSrc;
    private Double qiCmp;
    private Double diff;
    private Double deviation;
    private Double ratio;
    /**
     * The map is stored and returned by reference, so later changes the caller makes to it show
     * through in this object.
     */
    private Map<String, String> remark;

    public Double getDeviation() {
        return deviation;
    }

    public Double getDiff() {
        return diff;
    }

    public Double getQiCmp() {
        return qiCmp;
    }

    public Double getQiSrc() {
        return qiSrc;
    }

    public Double getRatio() {
        return ratio;
    }

    public Map<String, String> getRemark() {
        return remark;
    }

    public Double getvCmp() {
        return vCmp;
    }

    public Double getvSrc() {
        return vSrc;
    }

    public void setDeviation(Double deviation) {
        this.deviation = deviation;
    }

    public void setDiff(Double diff) {
        this.diff = diff;
    }

    public void setQiCmp(Double qiCmp) {
        this.qiCmp = qiCmp;
    }

    public void setQiSrc(Double qiSrc) {
        this.qiSrc = qiSrc;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public void setRemark(Map<String, String> remark) {
        this.remark = remark;
    }

    public void setvCmp(Double vCmp) {
        this.vCmp = vCmp;
    }

    public void setvSrc(Double vSrc) {
        this.vSrc = vSrc;
    }

    @Override
    public String toString() {
        return "CheckItem{" +
                "vSrc=" + vSrc +
                ", vCmp=" + vCmp +
                ", qiSrc=" + qiSrc +
                ", qiCmp=" + qiCmp +
                ", diff=" + diff +
                ", deviation=" + deviation +
                ", ratio=" + ratio +
                ", remark=" + remark +
                '}';
    }
}
