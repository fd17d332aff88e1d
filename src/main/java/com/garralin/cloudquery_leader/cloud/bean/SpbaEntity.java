/*
 * A plain record of string identifiers and project fields plus an approvalMj number. Every string
 * starts as an empty string, so none is null when constructed, and mjSortType starts at Desc.
 */
package com.garralin.cloudquery_leader.cloud.bean;

import com.garralin.base.bean.SortType;

public class SpbaEntity {
    public String cloudId = "";
    public String blockBh = "";
    public String licenseNumber = "";
    public String projectName = "";
    public String projectNumber = "";
    public String projectType = "";
    public String approvalTime = "";
    public double approvalMj;

    // 面积排序方式
    public SortType mjSortType = SortType.Desc;
}
