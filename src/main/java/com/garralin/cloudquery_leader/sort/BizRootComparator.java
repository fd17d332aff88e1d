/*
 * Puts the TaskBiz with id "6" first and the one with id "1" last. Any other pair of ids, and any
 * pair that is not both TaskBiz, compares as equal.
 */
package com.garralin.cloudquery_leader.sort;

import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.base.dailytask.bean.TaskBiz;

import java.util.Comparator;

public class BizRootComparator implements Comparator<BizRoot> {

    @Override
    public int compare(BizRoot o1, BizRoot o2) {
        if(o1 instanceof TaskBiz && o2 instanceof TaskBiz){
            if(((TaskBiz) o1).getId().equals(((TaskBiz) o2).getId()))
                return 0;
            // For example, ids ("6","3") give -1 and ("3","1") give -1, so 6 comes before 3 and 3
            // before 1.
            if(((TaskBiz) o1).getId().equals("6") || ((TaskBiz) o2).getId().equals("1"))
                return -1;
            if(((TaskBiz) o1).getId().equals("1") || ((TaskBiz) o2).getId().equals("6"))
                return 1;
            return 0;
        }
        return 0;
    }
}
