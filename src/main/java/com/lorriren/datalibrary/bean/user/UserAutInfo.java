/*
 * Stores one application record as a mutable bean: the user it concerns and the user who applied,
 * the verifying user and time, a state, the organization details it carries, and complaint data.
 * Each field is read and written through a plain get/set pair with no checks or conversion. Time
 * fields are primitive long and user ids are primitive int, so unset values read as 0; Strings
 * read as null and the boolean orgClass reads as false.
 */
package com.lorriren.datalibrary.bean.user;

public class UserAutInfo {

    /**
     * id is a String, while userId, applyUserId and verifyUserId are ints, so the record key and
     * the user keys have different types.
     */
    private String id;
    private int userId;
    private int applyUserId;
    /**
     * applyTime, verifyTime, registerTime and complaintTime are longs whose unit this class does
     * not fix. Because 0 is both the default and a value a setter can store, 0 alone cannot signal
     * that a time was never set.
     */
    private long applyTime;
    private int authType;
    private int verifyUserId;
    private long verifyTime;
    private int state;
    private String remark;
    private long registerTime;
    private String orgId;
    /**
     * modifyJson and modifyJsonb are two independent String fields; neither setter touches the
     * other, and neither value is parsed here.
     */
    private String modifyJson;
    private String modifyJsonb;
    private String xzqmc;
    private String fileName;
    private String fileUrl;
    /**
     * orgClass is a boolean here, while Organization keeps organizationClass as a String, so
     * copying between the two needs an explicit mapping.
     */
    private boolean orgClass;
    private String orgType;
    private String orgMangers;
    private String orgMangerMessage;
    private String superMangers;
    private String complaintReason;
    private long complaintTime;
    private String regionCode;
    private String orgName;
    /**
     * verifyUserName is stored independently of verifyUserId, and nothing keeps the name matched
     * to the id.
     */
    private String verifyUserName;
    private String creditCode;
    /**
     * finish is a String, not a boolean, and the class defines no allowed values for it.
     */
    private String finish;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getApplyUserId() {
        return applyUserId;
    }

    public void setApplyUserId(int applyUserId) {
        this.applyUserId = applyUserId;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getVerifyUserId() {
        return verifyUserId;
    }

    public void setVerifyUserId(int verifyUserId) {
        this.verifyUserId = verifyUserId;
    }

    public long getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(long verifyTime) {
        this.verifyTime = verifyTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getModifyJson() {
        return modifyJson;
    }

    public void setModifyJson(String modifyJson) {
        this.modifyJson = modifyJson;
    }

    public String getModifyJsonb() {
        return modifyJsonb;
    }

    public void setModifyJsonb(String modifyJsonb) {
        this.modifyJsonb = modifyJsonb;
    }

    public String getXzqmc() {
        return xzqmc;
    }

    public void setXzqmc(String xzqmc) {
        this.xzqmc = xzqmc;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * This boolean getter uses the get prefix, so the JavaBeans property is orgClass; it reads
     * false until set.
     */
    public boolean getOrgClass() {
        return orgClass;
    }

    public void setOrgClass(boolean orgClass) {
        this.orgClass = orgClass;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public String getOrgMangers() {
        return orgMangers;
    }

    public void setOrgMangers(String orgMangers) {
        this.orgMangers = orgMangers;
    }

    public String getOrgMangerMessage() {
        return orgMangerMessage;
    }

    public void setOrgMangerMessage(String orgMangerMessage) {
        this.orgMangerMessage = orgMangerMessage;
    }

    public String getSuperMangers() {
        return superMangers;
    }

    public void setSuperMangers(String superMangers) {
        this.superMangers = superMangers;
    }

    public String getComplaintReason() {
        return complaintReason;
    }

    public void setComplaintReason(String complaintReason) {
        this.complaintReason = complaintReason;
    }

    public long getComplaintTime() {
        return complaintTime;
    }

    public void setComplaintTime(long complaintTime) {
        this.complaintTime = complaintTime;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getVerifyUserName() {
        return verifyUserName;
    }

    public void setVerifyUserName(String verifyUserName) {
        this.verifyUserName = verifyUserName;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }
}
