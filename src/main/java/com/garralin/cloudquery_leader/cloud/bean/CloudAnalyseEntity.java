/*
 * Holds one analysis item built from a CloudQueryItem together with its view state: selection,
 * mode, state, a cloud id, its images and a sort order. Both names are copied from the query item
 * when it is constructed, so later changes to the item's texts do not reach analyseName or
 * showAnalyseName.
 */
package com.garralin.cloudquery_leader.cloud.bean;

import com.garralin.base.bean.SortType;

import java.util.ArrayList;
import java.util.List;

public class CloudAnalyseEntity {
    public CloudQueryItem cloudQueryItem;
    public String analyseName = "";
    public String showAnalyseName = "";

    /**
     * 是否选中
     */
    public boolean isSel = false;

    public int mode;

    /**
     * Starts at -1 until a caller assigns a value.
     */
    public int state = -1;

    public String cloudId = "";

    public List<ImageEntity> imageList = new ArrayList<>();

    /**
     * 面积排序类型，默认为倒序
     */
    public SortType mjSortType = SortType.Desc;

    public CloudAnalyseEntity(CloudQueryItem cloudQueryItem) {
        this(cloudQueryItem, false);
    }

    /**
     * A null query item is allowed, and both names then remain empty strings.
     */
    public CloudAnalyseEntity(CloudQueryItem cloudQueryItem, boolean isSel) {
        this.cloudQueryItem = cloudQueryItem;
        this.analyseName = cloudQueryItem != null ? cloudQueryItem.getExchangeText() : "";
        this.showAnalyseName = cloudQueryItem != null ? cloudQueryItem.getDisplayname() : "";
        this.isSel = isSel;
    }

    @Override
    public String toString() {
        return "CloudAnalyseEntity{" +
                "cloudQueryItem=" + cloudQueryItem +
                ", analyseName='" + analyseName + '\'' +
                ", showAnalyseName='" + showAnalyseName + '\'' +
                ", isSel=" + isSel +
                ", mode=" + mode +
                ", state=" + state +
                ", cloudId='" + cloudId + '\'' +
                ", imageList=" + imageList +
                ", mjSortType=" + mjSortType +
                '}';
    }
}
