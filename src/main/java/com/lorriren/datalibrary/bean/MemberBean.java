/*
 * Holds one group member's organisation, phone and user fields. Two getters derive display text
 * rather than returning a stored value: getHidePhone builds its result from phonenumber, not from
 * the hidePhone field.
 */
package com.lorriren.datalibrary.bean;

/**
 * 群成员
 */

public class MemberBean {
    private String hidePhone;
    private String orgid;
    private String orgname;
    private String orgxzqdm;
    private String orgxzqmc;
    private String phonenumber;
    private String rname;
    private String urserid;
    private String username;

    /**
     * Only an 11-character number is masked: characters 0-3 are kept, 4-7 become four asterisks,
     * and 8-10 are kept, so 13812345678 becomes 1381****678. Any other length, or null, is
     * returned unchanged.
     */
    public String getHidePhone() {
        if (phonenumber != null && phonenumber.length() == 11)
            return phonenumber.substring(0, 4) + "****" + phonenumber.substring(8);
        return phonenumber;
    }


    public String getOrgid() {
        return orgid;
    }

    public String getOrgname() {
        return orgname;
    }

    public String getOrgxzqdm() {
        return orgxzqdm;
    }

    public String getOrgxzqmc() {
        return orgxzqmc;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    /**
     * Appends a colon and a space for use as a label; a null name yields "null: ".
     */
    public String getRname() {
        return rname+": ";
    }

    public String getUrserid() {
        return urserid;
    }

    public String getUsername() {
        return username;
    }

    public void setHidePhone(String hidePhone) {
        this.hidePhone = hidePhone;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setOrgxzqdm(String orgxzqdm) {
        this.orgxzqdm = orgxzqdm;
    }

    public void setOrgxzqmc(String orgxzqmc) {
        this.orgxzqmc = orgxzqmc;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setUrserid(String urserid) {
        this.urserid = urserid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
