package com.garralin.base.bean;

/**
 * How a task layer is drawn. The types are the dialog's codes: markType 1001 box, 1002 box and
 * zone; displayType 1001-1003; colorType 1001-1005.
 */
public class LayerSetting {
    private String name;
    private int markType;
    private int displayType;
    private int colorType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMarkType() {
        return markType;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }
}
