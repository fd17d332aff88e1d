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
        // Ignores count2 and yields 100 or 0 from sumcount; a null sumcount throws on unboxing.
        return sumcount > 0 ? 100 : 0;
    }

    public String getProgress() {

        // Ignores the progress field; only exactly 0 gives "0%", any other value gives "100%". A
        // null sumcount throws.
        return sumcount == 0 ? "0%" : "100%";
    }

    public Integer getSumcount() {
        return sumcount;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public String getXzqmc() {
        // Appends a fixed suffix; a null name gives "null任务完成情况".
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
