package com.garralin.cloudquery_leader.workmate.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A work group (type 2) or a department of the unit (type 1), with its members.
 */
public class WorkGroup implements Serializable {
    private String workId;
    private String name;
    private String accid;
    private int type;
    private long createTime;
    private int myRole;
    private String orgIdOfOwner;
    private String orgNameOfOwner;
    private String owner;
    private String ownerName;
    private int picNum;
    private String someOfmembers;
    private int state;
    private List<Personal> personals = new ArrayList<>();

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getMyRole() {
        return myRole;
    }

    public void setMyRole(int myRole) {
        this.myRole = myRole;
    }

    public String getOrgIdOfOwner() {
        return orgIdOfOwner;
    }

    public void setOrgIdOfOwner(String orgIdOfOwner) {
        this.orgIdOfOwner = orgIdOfOwner;
    }

    public String getOrgNameOfOwner() {
        return orgNameOfOwner;
    }

    public void setOrgNameOfOwner(String orgNameOfOwner) {
        this.orgNameOfOwner = orgNameOfOwner;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public int getPicNum() {
        return picNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }

    public String getSomeOfmembers() {
        return someOfmembers;
    }

    public void setSomeOfmembers(String someOfmembers) {
        this.someOfmembers = someOfmembers;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<Personal> getPersonals() {
        return personals;
    }

    public void setPersonals(List<Personal> personals) {
        this.personals = personals;
    }


}
