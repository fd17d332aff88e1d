package com.garralin.cloudquery_leader.regist;

import java.util.Comparator;

/** Orders regions from the top of the region tree down: by level, then by code. */
public class RegionComparator implements Comparator<RegionBean> {
    @Override
    public int compare(RegionBean a, RegionBean b) {
        if (a.getLevel() != b.getLevel()) {
            return Integer.compare(a.getLevel(), b.getLevel());
        }
        String x = a.getId() == null ? "" : a.getId();
        String y = b.getId() == null ? "" : b.getId();
        return x.compareTo(y);
    }
}
