/*
 * Sorts backup entries by file name in descending lexicographic order, so "b" comes before "a".
 */
package com.garralin.cloudquery_leader.sort;

import com.garralin.cloudquery_leader.app.PubDef;

import java.util.Comparator;

public class BackupEntityComparator implements Comparator<PubDef.BackupEntity> {
    @Override
    public int compare(PubDef.BackupEntity o1, PubDef.BackupEntity o2) {
        int flag = o2.fileName.compareTo(o1.fileName);
        return flag;
    }
}
