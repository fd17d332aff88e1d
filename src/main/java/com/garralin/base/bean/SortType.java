package com.garralin.base.bean;

/**
 * None leaves the given order untouched, unlike Asc and Desc.
 */
public enum SortType {
    Asc, //顺序
    Desc, //逆序
    None, //不排序
}
