package com.garralin.cloudquery_leader.regist;

import java.util.Comparator;

/** Orders items A-Z by the pinyin of their names; names with no letter ("#") come last. */
public class PinyinComparator implements Comparator<DataBean> {
    @Override
    public int compare(DataBean a, DataBean b) {
        boolean aHash = "#".equals(a.getFirstPinYin());
        boolean bHash = "#".equals(b.getFirstPinYin());
        if (aHash != bHash) {
            return aHash ? 1 : -1;
        }
        return RegionTextUtil.sortKey(a.getName()).compareTo(RegionTextUtil.sortKey(b.getName()));
    }
}
