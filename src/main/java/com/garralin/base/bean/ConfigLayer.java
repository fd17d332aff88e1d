/*
 * Serializable bean for one configured map layer: identity and region code, publisher details,
 * coordinate system and bounding box, zoom range, service type and order, plus client-side apply
 * and download states. Fields are private and reached only through plain getters and setters with
 * no checks, so any int can be stored in applyState or downloadState. The APPLY_* and DOWNLOAD_*
 * constants give the values that those two fields' comments define.
 */
package com.garralin.base.bean;

import java.io.Serializable;

// 图层
public class ConfigLayer implements Serializable {

    // 0 未申请；1 已申请待审核；2 已通过审核；
    public static final int APPLY_NOT_START = 0; // 0 未申请
    public static final int APPLY_WAIT = 1; // 1 已申请待审核
    public static final int APPLY_PASS = 2; // 2 已通过审核；

    // 0 未下载、1 下载中，2 下载等待，3 暂停下载，4 完成下载 ；
    public static final int DOWNLOAD_NOT_START = 0; // 0 未下载
    public static final int DOWNLOAD_ING = 1; // 1 下载中
    public static final int DOWNLOAD_WAIT = 2; // 2 下载等待
    public static final int DOWNLOAD_PAUSE = 3; // 3 暂停下载
    public static final int DOWNLOAD_FINISH = 4; // 4 完成下载
    /**
     * Every field stays null, 0 or false until a setter writes it; nothing here supplies defaults
     * or validates input.
     */
    private String id;
    private String xzqdm;
    private String desc;
    private String url;
    private String name;
    private String publisher;
//    发布时间（文本）
    private String publishtime;
//    图层年度
    private String year;

//    格式 [{"CRS":"CRS84","GeoPackageLcmsConstLayer":"1","GeoPackageLcmsLayer":"1","GeoPackageLcmsPullLayer":"1","GeoPackageMaxZoom":"9","GeoPackageMinZoom":"0","GeoPackageTileSizY":"256","GeoPackageTileSizeX":"256","GeoPackageTileSize_width":"256","GeoPackageTileSize_height":"256"}]
    private String serverconfig;
    /**
     * Publisher contact details sit beside publisher as separate plain strings with no link
     * between them.
     */
    private String publisher_orgname;
    private String publisher_rname;
    private String publisher_tel;
    // 投影坐标的EPSG编码，如4215，int型
    private int srid;
    // 对于瓦片图层，Zmin、zmax是图层在数据库中的最小、最大缩放等级。xmin/ymin/xmax/ymax是图层外包矩形，目前一般是经纬度坐标。
    // 注意：图层数据库中的最大缩放等级zmax对应的缩放比例是最大的，而最小等级zmin的缩放比例是最小的。
    private double xmin;
    /**
     * The bounding box is four independent doubles; no code here keeps xmin at or below xmax or
     * ymin at or below ymax.
     */
    private double ymin;
    private double xmax;
    private double ymax;
    private int zmin;
    private int zmax;

    // 0:矢量图层，vector；1:地下水动态图层，subsurface；2:瓦片地图图层，image
    private int servicetype;
    // 图层顺序
    private int order;

    /**
     * The accessors for this boolean follow the bean convention: isOpen() reads it and
     * setOpen(boolean) writes it.
     */
    private boolean isOpen;

    // 0 未申请；1 已申请待审核；2 已通过审核；
    private int applyState;


    // 0 未下载、1 下载中，2 下载等待，3 暂停下载，4 完成下载 ；
    private int downloadState;

    // gwstarsdk中转服务下载地址
    private String downloadUrl;

    // gwstarsdk中转服务下载完成后，保存在本地的路径
    private String localPath;
    /**
     * status is separate from applyState and downloadState, and no constant in this class defines
     * its values.
     */
    private int status;

    private String bizid;

    // 图层经纬度中心坐标
    private double lat;
    private double lon;
    
    /**
     * Returns the raw int, to be compared with APPLY_NOT_START, APPLY_WAIT or APPLY_PASS.
     */
    public int getApplyState() {
        return applyState;
    }

    public String getBizid() {
        return bizid;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the raw int, to be compared with the DOWNLOAD_* constants from 0 to 4.
     */
    public int getDownloadState() {
        return downloadState;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public String getLocalPath() {
        return localPath;
    }

    public double getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublisher_orgname() {
        return publisher_orgname;
    }

    public String getPublisher_rname() {
        return publisher_rname;
    }

    public String getPublisher_tel() {
        return publisher_tel;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public String getServerconfig() {
        return serverconfig;
    }

    public int getServicetype() {
        return servicetype;
    }

    public int getSrid() {
        return srid;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public double getXmax() {
        return xmax;
    }

    public double getXmin() {
        return xmin;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public String getYear() {
        return year;
    }

    public double getYmax() {
        return ymax;
    }

    public double getYmin() {
        return ymin;
    }

    public int getZmax() {
        return zmax;
    }

    public int getZmin() {
        return zmin;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Stores any int unchecked, so a value outside 0 to 2 is kept as is.
     */
    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Stores any int unchecked; for example, writing DOWNLOAD_PAUSE stores 3.
     */
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes the isOpen field read by isOpen().
     */
    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setPublisher_orgname(String publisher_orgname) {
        this.publisher_orgname = publisher_orgname;
    }

    public void setPublisher_rname(String publisher_rname) {
        this.publisher_rname = publisher_rname;
    }

    public void setPublisher_tel(String publisher_tel) {
        this.publisher_tel = publisher_tel;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public void setServerconfig(String serverconfig) {
        this.serverconfig = serverconfig;
    }

    /**
     * Stores the value unchecked; the field comment lists 0, 1 and 2 as the defined service types.
     */
    public void setServicetype(int servicetype) {
        this.servicetype = servicetype;
    }

    /**
     * Stores the EPSG code as an int, for example 4215, with no lookup or check.
     */
    public void setSrid(int srid) {
        this.srid = srid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setXmax(double xmax) {
        this.xmax = xmax;
    }

    public void setXmin(double xmin) {
        this.xmin = xmin;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setYmax(double ymax) {
        this.ymax = ymax;
    }

    public void setYmin(double ymin) {
        this.ymin = ymin;
    }

    /**
     * zmax and zmin are set independently, so nothing ensures that zmin does not exceed zmax.
     */
    public void setZmax(int zmax) {
        this.zmax = zmax;
    }

    public void setZmin(int zmin) {
        this.zmin = zmin;
    }
}
