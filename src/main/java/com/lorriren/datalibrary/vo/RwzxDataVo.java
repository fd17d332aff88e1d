/*
 * Mutable view object for one named group of work-order items, holding its list of RwzxGdzlDataVo
 * entries plus four display flags.
 */
package com.lorriren.datalibrary.vo;

import java.util.List;

/**
 * 任务执行数据
 */
public class RwzxDataVo {

    /**
     * The name and flags are public, so they can be read or written directly as well as through
     * accessors; setChecked, setExpend and setSubmit write the is-prefixed fields.
     */
    public String name;

    public boolean isChecked;
    public boolean isExpend;
    public boolean hasData;
    public boolean isSubmit;

    /**
     * Null until setRwzxGdzlDataVos is called; the getter returns the stored list reference.
     */
    private List<RwzxGdzlDataVo> rwzxGdzlDataVos;

    public String getName() {
        return name;
    }

    public List<RwzxGdzlDataVo> getRwzxGdzlDataVos() {
        return rwzxGdzlDataVos;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isExpend() {
        return isExpend;
    }

    public boolean isHasData() {
        return hasData;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRwzxGdzlDataVos(List<RwzxGdzlDataVo> rwzxGdzlDataVos) {
        this.rwzxGdzlDataVos = rwzxGdzlDataVos;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }
}
