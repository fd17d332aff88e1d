/*
 * Holds the bookkeeping fields shared by a collected form record, alongside its filled-in data:
 * the key, the submit state, the owner and submitter, status flags and three timestamps. An
 * instance is built in one call through the all-arguments constructor, as
 * FormDataDto.convertFromVo does from a view object's primary key and default fields. After that
 * it is read or changed through the getters and setters. The timestamps and the submit state are
 * kept as plain strings, so no parsing or format check happens here.
 */
package com.lorriren.datalibrary.dto.collcet;

import java.io.Serializable;

public class FormCommonFields implements Serializable {

    /**
     * Fixed so that serialized instances stay readable; changing it makes data serialized earlier
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1222L;
    private String id;
    /**提交状态*/
    private String submitStatus;
    /**用户id*/
    private Long userId;
    /**表单所属类型*/
    private Integer presetType;
    /**提交用户id*/
    private Long submitUserId;
    /**提交用户名称*/
    private String submitUserName;
    /**状态*/
    private Integer status;
    /**删除标识*/
    private Integer delFlag;
    /**创建时间*/
    private String createTime;
    /**更新时间*/
    private String updateTime;
    /**提交时间*/
    private String submitTime;

    /**
     * Arguments are stored exactly as given, with no null or format checks. The order matters: id,
     * submitStatus and the three time strings are all String, so swapping two of them still
     * compiles and silently stores values in the wrong fields.
     */
    public FormCommonFields(String id, String submitStatus, Long userId, Integer presetType, Long submitUserId, String submitUserName, Integer status, Integer delFlag, String createTime, String updateTime, String submitTime) {
        this.id = id;
        this.submitStatus = submitStatus;
        this.userId = userId;
        this.presetType = presetType;
        this.submitUserId = submitUserId;
        this.submitUserName = submitUserName;
        this.status = status;
        this.delFlag = delFlag;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.submitTime = submitTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getDelFlag() {
        return delFlag;
    }

    public String getId() {
        return id;
    }

    public Integer getPresetType() {
        return presetType;
    }

    public Integer getStatus() {
        return status;
    }

    public String getSubmitStatus() {
        return submitStatus;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public Long getSubmitUserId() {
        return submitUserId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public Long getUserId() {
        return userId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDelFlag(Integer delFlag) {
        this.delFlag = delFlag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPresetType(Integer presetType) {
        this.presetType = presetType;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSubmitStatus(String submitStatus) {
        this.submitStatus = submitStatus;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setSubmitUserId(Long submitUserId) {
        this.submitUserId = submitUserId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
