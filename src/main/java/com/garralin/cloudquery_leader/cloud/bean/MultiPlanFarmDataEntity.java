/*
 * Same shape as the land type holder, but with plan farm entries and an extra dataType int that
 * starts at 0. The constructor starts both lists empty, sorts descending and hides the table,
 * leaving the reference fields null.
 */
package com.garralin.cloudquery_leader.cloud.bean;

import com.garralin.base.bean.SortType;

import java.util.ArrayList;
import java.util.List;

public class MultiPlanFarmDataEntity {

    public CloudQueryItem cloudQueryItem;

    public ImageEntity imageEntity;

    public List<CommonValue> commonValueList;

    public String analyzeName;

    public String showtext;

    public List<PlanFarmEntity> planFarmEntities;

    public SortType mjSortType;

    public int dataType;

    public boolean isShowTable;

    public MultiPlanFarmDataEntity() {
        this.planFarmEntities = new ArrayList<>();
        this.mjSortType = SortType.Desc;
        this.isShowTable = false;
        this.commonValueList = new ArrayList<>();
    }
}
