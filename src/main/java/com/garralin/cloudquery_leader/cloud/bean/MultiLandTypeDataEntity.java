/*
 * Groups a query item, an image, a list of common values and a list of land type entries for one
 * result. The constructor starts both lists empty, sorts descending and hides the table. The item,
 * image and strings stay null.
 */
package com.garralin.cloudquery_leader.cloud.bean;

import com.garralin.base.bean.SortType;

import java.util.ArrayList;
import java.util.List;

public class MultiLandTypeDataEntity {
    public CloudQueryItem cloudQueryItem;

    public ImageEntity imageEntity;
    public List<CommonValue> commonValueList;
    public String analyzeName;
    public String showtext;
    public List<LandTypeEntity> landTypeEntities;

    public SortType mjSortType;

    public boolean isShowTable;

    public MultiLandTypeDataEntity() {
        this.landTypeEntities = new ArrayList<>();
        this.mjSortType = SortType.Desc;
        this.isShowTable = false;
        this.commonValueList = new ArrayList<>();
    }
}
