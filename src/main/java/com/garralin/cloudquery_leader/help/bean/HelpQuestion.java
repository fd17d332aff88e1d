package com.garralin.cloudquery_leader.help.bean;

/** A help question (feedback) as the help page lists and submits it; level and status hold the texts shown. */
public class HelpQuestion {
    private String id;
    private String content;
    private String createTime;
    private String replyTime;
    private String level;
    private String status;
    private String phone;
    private String phoneModel;
    private String osVersion;
    private String answer;
    private java.util.List<QuestionAnswerPic> pics;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public java.util.List<QuestionAnswerPic> getPics() {
        return pics;
    }

    public void setPics(java.util.List<QuestionAnswerPic> pics) {
        this.pics = pics;
    }

    /** The status text as the question list shows it. */
    public String getSolveState() {
        return status;
    }

    /** The severity text as the question list shows it. */
    public String getDegree() {
        return level;
    }
}
