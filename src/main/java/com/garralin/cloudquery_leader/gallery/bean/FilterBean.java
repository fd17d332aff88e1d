/*
 * Carries filter and sort choices as plain fields: a list of FilterFieldEntity, a list of filter
 * strings, a sort field, a sort direction, and start and end time strings. If no setters are
 * called, it sorts by f_lastmodifytime in descending order, and both lists and both times stay
 * null.
 */
package com.garralin.cloudquery_leader.gallery.bean;

import com.garralin.cloudquery_leader.configtask.db.bean.FilterFieldEntity;

import java.util.List;

public class FilterBean {
    private List<FilterFieldEntity> fieldEntityList;
    private List<String> filters;
    /**
     * The default order is by f_lastmodifytime, descending, so the largest values come first.
     */
    private SortField sortField = SortField.f_lastmodifytime;
    private SortInfo sort = SortInfo.DESC;
    /**
     * Both bounds start null, and the setters accept any string with no format check here.
     */
    private String startTime = null;
    private String endTime = null;


    public String getEndTime() {
        return endTime;
    }

    public List<FilterFieldEntity> getFieldEntityList() {
        return fieldEntityList;
    }

    public List<String> getFilters() {
        return filters;
    }

    public SortInfo getSort() {
        return sort;
    }

    public SortField getSortField() {
        return sortField;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFieldEntityList(List<FilterFieldEntity> fieldEntityList) {
        this.fieldEntityList = fieldEntityList;
    }

    public void setFilters(List<String> filters) {
        this.filters = filters;
    }

    public void setSort(SortInfo sort) {
        this.sort = sort;
    }

    public void setSortField(SortField sortField) {
        this.sortField = sortField;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public enum SortField{
        f_lastmodifytime,
        f_name
    }

    public  enum SortInfo{
        ASC,
        DESC
    }
}
