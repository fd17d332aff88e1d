/*
 * Serializable message record with public fields for identity, text, time, type, area, action and
 * task details. The data field holds comma-separated ids that two helpers turn into forms callers
 * can use: a quoted list for an SQL IN clause, or a list of strings. toString prints every field
 * for logging.
 */
package com.garralin.base.bean;

import android.text.TextUtils;

import com.garralin.base.util.NumberUtils;

import java.io.Serializable;
import java.util.List;

public class GwMessage implements Serializable {


    /**
     * The type constants cover 1, 2, 3, 6, 7 and 8; values 4 and 5 have no constant here.
     */
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_TASK = 2;
    public static final int TYPE_CONFIG_TASK = 3;
    public static final int TYPE_VIDEO = 6;
    public static final int TYPE_WORK_GROUP = 7;
    public static final int TYPE_PROSECUTE = 8;

    /**
     * 消息 id，删除消息时，可依据此 id 删除
     */
    public String id;

    /**
     * 消息标题
     */
    public String title;

    /**
     * 消息发布时间:yyyy-MM-dd HH:mm:ss
     */
    public String time;

    /**
     * 消息内容
     */
    public String content;

    /**
     * 如果是回复消息，则为原消息 id
     */
    public String replyId = "";

    /**
     * 是否已读:true 未读  false 已读
     */
    public boolean isNew = true;

    /**
     * 消息类型， 1:登录后系统默认消息；2 图斑核查任务单状态变更； 3 绘制图斑时选择的监测方案状态变更 4 监测方案状态变更为停用前的提示消息'
     */
    public int type;

    /**
     * 消息辖区 此消息对应的区域 顶级区域显示处理机构+'_'+日期 部级1、省级2、地市3、县级4，5乡级
     */
    public String areaCode;

    /**
     * 显示在通知消息上打开详情是需要根据此属性进行相应处理 ， 此字段用来区分消息时范围int类型
     */
    public int action;

    /**
     * data is read as a comma-separated id list by getDataIdsInSql and getSplitData.
     */
    public String data;

    //对应的业务数据id，可以是提示任务单id,也可以是提示方案id
    public String bizId;

    /**
     * 是否处理,用于只需要做一次操作的消息（比如更新激活码、更新海量版数据版本、更新数据版本）
     */
    public boolean isHandled = false;

    public String userData;

    /**
     * count starts at 1, so a newly built message counts as one.
     */
    public int count = 1;

    //更新的消息
    public boolean isUpdate = false;

    //对于绘制图斑时选择报备方案显示的提示消息有鼠标按下、按下后选中、显示提示弹窗三种状态 isSel 表示是否被选中
    public boolean isSel = false;

    //对于重要图斑任务
    public int taskMode;//任务方式：0-自我取证；1-监督取证；
    public int taskOrigType;//任务来源类型：1-重要图斑一本账
    public String taskOrigId;//任务来源ID

    /**
     * Wraps the whole string in single quotes, then turns each comma into quote-comma-quote; for
     * example, data "a,b" gives "'a','b'". Null or empty data returns null rather than an empty
     * string.
     */
    public String getDataIdsInSql() {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        String temp = "'" + data + "'";
        String str = temp.replace(",", "','");
        return str;
    }

    /**
     * Splits on commas through NumberUtils.splitToList; null or empty data returns null, not an
     * empty list.
     */
    public List<String> getSplitData() {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        return NumberUtils.splitToList(data, ",");
    }

    @Override
    public String toString() {
        return "GwMessage{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", time='" + time + '\'' +
                ", content='" + content + '\'' +
                ", replyId='" + replyId + '\'' +
                ", isNew=" + isNew +
                ", type=" + type +
                ", areaCode='" + areaCode + '\'' +
                ", action=" + action +
                ", data='" + data + '\'' +
                ", bizId='" + bizId + '\'' +
                ", isHandled=" + isHandled +
                ", userData='" + userData + '\'' +
                ", count=" + count +
                ", isUpdate=" + isUpdate +
                ", taskMode=" + taskMode +
                ", taskOrigType=" + taskOrigType +
                ", taskOrigId='" + taskOrigId + '\'' +
                ", isSel=" + isSel +
                '}';
    }
}
