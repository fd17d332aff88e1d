/*
 * Orders cloud service entries either by time string or by name, in ascending or descending order.
 * In name mode, non-numeric names always come before numeric ones, whichever direction is chosen.
 */
package com.garralin.cloudquery_leader.sort;

import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.regist.RegionTextUtil;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.math.BigInteger;
import java.util.Comparator;

public class CloudRootComparator implements Comparator<CloudServiceRoot> {
    /**
     * Both fields are set once by the constructor; note that its parameter order is ascend first,
     * then byTime.
     */
    boolean byTime;
    boolean ascending;

    public CloudRootComparator(boolean ascend, boolean byTime) {
        this.ascending = ascend;
        this.byTime = byTime;
    }

    @Override
    public int compare(CloudServiceRoot o1, CloudServiceRoot o2) {
        if (byTime) {
            if (ascending) {
                // Compares the time strings as normalized by StringUtil.getString
                // lexicographically, not as parsed dates; descending just swaps the operands.
                return StringUtil.getString(o1.getTime(), "null", "").compareTo(StringUtil.getString(o2.getTime(), "null", ""));
            }
            return StringUtil.getString(o2.getTime(), "null", "").compareTo(StringUtil.getString(o1.getTime(), "null", ""));
        } else {
            if (ascending) {
                // Non-numeric names come before numeric ones in both directions. Numeric names
                // compare as integers, so "9" comes before "10"; others compare case-insensitively
                // after RegionTextUtil.sortKey.
                if (!StringUtil.isNumeric(o1.getName()) && StringUtil.isNumeric(o2.getName())) {
                    return -1;
                } else if (StringUtil.isNumeric(o1.getName()) && !StringUtil.isNumeric(o2.getName())) {
                    return 1;
                } else if (!StringUtil.isNumeric(o1.getName()) && !StringUtil.isNumeric(o2.getName())) {
                    return RegionTextUtil.sortKey(o1.getName()).compareToIgnoreCase(RegionTextUtil.sortKey(o2.getName()));
                } else if (StringUtil.isNumeric(o1.getName()) && StringUtil.isNumeric(o2.getName())) {
                    // Using BigInteger means digit strings longer than a long can still be
                    // compared numerically.
                    return new BigInteger(o1.getName()).compareTo(new BigInteger(o2.getName()));
                }
                return 1;
            } else {
                // Descending keeps non-numeric names first; only the order inside each group is
                // reversed.
                if (!StringUtil.isNumeric(o1.getName()) && StringUtil.isNumeric(o2.getName())) {
                    return -1;
                } else if (StringUtil.isNumeric(o1.getName()) && !StringUtil.isNumeric(o2.getName())) {
                    return 1;
                } else if (!StringUtil.isNumeric(o1.getName()) && !StringUtil.isNumeric(o2.getName())) {
                    String s =  RegionTextUtil.sortKey(o1.getName());

                    // Swapping the operands reverses the case-insensitive sort-key order.
                    return RegionTextUtil.sortKey(o2.getName()).compareToIgnoreCase(s);
                } else if (StringUtil.isNumeric(o1.getName()) && StringUtil.isNumeric(o2.getName())) {
                    // Numeric names compare numerically in reverse, so "10" comes before "9".
                    return new BigInteger(o2.getName()).compareTo(new BigInteger(o1.getName()));
                }
                return -1;
            }
        }

    }
}
