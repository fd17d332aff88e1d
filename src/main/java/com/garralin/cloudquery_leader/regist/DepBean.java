package com.garralin.cloudquery_leader.regist;

import android.content.Context;
import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A unit (单位) of the organisation tree offered at registration, with its sub-units as the tree shows them. */
public class DepBean implements Serializable {
    private String id;
    private String name;
    private String code;
    private String description;
    private String email;
    private String level;
    private String phone;
    private String pid;
    private String registerTime;
    private String state;
    private String type;
    private int authState;
    private List<DepBean> subDeps;
    private boolean parent;
    private boolean expand;
    private boolean selected;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAuthState() {
        return authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public List<DepBean> getSubDeps() {
        return subDeps;
    }

    public void setSubDeps(List<DepBean> subDeps) {
        this.subDeps = subDeps;
    }

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** A copy of this unit; its list of sub-units is a new list of the same sub-units. */
    public DepBean copy() {
        DepBean c = new DepBean();
        c.id = id;
        c.name = name;
        c.code = code;
        c.description = description;
        c.email = email;
        c.level = level;
        c.phone = phone;
        c.pid = pid;
        c.registerTime = registerTime;
        c.state = state;
        c.type = type;
        c.authState = authState;
        c.subDeps = subDeps == null ? null : new ArrayList<>(subDeps);
        c.parent = parent;
        c.expand = expand;
        c.selected = selected;
        return c;
    }

    /** How a unit's certification state (authState: 1 certified) is shown. */
    public static class AuthStateHelper {
        public static String getAuthText(int authState) {
            return authState == 1 ? "已认证" : "未认证";
        }

        public static int getAuthColor(Context context, int authState) {
            return authState == 1 ? Color.parseColor("#0598F7") : Color.parseColor("#999999");
        }
    }
}
