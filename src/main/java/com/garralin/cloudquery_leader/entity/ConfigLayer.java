package com.garralin.cloudquery_leader.entity;

/**
 * A map-service (topic) layer: what the server lists for the user (/mapserver/mylist.action and
 * /mapserver/list.action) and what is stored locally with its download and on/off state.
 */
public class ConfigLayer {
    private String id;
    private String name;
    private String url;
    private int servicetype;
    private String bizid;
    private String year;
    private String xzqdm;
    private int srid;
    private double xmin;
    private double xmax;
    private double ymin;
    private double ymax;
    private double lon;
    private double lat;
    private int zmin;
    private int zmax;
    private String desc;
    private String publisher;
    private String publisher_rname;
    private String publishtime;
    private String publisher_orgname;
    private String publisher_tel;
    private int status;
    private String serverconfig;
    private String downloadUrl;
    private String localPath;
    private int downloadState;
    private int order;
    private boolean open;
    private int applyState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getServicetype() {
        return servicetype;
    }

    public void setServicetype(int servicetype) {
        this.servicetype = servicetype;
    }

    public String getBizid() {
        return bizid;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public int getSrid() {
        return srid;
    }

    public void setSrid(int srid) {
        this.srid = srid;
    }

    public double getXmin() {
        return xmin;
    }

    public void setXmin(double xmin) {
        this.xmin = xmin;
    }

    public double getXmax() {
        return xmax;
    }

    public void setXmax(double xmax) {
        this.xmax = xmax;
    }

    public double getYmin() {
        return ymin;
    }

    public void setYmin(double ymin) {
        this.ymin = ymin;
    }

    public double getYmax() {
        return ymax;
    }

    public void setYmax(double ymax) {
        this.ymax = ymax;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getZmin() {
        return zmin;
    }

    public void setZmin(int zmin) {
        this.zmin = zmin;
    }

    public int getZmax() {
        return zmax;
    }

    public void setZmax(int zmax) {
        this.zmax = zmax;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublisher_rname() {
        return publisher_rname;
    }

    public void setPublisher_rname(String publisher_rname) {
        this.publisher_rname = publisher_rname;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public String getPublisher_orgname() {
        return publisher_orgname;
    }

    public void setPublisher_orgname(String publisher_orgname) {
        this.publisher_orgname = publisher_orgname;
    }

    public String getPublisher_tel() {
        return publisher_tel;
    }

    public void setPublisher_tel(String publisher_tel) {
        this.publisher_tel = publisher_tel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getServerconfig() {
        return serverconfig;
    }

    public void setServerconfig(String serverconfig) {
        this.serverconfig = serverconfig;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getApplyState() {
        return applyState;
    }

    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }
}
