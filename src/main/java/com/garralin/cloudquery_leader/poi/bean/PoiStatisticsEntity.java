package com.garralin.cloudquery_leader.poi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-city counts of a place-name search (the "statistics" of its answer): the cities that hold
 * matches, which the result panel's city bar lists and narrows the search to.
 */
public class PoiStatisticsEntity {

    private List<PriorityCitys> priorityCitys = new ArrayList<>();

    public List<PriorityCitys> getPriorityCitys() {
        return priorityCitys;
    }

    public void setPriorityCitys(List<PriorityCitys> priorityCitys) {
        this.priorityCitys = priorityCitys;
    }

    /** One city of the statistics; sel marks the one the search is narrowed to. */
    public static class PriorityCitys {
        private String name;
        private int count;
        private long adminCode;
        private boolean sel;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public long getAdminCode() {
            return adminCode;
        }

        public void setAdminCode(long adminCode) {
            this.adminCode = adminCode;
        }

        public boolean isSel() {
            return sel;
        }

        public void setSel(boolean sel) {
            this.sel = sel;
        }
    }
}
