package com.garralin.base.bean;

/**
 * One recognised plant and its share of the photo; ratio is a fraction as text, e.g. "0.35".
 */
public class AreaRatio {
    private String name;
    private String ratio;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
