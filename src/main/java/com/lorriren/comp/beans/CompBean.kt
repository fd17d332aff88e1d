package com.lorriren.comp.beans

import android.text.TextUtils

// 组件实体类
class CompBean {
    // 是否多选控件
    var multiple = false

    // 控件唯一代码
    var appId = "C100001"

    // 控件名称
    var label = ""

    // 控件提示信息
    var placeholder = ""

    // 控件图标
    var tagIcon = ""

    // 包含子组件
    var fields: MutableList<CompBean> = ArrayList<CompBean>()
    var children: MutableList<CompBean> = ArrayList<CompBean>()   // 选框组类型控件,/流程信息/摘要信息 的 children
    var options: MutableList<CompBean> = ArrayList<CompBean>()

    // 控件v_model
    var vModel = ""
    // 控件VIEW值,单值
    var value = ""
    // 复杂控件VIEW值(列表),多值
    var compData = ""
    // 加载数据的区域编码
    var qhdm = ""
    // 加载数据的区域名称
    var qhmc = ""
    // 加载数据的区域级别
    var  qhlevel = ""
    // 隐患排查表 录入后的隐患条数
    var resultData = ""
    // 当前控件可编辑条件，包含当前控件代码时可编辑
    var  edit:MutableList<String> = arrayListOf()
    // 当前控件必填条件，包含当前控件代码时必须填写
    var  must  : MutableList<String> = arrayListOf()
    // 当前控件可见条件，包含当前控件代码时隐藏
    var hide : MutableList<String> = arrayListOf()
    // 数据字典
    var dictionary = ""
    // 默认值
    var defaultValue: Any = Any()

    /**
     * True only when edit holds this appId; blank entries are skipped, and an empty list means not
     * editable.
     */
    fun isEdit() : Boolean{
        edit.forEach {
            if (!TextUtils.isEmpty(it))
                if (it == appId)  return true
        }
        return false
    }
    /**
     * Same match against hide; true means the control is hidden.
     */
    fun isHide() : Boolean{
        hide.forEach {
            if (!TextUtils.isEmpty(it))
                if (it == appId)  return true
        }
        return false
    }
    /**
     * Same match against must; true means a value is required.
     */
    fun isMust() : Boolean{
        must.forEach {
            if (!TextUtils.isEmpty(it))
                if (it == appId)  return true
        }
        return false
    }
}
