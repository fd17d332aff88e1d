package com.garralin.cloudquery_leader.gallery.bean;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import garralin.tdtlibrary.util.GeoPoint;

/**
 * One quick snap ("随手拍") or task plot, a row of table gallery in gallery.db. Times are
 * milliseconds as text. galleryType: 909 my own snap, 907 a snap shared to me, 908 a plot of a
 * task. The task subclasses (TaskDczfTb, TaskXcJgTb ...) add their own fields.
 */
public class Gallery implements Serializable {
    public static final int TYPE_SHARED = 907;
    public static final int TYPE_TASK = 908;
    public static final int TYPE_MINE = 909;

    private String id;
    private String name;            // place name
    private String galleryName;     // heading
    private String creatTime;
    private String lastModifyTime;
    private String type;            // snap type text, e.g. 可疑图斑
    private String desc;
    private String shape;
    private String shape1;
    private String shapeG;
    private String cloudId;
    private String vipCloudId;
    private String webCloudId;
    private String requestId;
    private double lon;
    private double lat;
    private String mj;
    private String fromId;
    private int galleryType = TYPE_MINE;
    private String bizid;
    private String prjid;
    private String tbbh;
    private String taskType;
    private int taskState;
    private String xzqmc;
    private int droneState;
    private long droneTime;
    private boolean collect;
    private boolean apply;
    private boolean selected;
    private boolean myCreate;
    private String sign;
    private String userid;
    private String serverId;
    private String lastPicPath;
    private String lastPhotoOrVideoTime;
    private boolean enableDrawShape = true;
    private List<Integer> uploadTypeList = new ArrayList<>();
    private List<Media> onlineMediaList;
    private transient GeoPoint taskCenterPoint;
    public boolean isChoice;

    /** Task state text: 0 not surveyed, 1 surveying, 2 done, 3 changed after it was done. */
    public static String getStrState(int state) {
        switch (state) {
            case TaskPrj.STATE_IN_PROCESS:
                return TaskPrj.STATE_IN_PROCESS_VALUE;
            case TaskPrj.STATE_FINISH:
                return TaskPrj.STATE_FINISH_VALUE;
            case 3:
                return "已修改";
            default:
                return TaskPrj.STATE_NOT_START_VALUE;
        }
    }

    /** Submit state text: 0 not submitted, anything else submitted. */
    public static String getStrTjState(int state) {
        return state == 0 ? "未提交" : "已提交";
    }

    /** A villa record's state (its plot's) in the words of its list's filter: 已提交 once uploaded, else its survey state. */
    public static String getStrWjbsState(int state) {
        return state == 2 ? getStrTjState(state) : getStrDcState(state);
    }

    /** Survey state of a project: 1 surveyed, 4 surveying, else not surveyed. */
    public static String getStrDcState(int state) {
        if (state == 1) return "已调查";
        if (state == 4) return "调查中";
        return "未调查";
    }

