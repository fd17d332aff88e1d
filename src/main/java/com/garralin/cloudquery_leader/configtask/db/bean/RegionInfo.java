/*
 * Carries one record's fields as a mutable bean with getters, setters and a toString; no field is
 * checked or derived, and each setter stores its argument as given.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

public class RegionInfo {
    private String id; //基础数据库编码
    private String version; //基础数据包的版本号
    private String dburl; //基础数据包数据库路径
    private String iteration; //数据库结构版本
    private String remark;
    private int status;
    /**
     * Held as an int rather than a boolean, and the class gives no meaning to its values; like
     * status it reads 0 until set.
     */
    private int isdefault;
    /**
     * Primitive fields start at 0, so a createdate of 0 means either the setter never ran or it
     * was given 0.
     */
    private long createdate;

    public long getCreatedate() {
        return createdate;
    }

    public String getDburl() {
        return dburl;
    }

    public String getId() {
        return id;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public String getIteration() {
        return iteration;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

    public void setDburl(String dburl) {
        this.dburl = dburl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public void setIteration(String iteration) {
        this.iteration = iteration;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers left bare, so an unset id prints
        // as id='null' while an unset status prints as status=0.
        return "RegionInfo{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", dburl='" + dburl + '\'' +
                ", iteration='" + iteration + '\'' +
                ", remark='" + remark + '\'' +
                ", status=" + status +
                ", isdefault=" + isdefault +
                ", createdate=" + createdate +
                '}';
    }
}
