/*
 * Stores one record as a Room entity keyed by the string id, and the class is Serializable.
 * Besides plain accessors, getCheckStatusCode turns a set of required fields into a CHECK or
 * UNCHECK code. A few getters reshape stored values: getDcdw and getDcry turn null into "",
 * getSubmitStatus turns null or empty into "", and getXydbh falls back to ydbh. Room reads private
 * fields through their getters, so these reshaped values, not the raw fields, are what get written
 * to the database.
 */
package com.lorriren.datalibrary.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.blankj.utilcode.util.StringUtils;
import com.lorriren.datalibrary.enump.CheckStatusEnum;
import com.lorriren.datalibrary.ormlib.converter.Converter;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <p>
 * 任务执行-耕地质量的实体类
 */
@Entity
@TypeConverters(Converter.class)
public class RwzxGdzlData implements Serializable {
    //业务ID
    private String bizid;
    //采集时间
    private String cjsj;
    //点位空间坐标
    private BigDecimal lat;
    private BigDecimal lon;
    /**
     * getCheckStatusCode reads this field, and a null or 0 value alone is enough to make the
     * record UNCHECK.
     */
    private Integer tchd;
    private String uploadUserid;
    private String wkt;
    //行政区名称
    private String xzqmc;
    private String gdejdl;
    private String ydlx;
    private String ydlxmc;
    private String zlwz;
    private String zrqmc;
    /**
     * This is a primitive int, so a new object starts at 0, while all other fields start as null.
     */
    private int version;

    /**
     * This is the Room primary key with no autoGenerate, so the caller must assign a non-null id
     * before the row is inserted. Two objects with the same id map to the same row.
     */
    @NonNull
    @PrimaryKey
    private String id;
    private String createtime;
    private String ydbh;
    private String committime;
    private String xydbh;
    //行政区代码
    private String xzqdm;
    private String sz;
    private String tbbh;
    private String dcdw;
    //调查人员
    private String dcry;
    private String shape;
    private String hydw;
    private String hyr;
    //图斑面积
    private BigDecimal tbmj;
    private String szjb;
    /**
     * This is separate from the check status, because getCheckStatusCode never reads this field.
     */
    private Integer status;
    private BigDecimal trphz;
    private String trhbjb;
    private String tryjzhljb;
    private String zrqdm;
    private String gdejdljb;
    private String tbmc;
    private BigDecimal tryjzhl;
    private String trzdjbsys;
    private Integer trslhl;
    private Integer trzlhl;
    private String hyrq;
    private String trzdsys;
    private Integer trfslhl;
    private String trphzjb;
    private String ystrzd;
    //用户id
    private Long userid;
    private Long submitUserid;
    //提交数据状态
    private  String submitStatus;
    /**
     * Unlike submitStatus, its getter passes null through unchanged.
     */
    private  String submitTime;

    public String getBizid() {
        return bizid;
    }

    /**
     * Returns the int that CheckStatusEnum.getName gives for CHECK or UNCHECK. Each listed text
     * field is passed to StringUtils.isEmpty, and any true result gives UNCHECK. cjsj is only null-checked, so
     * an empty string still counts as filled. tchd fails when it is null or 0.
     */
    public int getCheckStatusCode() {
        //必填字段均不为空、采集时间已填且 tchd 非 0 时为 CHECK
        CheckStatusEnum statusEnum = !(StringUtils.isEmpty(xzqmc) || StringUtils.isEmpty(zlwz) || StringUtils.isEmpty(zrqmc) ||
                StringUtils.isEmpty(sz) || StringUtils.isEmpty(ydlx) || StringUtils.isEmpty(ydlx) ||
                StringUtils.isEmpty(dcdw) || StringUtils.isEmpty(dcry) || StringUtils.isEmpty(gdejdl) || cjsj == null || tchd == null || tchd == 0)
                ? CheckStatusEnum.CHECK : CheckStatusEnum.UNCHECK;
        // CheckStatusEnum.getName supplies the int, so the numbers callers compare against are
        // defined there, not in this class.
        return CheckStatusEnum.getName(statusEnum);
    }

