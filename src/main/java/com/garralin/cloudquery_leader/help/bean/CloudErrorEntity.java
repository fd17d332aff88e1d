package com.garralin.cloudquery_leader.help.bean;

/** A cloud-query error report as /feedbackCloudQuery/getByCondition.action lists it; solveStatus 1 solved. */
public class CloudErrorEntity {
    private String id;
    private String cloudids;
    private String phonetype;
    private String phoneNum;
    private String version_android;
    private String version_app;
    private String errorType;
    private String content;
    private String createTime;
    private int solveStatus;
    private String answer;
    private String replyTime;
    private java.util.List<QuestionAnswerPic> pics;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCloudids() {
        return cloudids;
    }

    public void setCloudids(String cloudids) {
        this.cloudids = cloudids;
    }

    public String getPhonetype() {
        return phonetype;
    }

    public void setPhonetype(String phonetype) {
        this.phonetype = phonetype;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getVersion_android() {
        return version_android;
    }

    public void setVersion_android(String version_android) {
        this.version_android = version_android;
    }

    public String getVersion_app() {
        return version_app;
    }

    public void setVersion_app(String version_app) {
        this.version_app = version_app;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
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

    public int getSolveStatus() {
        return solveStatus;
    }

    public void setSolveStatus(int solveStatus) {
        this.solveStatus = solveStatus;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public java.util.List<QuestionAnswerPic> getPics() {
        return pics;
    }

    public void setPics(java.util.List<QuestionAnswerPic> pics) {
        this.pics = pics;
    }
}
