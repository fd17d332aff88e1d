package com.garralin.cloudquery_leader.cloud.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The history photos of one day, a point of the time line.
 */
public class GroupHistoryImg {
    private String date = "";
    private List<HistoryImageEntity> imgs = new ArrayList<>();
    private boolean sel;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<HistoryImageEntity> getImgs() {
        return imgs;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
