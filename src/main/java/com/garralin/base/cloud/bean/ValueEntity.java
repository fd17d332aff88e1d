/*
 * A Serializable record for one named entry with its amount, share, selection flag and color
 * resource; strings default to empty.
 */
package com.garralin.base.cloud.bean;

import java.io.Serializable;

public class ValueEntity  implements Serializable {
    private static final long serialVersionUID = 1L;
    public String cloudId = "";
    public String name = "";//地类名称，如水浇地
    public double value;//面积
    public double persent;//百分比
    public boolean isSel = false;
    public int colorResId;//颜色
}
