package com.garralin.cloudquery_leader.gallery.bean;

/** One choice of the plot's current-state list and whether it is ticked. */
public class SdxzBean {
    private String name;
    private boolean sel;

    public SdxzBean(String name, boolean sel) {
        this.name = name;
        this.sel = sel;
    }

    public String getName() { return name; }
    public boolean isSel() { return sel; }
    public void setSel(boolean sel) { this.sel = sel; }
}
