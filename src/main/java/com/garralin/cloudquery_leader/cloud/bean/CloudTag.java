/*
 * Groups one node's query items under a tag, with a selection flag and a lock on changing it; the
 * four constants are fixed tag strings.
 */
package com.garralin.cloudquery_leader.cloud.bean;

import java.util.List;

public class CloudTag {

    public static final String TAG_JICHU = "基础查询";
    public static final String TAG_GAOJI = "高级查询";
    public static final String TAG_ZHUANTI = "专题";
    public static final String TAG_SHIXU = "时序";


    private String nodeId;
    private String tag;
    private List<CloudQueryItem> items;
    /** chosen for a request; canChangeSel false locks the choice */
    private boolean sel;
    /**
     * Defaults to true; setSel never checks it, so callers must consult isCanChangeSel before
     * changing sel.
     */
    private boolean canChangeSel = true;

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public boolean isCanChangeSel() {
        return canChangeSel;
    }

    public void setCanChangeSel(boolean canChangeSel) {
        this.canChangeSel = canChangeSel;
    }

    public List<CloudQueryItem> getItems() {
        return items;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getTag() {
        return tag;
    }

    public void setItems(List<CloudQueryItem> items) {
        this.items = items;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
