/*
 * Wraps the work-group HTTP actions of the landCloudWork3 service as methods on one process-wide
 * instance that inherits mContext and its request helpers from SurveyLogic. Each request method
 * empties the caller's msg buffer, builds a NetworkUtil.HttpConfig for one action path, and sends
 * it as a GET or a POST. It then reports success as a boolean; one method returns a count instead.
 * Reading methods parse the JsonResponse into beans or lists that the caller passes in, and they
 * turn parse exceptions into false with text appended to msg. The readers share two steps: turning
 * relative image paths into full OSS URLs, and unwrapping notices that the server stores as JSON
 * inside a string. The list of groups the user belongs to is not parsed here; it is cached as raw
 * text through PreferenceUtil.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import handler.JsonResponse;

import com.garralin.base.log.AppLog;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.listener.DataChangedListener;
import com.garralin.cloudquery_leader.util.NetworkUtil;
import com.garralin.cloudquery_leader.workmate.bean.Notice;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作群相关接口访问
 *
 */
public class WorkGroupInterface extends SurveyLogic {
    /**
     * The single shared instance. It is volatile so that the double-checked locking in getInstance
     * shows other threads a fully constructed object.
     */
    private static volatile WorkGroupInterface instance;
    /**
     * Private, so instances come only from getInstance. The base class receives the application
     * context, which does not hold an Activity.
     */
    private WorkGroupInterface(Context ctx) {
        super(ctx.getApplicationContext());
    }
    /**
     * Creates the instance lazily on first use. The second null check inside the lock stops two
     * racing threads from both constructing one. Later calls ignore ctx and return the existing
     * object.
     */
    public static WorkGroupInterface getInstance(Context ctx) {
        if (instance == null)
            synchronized (WorkGroupInterface.class) {
                if (instance == null)
                    instance = new WorkGroupInterface(ctx.getApplicationContext());
            }
        return instance;
    }

    /* 添加群管理员 */
    public boolean addAdminToWorkGroup(String workGroupId, String userIds, StringBuffer msg) {
        // msg is an out-parameter for error text, so it is emptied before the request; every
        // request method below starts the same way.
        msg.setLength(0);
        boolean result = false;

        // userIds goes into the form body exactly as given, so the caller supplies the
        // comma-separated form. Unlike in saveNotice, neither value is URL-encoded.
        String param = String.format("workGroupId=%s&userIds=%s", workGroupId, userIds);
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        cfg.strUrl = "/workGroup/addAdmins.action";
        // The response body is never inspected; only the helper's success flag is returned.
        result = SendToServer_Post_Thread(cfg, param, response, msg);

        return result;
    }

