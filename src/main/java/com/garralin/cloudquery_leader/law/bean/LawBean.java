/*
 * Holds one record as a plain mutable bean: every private field has a getter and a setter that
 * store and return the value unchanged, with no checks and no derived values. Unset fields read as
 * null, 0 or 0L. Because the class implements Serializable, instances can go through Java object
 * serialization, which the String, int and long fields here support.
 */
package com.garralin.cloudquery_leader.law.bean;

import java.io.Serializable;

public class LawBean implements Serializable {
    private String id;

    private String url;

    private String sn;

    /**
     * A plain int with no range check here.
     */
    private int level;

    private String publishName;

    /**
     * Times are kept as raw strings; nothing in this class parses or compares them.
     */
    private String publishTime;


    /**
     * Kept as a String, so a caller that needs arithmetic has to parse it first.
     */
    private String shareCount;

    private String serverId;

    private String archiveTime;

    private String archiveUserid;

    private String updateTime;

    /**
     * A long, so sizes beyond the int range fit.
     */
    private long size;

    private String title;
    private String ywly;
    private int type;
    private int state;


    public String getArchiveTime() {
        return archiveTime;
    }

    public String getArchiveUserid() {
        return archiveUserid;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getPublishName() {
        return publishName;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getServerId(){return serverId;}

    public String getShareCount() {
        return shareCount;
    }

    public long getSize() {
        return size;
    }

    public String getSn() {
        return sn;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public String getYwly(){return ywly;}

    public void setArchiveTime(String archiveTime) {
        this.archiveTime = archiveTime;
    }

    public void setArchiveUserid(String arcviveUserid) {
        this.archiveUserid = arcviveUserid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The parameter name differs from the field, but the value goes straight into publishName, and
     * setPublishTime does the same for publishTime.
     */
    public void setPublishName(String createUserName) {
        this.publishName = createUserName;
    }

    public void setPublishTime(String createTime) {
        this.publishTime = createTime;
    }

    public void setServerId(String serverId){this.serverId = serverId;}

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setYwly(String ywly){this.ywly = ywly;}

}
