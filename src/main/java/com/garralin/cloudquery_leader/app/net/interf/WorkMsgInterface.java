/*
 * Wraps the server's work-message endpoints behind one process-wide instance: paged notice lists,
 * marking a message read, and fetching one message's details. Each request builds a relative URL
 * from query or path values, sets the "land" package and JSON content type on a
 * NetworkUtil.HttpConfig, and goes through the inherited SendToServer_Get_Thread or
 * SendToServer_Post_Thread. The list methods clear the caller's list and info buffer, then fill
 * the list from the "content" array under "data". getSysNotices and getWorkNotices only fix the
 * type before calling getNotices. Failures come back as false or null with text in info, not as
 * exceptions.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.text.TextUtils;

import handler.JsonResponse;

import com.alibaba.fastjson.JSON;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.dailytask.bean.StringSelEntity;
import com.garralin.cloudquery_leader.entity.WorkMsg;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkMsgInterface extends SurveyLogic {

    /**
     * Private, so instances come only from getInstance; the application context is passed up so
     * the singleton keeps no Activity alive.
     */
    private WorkMsgInterface(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * volatile makes the fully built object visible to threads that read this field outside the
     * lock in getInstance.
     */
    private static volatile WorkMsgInterface instance;

    public static WorkMsgInterface getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner one stops two threads that both saw null from each creating one. The context of
        // the first call is the one kept; later contexts are ignored.
        if (instance == null) {
            synchronized (WorkMsgInterface.class) {
                if (instance == null) {
                    instance = new WorkMsgInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /***
     * 获取48小时内的系统通知
     */
    public boolean getLimitTimeSysNotices(int page, int pageSize, List<WorkMsg> list, StringBuffer info) {
        // Both outputs are reset first, so a false return leaves the list empty and info holding
        // only text from this call.
        info.setLength(0);
        list.clear();

        StringBuilder sbParams = new StringBuilder();
        sbParams.append("page=").append(page);
        sbParams.append("&").append("pageSize=").append(pageSize);

        // readState is fixed at 1 here, unlike getNotices, which takes a caller-chosen list.
        sbParams.append("&").append("readState=").append(1);

        long time = new Date().getTime();
        // 172800000 ms is 48 × 3600 × 1000, so the filter keeps type 2 messages created at or
        // after now minus 48 hours, compared as epoch milliseconds.
        long fortyEightTime = time - 172800000L;
        String strFilter = "Q_type_N_EQ=2;Q_createtime_LD_GE=" + fortyEightTime;
        sbParams.append("&").append("filterParam=").append(strFilter);
        LogUtil2.d("haha", "getWorkNotices: " + sbParams);

        JSONObject jsonObject = null;
        JsonResponse res = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "land";
        config.contentType = "json";
        config.strUrl = "/workMsg/getPageList?" + sbParams;
        // On a failed request this returns false at once, with the list still empty from the clear
        // above.
        if (!SendToServer_Get_Thread(config, res, info)) {
            return false;
        }

        boolean result = true;
        try {
            jsonObject = res.getJsonObject("data");
            // A null "data" object is not an error: the method returns true with an empty list. A
            // missing "content" key makes org.json's getString throw, which the catch turns into
            // false.
            if (null != jsonObject) {
                String contentStr = jsonObject.getString("content");//JSONArray可以直接通过;JSONObject对象还需要从data下面取数据
                if (!TextUtils.isEmpty(contentStr)) {
                    // Only this method rewrites right alignment in the HTML content to "end"
                    // before parsing; getNotices passes content through unchanged.
                    contentStr = contentStr.replace("text-align: right", "text-align: end");//将右对齐样式替换为 end
                    List<WorkMsg> list1 = JSON.parseArray(contentStr, WorkMsg.class);
                    if (CollectionUtils2.isNotEmpty(list1)) {
                        list.addAll(list1);
                    }
                }
            }

        } catch (Exception e) {
            // Entries are added only after the whole array has parsed, so on any error the list
            // stays empty and info gets the message.
            e.printStackTrace();
            info.append("getLimitTimeSysNotices error: " + e.getMessage());
            result = false;
        }

        return result;
    }

    /***
     * 获取通知数据
     * @param type 必填参数 类型：2-系统通知；3-工作消息
     * @param page 必填参数
     * @param pageSize 必填参数
     * @param searchKey 模糊查询字符串，对应name
     * @param dataSourceCodeList 数据来源编码列表
     * @param readStateList 阅读状态列表
     * @param levelList 级别列表
     * @param selEntity 过滤条件(未到期/已到期)
     * @param list 返回数据
     * @param info 错误信息
     */
    public boolean getNotices(int type, int page, int pageSize,
                              String searchKey,
                              List<Integer> dataSourceCodeList,
                              List<Integer> readStateList, List<Integer> levelList, StringSelEntity selEntity,
                              List<WorkMsg> list, StringBuffer info) {
        info.setLength(0);
        list.clear();

        StringBuilder sbParams = new StringBuilder();
        sbParams.append("page=").append(page);
        sbParams.append("&").append("pageSize=").append(pageSize);

        // Filter clauses are joined with ';' inside the single filterParam value. The type clause
        // always comes first, so sbFilter is never empty here and each later clause gets a leading
        // ';'. Example: type 3, searchKey "abc" and no other filters give
        // "Q_type_N_EQ=3;Q_name_S_LK=abc".
        StringBuilder sbFilter = new StringBuilder();
        sbFilter.append("Q_type_N_EQ=").append(type);
        if (!TextUtils.isEmpty(searchKey)) {
            if (sbFilter.length() > 0) {
                sbFilter.append(";");
            }
            sbFilter.append("Q_name_S_LK=").append(searchKey);
        }
        // Data-source codes and levels add a clause only when the list is non-empty and
        // getListValues returns non-empty text.
        if (CollectionUtils2.isNotEmpty(dataSourceCodeList)) {
            String strInt = getListValues(dataSourceCodeList, ",");
            if (!TextUtils.isEmpty(strInt)) {
                if (sbFilter.length() > 0) {
                    sbFilter.append(";");
                }
                sbFilter.append("Q_ywly_S_IN=").append(strInt);
            }
        }
        if (CollectionUtils2.isNotEmpty(levelList)) {
            String strInt = getListValues(levelList, ",");
            if (!TextUtils.isEmpty(strInt)) {
                if (sbFilter.length() > 0) {
                    sbFilter.append(";");
                }
                sbFilter.append("Q_level_N_IN=").append(strInt);
            }
        }
        // The due-date clause applies only when selEntity is given and selected. The name "已到期"
        // keeps messages whose limitTime is at or before now; any other name keeps those whose
        // limitTime is still after now.
        if (selEntity != null && selEntity.isSel()) {
            if (sbParams.length() > 0) {
                sbFilter.append(";");
            }
            long time = DateUtils2.getCurrentDate().getTime();
            if ("已到期".equals(selEntity.getName())) {
                sbFilter.append("Q_limitTime_LD_LE=").append(time);
            } else {
                sbFilter.append("Q_limitTime_LD_GT=").append(time);
            }
        }

        String strFilter = sbFilter.toString();
        int nFilterLen = strFilter.length();
        sbParams.append("&").append("filterParam=");
        if (nFilterLen > 0) {
            sbParams.append(sbFilter);
        } else {
            sbParams.append("");
        }

        // readState is its own query parameter, not part of filterParam. The last-character test
        // puts a comma before every value except the first, so [0, 1] becomes "&readState=0,1".
        if (CollectionUtils2.isNotEmpty(readStateList)) {
            if (sbParams.length() > 0) {
                sbParams.append("&");
            }
            sbParams.append("readState=");
            if (CollectionUtils2.isNotEmpty(readStateList)) {
                for (Integer sel : readStateList) {
                    if (sbParams.charAt(sbParams.length() - 1) != '=') {
                        sbParams.append(",");
                    }
                    sbParams.append(sel);
                }
            }
        }

        LogUtil2.d("haha","getWorkNotices: " + sbParams);

        JSONObject jsonObject = null;
        JsonResponse res = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "land";
        config.contentType = "json";
        config.strUrl = "/workMsg/getPageList?" + sbParams;
        if (!SendToServer_Get_Thread(config, res, info)) {
            return false;
        }

        boolean result = true;
        try {
            jsonObject = res.getJsonObject("data");
            // Parsing works as in getLimitTimeSysNotices, without the alignment rewrite: a null
            // "data" object still means success with an empty list.
            if (null != jsonObject) {
                String contentStr = jsonObject.getString("content");//JSONArray可以直接通过;JSONObject对象还需要从data下面取数据
                if (!TextUtils.isEmpty(contentStr)) {
                    List<WorkMsg> list1 = JSON.parseArray(contentStr, WorkMsg.class);
                    if (CollectionUtils2.isNotEmpty(list1)) {
                        list.addAll(list1);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            info.append("getNotices error: " + e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * 获取系统通知数据
     */
    public boolean getSysNotices(int page, int pageSize,
                                 String searchKey,
                                 List<Integer> readStateList,
                                 List<Integer> levelList,
                                 List<WorkMsg> list, StringBuffer info) {
        // Type 2 is system notices according to getNotices' parameter docs. Data-source codes and
        // due-date selection are passed as null, so no clause is built for them.
        return getNotices(2, page, pageSize, searchKey, null, readStateList, levelList, null, list, info);
    }

    /**
     * 获取工作消息数据
     */
    public boolean getWorkNotices(int page, int pageSize,
                                  String searchKey,
                                  List<Integer> dataSourceCodeList,
                                  List<Integer> readStateList,
                                  List<Integer> levelList, StringSelEntity selEntity,
                                  List<WorkMsg> list, StringBuffer info) {
        // Type 3 is work messages according to getNotices' parameter docs; every filter is
        // forwarded.
        return getNotices(3, page, pageSize, searchKey, dataSourceCodeList, readStateList, levelList, selEntity, list, info);
    }

    /**
     * 工作消息已读
     */
    public boolean updateReadState(String id, StringBuffer info) {
        // The message id goes into the URL path and the POST body is empty. The result is the send
        // call's boolean; no response data is read.
        info.setLength(0);

        JsonResponse res = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "land";
        config.contentType = "json";
        config.strUrl = "/workMsg/read/" + id;
        return SendToServer_Post_Thread(config, "", res,info);
    }

    /***
     * 查询工作消息详情数据
     */
    public WorkMsg getWorkMsgDetailById(String id, StringBuffer info){
        // Returns a WorkMsg on success, or null with the reason in info.
        info.setLength(0);

        JSONObject jsonObject = null;
        JsonResponse res = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "land";
        config.contentType = "json";
        config.strUrl = "/workMsg/queryOneMsgDetail/" + id;
        if (!SendToServer_Get_Thread(config, res, info)) {
            return null;
        }

        WorkMsg workMsg = null;
        try {
            // Every key here must be present. A null "data" makes the next call throw
            // NullPointerException, and a missing "otherInfo", "attaches", "relateWorkmsg" or
            // "relateTasks" makes org.json throw. The catch turns all of these into null rather
            // than a partly filled message.
            jsonObject = res.getJsonObject("data");
            JSONObject childObj = jsonObject.getJSONObject("otherInfo");
            String attachStr = childObj.getString("attaches");
            childObj.getString("relateWorkmsg");

            // Only the id, attachments and related tasks are set; the other WorkMsg fields keep
            // their defaults.
            workMsg = new WorkMsg();
            workMsg.setId(id);
            // An empty "attaches" string leaves the attachment list unset rather than set to an
            // empty list.
            if (!TextUtils.isEmpty(attachStr)){
                List<WorkMsg.Attach> list = JSON.parseArray(attachStr, WorkMsg.Attach.class);
                workMsg.setAttachList(list);
            }
            JSONArray tasksArr = childObj.getJSONArray("relateTasks");
            if (tasksArr != null && tasksArr.length() > 0){
                List<LownerConfigInfo> configList = new ArrayList<>();
                for (int i = 0; i < tasksArr.length(); i++) {
                    JSONObject obj = tasksArr.getJSONObject(i);
                    String id1 = obj.getString("id");
                    String name = obj.getString("name");
                    // Tasks with an empty id are skipped, and each kept one becomes a
                    // LownerConfigInfo carrying only id and name. An empty array leaves the
                    // related-task list unset.
                    if (!TextUtils.isEmpty(id1)){
                        LownerConfigInfo item = new LownerConfigInfo();
                        item.id = id1;
                        item.configTaskName = name;
                        configList.add(item);
                    }
                }
                workMsg.setRelateTaskList(configList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            info.append("getWorkMsgDetailById error: " + e.getMessage());
            return null;
        }

        return workMsg;
    }

}
