/*
 * Describes one organization node as a mutable bean whose fields are reached through plain get/set
 * pairs that neither validate nor convert. Tree placement is kept in loose form: pid and the
 * children list hold Strings, level is an int, and isParent and isRoot are booleans, and no method
 * keeps these consistent with each other. Two fields hold whole objects, a Region and a Liaison,
 * by reference, so changes made through either object show up here too. Unset fields read as null,
 * 0 or false.
 */
package com.lorriren.datalibrary.bean.user;

import java.util.List;

/**
 * 组织机构
 */
public class Organization {

    private String authState;
    /**
     * level is a primitive int that defaults to 0; nothing checks it against pid, isRoot or
     * isParent.
     */
    private int level;
    /**
     * region and liaison are stored and returned as the same object references, with no copy in
     * either direction. One Liaison set on two organizations is therefore shared, and editing it
     * through one changes what the other returns.
     */
    private Region region;
    private Liaison liaison;
    private String pid;
    private String description;
    /**
     * id is a String here, unlike the int id in Liaison.
     */
    private String id;
    private String type;
    private boolean open;
    private String modifyJson;
    private int state;
    private String email;
    private String organizationClass;
    private String registerTime;
    /**
     * orgTypeCode is an int, while type and organizationClass are Strings; the class does not
     * relate them to each other.
     */
    private int orgTypeCode;
    private String chain;
    private String regionCode;
    private String code;
    private String authUserMessage;
    /**
     * orgMemberNum is held as a String, so nothing checks that it holds a number.
     */
    private String orgMemberNum;
    private String remark;
    private String orgAuthFileUrl;
    private String orgManagerMessage;
    private String managerDepAndOrg;
    private String phone;
    /**
     * isParent and isRoot keep the is prefix in the field name, so their getters are getIsParent
     * and getIsRoot. The JavaBeans property names are therefore isParent and isRoot rather than
     * parent and root.
     */
    private boolean isParent;
    private String superManagers;
    private String fileName;
    private String issuper;
    private String creditCode;
    private String regionFullName;
    private boolean isRoot;
    private String orgManagers;
    private String name;
    /**
     * children holds Strings, not Organization objects, so this class cannot walk the tree by
     * itself; each entry must be resolved elsewhere.
     */
    private List<String> children;

    public String getAuthState() {
        return authState;
    }

    public void setAuthState(String authState) {
        this.authState = authState;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public Liaison getLiaison() {
        return liaison;
    }

    public void setLiaison(Liaison liaison) {
        this.liaison = liaison;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * This boolean getter uses the get prefix, so the property is named open; the value is false
     * until setOpen runs.
     */
    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getModifyJson() {
        return modifyJson;
    }

    public void setModifyJson(String modifyJson) {
        this.modifyJson = modifyJson;
    }

    /**
     * Defaults to 0 when unset; any int is accepted.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrganizationClass() {
        return organizationClass;
    }

    public void setOrganizationClass(String organizationClass) {
        this.organizationClass = organizationClass;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public int getOrgTypeCode() {
        return orgTypeCode;
    }

    public void setOrgTypeCode(int orgTypeCode) {
        this.orgTypeCode = orgTypeCode;
    }

    public String getChain() {
        return chain;
    }

    public void setChain(String chain) {
        this.chain = chain;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public String getAuthUserMessage() {
        return authUserMessage;
    }

    public void setAuthUserMessage(String authUserMessage) {
        this.authUserMessage = authUserMessage;
    }

    public String getOrgMemberNum() {
        return orgMemberNum;
    }

    public void setOrgMemberNum(String orgMemberNum) {
        this.orgMemberNum = orgMemberNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrgAuthFileUrl() {
        return orgAuthFileUrl;
    }

    public void setOrgAuthFileUrl(String orgAuthFileUrl) {
        this.orgAuthFileUrl = orgAuthFileUrl;
    }

    public String getOrgManagerMessage() {
        return orgManagerMessage;
    }

    public void setOrgManagerMessage(String orgManagerMessage) {
        this.orgManagerMessage = orgManagerMessage;
    }

    public String getManagerDepAndOrg() {
        return managerDepAndOrg;
    }

    public void setManagerDepAndOrg(String managerDepAndOrg) {
        this.managerDepAndOrg = managerDepAndOrg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean getIsParent() {
        return isParent;
    }

    public void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }

    public String getSuperManagers() {
        return superManagers;
    }

    public void setSuperManagers(String superManagers) {
        this.superManagers = superManagers;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getIssuper() {
        return issuper;
    }

    public void setIssuper(String issuper) {
        this.issuper = issuper;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public String getRegionFullName() {
        return regionFullName;
    }

    public void setRegionFullName(String regionFullName) {
        this.regionFullName = regionFullName;
    }

    public boolean getIsRoot() {
        return isRoot;
    }

    public void setIsRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    public String getOrgManagers() {
        return orgManagers;
    }

    public void setOrgManagers(String orgManagers) {
        this.orgManagers = orgManagers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it change this
     * organization's children. It returns null until setChildren has run.
     */
    public List<String> getChildren() {
        return children;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getChildren. Null is accepted and stored as is.
     */
    public void setChildren(List<String> children) {
        this.children = children;
    }
}
