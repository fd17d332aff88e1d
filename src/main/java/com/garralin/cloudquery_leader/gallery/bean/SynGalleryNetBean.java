package com.garralin.cloudquery_leader.gallery.bean;

import java.util.List;

/**
 * The server's list of my snaps (jctb/getBasicListForApp), parsed by field name. A row not on the
 * server but only on this device is added by GalleryDbManager.mergeGalleries with needUpload set.
 */
public class SynGalleryNetBean {
    private String status;
    private String message;
    private List<RowsBean> rows;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<RowsBean> getRows() { return rows; }
    public void setRows(List<RowsBean> rows) { this.rows = rows; }

    public static class RowsBean {
        private String id;
        private String heading;
        private String name;
        private String type;
        private String desc;
        private String shape;
        private String createtime;
        private long time;
        private String cloudId;
        private String vipCloudId;
        private String myCloudId;
        private String requestid;
        private double lon;
        private double lat;
        private String mj;
        private String shareId;
        private int ori;
        private boolean needUpload;
        private String uploadStr;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getHeading() { return heading; }
        public void setHeading(String heading) { this.heading = heading; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getDesc() { return desc; }
        public void setDesc(String desc) { this.desc = desc; }
        public String getShape() { return shape; }
        public void setShape(String shape) { this.shape = shape; }
        public String getCreatetime() { return createtime; }
        public void setCreatetime(String createtime) { this.createtime = createtime; }
        public long getTime() { return time; }
        public void setTime(long time) { this.time = time; }
        public String getCloudId() { return cloudId; }
        public void setCloudId(String cloudId) { this.cloudId = cloudId; }
        public String getVipCloudId() { return vipCloudId; }
        public void setVipCloudId(String vipCloudId) { this.vipCloudId = vipCloudId; }
        public String getMyCloudId() { return myCloudId; }
        public void setMyCloudId(String myCloudId) { this.myCloudId = myCloudId; }
        public String getRequestid() { return requestid; }
        public void setRequestid(String requestid) { this.requestid = requestid; }
        public double getLon() { return lon; }
        public void setLon(double lon) { this.lon = lon; }
        public double getLat() { return lat; }
        public void setLat(double lat) { this.lat = lat; }
        public String getMj() { return mj; }
        public void setMj(String mj) { this.mj = mj; }
        public String getShareId() { return shareId; }
        public void setShareId(String shareId) { this.shareId = shareId; }
        public int getOri() { return ori; }
        public void setOri(int ori) { this.ori = ori; }
        public boolean isNeedUpload() { return needUpload; }
        public void setNeedUpload(boolean needUpload) { this.needUpload = needUpload; }
        public String getUploadStr() { return uploadStr; }
        public void setUploadStr(String uploadStr) { this.uploadStr = uploadStr; }
    }
}
