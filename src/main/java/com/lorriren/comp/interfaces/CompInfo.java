package com.lorriren.comp.interfaces;

import com.lorriren.datalibrary.vo.collcet.FormFieldControlValueVo;

import org.json.JSONObject;

/**
 * 组件信息类接口
 */
public interface CompInfo {

    /** 获取表单填写的value值*/
    Object getValue();

    /** 设置表单value值*/
    void setValue(Object any);

    /** 获取key*/
    String getKey();

    /**获取json*/
    JSONObject getJson();

    /**初始化 联动Group Manager*/
    default void initRelate() {}

    /**根据condition更新相关联的组件信息*/
    void setRelationView(boolean isRelationView);

    /**组件是否必须值且已填写完整*/
    default boolean isMustNoComplete() { return true; }

    /**更新联动数据*/
    default void upDateRelateData(FormFieldControlValueVo controlValue) {}

    /**移除联动Map数据*/
    default void removeRelateData() {}
}
