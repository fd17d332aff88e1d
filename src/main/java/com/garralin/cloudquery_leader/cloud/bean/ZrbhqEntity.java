/*
 * Adds eight string fields to ValueEntity, each starting as an empty string so it is non-null
 * until reassigned.
 */
package com.garralin.cloudquery_leader.cloud.bean;

import com.garralin.base.cloud.bean.ValueEntity;

/**
 * 自然保护区的实体类
 */
public class ZrbhqEntity extends ValueEntity {
    public String id = "";
    public String gnfq = "";
    public String sf = "";
    public String lx = "";
    public String sn = "";
    public String xjbpz = "";
    public String tzpz = "";
    public String dj = "";
}
