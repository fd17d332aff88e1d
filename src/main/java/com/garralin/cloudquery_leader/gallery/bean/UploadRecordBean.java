package com.garralin.cloudquery_leader.gallery.bean;

/**
 * One line of the upload history: which gallery went up, how (uploadType), when (milliseconds as
 * text) and the id the server gave it.
 */
public class UploadRecordBean {
    private String galleryId;
    private int uploadType;
    private String time;
    private String serverId;

    public UploadRecordBean(String galleryId, int uploadType, String time, String serverId) {
        this.galleryId = galleryId;
        this.uploadType = uploadType;
        this.time = time;
        this.serverId = serverId;
    }

    public String getGalleryId() { return galleryId; }
    public int getUploadType() { return uploadType; }
    public String getTime() { return time; }
    public String getServerId() { return serverId; }
}
