/*
 * Pairs a task group with a list of selectable enum-domain entries, plus the level settings used
 * to filter them. copy builds a new entity with a copied group and a copied entry list, carrying
 * over the level and expand values. getSelValues walks the entries and, depending on
 * fieldDicLevel, collects either every selected domain plus its selected children, or only the
 * domains at that exact level.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;

import java.util.ArrayList;
import java.util.List;

public class FilterFieldEntity {
    private TaskGroupInfo groupInfo;
    private List<SelectEnumDomain> values;
    /**
     * Starts true, so a new entity counts as expanded until setExpand changes it.
     */
    private boolean isExpand = true;
    private int maxLevel;
    /**
     * Level to filter selections by: 0 takes every selected entry, while any other value keeps
     * only domains whose f_level equals it.
     */
    private int fieldDicLevel;

    public FilterFieldEntity(TaskGroupInfo groupInfo, List<SelectEnumDomain> values) {
        this.groupInfo = groupInfo;
        this.values = values;
    }

    public FilterFieldEntity copy() {

        // A null group or null values stays null in the copy rather than becoming empty, and the
        // copy gets a new list, so adding or removing entries on it leaves this list unchanged.
        TaskGroupInfo cGroupInfo = groupInfo == null ? null : groupInfo.copy();
        List<SelectEnumDomain> cValues = null;
        if (values != null) {
            cValues = new ArrayList<>();
            for (SelectEnumDomain selectEnumDomain : values) {
                cValues.add(selectEnumDomain.copy());
            }
        }
        FilterFieldEntity copy = new FilterFieldEntity(cGroupInfo, cValues);
        copy.setMaxLevel(maxLevel);
        copy.setFieldDicLevel(fieldDicLevel);
        copy.setExpand(isExpand);

        return copy;
    }

    public int getFieldDicLevel() {
        return fieldDicLevel;
    }

    public TaskGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    /**
     * Returns null when values is null, otherwise a fresh list that may be empty.
     */
    public List<EnumDomain> getSelValues() {
        if (values == null) {
            return null;
        }

        List<EnumDomain> selValues = new ArrayList<>();
        for (SelectEnumDomain selectEnumDomain : values) {
            if (fieldDicLevel == 0) {   // 所有选中的
                // An unselected entry is skipped entirely in this branch, including any selected
                // children it holds.
                if (selectEnumDomain.isSel()) {
                    selValues.add(selectEnumDomain.getEnumDomain());
                    if (selectEnumDomain.getSeledEnumDomains() != null) {
                        selValues.addAll(selectEnumDomain.getSeledEnumDomains());
                    }
                }
            } else {
                // Example: with fieldDicLevel 2, an entry whose own domain is at level 2 adds
                // itself only if selected, while an entry at level 1 instead adds its selected
                // children at level 2, whatever its own selection state.
                if (fieldDicLevel == selectEnumDomain.getEnumDomain().f_level) {
                    if (selectEnumDomain.isSel()) {
                        selValues.add(selectEnumDomain.getEnumDomain());
                    }
                } else {
                    if (selectEnumDomain.getSeledEnumDomains() != null) {
                        for (EnumDomain enumDomain : selectEnumDomain.getSeledEnumDomains()) {
                            if (enumDomain.f_level == fieldDicLevel) {
                                selValues.add(enumDomain);
                            }
                        }
                    }
                }
            }
        }

        return selValues;
    }

    public List<SelectEnumDomain> getValues() {
        return values;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setFieldDicLevel(int fieldDicLevel) {
        this.fieldDicLevel = fieldDicLevel;
    }

    public void setGroupInfo(TaskGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public void setValues(List<SelectEnumDomain> values) {
        this.values = values;
    }

    /**
     * Returns a fixed label that shows none of the field values.
     */
    @Override
    public String toString() {
        if (values != null) {
            for (SelectEnumDomain selectEnumDomain : values) {
                selectEnumDomain.toString();
            }
        }
        return "filterFieldEntity  ";
    }
}
