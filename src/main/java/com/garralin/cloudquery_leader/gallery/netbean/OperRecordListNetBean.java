/*
 * Holds operation records decoded from a network response and turns each record's JSON payload
 * into a Gallery or a Media object. Each OperRecordNetBean carries record metadata plus a raw JSON
 * string in data. getGallery reads that string when objtype is 1 and getMedia reads it when
 * objtype is 3; each returns null otherwise. Both readers accept two spellings for most keys, a
 * short name and an f_-prefixed name, and use the short one whenever it is present. Nothing is
 * cached, so every call parses data again.
 */
package com.garralin.cloudquery_leader.gallery.netbean;

import android.text.TextUtils;

import handler.JsonResponse;

import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功能概要：获取图斑操作记录的网络实体结构
 *
 */
public class OperRecordListNetBean {

    /**
     * The record list as stored by setData; it stays null until a setter call assigns it, and
     * getData returns the same reference.
     */
    private List<OperRecordNetBean> data;

    public List<OperRecordNetBean> getData() {
        return data;
    }

    public void setData(List<OperRecordNetBean> data) {
        this.data = data;
    }

    /**
     * One operation record; its fields are plain stored values, and only data is interpreted, by
     * getGallery and getMedia.
     */
    public static class OperRecordNetBean {

        private String id;
        private String objid;
        private int objtype;
        private int opttype;
        private String optuserid;
        private String opttime;
        private int optori;
        private String parentobjid;
        /**
         * Raw JSON object text for the record; an empty or null value makes both readers return
         * null before any parsing.
         */
        private String data;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getObjid() {
            return objid;
        }

        public void setObjid(String objid) {
            this.objid = objid;
        }

        public int getObjtype() {
            return objtype;
        }

        public void setObjtype(int objtype) {
            this.objtype = objtype;
        }

        public int getOpttype() {
            return opttype;
        }

        public void setOpttype(int opttype) {
            this.opttype = opttype;
        }

        public String getOptuserid() {
            return optuserid;
        }

        public void setOptuserid(String optuserid) {
            this.optuserid = optuserid;
        }

        public String getOpttime() {
            return opttime;
        }

        public void setOpttime(String opttime) {
            this.opttime = opttime;
        }

        public int getOptori() {
            return optori;
        }

        public void setOptori(int optori) {
            this.optori = optori;
        }

        public String getParentobjid() {
            return parentobjid;
        }

