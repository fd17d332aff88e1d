package com.garralin.cloudquery_leader.regist;

import java.io.Serializable;

/** An item of a checkable list (a province, a business type): its name, code and whether it is chosen. */
public class DataBean implements Serializable {
    private final String name;
    private final String code;
    public boolean isChose;

    public DataBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /** The pinyin initial of the name (upper case), "#" when it starts with no letter. */
    public String getFirstPinYin() {
        String initials = RegionTextUtil.toPinyin(name);
        char c = initials.isEmpty() ? '#' : initials.charAt(0);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
