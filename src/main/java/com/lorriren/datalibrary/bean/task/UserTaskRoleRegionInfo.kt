package com.lorriren.datalibrary.bean.task

/**
 * Links one user to one task; roles and regions stay single strings.
 */
data class UserTaskRoleRegionInfo (
    //项目ID
    val taskid: String,
    //用户ID
    val userid: Int,
    //业务角色ID
    val bizroles: String,
    //地区编码
    val regioncodes: String,
    //地区名称
    val regionnames: String
)
