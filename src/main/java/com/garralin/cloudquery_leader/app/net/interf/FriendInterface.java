/*
 * Client calls for the friends and colleagues feature: sending, answering and ignoring friend
 * requests, deleting friends, and loading colleague, friend and pending-request data. Each method
 * clears its StringBuffer, sets a path on a NetworkUtil.HttpConfig and goes through the inherited
 * SendToServer_Post_Thread or SendToServer_Get_Thread into a JsonResponse. Two of the loaders
 * return nothing parsed: they cache the raw JSON in preferences under "user_" plus the current
 * userId and call an optional DataChangedListener when it changes. The person lists are parsed
 * into Personal objects. One instance built from the application context is shared.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import handler.JsonResponse;

import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.listener.DataChangedListener;
import com.garralin.cloudquery_leader.util.NetworkUtil;
import com.garralin.cloudquery_leader.workmate.bean.Personal;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FriendInterface extends SurveyLogic {
    private static volatile FriendInterface instance = null;
    private FriendInterface(Context context){
        super(context.getApplicationContext());
    }
    /**
     * Double-checked locking on the class; the volatile field makes the finished instance visible
     * to threads that skip the lock.
     */
    public static FriendInterface getInstance(Context context) {
        if (instance == null) {
            synchronized (FriendInterface.class) {
                if(instance == null){
                    instance = new FriendInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    /***
     * 申请好友
     * @param uid 申请用户对应的id
     * @param reason 申请理由
     * @param outinfo 如果返回false存错误信息
     * @return
     */
    public boolean addFriendToServer(String uid,String reason, StringBuffer outinfo) {
        outinfo.setLength(0);
        // Only the reason is encoded with Uri.encode; uid is inserted as given. A reason "hi
        // there" is sent as hi%20there.
        String strPost = String.format("userid=%s&applyReason=%s", uid,Uri.encode(reason));
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig httpc = new NetworkUtil.HttpConfig(true, mContext);
        httpc.strUrl = "/friends/apply.action";
        // The reply is parsed into a local JsonResponse and dropped; only the success flag reaches
        // the caller.
        return SendToServer_Post_Thread(httpc, strPost, response, outinfo);
    }
    /***
     * 删除好友
     * @param uid 好友对应的id
     * @param outinfo 如果返回false存错误信息
     * @return
     */
    public boolean deleteFriendToServer(String uid, StringBuffer outinfo) {
        outinfo.setLength(0);
        String strPost = String.format("userid=%s", uid);
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig httpc = new NetworkUtil.HttpConfig(true, mContext);
        httpc.strUrl = "/friends/delete.action";
        return SendToServer_Post_Thread(httpc, strPost, response, outinfo);
    }
    /***
     * 获得同事们的组织结构
     * @param Listener 数据变化时回调，如果不需要监听，用null
     * @param outinfo 如果返回false存错误信息
     * @return
     */
    public boolean getDepListFromServer(DataChangedListener Listener,StringBuffer outinfo){
        outinfo.setLength(0);
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig httpc = new NetworkUtil.HttpConfig(true, mContext);
        httpc.strUrl = "/friends/getMyColleagues2.action";
        //用get请求
        if(!SendToServer_Get_Thread(httpc, response, outinfo))
            return false;
        // The response is not parsed here; its serialized text is compared with the cached copy.
        String json = response.getRootObject().toString();
        // The cache is kept per account: with userId 42 the text lives under store user_42, key
        // colleagues, so two accounts on one device keep separate copies.
        String userid = (String) PreferenceUtil.getValue(mContext, "user", "userId", "");
        String temp = (String) PreferenceUtil.getValue(mContext, "user_"+userid, "colleagues", "");
        // The listener fires only when the text differs from the stored copy, so an unchanged
        // reply triggers no refresh. The first fetch for a user always differs from the empty
        // default.
        if(json!=null&&!json.equals(temp)){
            //数据有变化
            PreferenceUtil.putValue(mContext,  "user_"+userid, "colleagues",json);
            // The listener is called on the calling thread, after the new text is saved.
            if(Listener!=null)Listener.onDataChanged();
        }
        return true;
    }
    /***
     * 获得同事们的人员信息
     * @param friends
     * @param outinfo 如果返回false存错误信息
     * @return
     */
    public boolean getDepPersonListFromServer(List<Personal> friends, StringBuffer outinfo){
        outinfo.setLength(0);
        friends.clear();
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig httpc = new NetworkUtil.HttpConfig(true, mContext);
        httpc.strUrl = "/friends/getMyColleagues1.action";
        //用get请求
        if(!SendToServer_Get_Thread(httpc, response, outinfo))
            return false;
        // A reply without rows gives true and an empty list.
        JSONArray rows = response.getJsonArray("rows");
        if(rows==null)
            return true;
        for(int i=0;i<rows.length();i++){
            try {
                JsonResponse res = new JsonResponse(rows.getJSONObject(i));
                Personal friend = new Personal();
                // The mapping crosses: rname is stored with setName and name with setrName.
                friend.setId(res.getString("id"));
                friend.setName(res.getString("rname"));
                friend.setSex(res.getString("sex"));
                friend.setrName(res.getString("name"));
                friend.setDepId(res.getString("depId"));
                friend.setDesc(res.getString("desc"));
                friend.setPost(res.getString("post"));
                friend.setPhone(res.getString("phone"));
                friend.setBusiness(res.getString("business"));
                friend.setAccid(res.getString("accid"));
                friend.setRoleIds(res.getString("roleIds"));
                // Role flags are substring tests on the roleIds text: containing 10020 sets
                // liaison and containing 10022 sets admin, so "10020,10022" sets both.
                friend.setLiaison(res.getString("roleIds").contains("10020")?true:false);
                friend.setAdmin(res.getString("roleIds").contains("10022")?true:false);
                String headUrl = NumberUtils.replaceValue(res.getString("imgUrl"), "null", "");
                if(!TextUtils.isEmpty(headUrl)){
                    // 相对路径拼接为OSS完整地址
                    if (!headUrl.startsWith("http")) {
                        headUrl = "http://"+ ((SurveyApp) mContext.getApplicationContext()).getApplyOss().bucket+"."+ ((SurveyApp) mContext.getApplicationContext()).getApplyOss().endpoint + File.separator + headUrl;
                    }
                    friend.setIconUrl(headUrl);
                }
                friends.add(friend);
            } catch (JSONException e) {
                outinfo.append("getDepPersonListFromServer:解析后台返回数据rows失败：" + e);
                return false;
            }
        }
        return true;
    }
    /***
     * 获得我的朋友们
     * @param Listener 数据变化时回调，如果不需要监听，用null
     * @param outinfo 如果返回false存错误信息
     * @return
     */
    public boolean getFriendListFromServer(DataChangedListener Listener,StringBuffer outinfo){
        outinfo.setLength(0);
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig httpc = new NetworkUtil.HttpConfig(true, mContext);
        httpc.strUrl = "/friends/getMyFriends.action";
        //用get请求
        if(!SendToServer_Get_Thread(httpc, response, outinfo))
            return false;
        String json = response.getRootObject().toString();
        String userid = (String) PreferenceUtil.getValue(mContext, "user", "userId", "");
        // The same caching as getDepListFromServer, under key my_friends instead of colleagues.
        String temp = (String) PreferenceUtil.getValue(mContext, "user_"+userid, "my_friends", "");
        if(json!=null&&!json.equals(temp)){
            //数据有变化
            PreferenceUtil.putValue(mContext,  "user_"+userid, "my_friends",json);
            if(Listener!=null)Listener.onDataChanged();
        }
        return true;
    }
    /***
     * 获得等待申请的朋友
     * @param friends
     * @param outinfo 如果返回false存错误信息
     * @return
     */
    public boolean getWaitApplyFriendListFromServer(List<Personal> friends, StringBuffer outinfo){
        outinfo.setLength(0);
        friends.clear();
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig httpc = new NetworkUtil.HttpConfig(true, mContext);
        httpc.strUrl = "/friends/getToBeAgreedFriends.action";
        //用get请求
        if(!SendToServer_Get_Thread(httpc, response, outinfo))
            return false;
        JSONArray rows = response.getJsonArray("rows");
        if(rows==null)
            return true;
        for(int i=0;i<rows.length();i++){
            try {
                JsonResponse res = new JsonResponse(rows.getJSONObject(i));
                Personal friend = new Personal();
                // Here id is the friendship record, kept as friendConnectId for
                // isAgreeFriendApplyToServer; the applicant's own id is ownerid.
                friend.setFriendConnectId(res.getString("id"));//这个是朋友关系
                friend.setId(res.getString("ownerid"));
                friend.setName(res.getString("ownerName"));
                friend.setFriendApplyStatus(NumberUtils.parseInt(res.getString("status"),0));
                friend.setApplyReason(res.getString("applyReason"));
                friend.setRefuseReason(res.getString("refuseReason"));

                // Contact details come from the nested ownerInfo object, and company is stored as
                // the department id.
                JsonResponse own = new JsonResponse(res.getJsonObject("ownerInfo"));
                friend.setPost(own.getString("post"));
                friend.setDepId(own.getString("company"));
                friend.setPhone(own.getString("phoneNumber"));
                friend.setDesc(own.getString("desc"));
                friend.setBusiness(own.getString("business"));
                friend.setAccid(own.getString("accid"));
                // Only the exact text "false" clears myFriend; any other value sets it.
                friend.setMyFriend(own.getString("myFriend").equals("false")?false:true);
                String headUrl = NumberUtils.replaceValue(own.getString("imgUrl"), "null", "");
                if(!TextUtils.isEmpty(headUrl)){
                    // 相对路径拼接为OSS完整地址
                    if (!headUrl.startsWith("http")) {
                        headUrl = "http://"+ ((SurveyApp) mContext.getApplicationContext()).getApplyOss().bucket+"."+ ((SurveyApp) mContext.getApplicationContext()).getApplyOss().endpoint + File.separator + headUrl;
                    }
                    friend.setIconUrl(headUrl);
                }
                friends.add(friend);
            } catch (JSONException e) {
                outinfo.append("getWaitApplyFriendListFromServer:解析后台返回数据rows失败：" + e);
                return false;
            }
        }
        return true;
    }
    /**
     * 是否接受朋友申请
     * @param friendConnectId 朋友关系id
     * @param refuseReason 拒绝理由
     * @param isAgree true接受申请，false拒绝
     * @param outinfo
     * @return
     */
    public boolean isAgreeFriendApplyToServer(String friendConnectId,String refuseReason,boolean isAgree, StringBuffer outinfo) {
        outinfo.setLength(0);
        // Accepting sends status 1 and refusing sends 2; agreeing on record 7 posts
        // id=7&status=1&refuseReason= followed by the encoded reason.
        String status = isAgree?"1":"2";
        String strPost = String.format("id=%s&status=%s&refuseReason=%s", friendConnectId,status,Uri.encode(refuseReason));
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig httpc = new NetworkUtil.HttpConfig(true, mContext);
        httpc.strUrl = "/friends/agreeOrRefuseApply.action";
        return SendToServer_Post_Thread(httpc, strPost, response, outinfo);
    }
    /***
     * 忽略申请朋友
     * @param id
     * @param outinfo
     * @return
     */
    public boolean ignoreAppleFriend(String id, StringBuffer outinfo) {
        outinfo.setLength(0);
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig httpc = new NetworkUtil.HttpConfig(true, mContext);
        // The id travels in the query string of a GET, unlike the accept and refuse call, which
        // POSTs a form body.
        httpc.strUrl = "/friends/ignoreApply.action?id="+id;
        return SendToServer_Get_Thread(httpc, response, outinfo);
    }
}