    /* 添加群成员 */
    public boolean addPersonToWorkGroup(String workGroupId, List<String> ids, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        // Joins ids with commas and then drops the trailing comma, so ["u1","u2"] gives "u1,u2"
        // and an empty list leaves userIds empty. ids must not be null.
        StringBuffer idsBuffer = new StringBuffer();
        for (int k = 0; k < ids.size(); ++k) {
            String id = ids.get(k);
            idsBuffer.append(id + ",");
        }
        if (idsBuffer.length() > 0)
            idsBuffer.deleteCharAt(idsBuffer.length() - 1);

        String param = String.format("workGroupId=%s&userIds=%s", workGroupId, idsBuffer);
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        cfg.strUrl = "/workGroup/addUsers.action";
        result = SendToServer_Post_Thread(cfg, param, response, msg);

        return result;
    }
    /* 根据工作群二维码，尝试工作群的申请 */
    public boolean applyWorkGroupByQRCode(String qrcode, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        // The QR code text is appended to the query string as is, and the request is a GET.
        cfg.strUrl = "/workGroup/applyWorkGroupByQRCode.action?QRCode=" + qrcode;
        result = SendToServer_Get_Thread(cfg, response, msg);

        return result;
    }
    /* 创建工作群 */
    public boolean createWorkGroupToServer(String groupName, List<String> ids
            , WorkGroup workGroup, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        // Uses the same comma join as addPersonToWorkGroup; these ids become the initial members
        // of the new group.
        StringBuffer idsBuffer = new StringBuffer();
        for (int k = 0; k < ids.size(); ++k) {
            String id = ids.get(k);
            idsBuffer.append(id + ",");
        }
        if (idsBuffer.length() > 0)
            idsBuffer.deleteCharAt(idsBuffer.length() - 1);

        String param = String.format("ids=%s&groupName=%s", idsBuffer, groupName);
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        cfg.strUrl = "/workGroup/create.action";
        result = SendToServer_Post_Thread(cfg, param, response, msg);

        // Fields are copied only when the request succeeded and data is an object. A missing data
        // object leaves result true with nothing filled in.
        if (result) {
            JSONObject jsonData = response.getJsonObject("data");
            if (jsonData != null) {
                try {
                    // The caller's WorkGroup is filled in place, so the caller must pass a
                    // non-null object to see the values.
                    if (workGroup == null) workGroup = new WorkGroup();
                    // Each org.json getter throws JSONException when its key is absent, so one
                    // missing field fails the whole parse after the earlier setters have already
                    // run.
                    workGroup.setWorkId(jsonData.getString("id"));
					workGroup.setName(jsonData.getString("name"));
					workGroup.setAccid(jsonData.getString("accid"));
					workGroup.setCreateTime(jsonData.getLong("createTime"));
					workGroup.setOrgIdOfOwner(jsonData.getString("orgIdOfOwner"));
					workGroup.setOrgNameOfOwner(jsonData.getString("orgNameOfOwner"));
					workGroup.setOwner(jsonData.getString("owner"));
					workGroup.setOwnerName(jsonData.getString("ownerName"));
					workGroup.setSomeOfmembers(jsonData.getString("someOfmembers"));
					workGroup.setState(jsonData.getInt("state"));
                } catch (JSONException e) {
                    msg.append("createWorkGroupToServer:解析后台返回数据失败："+e);
                    result = false;
                }
            }
        }

        return result;
    }

