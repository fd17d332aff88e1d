/*
 * Pairs a name with a boolean selection flag that setSel can toggle.
 */
package com.garralin.cloudquery_leader.dailytask.bean;

public class StringSelEntity {
    private boolean isSel;
    private String name;

    public StringSelEntity(String name, boolean isSel) {
        this.name = name;
        this.isSel = isSel;
    }

    /**
     * Builds a new instance with the same name and flag, so toggling the copy leaves the
     * original's selection unchanged.
     */
    public StringSelEntity copy(){
        StringSelEntity copy = new StringSelEntity(name, isSel);
        return copy;
    }


    public String getName() {
        return name;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

}
