/*
 * Singleton client for reporting users, appeals and report notices, all sent to the
 * "landCloudWork3" server package. Each method clears the caller's error buffer, builds a per-call
 * HttpConfig, and sends with SurveyLogic's GET or POST helper. The query methods then read the
 * "data" node of the JsonResponse into caller-supplied outputs: a StringBuffer, a list or an
 * AppealBean. A true result means the request succeeded and the data could be read. False means a
 * precondition failed, the send failed, or parsing threw; in the last two cases the text goes into
 * sError. Outputs are filled in place, so callers must pass non-null objects.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import handler.JsonResponse;

import com.alibaba.fastjson.JSON;
import com.garralin.base.bean.GwMessage;
import com.garralin.base.util.NumberUtils;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.util.NetworkUtil;
import com.garralin.cloudquery_leader.workmate.bean.AppealBean;
import com.garralin.cloudquery_leader.workmate.bean.DicBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检举相关
 */
public class UserProsecuteInterface extends SurveyLogic {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile UserProsecuteInterface instance = null;

    /**
     * Keeps only the application context, since the instance lives as long as the process.
     */
    private UserProsecuteInterface(Context context) {
        super(context.getApplicationContext());

    }

    public static UserProsecuteInterface getInstance(Context context) {
        if (null == instance) {
            synchronized (UserProsecuteInterface.class) {
                if (null == instance) {
                    instance = new UserProsecuteInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 获取用户检举和申诉列表信息
     *
     * @param jsonParam  条件参数
     * @param statusList 申诉记录
     * @param prosecuteList 检举列表
     * @param sError     错误信息
     */
    public boolean findUserProsecuteinfo(String jsonParam, StringBuffer statusList, List<DicBean> prosecuteList, StringBuffer sError) {
        sError.setLength(0);
        if (statusList == null || prosecuteList == null) {
            return false;
        }
        statusList.setLength(0);
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, this.mContext);
        config.packageName = "landCloudWork3";
        // Both timeouts are set to 3000 for this request only, because each call gets its own
        // config.
        config.iConnTimeOut = 3000;
        config.iReadTimeOut = 3000;
        config.contentType = "json";
        if (TextUtils.isEmpty(jsonParam)) {
            config.strUrl = "/userProsecute/findUserProsecuteinfo.action";
        } else {
            // jsonParam is percent-encoded because it is passed as the single "key" query value.
            config.strUrl = "/userProsecute/findUserProsecuteinfo.action?key=" + Uri.encode(jsonParam);
        }
        boolean ret = SendToServer_Get_Thread(config, response, sError);
        if (ret) {
            try {
                JSONObject data = response.getJSONObject("data");
                if (data != null) {
                    // org.json getString throws if the key is absent; the catch below turns that
                    // into false with the message in sError.
                    String appelist = data.getString("userAppealRecords");
                    appelist = NumberUtils.replace(appelist, "null", "");
                    // The appeal list counts as empty when, after NumberUtils.replace(appelist,
                    // "null", ""), it is empty or exactly "[]". Only then are the report records
                    // examined.
                    if (TextUtils.isEmpty(appelist) || "[]".equals(appelist)) {
                        String prolist = data.getString("userProsecuteRecords");
                        if (!"[]".equals(prolist) && !"null".equals(prolist)) {
                            // fastjson maps each array element to a DicBean, and they are appended
                            // without clearing prosecuteList. Both branches return true, so a null
                            // parse result is treated as an empty list.
                            List<DicBean> prolists = JSON.parseArray(prolist, DicBean.class);
                            if(prolists != null){
                                prosecuteList.addAll(prolists);
                                return true;
                            }else{
                                return true;
                            }

                        }
                    } else {
                        // Appeal records take priority: their text is returned and
                        // userProsecuteRecords is not read at all.
                        statusList.append(appelist);
                        return true;
                    }
                }
                // Also reached when data is null or the report list is "[]" or "null", so true can
                // come back with both outputs empty.
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                sError.append("findUserProsecuteinfo error: ");
                sError.append(ex.getMessage());
            }
        }
        return false;
    }

    public boolean getProsecuteInfo(String prosecuteId, AppealBean appealBean, StringBuffer sError) {
        sError.setLength(0);
        if(TextUtils.isEmpty(prosecuteId) || appealBean == null){
            return false;
        }
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, this.mContext);
        config.packageName = "landCloudWork3";
        config.contentType = "json";
        // prosecuteId is appended to the query string without encoding.
        config.strUrl = "/userProsecute/getProsecuteInfo.action?prosecuteId=" + prosecuteId;
        boolean ret = SendToServer_Get_Thread(config, response, sError);
        if (ret) {
            try {
                JSONObject data = response.getJSONObject("data");
                if (data != null) {
                    // prosecuteType and prosecuteTypeName become the id and text of one DicBean
                    // that holds the report reason.
                    String reason = data.getString("prosecuteType");
                    String reasonName = data.getString("prosecuteTypeName");
                    DicBean reasonBean = new DicBean();
                    reasonBean.setId(reason);
                    reasonBean.setText(reasonName);
                    appealBean.setDicBean(reasonBean);
                    appealBean.setDesc(data.getString("remark"));
                    appealBean.setUserName(data.getString("userName"));
                    // org.json get throws on a missing key, so "attachs" must be present. A JSON
                    // null reads back as the text "null" and is skipped below.
                    Object attach = data.get("attachs");
                    if (attach != null) {
                        if (!"null".equals(data.getString("attachs"))) {
                            JSONArray ja = data.getJSONArray("attachs");
                            if (ja != null) {
                                if (ja.length() > 0) {
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject obj = ja.getJSONObject(i);
                                        // Only attachments that carry fileNoConversionUrl become
                                        // Media entries. They are appended to the bean's existing
                                        // media list, which is not cleared first.
                                        if (obj.has("fileNoConversionUrl")) {
                                            String fileUrl = obj.getString("fileNoConversionUrl");
                                            Media media = new Media();
                                            media.setServerpath(fileUrl);
                                            appealBean.getMedias().add(media);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                sError.append("getProsecuteInfo error: ");
                sError.append(ex.getMessage());
            }
        }
        return false;
    }

    /**
     * 获取检举通知列表
     *
     * @param messages  通知列表
     * @param sError    错误信息
     */
    public boolean getProsecuteNotices(List<GwMessage> messages, StringBuffer sError) {
        sError.setLength(0);
        // Cleared before sending, so a failed send leaves the list empty. If parsing fails
        // partway, the notices added so far stay in the list and the method returns false.
        messages.clear();
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, this.mContext);
        config.packageName = "landCloudWork3";
        config.contentType = "json";
        config.strUrl = "/noticeNew/getProsecuteNotices.action";
        boolean ret = SendToServer_Get_Thread(config, response, sError);
        if (ret) {
            try {
                JSONArray datas = response.getJSONArray("data");
                if (datas != null && datas.length() > 0) {
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject jo1 = datas.getJSONObject(i);
                        JsonResponse res = new JsonResponse(jo1);
                        GwMessage msg = new GwMessage();
                        msg.id = res.getString("id", "null", "");
                        msg.title = res.getString("title", "null", "");
                        msg.content = res.getString("content", "null", "");
                        msg.time = res.getString("senddate", "null", "");
                        // Every notice built here gets type 8, whatever the server sends. The
                        // other fields are read with JsonResponse.getString(key, "null", "").
                        msg.type = 8;
                        msg.data = res.getString("data", "null", "");
                        msg.action = res.getInt("action");
                        messages.add(msg);
                    }
                }
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                sError.append("getProsecuteNotices error: ");
                sError.append(ex.getMessage());
            }
        }
        return false;
    }

    /**
     * 提交用户申诉申请
     *
     * @param appealInfo 申诉信息
     * @param sError     错误信息
     */
    public boolean submitAppealApply(String appealInfo, StringBuffer sError) {
        sError.setLength(0);
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, this.mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/userProsecute/submitAppealApply.action";
        // Sent as form data; appealInfo is encoded after "appealInfo=", so its own &, + and % reach
        // the server as typed.
        config.contentType = "form";
        String params = "appealInfo=" + Uri.encode(appealInfo);
        return SendToServer_Post_Thread(config, params, response, sError);
    }

    /**
     * 提交用户检举信息
     *
     * @param prosecuteUserId 被检举用户ID
     * @param prosecuteType   检举类型
     * @param prosecuteImages 检举图片地址
     * @param remark          描述
     * @param sError          错误信息
     */
    public boolean submitUserProsecute(String prosecuteUserId, String prosecuteType, String prosecuteImages, String remark, StringBuffer sError) {
        sError.setLength(0);
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, this.mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/userProsecute/submitUserProsecute.action";
        config.contentType = "form";
        // Only remark is percent-encoded. The other three values go into the form body as passed,
        // so any &, = or % in them changes how the fields split.
        String params = String.format("prosecuteUserId=%s&prosecuteType=%s&prosecuteImages=%s&remark=%s", prosecuteUserId, prosecuteType, prosecuteImages, Uri.encode(remark));
        return SendToServer_Post_Thread(config, params, response, sError);
    }

}
