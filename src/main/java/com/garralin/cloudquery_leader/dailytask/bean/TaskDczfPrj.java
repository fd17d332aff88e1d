/*
 * Extends the base project bean with survey-enforcement details such as source, level, address,
 * region and land-class fields. It can render a few of these as a JSON object for sharing. Fields
 * are set one by one through setters and read back unchanged; getShareJson is the only method that
 * combines them.
 */
package com.garralin.cloudquery_leader.dailytask.bean;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDczfPrj extends TaskPrj implements Serializable {

    /**
     * sourceType and level are ints that default to 0. Their setters store any value without a
     * range check.
     */
    private int sourceType; //问题来源
    private int level; //级别
    private String address; //地址
    private String xzqdm; //行政区代码
    private String xzqmc; //行政区名称
    private String kgdl;
    private String kgjs;
    private String batch; //批次
    private String code;
    private String tbAddress;//图斑地址

    private String innerresult;
    private String desc;

    /**
     * Stays false until setAddrEdit(true) is called.
     */
    private boolean isAddrEdit;//地址可编辑

    public String getAddress() {
        return address;
    }

    public String getBatch() {
        return batch;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getInnerresult() {
        return innerresult;
    }

    public String getKgdl() {
        return kgdl;
    }

    public String getKgjs() {
        return kgjs;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Builds a new JSONObject on each call and passes every value through StringUtil.getString
     * with an empty-string fallback. Both prj_id and prj_fromid take getId(). If a put throws
     * JSONException, the stack trace is printed and null is returned, so callers must handle a
     * null result.
     */
    public JSONObject getShareJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("prj_id", StringUtil.getString(getId(), ""));
            json.put("prj_name", StringUtil.getString(getPrjName(), ""));
            json.put("prj_address", StringUtil.getString(getAddress(), ""));
            json.put("prj_tbAddress", StringUtil.getString(getTbAddress(), ""));
            // getArea is inherited from TaskPrj and goes through the same fallback as the local
            // fields.
            json.put("prj_area", StringUtil.getString(getArea(), ""));
            json.put("prj_fromid", StringUtil.getString(getId(), ""));
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getTbAddress() {
        return tbAddress;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public String getXzqmc() {
        return xzqmc;
    }

    public boolean isAddrEdit() {
        return isAddrEdit;
    }

    public void setAddrEdit(boolean addrEdit) {
        isAddrEdit = addrEdit;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setInnerresult(String innerresult) {
        this.innerresult = innerresult;
    }

    public void setKgdl(String kgdl) {
        this.kgdl = kgdl;
    }

    public void setKgjs(String kgjs) {
        this.kgjs = kgjs;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setTbAddress(String tbAddress) {
        this.tbAddress = tbAddress;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public void setXzqmc(String xzqmc) {
        this.xzqmc = xzqmc;
    }
}
