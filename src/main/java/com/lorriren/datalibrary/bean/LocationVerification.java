/*
 * Holds a single nullable Integer, isallow, taken from a location check result.
 */
package com.lorriren.datalibrary.bean;

/**
 * 位置校验结果实体
 */

public class LocationVerification {
    private Integer isallow;

    public Integer getIsallow() {
        return isallow;
    }

    public void setIsallow(Integer isallow) {
        this.isallow = isallow;
    }
}
