/*
 * A serializable data holder that adds record values to what it inherits from Gallery: free-text
 * strings, two int codes, one double and several boolean flags. Each added field is private and
 * has its own plain getter and setter. Nothing here checks values, converts them or links one
 * field to another, so callers must keep any rule on values or on how fields agree.
 */
package com.garralin.cloudquery_leader.dailytask.bean;

import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import java.io.Serializable;

/**
 * Java serialization writes the fields declared here because they are all Strings or primitives.
 * Gallery's own fields are written only if Gallery itself is Serializable; if it is not, it needs
 * an accessible no-arg constructor for deserialization.
 */
public class TaskLzgdTb extends Gallery implements Serializable {

    private String xmjszgbm;
    /**
     * An int defaults to 0, so a record whose cs was never set reads back as 0.
     */
    private int cs;

    /**
     * String fields stay null until set, and their getters return that null, not empty text.
     */
    private String fwjsyj;//房屋建设依据
    /**
     * Held as an int code, so an unset jslx (0) cannot be told apart from an explicit code 0.
     */
    private int jslx;//建设类型
    private String tdly;//土地来源
    private String jszk;//建设状况
    private String fwlb;//房屋类别
    /**
     * Boolean flags start false when never set, so false may mean either "set false" or "never
     * set".
     */
    private boolean sfjyfw;//是否经营房屋
    private String wysm;
    private String fwjtyt;//房屋具体用途
    private String fwsyqk;//房屋使用状况
    private String jfyy;
    /**
     * kgsj and jgsj are kept as raw Strings. No date parsing happens here, and nothing checks that
     * the two are in order, so their format is left to whatever sets them.
     */
    private String kgsj;//开工时间
    private String jgsj;//竣工时间


    /**
     * The jszt_ fields below are stored apart from jszt. Setting jszt neither fills nor clears
     * them.
     */
    private String jszt;//建设主体
    private String jszt_mz;
    private String jszt_sfzh;
    private String jszt_sjh;
    private String jszt_tyshxydm;
    private String jszt_xz;
    private String jszt_zzmm;
    private boolean jszt_sfbccm;
    /**
     * The explicit false matches the default for boolean. The flag is read through ismain() and
     * written through setIsmain(boolean), so lookups by name must use exactly those two methods.
     */
    private boolean ismain=false;
    private String jszt_frdb;
    private String jszt_frdbsfzh;
    private String jszt_jszjly;
    /**
     * Only a stored flag: when it is true, nothing here copies jszt_ values into the matching
     * syzt_ fields, or the other way.
     */
    private boolean jszt_syzt_sfyz;
    /**
     * Starts at 0, so getFwjzmj returns 0.0 for a record that was never given an area.
     */
    private double fwjzmj=0;//房屋建筑面积
    private boolean needhc;
    /**
     * Several syzt_ fields (mz, sfzh, sjh, zzmm, zy) parallel jszt_ fields, but each has separate
     * storage and a separate setter.
     */
    private String syzt;
    private String syzt_sfzh;
    private String syzt_sjh;
    private String syzt_jszt_gx;
    private String syzt_zzmm;
    private String syzt_zy;
    private String syzt_qdfwfs;

    private boolean syzt_bccm;
    private String syzt_mz;

    private String jszt_zy;

    public int getCs() {
        return cs;
    }

    public String getFwjsyj() {
        return fwjsyj;
    }

    public String getFwjtyt() {
        return fwjtyt;
    }

    public double getFwjzmj() {
        return fwjzmj;
    }

    public String getFwlb() {
        return fwlb;
    }

    public String getFwsyqk() {
        return fwsyqk;
    }

    public String getJfyy() {
        return jfyy;
    }

    public String getJgsj() {
        return jgsj;
    }

    public int getJslx() {
        return jslx;
    }

    public String getJszk() {
        return jszk;
    }

    public String getJszt() {
        return jszt;
    }

    public String getJszt_frdb() {
        return jszt_frdb;
    }

    public String getJszt_frdbsfzh() {
        return jszt_frdbsfzh;
    }

    public String getJszt_jszjly() {
        return jszt_jszjly;
    }

    public String getJszt_mz() {
        return jszt_mz;
    }

    public String getJszt_sfzh() {
        return jszt_sfzh;
    }

    public String getJszt_sjh() {
        return jszt_sjh;
    }

    public String getJszt_tyshxydm() {
        return jszt_tyshxydm;
    }

    public String getJszt_xz() {
        return jszt_xz;
    }

    public String getJszt_zy() {
        return jszt_zy;
    }

    public String getJszt_zzmm() {
        return jszt_zzmm;
    }

    public String getKgsj() {
        return kgsj;
    }

    public String getSyzt() {
        return syzt;
    }

    public String getSyzt_jszt_gx() {
        return syzt_jszt_gx;
    }

    public String getSyzt_mz() {
        return syzt_mz;
    }

    public String getSyzt_qdfwfs() {
        return syzt_qdfwfs;
    }

    public String getSyzt_sfzh() {
        return syzt_sfzh;
    }

    public String getSyzt_sjh() {
        return syzt_sjh;
    }

    public String getSyzt_zy() {
        return syzt_zy;
    }

