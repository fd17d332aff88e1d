/*
 * Mutable settings for a media group: a total count range, a layout flag for sub-groups, a tab
 * name and a list of per-media configurations, each reached through a getter and setter.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import java.util.List;

public class GroupMediaConfig {

    /**
     * totalMin and totalMax both default to 0, and their setters accept any values without
     * checking their order.
     */
    private int totalMin;
    private int totalMax;
    /**
     * Defaults to false until setSubGroupVerticalLayout sets it.
     */
    private boolean subGroupVerticalLayout;
    /**
     * Stored and returned as the same list reference, so changes a caller makes through either the
     * getter or the setter's argument are shared.
     */
    private List<AutoMediaConfig> config;
    private String tabName;

    public List<AutoMediaConfig> getConfig() {
        return config;
    }

    public String getTabName() {
        return tabName;
    }

    public int getTotalMax() {
        return totalMax;
    }

    public int getTotalMin() {
        return totalMin;
    }

    public boolean isSubGroupVerticalLayout() {
        return subGroupVerticalLayout;
    }

    public void setConfig(List<AutoMediaConfig> config) {
        this.config = config;
    }

    public void setSubGroupVerticalLayout(boolean subGroupVerticalLayout) {
        this.subGroupVerticalLayout = subGroupVerticalLayout;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setTotalMax(int totalMax) {
        this.totalMax = totalMax;
    }

    public void setTotalMin(int totalMin) {
        this.totalMin = totalMin;
    }

    @Override
    public String toString() {
        // Lists every field except tabName.
        return "GroupMediaConfig{" +
                "totalMin=" + totalMin +
                ", totalMax=" + totalMax +
                ", subGroupVerticalLayout=" + subGroupVerticalLayout +
                ", config=" + config +
                '}';
    }
}
