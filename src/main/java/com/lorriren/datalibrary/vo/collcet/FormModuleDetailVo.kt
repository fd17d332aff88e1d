/*
 * Bundles a task batch's detail with its form template: module, groups, fields, config records and
 * field relation configs.
 */
package com.lorriren.datalibrary.vo.collcet

import com.lorriren.datalibrary.bean.collcet.FormModule
import com.lorriren.datalibrary.bean.collcet.FormModuleApp
import com.lorriren.datalibrary.bean.collcet.FormModuleAppConfig
import com.lorriren.datalibrary.bean.collcet.FormModuleField
import com.lorriren.datalibrary.bean.task.TaskChildData

import java.io.Serializable

/**
 * Only isChecked is mutable, defaulting to false; Java serialization fails unless every held
 * object is serializable too.
 */
data class FormModuleDetailVo(
    val taskChildData: TaskChildData,//当前批次的详情
    val formModule: FormModule,//模版站点
    val formModuleAppList: MutableList<FormModuleApp>,//模板分组
    val formModuleFieldList: MutableList<FormModuleField>,//模版字段
    val formModuleAppConfigList: MutableList<FormModuleAppConfig>,//表单配置记录
    val formFieldRelateConfigList: MutableList<FormFieldRelateConfigVo>,//表单关联配置
    var isChecked: Boolean = false
) : Serializable
