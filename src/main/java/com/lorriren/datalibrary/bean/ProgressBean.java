/*
 * Holds the progress of one area: two counts, a total, a progress string, and the area's code and
 * name. Only the name getter changes the stored value.
 */
package com.lorriren.datalibrary.bean;

/**
 * 进度
 */

public class ProgressBean {
    private Integer count1;
    private Integer count2;
    private String progress;
    private Integer sumcount;
    private String xzqdm;
    private String xzqmc;

    public Integer getCount1() {
        return count1;
    }

    public Integer getCount2() {
        // Returns the stored count2.
        return count2;
    }

    public String getProgress() {

        // Returns the stored progress text.
        return progress;
    }

    public Integer getSumcount() {
        return sumcount;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public String getXzqmc() {
        // Appends a fixed suffix to the stored name, so a null name gives "null" followed by the
        // suffix. setXzqmc stores the bare name, so get and set do not round-trip.
        return xzqmc + "任务完成情况";
    }

    public void setCount1(Integer count1) {
        this.count1 = count1;
    }

    public void setCount2(Integer count2) {
        this.count2 = count2;
    }


    public void setProgress(String progress) {
        this.progress = progress;
    }


    public void setSumcount(Integer sumcount) {
        this.sumcount = sumcount;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public void setXzqmc(String xzqmc) {
        this.xzqmc = xzqmc;
    }
}
