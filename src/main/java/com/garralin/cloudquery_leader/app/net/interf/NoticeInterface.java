/*
 * Fetches notices from the server over HTTP and turns each element of the response's "data" array
 * into a GwMessage appended to a caller-supplied list. Every request goes through an inherited
 * SurveyLogic send helper, with an HttpConfig built on the stored application context. When the
 * helper returns false the method returns false; parsing runs only after a true result. Each
 * method first empties the error buffer and, where one is given, the output list, so results from
 * an earlier call never mix in. The class is a process-wide singleton created lazily by
 * getInstance, and confirmMessage only reports whether its request succeeded without reading a
 * reply.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.text.TextUtils;

import handler.JsonResponse;

import com.garralin.base.bean.GwMessage;
import com.garralin.base.bean.MessageAction;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.configtask.enumconstant.TaskMode;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息接口
 */
public class NoticeInterface extends SurveyLogic {
    /**
     * Held in a volatile field so that the double-checked locking in getInstance gives other
     * threads a fully constructed object.
     */
    private static volatile NoticeInterface instance = null;

    /**
     * The first caller's context decides the instance, and later context arguments are ignored.
     * The application context is kept instead of the one passed in, so the singleton never holds
     * on to an Activity.
     */
    public static NoticeInterface getInstance(Context context) {
        if (null == instance) {
            synchronized (NoticeInterface.class) {
                if (null == instance) {
                    instance = new NoticeInterface(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private NoticeInterface(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * Loads system notices with an empty POST body and gives every message type 1. Returns true
     * with an empty list when getJsonArray yields null or an empty array.
     */
    public boolean getSystemMessageFromServer(List<GwMessage> systemMessageList, StringBuffer strErrorInfo) {
        strErrorInfo.setLength(0);
        systemMessageList.clear();
        JsonResponse req = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/notice/findSysNotices.action";
        if (SendToServer_Post_Thread(config, "", req, strErrorInfo)) {
            try {
                JSONArray jsonArray = req.getJsonArray("data");
                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JsonResponse obj = new JsonResponse(jsonArray.getJSONObject(i));
                        GwMessage info = new GwMessage();
                        info.id = obj.getStringOr("id", "null", "");
                        info.title = obj.getStringOr("title", "null", "");
                        info.content = obj.getStringOr("content", "null", "");
                        info.time = obj.getStringOr("sendDate", "null", "");
                        info.type = 1;
                        systemMessageList.add(info);
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                strErrorInfo.append("getSystemMessageFromServer error: " + e.getMessage());
                LogUtil2.error("haha", strErrorInfo.toString());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Syncs task notices for one business id that are newer than lastTime, using GET, and gives
     * each message type 3. Both values go straight into the query string: bizId "A1" and lastTime
     * 1700 give ...?bizId=A1&time=1700.
     */
    public boolean getTaskMessageByBizIdAndTime(String bizAreaCode, long lastTime, List<GwMessage> taskMessageList, StringBuffer strErrorInfo) {
        strErrorInfo.setLength(0);
        if (null == taskMessageList) {
            taskMessageList = new ArrayList<GwMessage>();
        } else {
            taskMessageList.clear();
        }
        JsonResponse req = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = String.format(Locale.getDefault(),"/taskNoticeNew/syncBizAll.json?bizId=%s&time=%d", bizAreaCode,lastTime);

        if (SendToServer_Get_Thread(config,req, strErrorInfo)) {
            try {
                JSONArray jsonArray = req.getJsonArray("data");
                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JsonResponse obj = new JsonResponse(jsonArray.getJSONObject(i));
                        GwMessage info = new GwMessage();
                        info.id = obj.getStringOr("id", "null", "");//消息id.
                        info.bizId = obj.getStringOr("bizId", "null", "");
                        info.title = obj.getStringOr("title", "null", "");//消息标题.
                        info.content = obj.getStringOr("content", "null", "");//消息内容.
                        info.time = obj.getStringOr("senddate", "null", "");//发布日期.
                        info.type = 3;//消息类型.
                        //报文
                        info.data = obj.getStringOr("data", "null", "");
                        //消息行为
                        info.action = obj.getInt("action");
                        info.count = obj.getInt("count");
                        info.taskMode = obj.getInt("taskmode");
                        // A message counts as an update when its action is ADD or UPDATE, or when
                        // it is a RESET in MODE_RL task mode. Any other action or mode combination
                        // leaves isUpdate false.
                        boolean isAdd= (info.action == MessageAction.ACTION_ADD);
                        boolean isUpdate = (info.action == MessageAction.ACTION_UPDATE);
                        info.isUpdate = isAdd || isUpdate;
                        //如果存在分配创建模式，也同时算作更新
                        boolean isIssue = (info.action == MessageAction.ACTION_RESET &&
                                info.taskMode == TaskMode.MODE_RL);
                        if (isIssue) {
                            info.isUpdate = true;
                        }
                        // A count of 0 is read as 1, so a parsed message never reports zero items.
                        // For example, 0 becomes 1 while 3 stays 3.
                        if (0 == info.count) info.count = 1;
                        taskMessageList.add(info);
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                strErrorInfo.append("getTaskMessageByTime error: ");
                strErrorInfo.append(e.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Parses the same way as getTaskMessageByBizIdAndTime and also reads the area code from
     * "xzqdmsys". The filter is sent as a POST form body of bizId, time and operAreas, and the
     * connect and read timeouts are both raised to 30 seconds.
     */
    public boolean getTaskMessageByWorkAraes(String bizId, long lastTime, String areaCode, List<GwMessage> taskMessageList, StringBuffer strErrorInfo) {
        strErrorInfo.setLength(0);
        if (null == taskMessageList) {
            taskMessageList = new ArrayList<GwMessage>();
        } else {
            taskMessageList.clear();
        }
        JsonResponse req = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.iConnTimeOut = 30000;
        config.iReadTimeOut = 30000;
        config.strUrl = "/taskNoticeNew/syncBizByOperAreas.json";
        String postData=String.format(Locale.getDefault(),"bizId=%s&time=%d&operAreas=%s", bizId,lastTime,areaCode);

        if (SendToServer_Post_Thread(config,postData, req, strErrorInfo)) {
            // Timing starts only after the response has arrived, so the logged span covers the
            // parsing loop and not the network round trip.
            long beginTime = System.currentTimeMillis();
            try {
                JSONArray jsonArray = req.getJsonArray("data");
                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JsonResponse obj = new JsonResponse(jsonArray.getJSONObject(i));
                        GwMessage info = new GwMessage();
                        info.id = obj.getStringOr("id", "null", "");//消息id.
                        info.bizId = obj.getStringOr("bizId",  "null", "");
                        info.title = obj.getStringOr("title",  "null", "");//消息标题.
                        info.content = obj.getStringOr("content",  "null", "");//消息内容.
                        info.time = obj.getStringOr("senddate",  "null", "");//发布日期.
                        info.type = 3;//消息类型.
                        //报文
                        info.data = obj.getStringOr("data",  "null", "");
                        //消息行为
                        info.action = obj.getInt("action");
                        info.count = obj.getInt("count");
                        info.taskMode = obj.getInt("taskmode");
                        boolean isAdd= (info.action == MessageAction.ACTION_ADD);
                        boolean isUpdate = (info.action == MessageAction.ACTION_UPDATE);
                        info.isUpdate = isAdd || isUpdate;
                        //如果存在分配创建模式，也同时算作更新
                        boolean isIssue = (info.action == MessageAction.ACTION_RESET &&
                                info.taskMode == TaskMode.MODE_RL);
                        if (isIssue) {
                            info.isUpdate = true;
                        }
                        info.areaCode = obj.getStringOr("xzqdmsys", "null", "");
                        if (0 == info.count) info.count = 1;
                        taskMessageList.add(info);
                    }
                }
                long timeSpan = System.currentTimeMillis() - beginTime;
                LogUtil2.debug("timetest", "syncBizByOperAreas: " + timeSpan);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                strErrorInfo.append("getTaskMessageByTime error: ");
                strErrorInfo.append(e.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Loads work-group notices of type 7 by POST with an empty body. Unlike the task syncs, each
     * message takes its type from the element itself, and neither count nor isUpdate is set here.
     */
    public boolean getWorkGroupMessageFromServer(List<GwMessage> workGroupMessageList, StringBuffer strErrorInfo) {
        strErrorInfo.setLength(0);
        workGroupMessageList.clear();
        JsonResponse req = new JsonResponse();

        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/taskNotice/getNoticeByTypeForApp.json?type=7";
        if (SendToServer_Post_Thread(config, "", req, strErrorInfo)) {
            try {
                JSONArray jsonArray = req.getJsonArray("data");
                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JsonResponse obj = new JsonResponse(jsonArray.getJSONObject(i));
                        GwMessage info = new GwMessage();
                        info.id = obj.getStringOr("id", "null", "");//消息id.
                        info.title = obj.getStringOr("title", "null", "");//消息标题.
                        info.content = obj.getStringOr("content", "null", "");//消息内容.
                        info.time = obj.getStringOr("sendTime", "null", "");//发布日期.
                        info.type = obj.getInt("type");//消息类型.
                        //报文
                        info.data = obj.getStringOr("data", "null", "");
                        //消息行为
                        info.action = obj.getInt("action");

                        workGroupMessageList.add(info);
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                strErrorInfo.append("getWorkGroupMessageFromServer error: ");
                strErrorInfo.append(e.getMessage());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Acknowledges notices by GET. replyIds goes into the query unchanged, and only the send
     * result is returned because the response body is never read.
     */
    public boolean confirmMessage(String replyIds, StringBuffer strErrorInfo) {
        strErrorInfo.setLength(0);
        JsonResponse req = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/notice/reply.action?replyIds=" + replyIds;
        return SendToServer_Get_Thread(config, req, strErrorInfo);
    }

    /**
     * 根据业务获取消息
     *
     * @param bizId     业务id
     * @param time      时间
     * @param strErrorInfo 错误信息
     * @return 是否成功
     */
    public boolean getBizTaskMessages(String bizId, long time, long time2, List<GwMessage> taskMessageList, StringBuffer strErrorInfo) {
        // Passes a null verify code, so the request URL carries no verifyCode parameter.
        return getBizTaskMessages(bizId, time, time2, null, taskMessageList, strErrorInfo);
    }

    /** As above; a full re-sync carries the verify code sent to the user's phone. */
    public boolean getBizTaskMessages(String bizId, long time, long time2, String verifyCode, List<GwMessage> taskMessageList, StringBuffer strErrorInfo) {
        // Unlike the other fetches, a null list is refused with false before any request is made,
        // and strErrorInfo is left empty.
        strErrorInfo.setLength(0);
        if (null == taskMessageList) {
            return false;
        }
        taskMessageList.clear();


        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = String.format(Locale.getDefault(), "/notice/findTaskNoticesBySendTime.action?bizId=%s&time=%d", bizId, time);
        // The parameter is added only when verifyCode is non-null; an empty string still adds it
        // with no value.
        if (verifyCode != null) {
            config.strUrl += "&verifyCode=" + verifyCode;
        }

        JsonResponse jsonResponse = new JsonResponse();
        if(SendToServer_Get_Thread(config, jsonResponse, strErrorInfo)) {
            try {
                JSONArray jsonArray = jsonResponse.getJsonArray("data");
                if(null != jsonArray && jsonArray.length()>0) {
                    for(int i = 0; i < jsonArray.length(); ++i) {
                        JsonResponse jsonObj = new JsonResponse(jsonArray.getJSONObject(i));
                        GwMessage message = new GwMessage();
                        message.id = jsonObj.getStringOr("id","null", "");
                        message.title = jsonObj.getStringOr("title","null", "");
                        message.content = jsonObj.getStringOr("content","null", "");
                        message.time = jsonObj.getStringOr("sendTime","null","");
                        message.type = jsonObj.getInt("type");
                        message.data = jsonObj.getStringOr("data","null","");
                        message.action = jsonObj.getInt("action");
                        message.areaCode = jsonObj.getStringOr("region","null","");
                        message.taskOrigType = jsonObj.getInt("oriType");
                        message.taskOrigId = jsonObj.getStringOr("oriId","null","");
                        message.bizId = jsonObj.getStringOr("bizId","null","");
                        // userData is stored only when the key exists. All backslashes are
                        // stripped and the quotes around bracketed arrays removed, so an escaped
                        // value like "[\"a\"]" ends up as the plain array text ["a"].
                        if (jsonObj.hasKey("userData")) {
                            String userData = jsonObj.getStringOr("userData","null","");
                            userData = userData.replace("\\","");
                            userData = userData.replace("\"[","[");
                            userData = userData.replace("]\"","]");
                            message.userData = userData;
                        }
                        // addition is itself JSON text. After its backslashes are stripped it is
                        // parsed as an object, and a malformed value throws and fails the whole
                        // call.
                        if (jsonObj.hasKey("addition")) {
                            String addition = jsonObj.getStringOr("addition","null","");
                            if (!TextUtils.isEmpty(addition)) {
                                addition = addition.replace("\\","");
                                addition = addition.replace("\\{","{");
                                addition = addition.replace("}\\","}");
                                JSONObject jsonOb = new JSONObject(addition);
                                if(jsonOb.has("count")) {
                                    message.count = jsonOb.getInt("count");
                                }
                                // isUpdate becomes true only for "UPDATE" in any letter case, and
                                // any other value such as "ADD" sets it false. A missing key
                                // leaves the field untouched.
                                if(jsonOb.has("addOrUpdate")) {
                                    String addOrUpdate = jsonOb.getString("addOrUpdate");
                                    message.isUpdate = "UPDATE".equalsIgnoreCase(addOrUpdate);
                                }
                                if(jsonOb.has("taskMode")) {
                                    message.taskMode = jsonOb.getInt("taskMode");
                                }
                            }
                        }
                        // As in the other syncs, a count still at 0 after parsing becomes 1.
                        if(0 == message.count) message.count = 1;
                        taskMessageList.add(message);
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                strErrorInfo.append("getBizTaskMessages error: "+e.getMessage());
                return false;
            }
        }else{
            return false;
        }
    }
}
