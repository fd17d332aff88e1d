package com.garralin.cloudquery_leader.help.bean;

/**
 * A picture of a help question, an answer or a cloud-query error report: a server URL (given as
 * pic, attach or server URL), a file on the device, or the compressed bytes of a new photo.
 */
public class QuestionAnswerPic {
    private String id;
    private String questionId;
    private String cloudQueryErrorDescId;
    private String url;
    private String path;
    private String localPath;
    private byte[] image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getCloudQueryErrorDescId() {
        return cloudQueryErrorDescId;
    }

    public void setCloudQueryErrorDescId(String cloudQueryErrorDescId) {
        this.cloudQueryErrorDescId = cloudQueryErrorDescId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPicUrl(String picUrl) {
        this.url = picUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.url = attachUrl;
    }

    public void setServerPath(String serverPath) {
        this.url = serverPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public byte[] getImage() {
        return image;
    }

    public void setBytes(byte[] bytes) {
        this.image = bytes;
    }

    /** The source the picture viewer tries first: the server URL. */
    public String getImageSource() {
        return url;
    }

    public byte[] getImageBytes() {
        return image;
    }

    /** The source tried last: the file on the device. */
    public String getFallbackImageSource() {
        return localPath != null ? localPath : path;
    }
}