    public String getCjsj() {
        return cjsj;
    }

    public String getCommittime() {
        return committime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDcdw() {
        // Null becomes "", so callers need no null check. getCheckStatusCode reads the field
        // itself, so a null dcdw still gives UNCHECK even though this getter shows "".
        return dcdw == null ? "" : dcdw;
    }

    public String getDcry() {
        // This uses the same null-to-empty mapping as getDcdw. Because Room saves through this
        // getter, a null dcry is stored as "" and reads back as "".
        return dcry == null ? "" : dcry;
    }

    public String getGdejdl() {
        return gdejdl;
    }

    public String getGdejdljb() {
        return gdejdljb;
    }

    public String getHydw() {
        return hydw;
    }

    public String getHyr() {
        return hyr;
    }

    public String getHyrq() {
        return hyrq;
    }

    public String getId() {
        return id;
    }

    public BigDecimal getLat() {
        return lat;
    }

    public BigDecimal getLon() {
        return lon;
    }

    public String getShape() {
        return shape;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Returns an empty string whenever StringUtils.isEmpty(submitStatus) is true, and the stored value
     * otherwise.
     */
    public String getSubmitStatus() {
        return StringUtils.isEmpty(submitStatus)?"":submitStatus;
    }

    public  String getSubmitTime(){
        return  submitTime;
    }

    public Long getSubmitUserid() {
        return submitUserid;
    }

    public String getSz() {
        return sz;
    }

    public String getSzjb() {
        return szjb;
    }

    public String getTbbh() {
        return tbbh;
    }

    public String getTbmc() {
        return tbmc;
    }

    public BigDecimal getTbmj() {
        return tbmj;
    }

    public Integer getTchd() {
        // This may return null, and unboxing the result to int then throws NullPointerException,
        // so callers should test for null first.
        return tchd;
    }

    public Integer getTrfslhl() {
        return trfslhl;
    }

    public String getTrhbjb() {
        return trhbjb;
    }

    public BigDecimal getTrphz() {
        return trphz;
    }

    public String getTrphzjb() {
        return trphzjb;
    }

    public Integer getTrslhl() {
        return trslhl;
    }

    public BigDecimal getTryjzhl() {
        return tryjzhl;
    }

    public String getTryjzhljb() {
        return tryjzhljb;
    }

    public String getTrzdjbsys() {
        return trzdjbsys;
    }

    public String getTrzdsys() {
        return trzdsys;
    }

    public Integer getTrzlhl() {
        return trzlhl;
    }

    public String getUploadUserid() {
        return uploadUserid;
    }

    public Long getUserid() {
        return userid;
    }

    public int getVersion() {
        return version;
    }

    public String getWkt() {
        return wkt;
    }

    public String getXydbh() {
        // Returns xydbh when it is non-null; otherwise it returns ydbh, but only if ydbh has
        // exactly 9 characters. Example: xydbh null with ydbh "123456789" gives "123456789", xydbh
        // null with ydbh "12345678" gives null, and xydbh "A1" gives "A1" whatever ydbh holds. The
        // field itself is not changed, but Room saving through this getter writes the fallback
        // value into the xydbh column.
        return xydbh == null && (ydbh != null && ydbh.length() == 9) ? ydbh : xydbh;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public String getXzqmc() {
        return xzqmc;
    }

    public String getYdbh() {
        return ydbh;
    }

    public String getYdlx() {
        return ydlx;
    }

    public String getYdlxmc() {
        return ydlxmc;
    }

    public String getYstrzd() {
        return ystrzd;
    }

    public String getZlwz() {
        return zlwz;
    }

    public String getZrqdm() {
        return zrqdm;
    }

    public String getZrqmc() {
        return zrqmc;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public void setCommittime(String committime) {
        this.committime = committime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDcdw(String dcdw) {
        this.dcdw = dcdw;
    }

    public void setDcry(String dcry) {
        this.dcry = dcry;
    }

    public void setGdejdl(String gdejdl) {
        this.gdejdl = gdejdl;
    }

    public void setGdejdljb(String gdejdljb) {
        this.gdejdljb = gdejdljb;
    }

    public void setHydw(String hydw) {
        this.hydw = hydw;
    }

    public void setHyr(String hyr) {
        this.hyr = hyr;
    }

    public void setHyrq(String hyrq) {
        this.hyrq = hyrq;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(BigDecimal lat) {
        this.lat = lat;
    }

    public void setLon(BigDecimal lon) {
        this.lon = lon;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSubmitStatus(String submitStatus) {
        // Null and "" are stored as given, but getSubmitStatus reports both as "", and Room saving
        // through that getter writes "" in either case.
        this.submitStatus = submitStatus;
    }

    public  void setSubmitTime(String submitTime){
        this.submitTime =submitTime ;
    }

    public void setSubmitUserid(Long submitUserid) {
        this.submitUserid = submitUserid;
    }

    public void setSz(String sz) {
        this.sz = sz;
    }

    public void setSzjb(String szjb) {
        this.szjb = szjb;
    }

    public void setTbbh(String tbbh) {
        this.tbbh = tbbh;
    }

    public void setTbmc(String tbmc) {
        this.tbmc = tbmc;
    }

    public void setTbmj(BigDecimal tbmj) {
        this.tbmj = tbmj;
    }

    public void setTchd(Integer tchd) {
        this.tchd = tchd;
    }

    public void setTrfslhl(Integer trfslhl) {
        this.trfslhl = trfslhl;
    }

    public void setTrhbjb(String trhbjb) {
        this.trhbjb = trhbjb;
    }

    public void setTrphz(BigDecimal trphz) {
        this.trphz = trphz;
    }

    public void setTrphzjb(String trphzjb) {
        this.trphzjb = trphzjb;
    }

    public void setTrslhl(Integer trslhl) {
        this.trslhl = trslhl;
    }

    public void setTryjzhl(BigDecimal tryjzhl) {
        this.tryjzhl = tryjzhl;
    }

    public void setTryjzhljb(String tryjzhljb) {
        this.tryjzhljb = tryjzhljb;
    }

    public void setTrzdjbsys(String trzdjbsys) {
        this.trzdjbsys = trzdjbsys;
    }

    public void setTrzdsys(String trzdsys) {
        this.trzdsys = trzdsys;
    }

    public void setTrzlhl(Integer trzlhl) {
        this.trzlhl = trzlhl;
    }

    public void setUploadUserid(String uploadUserid) {
        this.uploadUserid = uploadUserid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWkt(String wkt) {
        this.wkt = wkt;
    }

    public void setXydbh(String xydbh) {
        // Passing null lets getXydbh fall back to ydbh again whenever ydbh has exactly 9
        // characters.
        this.xydbh = xydbh;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public void setXzqmc(String xzqmc) {
        this.xzqmc = xzqmc;
    }

    public void setYdbh(String ydbh) {
        // While xydbh is null, a value of exactly 9 characters here is also what getXydbh returns.
        this.ydbh = ydbh;
    }

    public void setYdlx(String ydlx) {
        this.ydlx = ydlx;
    }

    public void setYdlxmc(String ydlxmc) {
        this.ydlxmc = ydlxmc;
    }

    public void setYstrzd(String ystrzd) {
        this.ystrzd = ystrzd;
    }

    public void setZlwz(String zlwz) {
        this.zlwz = zlwz;
    }

    public void setZrqdm(String zrqdm) {
        this.zrqdm = zrqdm;
    }

    public void setZrqmc(String zrqmc) {
        this.zrqmc = zrqmc;
    }
}
