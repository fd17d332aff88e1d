/*
 * Room entity for a task as seen by one user, keyed by the pair taskid and userid so the same task
 * can be stored once per user. Most members are plain columns. submitCount, checkCount, allCount
 * and fromModuleIdList are @Ignore'd and only hold values filled in memory, such as counts and the
 * task's TaskChildData list. getLevelNmae and getYwlyName turn the numeric level and the ywlycn
 * code into display names and return an empty string for unknown values. Converter is registered
 * for column types Room cannot store directly.
 */
package com.lorriren.datalibrary.bean.task;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.TypeConverters;

import com.lorriren.datalibrary.ormlib.converter.Converter;

import java.io.Serializable;
import java.util.List;

/**
 * With this composite key, inserting a second row with the same taskid and userid collides with
 * the first one; id is only an ordinary column.
 */
@Entity(primaryKeys = {"taskid","userid"}
)
@TypeConverters(Converter.class)
public class TaskInfoData implements Serializable {
    // The int columns read 0 when never set, and that cannot be told apart from an explicit 0.
    private int allowAppendSpot;
    private int allowAppendUser;
    private String bizid;
    private String bizroles;
    private String calendarId;
    private String createTime;
    private int createUser;
    private String createUserName;
    private String createUserOrg;
    private String endTime;
    private int finishMore;
    private String granularity;
    private String id;
    private String isApprove;
    private int isDelete;
    private int isPermanent;
    private int istop;
    private int level;
    private int mgcd;
    private int mode;
    private String opuser;
    private int origin;
    private String originId;
    private String position;
    private String push;
    private String read;
    private String regionVersion;
    private String regioncodes;
    private String regionnames;
    private String remark;
    private String rname;
    private String startTime;
    private int state;
    private int taskStage;
    // First half of the primary key. Room needs key columns of object type to be non-null, so
    // taskid must be set before insert; userid, as an int, can never be null.
    @NonNull
    private String taskid;
    private String taskname;
    private String templateId;
    private int type;
    private String updateTime;
    // Second half of the key: two users on the same task give two separate rows.
    private int userid;
    private String workgroupId;
    private int ywly;
    private String ywlycn;

    //提交记录数量
    @Ignore
    private Integer submitCount;
    //审核记录数量
    @Ignore
    private Integer checkCount;
    // Not stored with the task, because the child entries live in the TaskChildData table; they
    // must be loaded and set separately, or this reads null.
    @Ignore
    private List<TaskChildData> fromModuleIdList;

    // Unlike the counts above it is not @Ignore'd, so the selected region string is persisted as a
    // column.
    private String selectCountryString;//选择的地区

    // Levels 0 and 1 share one label. For example, level 3 gives 市级, while level 7 falls to
    // default and gives an empty string.
    public String getLevelNmae() {
        switch (this.level) {
            case 0:
            case 1:
                return "部级";
            case 2:
                return "省级";
            case 3:
                return "市级";
            case 4:
                return "县级";
            case 5:
                return "单位任务";
            default:
                return "";
        }
    }

    // Public and @Ignore'd, so it can be set directly or through setAllCount and is never stored;
    // a loaded row reads 0.
    @Ignore
    public int allCount;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getAllowAppendSpot() {
        return allowAppendSpot;
    }

    public int getAllowAppendUser() {
        return allowAppendUser;
    }

    public String getBizid() {
        return bizid;
    }