    public String getSyzt_zzmm() {
        return syzt_zzmm;
    }

    public String getTdly() {
        return tdly;
    }

    public String getWysm() {
        return wysm;
    }

    public String getXmjszgbm() {
        return xmjszgbm;
    }

    public boolean isJszt_sfbccm() {
        return jszt_sfbccm;
    }

    public boolean isJszt_syzt_sfyz() {
        return jszt_syzt_sfyz;
    }

    public boolean isNeedhc() {
        return needhc;
    }

    public boolean isSfjyfw() {
        return sfjyfw;
    }

    public boolean isSyzt_bccm() {
        return syzt_bccm;
    }

    /**
     * Returns the flag set by setIsmain, false by default.
     */
    public boolean ismain() {
        return ismain;
    }

    public void setCs(int cs) {
        this.cs = cs;
    }

    public void setFwjsyj(String fwjsyj) {
        this.fwjsyj = fwjsyj;
    }

    public void setFwjtyt(String fwjtyt) {
        this.fwjtyt = fwjtyt;
    }

    /**
     * Stores the value as given, with no rounding and no range check.
     */
    public void setFwjzmj(double fwjzmj) {
        this.fwjzmj = fwjzmj;
    }

    public void setFwlb(String fwlb) {
        this.fwlb = fwlb;
    }

    public void setFwsyqk(String fwsyqk) {
        this.fwsyqk = fwsyqk;
    }

    /**
     * The only writer of ismain, the flag read back by ismain().
     */
    public void setIsmain(boolean ismain) {
        this.ismain = ismain;
    }

    public void setJfyy(String jfyy) {
        this.jfyy = jfyy;
    }

    public void setJgsj(String jgsj) {
        this.jgsj = jgsj;
    }

    public void setJslx(int jslx) {
        this.jslx = jslx;
    }

    public void setJszk(String jszk) {
        this.jszk = jszk;
    }

    public void setJszt(String jszt) {
        this.jszt = jszt;
    }

    public void setJszt_frdb(String jszt_frdb) {
        this.jszt_frdb = jszt_frdb;
    }

    public void setJszt_frdbsfzh(String jszt_frdbsfzh) {
        this.jszt_frdbsfzh = jszt_frdbsfzh;
    }

    public void setJszt_jszjly(String jszt_jszjly) {
        this.jszt_jszjly = jszt_jszjly;
    }

    public void setJszt_mz(String jszt_mz) {
        this.jszt_mz = jszt_mz;
    }

    public void setJszt_sfbccm(boolean jszt_sfbccm) {
        this.jszt_sfbccm = jszt_sfbccm;
    }

    public void setJszt_sfzh(String jszt_sfzh) {
        this.jszt_sfzh = jszt_sfzh;
    }

    public void setJszt_sjh(String jszt_sjh) {
        this.jszt_sjh = jszt_sjh;
    }

    public void setJszt_syzt_sfyz(boolean jszt_syzt_sfyz) {
        this.jszt_syzt_sfyz = jszt_syzt_sfyz;
    }

    public void setJszt_tyshxydm(String jszt_tyshxydm) {
        this.jszt_tyshxydm = jszt_tyshxydm;
    }

    public void setJszt_xz(String jszt_xz) {
        this.jszt_xz = jszt_xz;
    }

    public void setJszt_zy(String jszt_zy) {
        this.jszt_zy = jszt_zy;
    }

    public void setJszt_zzmm(String jszt_zzmm) {
        this.jszt_zzmm = jszt_zzmm;
    }

    public void setKgsj(String kgsj) {
        this.kgsj = kgsj;
    }

    public void setNeedhc(boolean needhc) {
        this.needhc = needhc;
    }

    public void setSfjyfw(boolean sfjyfw) {
        this.sfjyfw = sfjyfw;
    }

    public void setSyzt(String syzt) {
        this.syzt = syzt;
    }

    public void setSyzt_bccm(boolean syzt_bccm) {
        this.syzt_bccm = syzt_bccm;
    }

    public void setSyzt_jszt_gx(String syzt_jszt_gx) {
        this.syzt_jszt_gx = syzt_jszt_gx;
    }

    public void setSyzt_mz(String syzt_mz) {
        this.syzt_mz = syzt_mz;
    }

    public void setSyzt_qdfwfs(String syzt_qdfwfs) {
        this.syzt_qdfwfs = syzt_qdfwfs;
    }

    public void setSyzt_sfzh(String syzt_sfzh) {
        this.syzt_sfzh = syzt_sfzh;
    }

    public void setSyzt_sjh(String syzt_sjh) {
        this.syzt_sjh = syzt_sjh;
    }

    public void setSyzt_zy(String syzt_zy) {
        this.syzt_zy = syzt_zy;
    }

    public void setSyzt_zzmm(String syzt_zzmm) {
        this.syzt_zzmm = syzt_zzmm;
    }

    public void setTdly(String tdly) {
        this.tdly = tdly;
    }

    public void setWysm(String wysm) {
        this.wysm = wysm;
    }

    /**
     * Like every setter in this class, stores the argument as given, null included, with no
     * trimming or validation.
     */
    public void setXmjszgbm(String xmjszgbm) {
        this.xmjszgbm = xmjszgbm;
    }

}
