/*
 * Groups the values sent with one request: several ids, a latitude/longitude pair, ydwkt,
 * rangewkt, a token and a user id. There is no no-argument constructor, so every instance starts
 * from the ten constructor arguments given in order.
 */
package com.lorriren.datalibrary.bean;

/**
 * 请求参数
 */

public class QuaryParam {

    /**
     * Arguments are positional and mostly Strings, so swapping two of them still compiles. The
     * order is tadkid, ydid, questid, ydlat, ydlon, ydwkt, token, rangewkt, userid, dataid.
     */
    public QuaryParam(String tadkid, String ydid, String questid, Double ydlat, Double ydlon, String ydwkt, String token, String rangewkt, String userid,String dataid) {
        this.tadkid = tadkid;
        this.ydid = ydid;
        this.questid = questid;
        this.ydlat = ydlat;
        this.ydlon = ydlon;
        this.ydwkt = ydwkt;
        this.token = token;
        this.rangewkt = rangewkt;
        this.userid = userid;
        this.dataid = dataid;
    }

    private String tadkid;
    private String ydid;
    private String questid;
    /**
     * These are boxed Doubles, so a missing coordinate can be passed as null and is stored as
     * null.
     */
    private Double ydlat;
    private Double ydlon;
    private String ydwkt;
    private String token;
    private String rangewkt;
    private String userid;
    private String dataid;

    public String getDataid() {
        return dataid;
    }

    public String getQuestid() {
        return questid;
    }

    public String getTadkid() {
        return tadkid;
    }

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public String getYdid() {
        return ydid;
    }

    public Double getYdlat() {
        return ydlat;
    }

    public Double getYdlon() {
        return ydlon;
    }

    public String getYdwkt() {
        return ydwkt;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public void setQuestid(String questid) {
        this.questid = questid;
    }

    public void setTadkid(String tadkid) {
        this.tadkid = tadkid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setYdid(String ydid) {
        this.ydid = ydid;
    }

    public void setYdlat(Double ydlat) {
        this.ydlat = ydlat;
    }

    public void setYdlon(Double ydlon) {
        this.ydlon = ydlon;
    }

    public void setYdwkt(String ydwkt) {
        this.ydwkt = ydwkt;
    }
}
