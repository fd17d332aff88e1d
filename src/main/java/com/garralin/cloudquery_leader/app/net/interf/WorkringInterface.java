/*
 * Sends work-circle group requests through one shared instance, built lazily like the other net
 * interfaces. Its one call adds a member to a chat group by posting JSON to the "apiworkring"
 * package, and returns the send call's boolean.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;

import handler.JsonResponse;

import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作圈相关接口
 */
public class WorkringInterface extends SurveyLogic {

    private WorkringInterface(Context context) {
        super(context.getApplicationContext());
    }

    private static WorkringInterface instance;

    /**
     * 获取WorkringInterface的实例
     */
    public static WorkringInterface getInstance(Context context) {
        // The outer check avoids locking once the instance exists; the inner check stops a second
        // instance when two threads race past the first check.
        if (instance == null) {
            synchronized (WorkringInterface.class) {
                if (instance == null) {
                    instance = new WorkringInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    /**
     * 群组中加人
     * @param groupId 群组id
     * @param userId 成员id
     */
    public boolean addPersonToWorkGroup(String groupId, String userId, StringBuffer info){
        info.setLength(0);

        // The body is a one-element array, such as [{"qId":"g1","memberId":"u1"}], so the endpoint
        // takes a list of members even though each call sends one.
        JSONObject data = new JSONObject();
        try {
            data.put("qId",groupId);
            data.put("memberId",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray arr = new JSONArray();
        arr.put(data);

        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        JsonResponse res = new JsonResponse();
        config.contentType = "json";
        config.packageName = "apiworkring";
        config.strUrl = "/qChatMember/addMembers";
        return SendToServer_Post_Thread(config, arr.toString(), res, info);
    }
}
