package com.garralin.cloudquery_leader.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A user's card as the user detail screen shows it: name, work unit, duties, problem types, tags
 * and roles.
 */
public class UserDetail implements Serializable {

    private String name;
    /** 工作单位 */
    private String gzdw;
    /** 所属身份（职责） */
    private List<String> sjsf;
    private String problemTypeNames;
    private String tags;
    private String roleNames;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGzdw() {
        return gzdw;
    }

    public void setGzdw(String gzdw) {
        this.gzdw = gzdw;
    }

    public List<String> getSjsf() {
        return sjsf;
    }

    public void setSjsf(List<String> sjsf) {
        this.sjsf = sjsf;
    }

    public String getProblemTypeNames() {
        return problemTypeNames;
    }

    public void setProblemTypeNames(String problemTypeNames) {
        this.problemTypeNames = problemTypeNames;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(String roleNames) {
        this.roleNames = roleNames;
    }
}
