/*
 * Room entity and Serializable record for one media attachment, keyed by the non-null string bsm.
 * It carries server-side descriptors, two coordinate pairs and shooting values alongside local
 * fields such as localpath and createtime, and it registers Converter for column type conversion.
 * itemType and isCloud are marked @Ignore, so they are not stored and come back at their defaults
 * when a row is read. Some getters substitute defaults for null: the 84 coordinates read as 0.0
 * and psfw reads as 300.
 */
package com.lorriren.datalibrary.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.lorriren.datalibrary.ormlib.converter.Converter;

import java.io.Serializable;

@Entity
@TypeConverters({Converter.class})
public class MediasGdzlData implements Serializable {

    // Fixed so that serialized instances stay compatible when fields change.
    private static final long serialVersionUID = 1L;
    private String bizid;
    // The primary key must be set before insert, because @NonNull makes the column reject null.
    @NonNull
    @PrimaryKey()
    private String bsm;
    private String fj;//附件
    private String fjhxz;
    private String fjlx;
    private String fjmc;//名称
    private Integer fjysgd;
    private Integer fjyskd;
    private String id;
    private Double jdgd;
    private String jym;
    private Double lat84;
    private Double latitude;
    private Double lon84;
    private Double longitude;
    private String picurl;
    private String previewUrl;
    private Integer psfw;
    private Integer psfyj;
    private Integer pshgj;
    private Integer psjd;
    private Integer psjj;
    private String pssj;
    private String pstz;
    private String qkldm;
    private Integer sftz;
    private String spkzxx;
    // This is a primitive int, so an unset value reads as 0 rather than null, unlike the boxed
    // numbers around it.
    private int version;
    private Double xdgd;
    private String xzqdm;
    private String zsdm;
    // Starts at 3 for objects built by either constructor; setSource replaces it.
    private int source = 3;


    private String businessid;
    private String psry;
    @Ignore
    private int itemType;// 列表Item样式
    @Ignore
    private boolean isCloud;//是否为云端资源
    private String localpath;
    private String type;
    private String createtime;

    // Leaves every field null, zero or false, except source, which is 3.
    public MediasGdzlData() {
    }

    // Fills only the locally captured fields. bsm stays null, so setBsm must be called before the
    // object is saved as an entity.
    public MediasGdzlData(String businessid, String psry, int itemType, boolean isCloud, String localpath, String type, String createtime) {
        this.businessid = businessid;
        this.psry = psry;
        this.itemType = itemType;
        this.isCloud = isCloud;
        this.localpath = localpath;
        this.type = type;
        this.createtime = createtime;
    }

    public String getBizid() {
        return this.bizid;
    }

    @NonNull
    public String getBsm() {
        return this.bsm;
    }

    public String getBusinessid() {
        return businessid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getFj() {
        return this.fj;
    }

    public String getFjhxz() {
        return this.fjhxz;
    }

    public String getFjlx() {
        return this.fjlx;
    }

    public String getFjmc() {
        return this.fjmc;
    }

    public Integer getFjysgd() {
        return this.fjysgd;
    }

    public Integer getFjyskd() {
        return this.fjyskd;
    }

    public String getId() {
        return this.id;
    }

    public int getItemType() {
        return itemType;
    }

    public Double getJdgd() {
        return this.jdgd;
    }

    public String getJym() {
        return this.jym;
    }

    // Returns 0.0 instead of null when the value is unset, so callers can unbox freely but cannot
    // tell an unset value from a real 0.0. getLatitude has no such default.
    public Double getLat84() {
        return lat84 == null ? 0.0d : this.lat84.doubleValue();
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public String getLocalpath() {
        return localpath;
    }

    // Applies the same null-to-0.0 substitution as getLat84.
    public Double getLon84() {
        return this.lon84 == null ? 0.0d : this.lon84.doubleValue();
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public String getPicurl() {
        return this.picurl;
    }

    public String getPreviewUrl() {
        return this.previewUrl;
    }

    // Reads as 300 when no value was set. The field itself stays null, and setPsfw(null) is still
    // accepted.
    public Integer getPsfw() {
        return this.psfw == null ? Integer.valueOf(300) : this.psfw;
    }

    public Integer getPsfyj() {
        return this.psfyj;
    }

    public Integer getPshgj() {
        return this.pshgj;
    }

    public Integer getPsjd() {
        return this.psjd;
    }

    public Integer getPsjj() {
        return this.psjj;
    }

    public String getPsry() {
        return psry;
    }

    public String getPssj() {
        return this.pssj;
    }

    public String getPstz() {
        return this.pstz;
    }

    public String getQkldm() {
        return this.qkldm;
    }

    public Integer getSftz() {
        return this.sftz;
    }

    public int getSource() {
        return source;
    }

    public String getSpkzxx() {
        return this.spkzxx;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return this.version;
    }

    public Double getXdgd() {
        return this.xdgd;
    }

    public String getXzqdm() {
        return this.xzqdm;
    }

    public String getZsdm() {
        return this.zsdm;
    }

    public boolean isCloud() {
        return this.isCloud;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    // Rows are identified by this key, so changing it on a loaded object makes a later update
    // target a different row.
    public void setBsm(@NonNull String bsm) {
        this.bsm = bsm;
    }

    public void setBusinessid(String businessid) {
        this.businessid = businessid;
    }

    // Changes only in-memory state, since isCloud is an @Ignore field.
    public void setCloud(boolean isCloud) {
        this.isCloud = isCloud;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setFj(String fj) {
        this.fj = fj;
    }

    public void setFjhxz(String fjhxz) {
        this.fjhxz = fjhxz;
    }

    public void setFjlx(String fjlx) {
        this.fjlx = fjlx;
    }

    public void setFjmc(String fjmc) {
        this.fjmc = fjmc;
    }

    public void setFjysgd(Integer fjysgd) {
        this.fjysgd = fjysgd;
    }

    public void setFjyskd(Integer fjyskd) {
        this.fjyskd = fjyskd;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setJdgd(Double jdgd) {
        this.jdgd = jdgd;
    }

    public void setJym(String jym) {
        this.jym = jym;
    }

    // Stores null exactly as given; only the getter applies the 0.0 default.
    public void setLat84(Double lat84) {
        this.lat84 = lat84;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public void setLon84(Double lon84) {
        this.lon84 = lon84;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setPsfw(Integer psfw) {
        this.psfw = psfw;
    }

    public void setPsfyj(Integer psfyj) {
        this.psfyj = psfyj;
    }

    public void setPshgj(Integer pshgj) {
        this.pshgj = pshgj;
    }

    public void setPsjd(Integer psjd) {
        this.psjd = psjd;
    }

    public void setPsjj(Integer psjj) {
        this.psjj = psjj;
    }

    public void setPsry(String psry) {
        this.psry = psry;
    }

    public void setPssj(String pssj) {
        this.pssj = pssj;
    }

    public void setPstz(String pstz) {
        this.pstz = pstz;
    }

    public void setQkldm(String qkldm) {
        this.qkldm = qkldm;
    }

    public void setSftz(Integer sftz) {
        this.sftz = sftz;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSpkzxx(String spkzxx) {
        this.spkzxx = spkzxx;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setXdgd(Double xdgd) {
        this.xdgd = xdgd;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public void setZsdm(String zsdm) {
        this.zsdm = zsdm;
    }
}
