/*
 * Serializable base holding an order, two protected integer codes and a selection flag inherited
 * by TaskBiz; order starts at -1 rather than 0 until setOrder is called.
 */
package com.garralin.base.dailytask.bean;

import java.io.Serializable;

public class BizRoot implements Serializable {

    public int order = -1;

    protected int mgcd;
    protected int state;

    public boolean selected;

    public int getMgcd() {
        return mgcd;
    }

    public int getOrder() {
        return order;
    }

    public int getState() {
        return state;
    }

    public void setMgcd(int mgcd) {
        this.mgcd = mgcd;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setState(int state) {
        this.state = state;
    }
}
