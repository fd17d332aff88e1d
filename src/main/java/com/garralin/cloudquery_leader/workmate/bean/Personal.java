package com.garralin.cloudquery_leader.workmate.bean;

import java.io.Serializable;

/**
 * A person of the work circle: a friend, a colleague of a department or a member of a work group.
 */
public class Personal implements Serializable {
    private String id;
    private String name;
    private String rName;
    private String sex;
    private String depId;
    private String desc;
    private String post;
    private String phone;
    private String business;
    private String accid;
    private String roleIds;
    private String iconUrl;
    private boolean liaison;
    private boolean admin;
    private String friendConnectId;
    private int friendApplyStatus;
    private String applyReason;
    private String refuseReason;
    private boolean myFriend;
    private int workGroupRole;
    private long createTime;
    private boolean chosen;
    private boolean title;
    private String pyTitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getrName() {
        return rName;
    }

    public void setrName(String rName) {
        this.rName = rName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isLiaison() {
        return liaison;
    }

    public void setLiaison(boolean liaison) {
        this.liaison = liaison;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public String getFriendConnectId() {
        return friendConnectId;
    }

    public void setFriendConnectId(String friendConnectId) {
        this.friendConnectId = friendConnectId;
    }

    public int getFriendApplyStatus() {
        return friendApplyStatus;
    }

    public void setFriendApplyStatus(int friendApplyStatus) {
        this.friendApplyStatus = friendApplyStatus;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public boolean isMyFriend() {
        return myFriend;
    }

    public void setMyFriend(boolean myFriend) {
        this.myFriend = myFriend;
    }

    public int getWorkGroupRole() {
        return workGroupRole;
    }

    public void setWorkGroupRole(int workGroupRole) {
        this.workGroupRole = workGroupRole;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public String getPyTitle() {
        return pyTitle;
    }

    public void setPyTitle(String pyTitle) {
        this.pyTitle = pyTitle;
    }


}
