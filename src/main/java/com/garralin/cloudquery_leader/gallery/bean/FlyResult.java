/*
 * Holds one result record as plain fields, each with a getter and a setter and no other logic, so
 * any checking or conversion happens in the callers. It carries identifiers, view, tile and
 * download URLs, a creation time string, a format string, two coordinate pairs, and take-off
 * height and altitude values. Unset fields keep Java defaults: null for strings and 0 for the
 * numeric fields, which can't be told apart from a real zero.
 */
package com.garralin.cloudquery_leader.gallery.bean;

public class FlyResult {

    /**
     * These are lowercase values for comparison with getFormat(); nothing in this class checks
     * that format holds one of them.
     */
    public static final String FORMAT_OSGB = "osgb";
    public static final String FORMAT_MP4 = "mp4";
    public static final String FORMAT_JPG = "jpg";

    private String id;
    private String appkey;
    private String tileurl;
    /**
     * A plain int with no named states defined here, so its meaning is set by the code that writes
     * it.
     */
    private int tilestate;
    private String viewurl;
    private String viewUrlSign;
    private String createtime;
    private String jctbid;
    private double psfyj;
    private String psjd;
    private String pssj;
    private double psgd;
    private String psry;
    /**
     * This latitude and longitude pair is kept separate from takeOffLat and takeOffLon, and
     * neither pair is range-checked.
     */
    private double latitude;
    private double longitude;
    private String tag;
    private String format;
    private String downloadurl;
    /**
     * Held as doubles with no unit or reference stored alongside them.
     */
    private double takeOffRelHeight;
    private double takeOffAltitude;
    private double takeOffLat;
    private double takeOffLon;
    private String videorecord;

    public String getAppkey() {
        return appkey;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public String getFormat() {
        return format;
    }

    public String getId() {
        return id;
    }

    public String getJctbid() {
        return jctbid;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getPsfyj() {
        return psfyj;
    }

    public double getPsgd() {
        return psgd;
    }

    public String getPsjd() {
        return psjd;
    }

    public String getPsry() {
        return psry;
    }

    public String getPssj() {
        return pssj;
    }

    public String getTag() {
        return tag;
    }

    public double getTakeOffAltitude() {
        return takeOffAltitude;
    }

    public double getTakeOffLat() {
        return takeOffLat;
    }

    public double getTakeOffLon() {
        return takeOffLon;
    }

    public double getTakeOffRelHeight() {
        return takeOffRelHeight;
    }

    public int getTilestate() {
        return tilestate;
    }

    public String getTileurl() {
        return tileurl;
    }

    public String getVideorecord() {
        return videorecord;
    }

    public String getViewUrlSign() {
        return viewUrlSign;
    }

    public String getViewurl() {
        return viewurl;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJctbid(String jctbid) {
        this.jctbid = jctbid;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPsfyj(double psfyj) {
        this.psfyj = psfyj;
    }

    public void setPsgd(double psgd) {
        this.psgd = psgd;
    }

    public void setPsjd(String psjd) {
        this.psjd = psjd;
    }

    public void setPsry(String psry) {
        this.psry = psry;
    }

    public void setPssj(String pssj) {
        this.pssj = pssj;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTakeOffAltitude(double takeOffAltitude) {
        this.takeOffAltitude = takeOffAltitude;
    }

    public void setTakeOffLat(double takeOffLat) {
        this.takeOffLat = takeOffLat;
    }

    public void setTakeOffLon(double takeOffLon) {
        this.takeOffLon = takeOffLon;
    }

    public void setTakeOffRelHeight(double takeOffRelHeight) {
        this.takeOffRelHeight = takeOffRelHeight;
    }

    public void setTilestate(int tilestate) {
        this.tilestate = tilestate;
    }

    public void setTileurl(String tileurl) {
        this.tileurl = tileurl;
    }

    public void setVideorecord(String videorecord) {
        this.videorecord = videorecord;
    }

    public void setViewUrlSign(String viewUrlSign) {
        this.viewUrlSign = viewUrlSign;
    }

    public void setViewurl(String viewurl) {
        this.viewurl = viewurl;
    }

}
