package com.lorriren.comp.interfaces

import com.lorriren.datalibrary.vo.collcet.FormFieldControlValueVo

import org.json.JSONObject

/**
 * 组件信息类接口
 */
interface CompInfo{

    /** 获取表单填写的value值*/
    fun getValue():Any?

    /** 设置表单value值*/
    fun setValue(any: Any)

    /** 获取key*/
    fun getKey():String

    /**获取json*/
    fun getJson(): JSONObject

    /**初始化 联动Group Manager*/
    fun initRelate(){}

    /**根据condition更新相关联的组件信息*/
    fun setRelationView(isRelationView:Boolean)

    /**组件是否必须值且已填写完整*/
    fun isMustNoComplete():Boolean{return true}

    /**更新联动数据*/
    fun upDateRelateData(controlValue: FormFieldControlValueVo) {}

    /**移除联动Map数据*/
    fun removeRelateData(){}

}