    /** The fields that a share or an archive request carries, under the keys of the server. */
    public JSONObject getShareJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", StringUtil.getString(id, ""));
            json.put("name", StringUtil.getString(name, ""));
            json.put("heading", StringUtil.getString(galleryName, ""));
            json.put("type", StringUtil.getString(type, ""));
            json.put("desc", StringUtil.getString(desc, ""));
            json.put("shape", StringUtil.getString(shape, ""));
            json.put("createtime", StringUtil.getString(creatTime, ""));
            json.put("time", StringUtil.getString(lastModifyTime, ""));
            json.put("cloudId", StringUtil.getString(cloudId, ""));
            json.put("vipCloudId", StringUtil.getString(vipCloudId, ""));
            json.put("myCloudId", StringUtil.getString(webCloudId, ""));
            json.put("f_requestid", StringUtil.getString(requestId, ""));
            json.put("lon", lon);
            json.put("lat", lat);
            json.put("mj", StringUtil.getString(mj, ""));
            json.put("ori", galleryType);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getGalleryName() { return galleryName; }
    public void setGalleryName(String galleryName) { this.galleryName = galleryName; }
    public String getCreatTime() { return creatTime; }
    public void setCreatTime(String creatTime) { this.creatTime = creatTime; }
    public String getLastModifyTime() { return lastModifyTime; }
    public void setLastModifyTime(String lastModifyTime) { this.lastModifyTime = lastModifyTime; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getShape() { return shape; }
    public void setShape(String shape) { this.shape = shape; }
    public String getShape1() { return shape1; }
    public void setShape1(String shape1) { this.shape1 = shape1; }
    public String getShapeG() { return shapeG; }
    public void setShapeG(String shapeG) { this.shapeG = shapeG; }
    public String getCloudId() { return cloudId; }
    public void setCloudId(String cloudId) { this.cloudId = cloudId; }
    public String getVipCloudId() { return vipCloudId; }
    public void setVipCloudId(String vipCloudId) { this.vipCloudId = vipCloudId; }
    public String getWebCloudId() { return webCloudId; }
    public void setWebCloudId(String webCloudId) { this.webCloudId = webCloudId; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public String getMj() { return mj; }
    public void setMj(String mj) { this.mj = mj; }
    public void setMj(float mj) { this.mj = String.valueOf(mj); }
    public String getFromId() { return fromId; }
    public void setFromId(String fromId) { this.fromId = fromId; }
    public int getGalleryType() { return galleryType; }
    public void setGalleryType(int galleryType) { this.galleryType = galleryType; }
    public String getBizid() { return bizid; }
    public void setBizid(String bizid) { this.bizid = bizid; }
    public String getPrjid() { return prjid; }
    public void setPrjid(String prjid) { this.prjid = prjid; }
    public String getTbbh() { return tbbh; }
    public void setTbbh(String tbbh) { this.tbbh = tbbh; }
    public String getTaskType() { return taskType; }
    public void setTaskType(String taskType) { this.taskType = taskType; }
    public int getTaskState() { return taskState; }
    public void setTaskState(int taskState) { this.taskState = taskState; }
    public String getXzqmc() { return xzqmc; }
    public void setXzqmc(String xzqmc) { this.xzqmc = xzqmc; }
    public int getDroneState() { return droneState; }
    public void setDroneState(int droneState) { this.droneState = droneState; }
    public long getDroneTime() { return droneTime; }
    public void setDroneTime(long droneTime) { this.droneTime = droneTime; }
    public boolean isCollect() { return collect; }
    public void setCollect(boolean collect) { this.collect = collect; }
    public boolean isApply() { return apply; }
    public void setApply(boolean apply) { this.apply = apply; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isMyCreate() { return myCreate; }
    public void setMyCreate(boolean myCreate) { this.myCreate = myCreate; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getLastPicPath() { return lastPicPath; }
    public void setLastPicPath(String lastPicPath) { this.lastPicPath = lastPicPath; }
    public String getLastPhotoOrVideoTime() { return lastPhotoOrVideoTime; }
    public void setLastPhotoOrVideoTime(String lastPhotoOrVideoTime) { this.lastPhotoOrVideoTime = lastPhotoOrVideoTime; }
    public boolean isEnableDrawShape() { return enableDrawShape; }
    public void setEnableDrawShape(boolean enableDrawShape) { this.enableDrawShape = enableDrawShape; }
    public List<Integer> getUploadTypeList() { return uploadTypeList; }
    public void setUploadTypeList(List<Integer> uploadTypeList) { this.uploadTypeList = uploadTypeList; }
    public List<Media> getOnlineMediaList() { return onlineMediaList; }
    public void setOnlineMediaList(List<Media> onlineMediaList) { this.onlineMediaList = onlineMediaList; }
    public GeoPoint getTaskCenterPoint() { return taskCenterPoint; }
    public void setTaskCenterPoint(GeoPoint taskCenterPoint) { this.taskCenterPoint = taskCenterPoint; }
}