        public void setParentobjid(String parentobjid) {
            this.parentobjid = parentobjid;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        /**
         * Returns null when objtype is not 1, when data is empty, when no id is found, or on a
         * JSONException; exception types other than JSONException are not caught here and reach
         * the caller.
         */
        public Gallery getGallery(){
            if(objtype !=1)
                return null;
            if(TextUtils.isEmpty(data))
                return null;
            try {
                JSONObject resultObj = new JSONObject(this.data);
                JsonResponse json = new JsonResponse(resultObj);
                // The key is chosen by presence alone: a payload with "id" never falls back to
                // "f_id", even if the "id" value turns out empty, in which case the method returns
                // null.
                String galleryId = json.getString(json.has("id")?"id":"f_id","null","");
                if(TextUtils.isEmpty(galleryId))
                    return null;
                Gallery g = new Gallery();
                g.setId(galleryId);
                g.setCreatTime(json.has("createtime")?json.getString("createtime","null",""):json.getString("f_createtime","null",""));

                // When the last-modify value comes out empty it is replaced below by the creation
                // time, so a payload holding only createtime ends up with both fields equal.
                g.setLastModifyTime(json.has("time")?json.getString("time","null",""):json.getString("f_lastmodifytime","null",""));
                if(TextUtils.isEmpty(g.getLastModifyTime()))
                    g.setLastModifyTime(g.getCreatTime());
                g.setType(json.has("type")?json.getString("type","null",""):json.getString("f_type","null",""));
                g.setDesc(json.has("desc")?json.getString("desc","null",""):json.getString("f_desc","null",""));
                g.setShape(json.has("shape")?json.getString("shape","null",""):json.getString("f_shape","null",""));
                g.setCloudId(json.has("cloudId")?json.getString("cloudId","null",""):json.getString("f_cloudId","null",""));
                g.setVipCloudId(json.has("vipCloudId")?json.getString("vipCloudId","null",""):json.getString("f_vipCloudId","null",""));
                // The short key for the web cloud id is myCloudId, while the prefixed key is
                // f_webCloudId.
                g.setWebCloudId(json.has("myCloudId")?json.getString("myCloudId","null",""):json.getString("f_webCloudId","null",""));
                // The request id has no short-key form; it is read only from f_requestid, and an
                // empty string is used when that key is absent.
                g.setRequestId(json.has("f_requestid")?json.getString("f_requestid","null",""):"");
                // Fallback order is the cloud id first, then the web cloud id; if both are empty
                // the request id stays empty.
                if(TextUtils.isEmpty(g.getRequestId())){//请求id为空时，需要赋值
                    if(!TextUtils.isEmpty(g.getCloudId())){
                        g.setRequestId(g.getCloudId());
                    }else if(!TextUtils.isEmpty(g.getWebCloudId())){
                        g.setRequestId(g.getWebCloudId());
                    }
                }
                // Unlike the string fields, the numeric fields are read with no default value, and
                // their key choice also depends only on which key is present.
                g.setLon(json.has("lon")?json.getDouble("lon"):json.getDouble("f_lon"));
                g.setLat(json.has("lat")?json.getDouble("lat"):json.getDouble("f_lat"));
                g.setMj(json.getFloat(json.has("mj")?"mj":"f_mj"));
                g.setName(json.getString(json.has("name")?"name":"f_name","null",""));
                g.setGalleryName(json.getString(json.has("heading")?"heading":"f_GalleryName","null",""));
                // The source id is read only from shareId, with no prefixed alternative.
                g.setFromId(json.getString("shareId","null",""));
                g.setGalleryType(json.getInt(json.has("ori")?"ori":"f_gallery_type"));
                return g;
            } catch (JSONException e) {
                e.printStackTrace();
                new StringBuilder().append("getGallery: ").append(e.getMessage());
                return null;
            }
        }

        /**
         * Returns null unless objtype is 3, data is non-empty, and both the media id and the
         * gallery id are non-empty.
         */
        public Media getMedia(){
            if(objtype !=3)
                return null;
            if(TextUtils.isEmpty(data))
                return null;
            try {
                JSONObject resultObj = new JSONObject(this.data);
                JsonResponse json = new JsonResponse(resultObj);
                String mediaId = json.getString(json.has("id")?"id":"f_id","null","");
                String galleryId = json.getString(json.has("galleryid")?"galleryid":"f_galleryid","null","");
                if(TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(galleryId))
                    return null;

                Media media = new Media();
                media.setId(mediaId);
                media.setGalleryOrDailyTaskId(galleryId);
                media.setType(json.getInt(json.has("type")?"type":"f_type"));
                media.setTime(json.getString(json.has("time")?"time":"f_time","null",""));
                media.setLon(json.has("lon")?json.getDouble("lon"):json.getDouble("f_lon"));
                media.setLat(json.has("lat")?json.getDouble("lat"):json.getDouble("f_lat"));
                // These five fields exist only under f_ keys; each is set to an empty string when
                // its key is absent.
                media.setLon2(json.has("f_lon2")?json.getString("f_lon2","null",""):"");
                media.setLat2(json.has("f_lat2")?json.getString("f_lat2","null",""):"");
                media.setConcatA(json.has("f_concat_a")?json.getString("f_concat_a","null",""):"");
                media.setJym2(json.has("f_jym2")?json.getString("f_jym2","null",""):"");
                media.setDeviceId(json.has("f_deviceid")?json.getString("f_deviceid","null",""):"");
                media.setAzimuth(json.has("azimuth")?json.getString("azimuth","null",""):json.getString("f_azimuth","null",""));
                media.setPitch(json.getString(json.has("pitch")?"pitch":"f_pitch","null",""));
                media.setShape(json.getString(json.has("shape")?"shape":"f_shape","null",""));
                media.setVideorecord(json.getString(json.has("videorecord")?"videorecord":"f_videorecord","null",""));
                media.setTimeLength(json.getInt(json.has("mediatimelength")?"mediatimelength":"f_mediatimelength"));
                media.setMediaSize(json.getInt(json.has("mediasize")?"mediasize":"f_mediasize"));
                String serverPath;
                // A present serverpath key is used as is, even when its value is empty, so the
                // fallback keys below are consulted only when the key is missing.
                if(json.has("serverpath")){
                    serverPath = json.getString("serverpath","null","");
                }else{
                    // 无serverpath时优先取下载地址，再取f_serverpath
                    serverPath = json.getString("f_downloadurl","null","");
                    if(TextUtils.isEmpty(serverPath))
                        serverPath = json.getString("f_serverpath","null","");
                }
                media.setServerpath(serverPath);
                // mark and typetype are assigned only when their keys are present, leaving the
                // Media defaults otherwise; mark becomes true only for the value 1, so 2 gives
                // false.
                if(json.has("mark"))
                    media.setMark(json.getInt("mark")==1);
                if(json.has("typetype"))
                    media.setTypeType(json.getInt("typetype"));
                return media;
            } catch (Exception e) {
                e.printStackTrace();
                new StringBuilder().append("getMedia: ").append(e.getMessage());
                return null;
            }
        }
    }
}