    public String getBizroles() {
        return bizroles;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCreateUser() {
        return createUser;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getCreateUserOrg() {
        return createUserOrg;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getFinishMore() {
        return finishMore;
    }

    public String getGranularity() {
        return granularity;
    }

    // Not part of the key, so rows may repeat it or leave it null.
    public String getId() {
        return id;
    }

    public String getIsApprove() {
        return isApprove;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getIsPermanent() {
        return isPermanent;
    }

    public int getIstop() {
        return istop;
    }

    // Raw level number read by getLevelNmae; values outside 0 to 5 have no label.
    public int getLevel() {
        return level;
    }

    public int getMgcd() {
        return mgcd;
    }

    public int getMode() {
        return mode;
    }

    public String getOpuser() {
        return opuser;
    }

    public int getOrigin() {
        return origin;
    }

    public String getOriginId() {
        return originId;
    }

    public String getPosition() {
        return position;
    }

    public String getPush() {
        return push;
    }

    public String getRead() {
        return read;
    }

    public String getRegionVersion() {
        return regionVersion;
    }

    public String getRegioncodes() {
        return regioncodes;
    }

    public String getRegionnames() {
        return regionnames;
    }

    public String getRemark() {
        return remark;
    }

    public String getRname() {
        return rname;
    }

    public String getSelectCountryString() {
        return selectCountryString;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public int getTaskStage() {
        return taskStage;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getTaskname() {
        return taskname;
    }

    public String getTemplateId() {
        return templateId;
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUserid() {
        return userid;
    }

    public String getWorkgroupId() {
        return workgroupId;
    }

    // Int form of the business field code; getYwlyName does not read it.
    public int getYwly() {
        return ywly;
    }

    public String getYwlycn() {
        return ywlycn;
    }

    public void setAllowAppendSpot(int allowAppendSpot) {
        this.allowAppendSpot = allowAppendSpot;
    }

    public void setAllowAppendUser(int allowAppendUser) {
        this.allowAppendUser = allowAppendUser;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public void setBizroles(String bizroles) {
        this.bizroles = bizroles;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(int createUser) {
        this.createUser = createUser;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setCreateUserOrg(String createUserOrg) {
        this.createUserOrg = createUserOrg;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFinishMore(int finishMore) {
        this.finishMore = finishMore;
    }

    public void setGranularity(String granularity) {
        this.granularity = granularity;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsApprove(String isApprove) {
        this.isApprove = isApprove;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsPermanent(int isPermanent) {
        this.isPermanent = isPermanent;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMgcd(int mgcd) {
        this.mgcd = mgcd;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOpuser(String opuser) {
        this.opuser = opuser;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setRegionVersion(String regionVersion) {
        this.regionVersion = regionVersion;
    }

    public void setRegioncodes(String regioncodes) {
        this.regioncodes = regioncodes;
    }

    public void setRegionnames(String regionnames) {
        this.regionnames = regionnames;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setSelectCountryString(String selectCountryString) {
        this.selectCountryString = selectCountryString;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTaskStage(int taskStage) {
        this.taskStage = taskStage;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setWorkgroupId(String workgroupId) {
        this.workgroupId = workgroupId;
    }

    public void setYwly(int ywly) {
        this.ywly = ywly;
    }

    public void setYwlycn(String ywlycn) {
        this.ywlycn = ywlycn;
    }

    public List<TaskChildData> getFromModuleIdList() {
        return fromModuleIdList;
    }

    public void setFromModuleIdList(List<TaskChildData> fromModuleIdList) {
        // Keeps the reference as given; setting the list does not persist any of the child
        // entries.
        this.fromModuleIdList = fromModuleIdList;
    }

    /**
     * 根据业务领域代码返回业务领域名称
     */
    public String getYwlyName() {
        // Uses the string column ywlycn, not the int ywly, so "10003" gives 日常变更 whatever ywly
        // holds. A null or unmatched code falls through to the empty string, because each test
        // calls equals on the literal.
        String ywlycn= getYwlycn();
            if("10001".equals(ywlycn)){
                return "耕地保护";
            }else if("10002".equals(ywlycn)){
                return "国土调查";
            }else if("10003".equals(ywlycn)){
                return "日常变更";
            }else if("10004".equals(ywlycn)){
                return "监督执法";
            }else if("10005".equals(ywlycn)){
                return "用途管制";
            }else if("10006".equals(ywlycn)){
                return "林草任务";
            }else if("10007".equals(ywlycn)){
                return "调查监测";
            }
        return "";


}

    // Boxed and @Ignore'd, so it stays null until set in memory and is never read back from the
    // table.
    public Integer getSubmitCount() {
        return submitCount;
    }

    public void setSubmitCount(Integer submitCount) {
        this.submitCount = submitCount;
    }

    // Like submitCount, it is null until set and is not persisted.
    public Integer getCheckCount() {
        return checkCount;
    }

    public void setCheckCount(Integer checkCount) {
        this.checkCount = checkCount;
    }

    // Backed by a field declared at the end of the class without @Ignore, so Room stores it as a
    // column, unlike the counts next to it.
    public int getNewNoticeCount() {
        return newNoticeCount;
    }

    public void setNewNoticeCount(int newNoticeCount) {
        this.newNoticeCount = newNoticeCount;
    }

    //新消息数量
    private int newNoticeCount;

}
