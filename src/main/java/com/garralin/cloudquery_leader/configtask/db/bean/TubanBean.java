/*
 * Mutable holder for a result with a numeric code, a message, a status flag, a uid and a list of
 * DataDTO entries, each with four string fields; fields are only reached through plain getters and
 * setters, nothing is checked or defaulted, and any field stays null until set.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import com.garralin.base.util.JsonUtil;

import java.util.List;

public class TubanBean {

    /**
     * Boxed Integer, so unboxing it to int while unset throws NullPointerException.
     */
    private Integer code;
    private String msg;
    /**
     * Boxed Boolean, so it has three states: true, false, or null when never set.
     */
    private Boolean status;
    private String uid;
    private List<DataDTO> data;

    public Integer getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The data list goes through JsonUtil.toJson instead of plain concatenation, so that part of
     * the text follows the utility's output rather than DataDTO.toString below.
     */
    @Override
    public String toString() {
        return "TubanBean{" +
                "code=" + code +
                ", data=" + JsonUtil.toJson(data) +
                ", msg='" + msg + '\'' +
                ", status=" + status +
                ", uid='" + uid + '\'' +
                '}';
    }

    /**
     * Static nested, so entries can be built without a TubanBean instance.
     */
    public static class DataDTO {

        private String id;
        private String xzqdm;
        private String xzqdmsys;
        private String wkt;

        public String getId() {
            return id;
        }

        public String getWkt() {
            return wkt;
        }

        public String getXzqdm() {
            return xzqdm;
        }

        public String getXzqdmsys() {
            return xzqdmsys;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setWkt(String wkt) {
            this.wkt = wkt;
        }

        public void setXzqdm(String xzqdm) {
            this.xzqdm = xzqdm;
        }

        public void setXzqdmsys(String xzqdmsys) {
            this.xzqdmsys = xzqdmsys;
        }

        /**
         * Each field is wrapped in quotes, so an unset field prints as 'null'.
         */
        @Override
        public String toString() {
            return "DataDTO{" +
                    "id='" + id + '\'' +
                    ", xzqdm='" + xzqdm + '\'' +
                    ", xzqdmsys='" + xzqdmsys + '\'' +
                    ", wkt='" + wkt + '\'' +
                    '}';
        }
    }
}