    /* 删除公告 */
    public boolean deleteNoticeById(String id, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        // The id travels in the query string of a GET request, as it does in deleteWorkGroup
        // below; only the success flag is used.
        cfg.strUrl = "/workGroup/deleteNotice.action?id=" + id;
        result = SendToServer_Get_Thread(cfg, response, msg);

        return result;
    }
    /* 删除工作群 */
    public boolean deleteWorkGroup(String workGroupId, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        cfg.strUrl = "/workGroup/deleteWorkGroup.action?id=" + workGroupId;
        result = SendToServer_Get_Thread(cfg, response, msg);

        return result;
    }
    /* 面对面建群,拉取经纬度+配对码周边的资源列表 */
    public boolean getFacePeopleByCodeAndLocate(List<Personal> personList, double lon, double lat, String code, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        // The list is emptied before the request, so after a failed request the caller sees no
        // stale entries. A null list is replaced by a local list that the caller never receives.
        if(personList == null) personList = new ArrayList<>();
        else personList.clear();

        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        // %s formats the doubles with Double.toString, so the default locale does not alter the
        // decimal point. For example, lon 116.4, lat 39.9 and code "1234" give
        // lon=116.4&lat=39.9&code=1234.
        cfg.strUrl = String.format(Locale.getDefault(), "/workGroup/face2face.action?lon=%s&lat=%s&code=%s"
                , lon, lat, code);
        result = SendToServer_Get_Thread(cfg, response, msg);

        if (result) {
            try {
                // Any exception while walking the rows goes to the catch below. Entries added
                // before the failure stay in personList even though false is returned.
                JSONArray jsonRows = response.getJsonArray("data");

                for (int index = 0; index < jsonRows.length(); ++index) {
                    JsonResponse row = new JsonResponse(jsonRows.getJSONObject(index));
                    Personal bean = new Personal();

                    // The server's rname field fills setName, and username fills setrName.
                    bean.setId(row.getString("id"));
                    bean.setName(row.getString("rname"));
                    bean.setrName(row.getString("username"));

                    String url = row.getString("imgUrl");
                    url = NumberUtils.replace(url, "null", "");
                    if (!TextUtils.isEmpty(url)) {
                        if (!url.startsWith("http")) {
                            url = "http://" + (((SurveyApp) mContext.getApplicationContext()).getApplyOss().bucket + "." + ((SurveyApp) mContext.getApplicationContext()).getApplyOss().endpoint) +
                                    File.separator + url;
                        }
                        bean.setIconUrl(url);
                    }

                    personList.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.append("getFacePeopleByCodeAndLocate error: ");
                msg.append(e.getMessage());

                result = false;
            }
        }

        return result;
    }

    /* 获取单个公告 */
    public boolean getNoticeById(Notice notice, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        // The media list is created or cleared before the request so that media from an earlier
        // load is not doubled. The notice must be non-null and already carry its id, which becomes
        // the query.
        if (notice == null) notice = new Notice();
        else {
            if (notice.getMediaList() == null)
                notice.setMediaList(new ArrayList<Media>());
            else
                notice.getMediaList().clear();
        }

        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        cfg.strUrl = "/workGroup/getNotice.action?id=" + notice.getId();
        result = SendToServer_Get_Thread(cfg, response, msg);

        if (result) {
            try {
                // Here data is a single notice object, not the array that getNoticeList reads.
                JsonResponse row = new JsonResponse(response.getJsonObject("data"));
                notice.setCreateTime(row.getLong("createtime"));
                notice.setUserId(row.getString("userid"));
                notice.setAuthor(row.getString("rname"));

                String icon = row.getString("imgUrl");
                icon = NumberUtils.replace(icon, "null", "");
                if (!TextUtils.isEmpty(icon)) {
                    if (!icon.startsWith("http")) {
                        icon = "http://" + (((SurveyApp) mContext.getApplicationContext()).getApplyOss().bucket + "." + ((SurveyApp) mContext.getApplicationContext()).getApplyOss().endpoint) +
                                File.separator + icon;
                    }
                    notice.setIcon(icon);
                }

                String noticeStr = row.getString("notice");
                // An empty notice field returns false before the top flag, title, content or media
                // are set, and this step adds no text to msg.
                if (TextUtils.isEmpty(noticeStr)) return false;

                // The notice field holds JSON stored as an escaped string. The quotes around the
                // braces are dropped and each backslash-quote becomes a plain quote, so
                // "{\"isTop\":true}" becomes {"isTop":true}. Literal \r, \n and \t sequences are
                // removed outright, so escaped line breaks inside title or content are lost rather
                // than decoded.
                String jsonStr = noticeStr.replace("\"{", "{")
                        .replace("}\"", "}")
                        .replace("\\\"", "\"")
                        .replace("\\r", "")
                        .replace("\\n", "")
                        .replace("\\t", "");
                JSONObject json = new JSONObject(jsonStr);
                // isTop, title, content and list are all required keys; if any one is missing, the
                // method returns false.
                notice.setTop(json.getBoolean("isTop"));
                notice.setTitle(json.getString("title"));
                notice.setContent(json.getString("content"));

                JSONArray list = json.getJSONArray("list");
                // Each list entry becomes a Media marked as cloud-held, with only its serverpath
                // set.
                for (int index = 0; index < list.length(); ++index) {
                    JsonResponse row2 = new JsonResponse(list.getJSONObject(index));
                    Media media = new Media();
                    media.setServerpath(row2.getString("serverpath"));
                    media.setCloud(true);
                    notice.getMediaList().add(media);
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.append("getNoticeById error: ");
                msg.append(e.getMessage());

                result = false;
            }
        }

        return result;
    }
    /* 分页获取公告 */
    public boolean getNoticeList(String workGroupId, List<Notice> noticeList, int pageIndex, int pageSize, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        // The list is cleared up front in the same way as in getFacePeopleByCodeAndLocate.
        if(noticeList == null) noticeList = new ArrayList<>();
        else noticeList.clear();

        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        // page and rows are formatted with %d and the group id with %s. Note that the query key is
        // spelled workGroupid.
        cfg.strUrl = String.format(Locale.getDefault(), "/workGroup/getWorkgroupNotice.action?page=%d&rows=%d&workGroupid=%s"
                , pageIndex, pageSize, workGroupId);
        result = SendToServer_Get_Thread(cfg, response, msg);

        if (result) {
            try {
                JSONArray jsonRows = response.getJsonArray("data");

                for (int index = 0; index < jsonRows.length(); ++index) {
                    JsonResponse row = new JsonResponse(jsonRows.getJSONObject(index));
                    // A fresh Notice is built for each row. The media loop below relies on a new
                    // Notice already holding a non-null media list.
                    Notice notice = new Notice();
                    notice.setId(row.getString("id"));
                    notice.setCreateTime(row.getLong("createtime"));
                    notice.setUserId(row.getString("userid"));
                    notice.setAuthor(row.getString("rname"));

                    String icon = row.getString("imgUrl");
                    icon = NumberUtils.replace(icon, "null", "");
                    if (!TextUtils.isEmpty(icon)) {
                        if (!icon.startsWith("http")) {
                            icon = "http://" + (((SurveyApp) mContext.getApplicationContext()).getApplyOss().bucket + "." + ((SurveyApp) mContext.getApplicationContext()).getApplyOss().endpoint) +
                                    File.separator + icon;
                        }
                        notice.setIcon(icon);
                    }

                    String itemStr = row.getString("notice");
                    // Rows whose notice field is empty are skipped entirely, so the list can be
                    // shorter than the page size.
                    if (!TextUtils.isEmpty(itemStr)) {
                        // This is the same string-to-JSON unwrapping as in getNoticeById.
                        String jsonStr = itemStr.replace("\"{", "{")
                                .replace("}\"", "}")
                                .replace("\\\"", "\"")
                                .replace("\\r", "")
                                .replace("\\n", "")
                                .replace("\\t", "");
                        JSONObject json = new JSONObject(jsonStr);
                        notice.setTop(json.getBoolean("isTop"));
                        notice.setTitle(json.getString("title"));
                        notice.setContent(json.getString("content"));

                        JSONArray list = json.getJSONArray("list");
                        for (int j = 0; j < list.length(); ++j) {
                            JsonResponse row2 = new JsonResponse(list.getJSONObject(j));
                            Media media = new Media();
                            media.setServerpath(row2.getString("serverpath"));
                            media.setCloud(true);
                            notice.getMediaList().add(media);
                        }

                        noticeList.add(notice);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.append("getNoticeList error: ");
                msg.append(e.getMessage());

                result = false;
            }
        }

        return result;
    }
    /* 获取工作群详情 */
    public boolean getWorkGroupById(WorkGroup workGroup, String workGroupId, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        cfg.strUrl = "/workGroup/getWorkGroupById.action?workGroupId=" + workGroupId;
        result = SendToServer_Get_Thread(cfg, response, msg);

        if (result) {
            JSONObject jsonData = response.getJsonObject("data");
            if (jsonData != null) {
                try {
                    // As in createWorkGroupToServer, only a non-null workGroup passed by the
                    // caller receives the values.
                    if (workGroup == null) workGroup = new WorkGroup();
                    workGroup.setWorkId(jsonData.getString("id"));
                    workGroup.setName(jsonData.getString("name"));
                    workGroup.setAccid(jsonData.getString("accid"));
                    workGroup.setCreateTime(jsonData.getLong("createTime"));
                    // Unlike create and join, the detail reply also carries myRole, picNum and a
                    // members array, and all of them are required here.
                    workGroup.setMyRole(jsonData.getInt("myRole"));
                    workGroup.setOrgIdOfOwner(jsonData.getString("orgIdOfOwner"));
                    workGroup.setOrgNameOfOwner(jsonData.getString("orgNameOfOwner"));
                    workGroup.setOwner(jsonData.getString("owner"));
                    workGroup.setOwnerName(jsonData.getString("ownerName"));
                    workGroup.setPicNum(jsonData.getInt("picNum"));
                    workGroup.setSomeOfmembers(jsonData.getString("someOfmembers"));
                    workGroup.setState(jsonData.getInt("state"));

                    JSONArray jsonRows = jsonData.getJSONArray("members");
                    List<Personal> personals = new ArrayList<>();
                    for (int index = 0; index < jsonRows.length(); ++index) {
                        JsonResponse row = new JsonResponse(jsonRows.getJSONObject(index));
                        Personal bean = new Personal();

                        bean.setId(row.getString("id"));
                        bean.setName(row.getString("rname"));
                        bean.setSex(row.getString("sex"));
                        // For members, rname fills setName and the server's name field fills
                        // setrName.
                        bean.setrName(row.getString("name"));
                        bean.setDepId(row.getString("depId"));
                        bean.setDesc(row.getString("desc"));
                        bean.setPost(row.getString("post"));
                        bean.setPhone(row.getString("phone"));
                        bean.setBusiness(row.getString("business"));
                        bean.setAccid(row.getString("accid"));
                        bean.setWorkGroupRole(row.getInt("workGroupRole"));
                        // createTime arrives as text in the yyyy-MM-dd HH:mm:ss pattern and is
                        // stored as epoch milliseconds in the device time zone. An empty or
                        // unparseable value falls back to a fixed timestamp rather than failing
                        // the whole group.
                        String temp = row.getString("createTime");
                        temp = NumberUtils.replace(temp, "null", "");
                        try {
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = formatter.parse(temp);
                            bean.setCreateTime(date.getTime());
                        } catch (Exception e) {
                            bean.setCreateTime(1546142400000l);//解析失败时使用默认时间
                        }
                        temp = row.getString("imgUrl");
                        temp = NumberUtils.replace(temp, "null", "");
                        if (!TextUtils.isEmpty(temp)) {
                            if (!temp.startsWith("http")) {
                                temp = "http://" + (((SurveyApp) mContext.getApplicationContext()).getApplyOss().bucket + "." + ((SurveyApp) mContext.getApplicationContext()).getApplyOss().endpoint) +
                                        File.separator + temp;
                            }
                            bean.setIconUrl(temp);
                        }

                        personals.add(bean);
                    }
                    // The existing member list is refilled in place, so other holders of that list
                    // see the new members. It is only touched after every member row has parsed.
                    if (workGroup.getPersonals() == null)
                        workGroup.setPersonals(personals);
                    else {
                        workGroup.getPersonals().clear();
                        workGroup.getPersonals().addAll(personals);
                    }

                } catch (JSONException e) {
                    msg.append("getWorkGroupById:解析后台返回数据rows失败："+e);
                    result = false;
                }
            }
        }

        return result;
    }
    /* 拉取我所在的工作群的列表 */
    public boolean getWorkGroupListFromServer(DataChangedListener listener, int pageIndex, int pageSize, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        // Both values are formatted with %s, so page 1 and rows 20 give ?page=1&rows=20.
        cfg.strUrl = "/workGroup/WorkGroupsIHave.action?"
                + String.format("page=%s&rows=%s", pageIndex, pageSize);
        result = SendToServer_Get_Thread(cfg, response, msg);

        if (result) {
            AppLog.log("getWorkGroupListFromServer-------------------\n" + response.getBody().toString());

            boolean changed = false;
            // The whole raw body is cached as a string rather than parsed, and callers read the
            // groups back from preferences.
            String data = response.getBody().toString();
            // The cache lives in a per-user preference file named user_ plus the stored userId,
            // under the key workgroup_ihave. Every page writes the same key, so only the last page
            // fetched is kept.
            String id = (String)PreferenceUtil.getValue(mContext, "user", "userId", "");
            String value = (String)PreferenceUtil.getValue(mContext, "user_" + id, "workgroup_ihave", "");
            // The listener fires only when the body differs from the cached copy, so an unchanged
            // list triggers no refresh. A failed request touches neither the cache nor the
            // listener.
            if(data != null && !data.equals(value)){
                PreferenceUtil.setValue(mContext, "user_" + id, "workgroup_ihave", data);
                changed = true;
            }
            if(changed) {
                if(listener != null){
                    listener.onDataChanged();
                }
            }
        }

        return result;
    }
    /* 获取当前工作群的群二维码 */
    public boolean getWorkGroupQRCode(String workGroupId, PubDef.GwBytes buffer, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        // Unlike the other calls, this one sets protocol, IP and port from SurveyLogic constants
        // and calls NetworkUtil directly with the shared MAP_SESSION. The reply lands as raw bytes
        // in buffer instead of a JsonResponse.
        cfg.protocal = SurveyLogic.PROTOCAL;
        cfg.packageName = "landCloudWork3";
        cfg.strIp = SurveyLogic.IP;
        cfg.iPort = SurveyLogic.PORT;
        cfg.strUrl = "/workGroup/getQRCodeOfWorkGroup.action?workGroupId=" + workGroupId;
        result = NetworkUtil.SendToServer_Get_Thread(cfg, buffer, SurveyLogic.MAP_SESSION, msg);

        return result;
    }
    /* 获取当前用户创建的工作群总数目 */
    public int getWorkGroupSizeICreate(StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        // The trailing ? carries no parameters; only the total field of the reply is used.
        cfg.strUrl = "/workGroup/WorkGroupsICreate.action?";
        result = SendToServer_Get_Thread(cfg, response, msg);

        if (result) {
            // total is read straight from the response. A failed request also returns 0, so 0
            // alone does not show whether the request worked.
            int size = response.getInt("total");
            return size;
        }

        return 0;
    }
    /* 面对面建群，根据配对码和经纬度加入工作群 */
    public boolean joinWorkGroupByCodeAndLocate(WorkGroup workGroup, double lon, double lat, String code, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        // Uses the same coordinate and code formatting as getFacePeopleByCodeAndLocate, but sends
        // it to the join action, whose reply describes the joined group.
        cfg.strUrl = String.format(Locale.getDefault(), "/workGroup/face2faceJoin.action?lon=%s&lat=%s&code=%s"
                , lon, lat, code);
        result = SendToServer_Get_Thread(cfg, response, msg);

        if (result) {
            JSONObject jsonData = response.getJsonObject("data");
            if (jsonData != null) {
                try {
                    // Parsed with the same fields and rules as createWorkGroupToServer; a null
                    // workGroup discards the values.
                    if (workGroup == null) workGroup = new WorkGroup();
                    workGroup.setWorkId(jsonData.getString("id"));
                    workGroup.setName(jsonData.getString("name"));
                    workGroup.setAccid(jsonData.getString("accid"));
                    workGroup.setCreateTime(jsonData.getLong("createTime"));
                    workGroup.setOrgIdOfOwner(jsonData.getString("orgIdOfOwner"));
                    workGroup.setOrgNameOfOwner(jsonData.getString("orgNameOfOwner"));
                    workGroup.setOwner(jsonData.getString("owner"));
                    workGroup.setOwnerName(jsonData.getString("ownerName"));
                    workGroup.setSomeOfmembers(jsonData.getString("someOfmembers"));
                    workGroup.setState(jsonData.getInt("state"));
                } catch (JSONException e) {
                    msg.append("joinWorkGroupByCodeAndLocate:解析后台返回数据失败："+e);
                    result = false;
                }
            }
        }

        return result;
    }

    /* 申请退群 */
    public boolean quitWorkGroupFromServer(String workGroupId, String nextGroupOwner, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        // nextGroupOwner is sent only when it is non-empty, for example
        // workGroupId=g1&nextGroupOwner=u2, and otherwise the query is just workGroupId=g1. Either
        // form goes in a GET query string.
        String param = "";
        if (nextGroupOwner != null && !TextUtils.isEmpty(nextGroupOwner))
            param = String.format("workGroupId=%s&nextGroupOwner=%s", workGroupId, nextGroupOwner);
        else
            param = String.format("workGroupId=%s", workGroupId);

        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        cfg.strUrl = "/workGroup/quitFromWorkGroup.action?" + param;
        result = SendToServer_Get_Thread(cfg, response, msg);

        return result;
    }
    /* 删除群管理员 */
    public boolean removeAdminToWorkGroup(String workGroupId, String userIds, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        // Mirrors addAdminToWorkGroup, sending the same form body to the removeAdmins action.
        String param = String.format("workGroupId=%s&userIds=%s", workGroupId, userIds);
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        cfg.strUrl = "/workGroup/removeAdmins.action";
        result = SendToServer_Post_Thread(cfg, param, response, msg);

        return result;
    }
    /* 删除群成员 */
    public boolean removePersonFromWorkGroup(String workGroupId, List<String> ids, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        // Uses the same comma join as addPersonToWorkGroup; an empty list sends an empty userIds
        // value.
        StringBuffer idsBuffer = new StringBuffer();
        for (int k = 0; k < ids.size(); ++k) {
            String id = ids.get(k);
            idsBuffer.append(id + ",");
        }
        if (idsBuffer.length() > 0)
            idsBuffer.deleteCharAt(idsBuffer.length() - 1);

        String param = String.format("workGroupId=%s&userIds=%s", workGroupId, idsBuffer);
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        cfg.strUrl = "/workGroup/removeUsers.action";
        result = SendToServer_Post_Thread(cfg, param, response, msg);

        return result;
    }
    /* 保存公告 */
    public boolean saveNotice(String workGroupId, String notice, Notice bean, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;

        // The notice text is sent URL-encoded, already in the JSON form that the readers above
        // unwrap.
        String param = String.format(Locale.getDefault(), "workgroupid=%s&notice=%s", workGroupId, Uri.encode(notice));
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        cfg.strUrl = "/workGroup/saveNotice.action";
        result = SendToServer_Post_Thread(cfg, param, response, msg);
        if (result) {
            //后台返回单个对象data
            try {
                // bean must be non-null because the id the server assigns to the saved notice is
                // written into it. A missing data object or id ends in the catch and returns
                // false.
                JsonResponse row = new JsonResponse(response.getJsonObject("data"));
                String id = row.getString("id");
                bean.setId(id);
            } catch (Exception e) {
                e.printStackTrace();
                msg.append("saveNotice error: ");
                msg.append(e.getMessage());

                result = false;
            }
        }

        return result;
    }

    /* 修改工作群名称 */
    public boolean updateWorkGroupInfoToServer(String workGroupId, String newName, StringBuffer msg) {
        msg.setLength(0);
        boolean result = false;
        // The new name goes into the form body unencoded, and the content of the reply is not
        // read.
        String param = String.format("workGroupId=%s&newName=%s", workGroupId, newName);
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig cfg = new NetworkUtil.HttpConfig(true, mContext);
        cfg.packageName = "landCloudWork3";
        cfg.strUrl = "/workGroup/rename.action";
        result = SendToServer_Post_Thread(cfg, param, response, msg);

        return result;
    }
}
