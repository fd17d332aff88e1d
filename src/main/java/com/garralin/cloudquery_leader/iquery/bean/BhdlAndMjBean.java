/*
 * Holds one entry of a land-code and area list that fastjson reads from and writes to JSON, and
 * decides whether the entry is usable. The strict test, hasEmptyInfo, checks code and mj first.
 * Only when the caller's setting flag is on does it pass gdlcqx and nysc to BhdlUtil's code and
 * type groups. hasInfo and isAllEmpty are looser tests on code and mj alone.
 */
package com.garralin.cloudquery_leader.iquery.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.garralin.base.util.NumberUtils;

import java.io.Serializable;

/**
 * 不含地类+面积
 */
public class BhdlAndMjBean implements Serializable {

    private String code;

    private String mj;

    private String gdlcqx;

    public String getNysc() {
        return nysc;
    }

    public void setNysc(String nysc) {
        this.nysc = nysc;
    }

    public String getGdlcqxtx() {
        return gdlcqxtx;
    }

    public void setGdlcqxtx(String gdlcqxtx) {
        this.gdlcqxtx = gdlcqxtx;
    }

    private String gdlcqxtx;
    private String nysc;

    public String getGdlcqx() {
        return gdlcqx;
    }

    public void setGdlcqx(String gdlcqx) {
        this.gdlcqx = gdlcqx;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMj() {
        return mj;
    }

    public void setMj(String mj) {
        this.mj = mj;
    }

    /**
     * Returns true when the entry is not usable. A code that is empty or the literal string "null"
     * fails, and so does an mj that is not above zero after parsing with a 0.0 default. With
     * settingOn and a grouped code, gdlcqx must be one of the code group's values. If gdlcqx is
     * itself in a type group, nysc must also be one of that group's values. Example: code "0301",
     * gdlcqx "0302", nysc "2" passes because "0302" maps to "2,3"; nysc "4" fails.
     */
    public boolean hasEmptyInfo(boolean settingOn) {
        if (TextUtils.isEmpty(code) || "null".equals(code)) {
            return true;
        }
        double mjNum = NumberUtils.parseDouble(mj, 0.0);
        // Written as !(x > 0) so that NaN, zero and negative areas all count as missing.
        if (!(mjNum > 0)) {
            return true;
        }

        if (settingOn && BhdlUtil.isInCodeGroup(code)) {
            //code在group中
            if (!BhdlUtil.matchesCodeGroupValue(code, gdlcqx)) {
                //group不匹配
                return true;
            }
            if (BhdlUtil.isInTypeGroup(gdlcqx)) {
                if (!BhdlUtil.matchesTypeGroupValue(gdlcqx, nysc)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * fastjson skips these methods when writing and reading JSON, so they never appear as fields.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean hasInfo() {
        // Either a usable code or a positive area is enough; an entry with only one of them still
        // counts as having info.
        boolean hasCode = !TextUtils.isEmpty(code) && !"null".equals(code);
        double mjNum = NumberUtils.parseDouble(mj, 0.0);
        boolean hasMj = mjNum > 0;
        if (hasCode) {
            return true;
        } else {
            return hasMj;
        }
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isAllEmpty() {
        // True when either the area or the code is missing: the same two tests hasEmptyInfo runs
        // first, without the group checks.
        double mjNum = NumberUtils.parseDouble(mj, 0.0);
        if (!(mjNum > 0)) {
            return true;
        }
        if (TextUtils.isEmpty(code) || "null".equals(code)) {
            return true;
        }
        return false;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isInfoComplete(boolean settingOn) {
        return !hasEmptyInfo(settingOn);
    }

    @Override
    public String toString() {
        // Prints only code and mj; gdlcqx, gdlcqxtx and nysc are left out.
        return "BhdlAndMjBean{" + "code='" + code + '\'' + ", mj='" + mj + '\'' + '}';
    }
}
