/*
 * Plain bean for one processed upload result, mapped to and from JSON by fastjson through the
 * JSONField names on its fields; getters and setters are direct, and getTbIds turns the
 * comma-joined TBBSM string into a list of distinct ids.
 */
package com.garralin.cloudquery_leader.uav;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class UAVResult {
    /**
     * Expected values of DATA_TYPE.
     */
    public static final String DATA_TYPE_JPG = "JPG";
    public static final String DATA_TYPE_MP4 = "MP4";
    public static final String DATA_TYPE_OSGB = "OSGB";
    /**
     * Field names keep the JSON key spelling; the JSONField annotations fix the keys independently
     * of the getter names.
     */
    @JSONField(name = "DATAINFO")
    private String DATAINFO; //处理结果描述
    @JSONField(name = "DATA_PATH")
    private String DATA_PATH; //数据上传路径
    @JSONField(name = "DATA_TYPE")
    private String DATA_TYPE; //JPG：jpg图片，MP4：视频图片，OSGB：倾斜摄影
    @JSONField(name = "CHECKCODE")
    private String CHECKCODE; //关联字段
    @JSONField(name = "TBBSM")
    private String TBBSM; //关联图斑主键，可以包含多个图斑，用逗号分割
    @JSONField(name = "taskId")
    private String taskId; // 任务id
    @JSONField(name = "subTask")
    private String subTask; // 子任务id
    @JSONField(name = "fjfl")
    private String fjfl; //附件类型

    public String getCHECKCODE() {
        return CHECKCODE;
    }

    public String getDATAINFO() {
        return DATAINFO;
    }

    public String getDATA_PATH() {
        return DATA_PATH;
    }

    public String getDATA_TYPE() {
        return DATA_TYPE;
    }

    public String getFjfl() {
        return fjfl;
    }

    public String getSubTask() {
        return subTask;
    }

    public String getTBBSM() {
        return TBBSM;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Ids are not trimmed, so "a, b" yields "a" and " b".
     */
    public List<String> getTbIds() {
        // Null or empty TBBSM gives null, not an empty list.
        if (TextUtils.isEmpty(TBBSM)) {
            return null;
        }
        // String.split drops trailing empty strings, so a TBBSM of "," gives an empty array and
        // the method returns null.
        String[] arr = TBBSM.split(",");
        if(arr==null||arr.length==0){
            return null;
        }
        List<String> tbIds=new ArrayList<>();
        for(int i=0;i<arr.length;i++){
            String tbId=arr[i];
            // Empty parts and repeats are skipped with first-seen order kept: "a,,b,a" gives [a,
            // b]; contains is a linear scan, so the loop is quadratic in the number of ids.
            if(!TextUtils.isEmpty(tbId)&&!tbIds.contains(tbId)){
                tbIds.add(tbId);
            }
        }
        return tbIds;
    }

    public void setCHECKCODE(String CHECKCODE) {
        this.CHECKCODE = CHECKCODE;
    }

    public void setDATAINFO(String DATAINFO) {
        this.DATAINFO = DATAINFO;
    }

    public void setDATA_PATH(String DATA_PATH) {
        this.DATA_PATH = DATA_PATH;
    }

    public void setDATA_TYPE(String DATA_TYPE) {
        this.DATA_TYPE = DATA_TYPE;
    }

    public void setFjfl(String fjfl) {
        this.fjfl = fjfl;
    }

    public void setSubTask(String subTask) {
        this.subTask = subTask;
    }

    public void setTBBSM(String TBBSM) {
        this.TBBSM = TBBSM;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "UAVResult{" +
                "DATAINFO='" + DATAINFO +
                "'DATA_PATH='" + DATA_PATH + '\'' +
                ", DATA_TYPE='" + DATA_TYPE + '\'' +
                ", CHECKCODE='" + CHECKCODE + '\'' +
                ", TBBSM='" + TBBSM + '\'' +
                ", taskId='" + taskId + '\'' +
                ", subTask='" + subTask + '\'' +
                ", fjfl='" + fjfl + '\'' +
                '}';
    }
}
