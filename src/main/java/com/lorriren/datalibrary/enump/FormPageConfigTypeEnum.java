/*
 * Lists the seven kinds of page configuration a form can carry, such as search conditions, list
 * summary, title row and map marker, each with an Integer code from 1 to 7 and a label.
 */
package com.lorriren.datalibrary.enump;

public enum FormPageConfigTypeEnum {

    QUERY_TERM(1, "查询条件/搜索"),
    ABSTRACT(2, "摘要信息/列表"),
    EXTRACT(3, "抽取"),
    EXTRACT_LEVEL(4, "抽取级别"),
    TITLE(5, "标题行"),
    QREA(6, "主区划"),
    MAPMARK(7, "地图标注");

    private Integer code;
    private String name;

    FormPageConfigTypeEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

}
