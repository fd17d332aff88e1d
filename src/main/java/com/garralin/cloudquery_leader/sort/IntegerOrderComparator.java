/*
 * Orders Integers numerically, ascending or descending, chosen at construction.
 */
package com.garralin.cloudquery_leader.sort;

import java.util.Comparator;

public class IntegerOrderComparator implements Comparator<Integer> {
    boolean ascending;

    public IntegerOrderComparator(boolean ascend) {
        this.ascending = ascend;
    }

    @Override
    public int compare(Integer o1, Integer o2) {
        // Descending swaps the operands. Unboxing a null element throws a NullPointerException.
        int tmp1 = ascending ? o1 : o2;
        int tmp2 = ascending ? o2 : o1;
        if (tmp1 > tmp2) {
            return 1;
        } else if (tmp1 == tmp2) {
            return 0;
        }
        return -1;
    }
}
