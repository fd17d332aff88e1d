package com.garralin.cloudquery_leader.cloud.bean;

import com.garralin.base.cloud.bean.ValueEntity;

/**
 * Adds to ValueEntity the numeric gy, jt and other values, mj, a float percent, and department
 * codes and name. Numbers start at zero and strings start as empty strings.
 */
public class OwnershipEntity extends ValueEntity {

    public double gyValue;
    public double gyUseValue;
    public double gyOwnValue;
    public double jtValue;
    public double jtUseValue;
    public double jtOwnValue;
    public double otherValue;
    public double mj;
    public float percent;

    public String ownerDeptCode = "";

    public String locateDeptName = "";
    public String locateDeptCode = "";
}
