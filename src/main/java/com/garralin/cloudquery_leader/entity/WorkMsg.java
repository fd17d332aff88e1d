/*
 * Plain data holder for one work message, with a nested Attach type for each attached file. A
 * message carries its identity, creator and organisation, type, level, time strings, read and
 * selection flags, attachments and related task configurations. There is no logic beyond getters
 * and setters, so nothing here checks or converts a value. Time fields are kept as strings and
 * never parsed.
 */
package com.garralin.cloudquery_leader.entity;

import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;

import java.util.List;

public class WorkMsg {
    public static final int TYPE_TASK = 1;
    public static final int TYPE_SYSTEM = 2;
    public static final int TYPE_WORK = 3;

    public static final int YDQ = 1;
    public static final int WDQ = 2;

    public static final int READ_NO = 1;
    public static final int READ_YES = 2;
    private String id;
    private String createtime;
    private String name;
    private int type;//消息种类（1：任务；2：系统；3：临时工作）
    private String remark;
    private String createUser;
    private String creatorName;
    private String orgName;
    private int mgcd;
    /**
     * Boxed, so it stays null until setLevel is called; that setter takes an int, so once set the
     * field can never go back to null.
     */
    private Integer level;//优先级(0部 1省 2市 3县 4 单位)
    private String ywly;//业务来源
    private String startTime;
    private String endTime;
    private String limitTime;
    /**
     * The accessors follow the boolean bean pattern isRead/setRead, so bean-style tools see a
     * property named read, not isRead.
     */
    private boolean isRead; //该消息是否已读

    /**
     * Both attachList and relateTaskList start null and change only through their setters, so
     * callers must handle null as well as empty lists.
     */
    private List<Attach> attachList;
    private List<LownerConfigInfo> relateTaskList;
    private boolean isSel;//任务是否被选中

    public List<Attach> getAttachList() {
        return attachList;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    /**
     * May return null when the level was never set. Unboxing it straight into an int, e.g. to pass
     * it to TaskLevel's int parameters, then throws NullPointerException, so check it first.
     */
    public Integer getLevel() {
        return level;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public int getMgcd() {
        return mgcd;
    }

    public String getName() {
        return name;
    }

    public String getOrgName() {
        return orgName;
    }

    /**
     * Returns the stored list reference itself, which is null until setRelateTaskList has been
     * called.
     */
    public List<LownerConfigInfo> getRelateTaskList() {
        return relateTaskList;
    }

    public String getRemark() {
        return remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public String getYwly() {
        return ywly;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setAttachList(List<Attach> attachList) {
        this.attachList = attachList;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    public void setMgcd(int mgcd) {
        this.mgcd = mgcd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setRelateTaskList(List<LownerConfigInfo> relateTaskList) {
        this.relateTaskList = relateTaskList;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setYwly(String ywly) {
        this.ywly = ywly;
    }

    /**
     * Static nested, so an Attach can be created on its own without an enclosing WorkMsg; it is
     * tied to a message only by sitting in that message's attachList.
     */
    public static class Attach{
        public static final int TYPE_PDF = 0;
        public static final int TYPE_URL = 1;

        private String id;
        private String name;
        private String url;
        private int type;//0:pdf 1:url
        /**
         * Spelled createTime here but createtime in WorkMsg, so the two classes expose bean
         * properties with different names.
         */
        private String createTime;
        private String updateTime;

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUrl() {
            return url;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
