/*
 * Stores one person record as a mutable set of fields, each read and written only through its own
 * get/set pair, with no checks, conversion or side effects. Nothing is derived: a getter returns
 * exactly what the last setter stored, or the Java default if no setter ran, which is null for
 * every String, 0 for id and state, and false for used and liaison. The class has only the
 * implicit no-argument constructor, so an instance starts empty and setters can fill it in any
 * order. Organization keeps one of these in its liaison field.
 */
package com.lorriren.datalibrary.bean.user;

public class Liaison {

    /**
     * Nearly all fields are Strings, including ones whose names suggest lists, JSON or times, such
     * as bizLists, userModifyJson and applyTime. The class never parses them; it stores and
     * returns the text unchanged, so any format rule lives with whoever builds or reads the
     * object.
     */
    private String accid;
    private String department;
    private String configs;
    private String phone;
    private String desc;
    private String rname;
    private String region;
    private String logoffReson;
    private String sjsf;
    private String bizLists;
    private String sex;
    private String post;
    private String email;
    private String wxid;
    /**
     * id is a primitive int, so an id that was never set reads as 0 and cannot be told apart from
     * an explicit 0, and a null cannot be stored.
     */
    private int id;
    private String imgUrl;
    private String organization;
    private String depname;
    private String qqNumber;
    private String roleType;
    /**
     * state is also a primitive int with a default of 0; the class gives no meaning to particular
     * values and accepts any int.
     */
    private int state;
    /**
     * isLiaison (String) and liaison (boolean, below) are separate fields with separate accessors,
     * getIsLiaison and getLiaison. Setting one never changes the other, so code that reads both
     * must keep them consistent itself.
     */
    private String isLiaison;
    private boolean liaison;

    /**
     * used, like liaison, is a primitive boolean that starts as false, so an unset flag reads the
     * same as one explicitly set to false.
     */
    private boolean used;
    private String userType;
    private String roleIds;
    private String roleNames;
    private String deviceId;
    private String regionFullName;
    private String wxinfo;
    private String depNo;
    private String depId;
    private String businessRoles;
    private String workGroupRole;
    private String authState;
    private String authId;
    private String authRemark;
    private String userModifyJson;
    /**
     * applyTime is kept as a String here, while UserAutInfo keeps its applyTime as a long, so
     * moving the value between the two classes needs an explicit conversion.
     */
    private String applyTime;
    private String userRoleAreas;
    private String bizRole;
    private String cloudAreas;
    private String userAuthOrgManager;
    private String business;
    private String userRegion;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getConfigs() {
        return configs;
    }

    public void setConfigs(String configs) {
        this.configs = configs;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLogoffReson() {
        return logoffReson;
    }

    public void setLogoffReson(String logoffReson) {
        this.logoffReson = logoffReson;
    }

    public String getSjsf() {
        return sjsf;
    }

    public void setSjsf(String sjsf) {
        this.sjsf = sjsf;
    }

    public String getBizLists() {
        return bizLists;
    }

    public void setBizLists(String bizLists) {
        this.bizLists = bizLists;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWxid() {
        return wxid;
    }

    public void setWxid(String wxid) {
        this.wxid = wxid;
    }

    /**
     * Returns 0 when setId has never been called.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    /**
     * This boolean getter uses the get prefix instead of is; JavaBeans naming accepts either, so
     * the property name stays used.
     */
    public boolean getUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public String getQqNumber() {
        return qqNumber;
    }

    public void setQqNumber(String qqNumber) {
        this.qqNumber = qqNumber;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the boolean liaison field, not the String isLiaison. Under JavaBeans naming, this
     * pair defines the property liaison, while getIsLiaison and setIsLiaison define a separate
     * property named isLiaison.
     */
    public boolean getLiaison() {
        return liaison;
    }

    public void setLiaison(boolean liaison) {
        this.liaison = liaison;
    }

    public String getIsLiaison() {
        return isLiaison;
    }

    /**
     * Stores the String as given; it does not update the boolean liaison field, even if the text
     * looks like a yes/no value.
     */
    public void setIsLiaison(String isLiaison) {
        this.isLiaison = isLiaison;
    }

    public String getDepname() {
        return depname;
    }

    public void setDepname(String depname) {
        this.depname = depname;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String roleIds) {
        this.roleIds = roleIds;
    }

    public String getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(String roleNames) {
        this.roleNames = roleNames;
    }


    public String getDepNo() {
        return depNo;
    }

    public void setDepNo(String depNo) {
        this.depNo = depNo;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getBusinessRoles() {
        return businessRoles;
    }

    public void setBusinessRoles(String businessRoles) {
        this.businessRoles = businessRoles;
    }

    public String getWorkGroupRole() {
        return workGroupRole;
    }

    public void setWorkGroupRole(String workGroupRole) {
        this.workGroupRole = workGroupRole;
    }

    public String getAuthState() {
        return authState;
    }

    public void setAuthState(String authState) {
        this.authState = authState;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getAuthRemark() {
        return authRemark;
    }

    public void setAuthRemark(String authRemark) {
        this.authRemark = authRemark;
    }

    public String getUserRoleAreas() {
        return userRoleAreas;
    }

    public void setUserRoleAreas(String userRoleAreas) {
        this.userRoleAreas = userRoleAreas;
    }

    public String getBizRole() {
        return bizRole;
    }

    public void setBizRole(String bizRole) {
        this.bizRole = bizRole;
    }

    public String getCloudAreas() {
        return cloudAreas;
    }

    public void setCloudAreas(String cloudAreas) {
        this.cloudAreas = cloudAreas;
    }

    public String getUserAuthOrgManager() {
        return userAuthOrgManager;
    }

    public void setUserAuthOrgManager(String userAuthOrgManager) {
        this.userAuthOrgManager = userAuthOrgManager;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getUserRegion() {
        return userRegion;
    }

    public void setUserRegion(String userRegion) {
        this.userRegion = userRegion;
    }

    public String getUserModifyJson() {
        return userModifyJson;
    }

    /**
     * Keeps the text exactly as passed, including null; nothing checks that it is well-formed
     * JSON.
     */
    public void setUserModifyJson(String userModifyJson) {
        this.userModifyJson = userModifyJson;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRegionFullName() {
        return regionFullName;
    }

    public void setRegionFullName(String regionFullName) {
        this.regionFullName = regionFullName;
    }

    public String getWxinfo() {
        return wxinfo;
    }

    /**
     * Like every setter here, this only replaces the field. It returns nothing and does not
     * validate, so a later call simply overwrites the earlier value.
     */
    public void setWxinfo(String wxinfo) {
        this.wxinfo = wxinfo;
    }
}
