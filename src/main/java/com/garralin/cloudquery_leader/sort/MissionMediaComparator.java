/*
 * Sorts MissionMedia by index ascending; entries with the same index compare as equal.
 */
package com.garralin.cloudquery_leader.sort;

import com.garralin.cloudquery_leader.wyjz.bean.MissionMedia;

import java.util.Comparator;

public class MissionMediaComparator implements Comparator<MissionMedia> {
    @Override
    public int compare(MissionMedia o1, MissionMedia o2) {
        if(o1.index > o2.index)
        {
            return 1;
        }
        else if(o1.index == o2.index)
        {
            return 0;
        }
        else {
            return -1;
        }
    }
}
