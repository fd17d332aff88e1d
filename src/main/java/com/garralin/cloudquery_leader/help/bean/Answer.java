package com.garralin.cloudquery_leader.help.bean;

import java.util.List;

/** An answer to a help question; the reply list shows the replier as its name, time and user. */
public class Answer {
    private String id;
    private String questionId;
    private String content;
    private String replierId;
    private String replierName;
    private String replyTime;
    private String sendState;
    private int replyCount;
    private List<QuestionAnswerPic> pics;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return replierId;
    }

    public void setReplierId(String replierId) {
        this.replierId = replierId;
    }

    public String getName() {
        return replierName;
    }

    public void setReplierName(String replierName) {
        this.replierName = replierName;
    }

    public String getTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getSendState() {
        return sendState;
    }

    public void setSendState(String sendState) {
        this.sendState = sendState;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public List<QuestionAnswerPic> getPics() {
        return pics;
    }

    public void setPics(List<QuestionAnswerPic> pics) {
        this.pics = pics;
    }
}
