/*
 * Sends share, preview, accept and cancel requests for galleries, cloud query services and field
 * tasks to the "landCloudWork3" backend, and sends share notices to people and work groups through
 * the NetEase IM SDK. Most methods follow the same pattern. They clear the caller's output
 * buffers, build a form parameter string, call the inherited SendToServer_Post_Thread
 * (getArchiveTemplate uses SendToServer_Get_Thread), and copy fields from the JSON reply into
 * caller-supplied beans or buffers. Each returns a boolean, and errBuffer carries any error text.
 * The only shared state is the singleton instance, which holds the application context given to
 * SurveyLogic. sendShareMessage returns at once and reports each recipient's outcome later through
 * a Handler.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import handler.JsonResponse;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.WktUtils;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.util.NetworkUtil;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatBasic;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatMessage;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ShareType;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.workmate.db.WorkmateDbManager;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton front for the share endpoints. Every request method builds its own HttpConfig and
 * JsonResponse, so calls do not depend on each other's state.
 */
public class ShareInterface extends SurveyLogic {

    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object: a thread that sees a non-null value here also sees the finished
     * constructor writes.
     */
    private static volatile ShareInterface instance;

    /**
     * Private so that instances come only from getInstance. Passing the application context to
     * SurveyLogic keeps the long-lived singleton from holding on to an Activity.
     */
    private ShareInterface(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * Double-checked locking: the unsynchronized first test keeps later calls lock-free, and the
     * second test inside the lock stops two threads that both saw null from creating two
     * instances. Only the first caller's context is used; the context argument of every later call
     * is ignored.
     */
    public static ShareInterface getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareInterface.class) {
                if (instance == null) {
                    instance = new ShareInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 发起图斑分享
     */
    public boolean shareGallery(StringBuffer idBuffer, String galleryId,
                                String appBasicInfo, int sharetype, List<String> targetUsers, StringBuffer imgBuffer, StringBuffer errBuffer) {
        // All three output buffers are emptied first. Because of this, a failed or partial call
        // never hands back an id, image or error left over from an earlier use of the same
        // buffers.
        errBuffer.setLength(0);
        idBuffer.setLength(0);
        imgBuffer.setLength(0);
        //拼接成以","号间隔的用户id字符串
        StringBuffer targetUserIds = new StringBuffer();
        // Joins the target user ids with commas; for example ["u1","u2","u3"] becomes "u1,u2,u3,"
        // before the trailing comma is dropped.
        for (int i = 0; i < targetUsers.size(); i++) {
            targetUserIds.append(targetUsers.get(i) + ",");
        }
        // The length check matters when targetUsers is empty. Without it, deleteCharAt(-1) would
        // throw StringIndexOutOfBoundsException, whereas now the parameter is sent as an empty
        // value.
        if(targetUserIds.length() > 0) {
            targetUserIds.deleteCharAt(targetUserIds.length() - 1);
        }
        //请求参数
        String strParam = String.format("id=%s&targetUsers=%s&appBasicInfo=%s&sharetype=%s",
                galleryId, targetUserIds, Uri.encode(appBasicInfo), sharetype);
        // Only appBasicInfo goes through Uri.encode, which percent-encodes characters such as &
        // and =. That way its contents cannot split the form body into extra fields; the other
        // values are inserted as given.
        LogUtil2.d("test","shareGallery: "+strParam);
        JsonResponse json = new JsonResponse();
        // Each request names the "landCloudWork3" package, the same name sendInvite passes to
        // SurveyLogic.getUrlPrefix. strUrl is the path under that package.
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/share/launchShare.action";
        // On false the method returns straight away, leaving in errBuffer whatever the send
        // reported. The JSON reply is only read after a true result.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json, errBuffer);
        if (!bRet) {
            return false;
        }
        // The share record is read from the first element of the "data" array; any further
        // elements are ignored.
        JSONArray array = json.getArray("data");
        //取得分享id数据
        if (array != null && array.length() > 0) {
            try {
                // getJSONObject throws JSONException if the first element is not an object. The
                // catch turns that into a false result with a message in errBuffer.
                JsonResponse jsonResponse = new JsonResponse(array.getJSONObject(0));
                idBuffer.append(jsonResponse.get("id"));
                imgBuffer.append(jsonResponse.get("image"));
            } catch (JSONException e) {
                errBuffer.append("launchShareToServer:解析后台返回数据data失败：" + e);
                return false;
            }
        }
        // True is also returned when "data" is missing or empty. In that case idBuffer and
        // imgBuffer stay empty, so callers must check them rather than rely on the return value
        // alone.
        return true;
    }


    /**
     * Shares cloud query services, given as the ids string, with individual users. It works like
     * shareGallery but has no appBasicInfo or sharetype, and it reads its result from "rows"
     * instead of "data".
     */
    public boolean shareCloud(StringBuffer idBuffer, String ids, List<String> targetUsers,StringBuffer imgBuffer, StringBuffer errBuffer){
        // Buffers are cleared for the same reason as in shareGallery: stale ids and images must
        // not survive a failed call.
        errBuffer.setLength(0);
        idBuffer.setLength(0);
        imgBuffer.setLength(0);
        //拼接成以","号间隔的用户id字符串
        StringBuffer targetUserIds = new StringBuffer();
        // Same comma join as shareGallery; an empty list yields an empty targetUsers value because
        // of the guard below.
        for (int i = 0; i < targetUsers.size(); i++) {
            targetUserIds.append(targetUsers.get(i) + ",");
        }
        if(targetUserIds.length() > 0) {
            targetUserIds.deleteCharAt(targetUserIds.length() - 1);
        }
        // The ids value is sent exactly as the caller supplied it; the method adds no splitting or
        // encoding.
        String strParam = String.format("ids=%s&targetUsers=%s",
                ids, targetUserIds);

        JsonResponse json = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/cloudQueryShare/addOne.action";
        // A false result ends the call with the send's error text left in errBuffer.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json, errBuffer);
        if (!bRet) {
            return false;
        }
        // This endpoint returns its record under "rows". Reading "data" here, as the gallery
        // methods do, would always find nothing and leave the buffers empty.
        JSONArray array = json.getArray("rows");
        if (array != null && array.length() > 0) {
            try {
                // Only rows[0] is used; its "id" and "image" are appended to the cleared buffers.
                JsonResponse jsonResponse = new JsonResponse(array.getJSONObject(0));
                idBuffer.append(jsonResponse.get("id"));
                imgBuffer.append(jsonResponse.get("image"));
            } catch (JSONException e) {
                errBuffer.append("shareCloud:解析后台返回数据data失败：" + e);
                return false;
            }
        }
        // True with empty buffers means the request succeeded but no row came back.
        return true;
    }


    /**
     * Shares galleries with work groups. The list parameter is still named targetUsers, but its
     * joined contents are sent under the workGroupIds key.
     */
    public boolean shareGalleryByWorkGroupIds(StringBuffer idBuffer, String ids,
                                              String appBasicInfo, int sharetype, List<String> targetUsers,
                                              StringBuffer imgBuffer, StringBuffer errBuffer) {
        // Cleared first so that a failure cannot return an earlier call's id or image.
        errBuffer.setLength(0);
        idBuffer.setLength(0);
        imgBuffer.setLength(0);
        //拼接成以","号间隔的用户id字符串
        StringBuffer targetUserIds = new StringBuffer();
        // For example the group ids ["g1","g2"] are sent as workGroupIds=g1,g2.
        for (int i = 0; i < targetUsers.size(); i++) {
            targetUserIds.append(targetUsers.get(i) + ",");
        }
        if(targetUserIds.length() > 0) {
            targetUserIds.deleteCharAt(targetUserIds.length() - 1);
        }
        //请求参数
        String strParam = String.format("ids=%s&workGroupIds=%s&appBasicInfo=%s&sharetype=%s",
                ids, targetUserIds, Uri.encode(appBasicInfo), sharetype);
        // Logs the full parameter string, including the encoded appBasicInfo, under the "test"
        // tag.
        LogUtil2.d("test","shareGalleryByWorkGroupIds: "+strParam);
        JsonResponse json = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/share/shareByWorkGroupIds.action";
        // Same POST helper and failure handling as the other share calls.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json, errBuffer);
        if (!bRet) {
            return false;
        }
        // Like shareGallery, this endpoint answers under "data", and only its first element is
        // read.
        JSONArray array = json.getArray("data");
        //取得分享id数据
        if (array != null && array.length() > 0) {
            try {
                // A non-object first element raises JSONException, which is reported as a parse
                // failure.
                JsonResponse jsonResponse = new JsonResponse(array.getJSONObject(0));
                idBuffer.append(jsonResponse.get("id"));
                imgBuffer.append(jsonResponse.get("image"));
            } catch (JSONException e) {
                errBuffer.append("launchShareToServer:解析后台返回数据data失败：" + e);
                return false;
            }
        }
        // A true result with an empty idBuffer means the server returned no record.
        return true;
    }

    /**
    * @Title: shareCloudByWorkGroupIds
    * @Description: 分享服务到群组
    * @param [idBuffer, ids, targetUsers, imgBuffer, errBuffer]
    * @return boolean
    */
    public boolean shareCloudByWorkGroupIds(StringBuffer idBuffer, String ids, List<String> targetUsers,
                                            StringBuffer imgBuffer, StringBuffer errBuffer) {
        // All three buffers are reset so that an early return leaves them empty.
        errBuffer.setLength(0);
        idBuffer.setLength(0);
        imgBuffer.setLength(0);
        //拼接成以","号间隔的用户id字符串
        StringBuffer targetUserIds = new StringBuffer();
        // Group ids are comma-joined exactly as the user ids are in the other share methods.
        for (int i = 0; i < targetUsers.size(); i++) {
            targetUserIds.append(targetUsers.get(i) + ",");
        }
        // The guard avoids deleteCharAt(-1) when no groups are given.
        if(targetUserIds.length() > 0) {
            targetUserIds.deleteCharAt(targetUserIds.length() - 1);
        }
        //请求参数
        String strParam = String.format("ids=%s&targetUsers=%s&sm=false",
                ids, targetUserIds);

        // Unlike shareGalleryByWorkGroupIds, this request sends the group ids under the
        // targetUsers key, together with the fixed flag sm=false.
        JsonResponse json = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/cloudQueryShare/addOneToWorkGroups.action";
        // The request result is checked before the reply is inspected.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json, errBuffer);
        if (!bRet) {
            return false;
        }
        // The reply is read from "rows", matching shareCloud rather than the gallery endpoints.
        JSONArray array = json.getArray("rows");
        if (array != null && array.length() > 0) {
            try {
                // Only the first row's "id" and "image" are copied out.
                JsonResponse jsonResponse = new JsonResponse(array.getJSONObject(0));
                idBuffer.append(jsonResponse.get("id"));
                imgBuffer.append(jsonResponse.get("image"));
            } catch (JSONException e) {
                errBuffer.append("shareCloud:解析后台返回数据data失败：" + e);
                return false;
            }
        }
        // Returns true even when no row came back; callers should test idBuffer.
        return true;
    }

    /**
     * 收到图斑分享消息
     */
    public boolean previewShareGallery(String basicInfo, Gallery gallery, StringBuffer errBuffer){
        // Only errBuffer is reset. The gallery bean is filled in place field by field, so a parse
        // failure part-way through leaves it partly updated.
        errBuffer.setLength(0);

        // The basicInfo argument is sent as the id parameter.
        String strParam = String.format("id=%s", basicInfo);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/share/previewShare.action";
        JsonResponse json = new JsonResponse();
        // A false send result ends the call before the bean is touched.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json, errBuffer);
        if (!bRet) {
            return false;
        }
        try{
            // The reply's "data" must be an object. Any failure reading it or its fields is caught
            // below and yields false.
            JsonResponse data = new JsonResponse(json.getObject("data"));
            // Text fields are read with "null" and "" passed alongside the key, the same pattern
            // used for every text field in this file.
            String id = NumberUtils.toStringOrDefault(data.get("id"), "null", "");
            gallery.setId(id);
            String name = NumberUtils.toStringOrDefault(data.get("name"), "null", "");
            gallery.setName(name);
            String heading = NumberUtils.toStringOrDefault(data.get("heading"), "null", "");
            gallery.setGalleryName(heading);
            String desc = data.getString("desc", "null", "");
            gallery.setDesc(desc);
            String type = NumberUtils.toStringOrDefault(data.get("type"), "null", "");
            gallery.setType(type);

            //兼容后台日期格式不一致
            String createTime = NumberUtils.toStringOrDefault(data.get("createtime"), "null", "");
            // When createtime does not convert to a nonzero long, the method tries to parse it as
            // "yyyy-MM-dd HH:mm:ss" text and store its epoch milliseconds. A value that is already
            // a string of digits is kept unchanged.
            if (NumberUtils.toLong(createTime, 0) == 0) {
                try {
                    Date createTime_Date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTime);
                    createTime = String.valueOf(createTime_Date.getTime());
                }catch (Exception e){
                    e.printStackTrace();
                    // If neither form works, creation time falls back to this fixed millisecond
                    // value, so setCreatTime never receives an unparsable string from here.
                    createTime = "1546142400000";
                }
            }

            gallery.setCreatTime(createTime);
            String shape = NumberUtils.toStringOrDefault(data.get("shape"), "null", "");
            gallery.setShape(shape);
            // Coordinates fall back to 0.0 when missing or not numeric.
            double lon = NumberUtils.toDouble(data.get("lon"), 0.0);
            gallery.setLon(lon);
            double lat = NumberUtils.toDouble(data.get("lat"), 0.0);
            gallery.setLat(lat);
            String cloudid = NumberUtils.toStringOrDefault(data.get("cloudId"), "null", "");
            gallery.setCloudId(cloudid);
            String vipCloudId = NumberUtils.toStringOrDefault(data.get("vipCloudId"), "null", "");
            gallery.setVipCloudId(vipCloudId);
            // The server's "myCloudId" is stored as the web cloud id.
            String webCloudId = NumberUtils.toStringOrDefault(data.get("myCloudId"), "null", "");
            gallery.setWebCloudId(webCloudId);
            String requestId = NumberUtils.toStringOrDefault(data.get("requestId"), "null", "");
            gallery.setRequestId(requestId);
            // An empty requestId is filled from cloudId, or from webCloudId if cloudId is empty.
            // For example requestId "" with cloudId "c1" becomes "c1", and with both empty it
            // stays empty.
            if(TextUtils.isEmpty(gallery.getRequestId())){
                if(!TextUtils.isEmpty(gallery.getCloudId())){
                    gallery.setRequestId(gallery.getCloudId());
                }else if(!TextUtils.isEmpty(gallery.getWebCloudId())){
                    gallery.setRequestId(gallery.getWebCloudId());
                }
            }

            //用户图形面积
            if (data.has("mj")) {
                // The area is set only when "mj" is present, so a missing key keeps the gallery's
                // existing mj value.
                String mj = NumberUtils.toStringOrDefault(data.get("mj"), "null", "");
                gallery.setMj(mj);
            }

            // Each element of "list" becomes a Media. A missing or empty list replaces the
            // gallery's online media with an empty list rather than leaving the old one.
            JSONArray array = data.getArray("list");
            if (array != null && array.length() > 0) {
                List<Media> medias = new ArrayList<>();
                //遍历
                for (int i=0;i<array.length();i++) {
                    JsonResponse jsonMedia = new JsonResponse(array.getJSONObject(i));
                    Media media = new Media();
                    // The server's media id and gallery id are kept as they are, because preview
                    // does not create local copies.
                    media.setId(jsonMedia.getString("id","null",""));
                    media.setGalleryOrDailyTaskId(jsonMedia.getString("galleryid","null",""));
                    media.setType(jsonMedia.getInt("type",0));
                    media.setTime(jsonMedia.getString("time","null",""));
                    media.setLon(jsonMedia.getDouble("lon",0));
                    media.setLat(jsonMedia.getDouble("lat",0));
                    media.setAzimuth(jsonMedia.getString("azimuth","null",""));
                    media.setPitch(jsonMedia.getString("pitch","null",""));
                    media.setShape(jsonMedia.getString("shape","null",""));
                    media.setVideorecord(jsonMedia.getString("videorecord","null",""));
                    String serverpath = jsonMedia.getString("serverpath","null","");
                    media.setServerpath(serverpath);
                    String downloadUrl = jsonMedia.getString("downloadUrl","null","");
                    // downloadUrl wins when it is non-empty. For example serverpath "a/b.jpg" with
                    // downloadUrl "" stores "a/b.jpg" as the download URL, while serverpath itself
                    // always keeps the raw path.
                    serverpath = TextUtils.isEmpty(downloadUrl) ? serverpath : downloadUrl;
                    media.setDownloadUrl(serverpath);
                    media.setMediaSize(jsonMedia.getDouble("mediasize",0));
                    media.setTimeLength(jsonMedia.getInt("mediatimelength",0));
                    // mark becomes true only for the value 1. When the key is absent the Media
                    // keeps its default.
                    if (jsonMedia.has("mark")){
                        int markIn = jsonMedia.getInt("mark");
                        media.setMark(markIn == 1);
                    }
                    // rname is copied only when the key exists.
                    if (jsonMedia.has("rname")){
                        media.setRname(jsonMedia.getString("rname","null",""));
                    }
                    medias.add(media);
                }
                //图斑视频和图片
                gallery.setOnlineMediaList(medias);
            }else {
                gallery.setOnlineMediaList(new ArrayList<Media>());
            }
        }catch (Exception e){
            // Returns false without writing to errBuffer, so callers only get the printed stack
            // trace for parse errors.
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * 消息收到分享，预览图斑
     * @param shareId 分享对应的ID
     *
     */
    public boolean previewShareCloud(String shareId, List<CloudService> cloudServices, StringBuffer errBuffer) {
        // A null list is rejected before errBuffer is cleared, so this message is appended to
        // whatever errBuffer already held.
        if (cloudServices == null) {
            errBuffer.append("cloudServices cannot be null");
            return false;
        }
        errBuffer.setLength(0);
        // The list is cleared so that the result contains only this share's services.
        cloudServices.clear();

        // The cloud share endpoints take the id under the shareId key.
        String strParam = String.format("shareId=%s", shareId);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/cloudQueryShare/preview.action";
        JsonResponse json = new JsonResponse();
        // Returns false on a failed send, with the list already cleared.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json, errBuffer);
        if (bRet == false) {
            return false;
        }

        try {
            //取得图斑数据
            JSONArray array = json.getArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // array.get(i) is handed to JsonResponse as a plain value, so elements are not
                    // forced through getJSONObject as in the gallery methods.
                    JsonResponse jsonTb = new JsonResponse(array.get(i));

                    CloudService cloudService = new CloudService();
                    // "num" is stored as the service's bh.
                    cloudService.id = jsonTb.getString("id", "null", "");
                    cloudService.bh = jsonTb.getString("num", "null", "");
                    String relId = jsonTb.getString("relId","null","");
                    // parentId is set only when relId differs from the service's own id. For
                    // example id "s1" with relId "s1" leaves parentId untouched, while relId "s0"
                    // sets it to "s0".
                    if(!relId.equals(cloudService.id)){
                        cloudService.parentId = relId;
                    }
                    cloudService.locationName = NumberUtils.toStringOrDefault(jsonTb.get("name"), "null", "");
                    cloudService.regionCode = jsonTb.getString("xzqdm", "null", "");
                    // The county name is looked up locally from the region code. A lookup that
                    // returns false leaves regionName unset and does not stop the loop, but it
                    // shares errBuffer with this method.
                    if (!TextUtils.isEmpty(cloudService.regionCode)) {
                        PubDef.CountyInfo countyBean = new PubDef.CountyInfo();
                        if (UserDbManager.getInstance(mContext).getCountyNameByCode(cloudService.regionCode, countyBean, errBuffer)) {
                            cloudService.regionName = countyBean.name;
                        }
                    }
                    // Preview keeps the server's query and reply times, whereas the accept methods
                    // stamp the current time instead.
                    cloudService.requestTime = jsonTb.getString("querytime", "null", "");
                    cloudService.resultTime = jsonTb.getString("replyTime", "null", "");
                    cloudService.url = jsonTb.getString("result", "null", "");
                    cloudService.mj = jsonTb.getDouble("area", 0);
                    // Any non-zero isCollect marks the service as a favourite, and a missing key
                    // counts as 0.
                    cloudService.isFavorite = jsonTb.getInt("isCollect", 0) != 0;
                    //param中存放图片宽、高、范围等信息
                    String paramJson = jsonTb.getString("param", "null", "");
                    // "param" is itself a JSON string. new JSONObject throws on malformed text,
                    // which sends the whole call to the catch, and services added earlier remain
                    // in the list.
                    if (!TextUtils.isEmpty(paramJson)) {
                        JsonResponse jsonParam = new JsonResponse(new JSONObject(paramJson));
                        cloudService.picWidth = jsonParam.getInt("width", 0);
                        cloudService.picHeight = jsonParam.getInt("height", 0);
                        cloudService.analyzeType_choose = jsonParam.getString("anlysedisplay", "null", "");
                        cloudService.analyzeType_exchange = jsonParam.getString("analyzetype", "null", "");
                        // The boundary WKT is taken from sourceRange, else range2000, else range.
                        // It is then converted to a shape by WktUtils.toShape.
                        if (jsonParam.has("sourceRange")) {
                            cloudService.wkt = jsonParam.getString("sourceRange", "null", "");
                        } else if (jsonParam.has("range2000")) {   //无sourceRange时取range2000
                            cloudService.wkt = jsonParam.getString("range2000", "null", "");
                        } else {   //否则取range
                            cloudService.wkt = jsonParam.getString("range", "null", "");
                        }
                        cloudService.shape = WktUtils.toShape(cloudService.wkt);

                        //取得服务的中心点
                        if (jsonParam.has("lat") && jsonParam.has("lon")) {
                            cloudService.centerLat = NumberUtils.toDouble(jsonParam.get("lat"), 0);
                            cloudService.centerLon = NumberUtils.toDouble(jsonParam.get("lon"), 0);
                        }
                    }
                    //requestid、nodeid与tag
                    cloudService.requestId = jsonTb.getString("requestId", "null", "");
                    cloudService.nodeId = jsonTb.getString("nodeId", "null", "");
                    cloudService.tag = jsonTb.getString("tag", "null", "");
                    cloudService.typeMark = jsonTb.getInt("mark", 0);

                    cloudServices.add(cloudService);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the gallery previews, this method writes the exception message to errBuffer
            // before returning false.
            errBuffer.append("previewShareCloud error: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 消息收到分享，接收图斑返回服务集合
     * @param shareId shareId
     *
     */
    public boolean acceptShareCloud(String shareId, List<CloudService> cloudServices, StringBuffer errBuffer) {
        // The null check runs before errBuffer is cleared, exactly as in previewShareCloud.
        if (cloudServices == null) {
            errBuffer.append("cloudServices cannot be null");
            return false;
        }
        errBuffer.setLength(0);
        // Cleared so that the accepted services alone are returned.
        cloudServices.clear();

        String strParam = String.format("shareId=%s", shareId);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        // This call, like acceptSharedGalleryInWorkgroup, sets iConnTimeOut to 30*1000 = 30000.
        // The other requests keep the config's default.
        config.iConnTimeOut = 30*1000;
        config.strUrl = "/cloudQueryShare/accept.action";
        JsonResponse json = new JsonResponse();
        // A false result returns immediately with an empty list.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json,errBuffer);
        if (bRet == false) {
            return false;
        }

        try {
            //取得图斑数据
            JSONArray array = json.getArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JsonResponse jsonTb = new JsonResponse(array.get(i));

                    CloudService cloudService = new CloudService();
                    // Accepted services are tagged with the CloudMod.Normal mode value, which the
                    // preview path leaves unset.
                    cloudService.mod = CloudMod.Normal.getValue();
                    cloudService.id = jsonTb.getString("id", "null", "");
                    cloudService.bh = jsonTb.getString("num", "null", "");
                    cloudService.locationName = NumberUtils.toStringOrDefault(jsonTb.get("name"), "null", "");
                    String relId = jsonTb.getString("relId","null","");
                    // As in preview, parentId is filled only when relId differs from id.
                    if(!relId.equals(cloudService.id)){
                        cloudService.parentId = relId;
                    }
                    cloudService.regionCode = jsonTb.getString("xzqdm", "null", "");
                    // Region names are resolved through the local county table, and a missing
                    // match leaves regionName blank.
                    if (!TextUtils.isEmpty(cloudService.regionCode)) {
                        PubDef.CountyInfo countyBean = new PubDef.CountyInfo();
                        if (UserDbManager.getInstance(mContext).getCountyNameByCode(cloudService.regionCode, countyBean, errBuffer)) {
                            cloudService.regionName = countyBean.name;
                        }
                    }
                    // Both request and result time are set to now, formatted with the shared
                    // Constant.SDF_REQUESTTIME_DB. The server's times are not used here, so the
                    // local record dates from acceptance.
                    DateFormat df = Constant.SDF_REQUESTTIME_DB;
                    cloudService.requestTime = df.format(new Date());
                    cloudService.resultTime = df.format(new Date());
                    cloudService.url = jsonTb.getString("result", "null", "");
                    cloudService.mj = jsonTb.getDouble("area", 0);
                    //是否加入收藏
                    cloudService.isFavorite = jsonTb.getInt("isCollect", 0) != 0;
                    //分享id
                    cloudService.fromId = jsonTb.getString("shareId", "null", "");
                    //param中存放图片宽、高、范围等信息
                    String paramJson = jsonTb.getString("param", "null", "");
                    // The nested param JSON is parsed in the same way as in preview; a malformed
                    // string aborts with false.
                    if (!TextUtils.isEmpty(paramJson)) {
                        JsonResponse jsonParam = new JsonResponse(new JSONObject(paramJson));
                        cloudService.picWidth = jsonParam.getInt("width", 0);
                        cloudService.picHeight = jsonParam.getInt("height", 0);
                        cloudService.analyzeType_choose = jsonParam.getString("anlysedisplay", "null", "");
                        cloudService.analyzeType_exchange = jsonParam.getString("analyzetype", "null", "");
                        // The WKT source is chosen in the same order: sourceRange, then range2000,
                        // then range.
                        if (jsonParam.has("sourceRange")) {
                            cloudService.wkt = jsonParam.getString("sourceRange", "null", "");
                        } else if (jsonParam.has("range2000")) {   //无sourceRange时取range2000
                            cloudService.wkt = jsonParam.getString("range2000", "null", "");
                        } else {   //否则取range
                            cloudService.wkt = jsonParam.getString("range", "null", "");
                        }
                        cloudService.shape = WktUtils.toShape(cloudService.wkt);

                        //取得服务的中心点
                        if (jsonParam.has("lat") && jsonParam.has("lon")) {
                            cloudService.centerLat = NumberUtils.toDouble(jsonParam.get("lat"), 0);
                            cloudService.centerLon = NumberUtils.toDouble(jsonParam.get("lon"), 0);
                        }
                    }
                    //requestid、nodeid与tag
                    cloudService.requestId = jsonTb.getString("requestId", "null", "");
                    cloudService.nodeId = jsonTb.getString("nodeId", "null", "");
                    cloudService.tag = jsonTb.getString("tag", "null", "");
                    cloudService.typeMark = jsonTb.getInt("mark", 0);

                    cloudServices.add(cloudService);
                }
            }
        } catch (Exception e) {
            // On any exception the list may already hold the services converted before it.
            e.printStackTrace();
            errBuffer.append("previewShareCloud error: " + e.getMessage());
            return false;
        }
        return true;
    }


    /**
     * 消息收到分享，接收图斑返回服务集合
     * @param shareId shareId
     *
     */
    public boolean acceptShareCloudInWorkGroup(String shareId, List<CloudService> cloudServices, StringBuffer errBuffer) {
        // Same guard as acceptShareCloud; a null list ends the call with a message.
        if (cloudServices == null) {
            errBuffer.append("cloudServices cannot be null");
            return false;
        }
        errBuffer.setLength(0);
        // The output list is emptied before the request.
        cloudServices.clear();

        String strParam = String.format("shareId=%s", shareId);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        // Same parsing as acceptShareCloud, but posted to the work-group endpoint and with the
        // default timeout.
        config.strUrl = "/cloudQueryShare/acceptInWorkGroup.action";
        JsonResponse json = new JsonResponse();
        // A failed send returns false before any parsing.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json,errBuffer);
        if (bRet == false) {
            return false;
        }

        try {
            //取得图斑数据
            JSONArray array = json.getArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JsonResponse jsonTb = new JsonResponse(array.get(i));

                    CloudService cloudService = new CloudService();
                    // Accepted group services also get the Normal mode value.
                    cloudService.mod = CloudMod.Normal.getValue();
                    cloudService.id = jsonTb.getString("id", "null", "");
                    cloudService.bh = jsonTb.getString("num", "null", "");
                    cloudService.locationName = NumberUtils.toStringOrDefault(jsonTb.get("name"), "null", "");
                    String relId = jsonTb.getString("relId","null","");
                    // parentId changes only when relId names a different id.
                    if(!relId.equals(cloudService.id)){
                        cloudService.parentId = relId;
                    }
                    cloudService.regionCode = jsonTb.getString("xzqdm", "null", "");
                    // County lookup is skipped for an empty region code.
                    if (!TextUtils.isEmpty(cloudService.regionCode)) {
                        PubDef.CountyInfo countyBean = new PubDef.CountyInfo();
                        if (UserDbManager.getInstance(mContext).getCountyNameByCode(cloudService.regionCode, countyBean, errBuffer)) {
                            cloudService.regionName = countyBean.name;
                        }
                    }
                    // Request and result times are the moment of acceptance, in the database
                    // format constant.
                    DateFormat df = Constant.SDF_REQUESTTIME_DB;
                    cloudService.requestTime = df.format(new Date());
                    cloudService.resultTime = df.format(new Date());
                    cloudService.url = jsonTb.getString("result", "null", "");
                    cloudService.mj = jsonTb.getDouble("area", 0);
                    //是否加入收藏
                    cloudService.isFavorite = jsonTb.getInt("isCollect", 0) != 0;
                    //分享id
                    cloudService.fromId = jsonTb.getString("shareId", "null", "");
                    //param中存放图片宽、高、范围等信息
                    String paramJson = jsonTb.getString("param", "null", "");
                    // Width, height, analysis types, WKT and centre all come from the nested param
                    // string.
                    if (!TextUtils.isEmpty(paramJson)) {
                        JsonResponse jsonParam = new JsonResponse(new JSONObject(paramJson));
                        cloudService.picWidth = jsonParam.getInt("width", 0);
                        cloudService.picHeight = jsonParam.getInt("height", 0);
                        cloudService.analyzeType_choose = jsonParam.getString("anlysedisplay", "null", "");
                        cloudService.analyzeType_exchange = jsonParam.getString("analyzetype", "null", "");
                        // Priority order for the WKT: sourceRange, range2000, range.
                        if (jsonParam.has("sourceRange")) {
                            cloudService.wkt = jsonParam.getString("sourceRange", "null", "");
                        } else if (jsonParam.has("range2000")) {   //无sourceRange时取range2000
                            cloudService.wkt = jsonParam.getString("range2000", "null", "");
                        } else {   //否则取range
                            cloudService.wkt = jsonParam.getString("range", "null", "");
                        }
                        // The shape is derived from whichever WKT was picked.
                        cloudService.shape = WktUtils.toShape(cloudService.wkt);

                        //取得服务的中心点
                        if (jsonParam.has("lat") && jsonParam.has("lon")) {
                            cloudService.centerLat = NumberUtils.toDouble(jsonParam.get("lat"), 0);
                            cloudService.centerLon = NumberUtils.toDouble(jsonParam.get("lon"), 0);
                        }
                    }
                    //requestid、nodeid与tag
                    cloudService.requestId = jsonTb.getString("requestId", "null", "");
                    cloudService.nodeId = jsonTb.getString("nodeId", "null", "");
                    cloudService.tag = jsonTb.getString("tag", "null", "");
                    cloudService.typeMark = jsonTb.getInt("mark", 0);

                    cloudServices.add(cloudService);
                }
            }
        } catch (Exception e) {
            // Exceptions end the loop and leave already converted services in the list.
            e.printStackTrace();
            errBuffer.append("previewShareCloud error: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 消息预览分享，预览外业巡查任务
     * @param shareId
     *
     */
    public boolean previewShareConfigTask(String shareId, ConfigTaskInfo configTaskInfo,
                                          ConfigTaskTuban data, List<Media> medias, StringBuffer errBuffer) {
        // Only errBuffer is reset before the request.
        errBuffer.setLength(0);

        // When null is passed for configTaskInfo, data or medias, a fresh local object is made so
        // the parsing code below never dereferences null.
        if (configTaskInfo == null) {
            configTaskInfo = new ConfigTaskInfo();
        }
        if (data == null) {
            data = new ConfigTaskTuban();
        }
        if (medias == null) {
            medias = new ArrayList<>();
        } else {
            // A caller-supplied media list is cleared and then refilled from the reply.
            medias.clear();
        }

        // Uses the same endpoint as previewShareTask but reads a different layout: data.info and
        // data.tb instead of data.prj.tb.
        String strParam = String.format("shareId=%s", shareId);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/share/previewShareTask.action";
        JsonResponse json = new JsonResponse();
        // Returns false on a failed send.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json, errBuffer);
        if (!bRet) {
            return false;
        }

        try {
            //data
            JsonResponse jsonData = new JsonResponse(json.getObject("data"));
            //取得info数据
            JsonResponse jsonInfo = new JsonResponse(jsonData.getObject("info"));
            configTaskInfo.f_bizname = NumberUtils.toStringOrDefault(jsonInfo.get("f_bizname"), "null", "");
            configTaskInfo.f_bizid = NumberUtils.toStringOrDefault(jsonInfo.get("f_bizid"), "null", "");
            configTaskInfo.f_tablename = NumberUtils.toStringOrDefault(jsonInfo.get("f_tablename"), "null", "");
            // These four integers are read without defaults. A missing key behaves as
            // JsonResponse.getInt decides, and any exception it throws ends the call with false.
            configTaskInfo.f_needsign = jsonInfo.getInt("f_needsign");
            configTaskInfo.f_allownew = jsonInfo.getInt("f_allownew");
            configTaskInfo.f_allownedit = jsonInfo.getInt("f_allownedit");
            configTaskInfo.f_tableversion = jsonInfo.getInt("f_tableversion");
            // f_mode and f_remark are optional and keep their prior values when absent.
            if (jsonInfo.has("f_mode")) {
                configTaskInfo.f_mode = jsonInfo.getInt("f_mode");
            }
            if (jsonInfo.has("f_remark")) {
                configTaskInfo.f_remark = NumberUtils.toStringOrDefault(jsonInfo.get("f_remark"), "null", "");
            }

            //tb
            JsonResponse jsonTb = new JsonResponse(jsonData.getObject("tb"));
            // The tb block supplies the task type and the field list.
            data.setType(jsonTb.getInt("type"));

            //取得taskFields数据
            JSONArray array = jsonTb.getArray("taskFields");
            // A missing or empty taskFields array leaves data's task fields as they were.
            if (array != null && array.length() > 0) {
                List<TaskField> fields = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JsonResponse jsonFields = new JsonResponse(array.getJSONObject(i));
                    TaskField field = new TaskField();
                    field.f_tablename = NumberUtils.toStringOrDefault(jsonFields.get("f_tablename"), "null", "");
                    field.f_fieldname = NumberUtils.toStringOrDefault(jsonFields.get("f_fieldname"), "null", "");
                    field.f_alias = NumberUtils.toStringOrDefault(jsonFields.get("f_alias"), "null", "");
                    field.f_fieldtype = NumberUtils.toStringOrDefault(jsonFields.get("f_fieldtype"), "null", "");
                    // Length is read as a number and precision as text, following the server's
                    // field layout.
                    field.f_length = jsonFields.getNumber("f_length");
                    field.f_precision = NumberUtils.toStringOrDefault(jsonFields.get("f_precision"), "null", "");
                    field.f_nullable = jsonFields.getInt("f_nullable");
                    field.f_order = NumberUtils.toStringOrDefault(jsonFields.get("f_order"), "null", "");
                    field.f_isbase = jsonFields.getInt("f_isbase");
                    field.f_isoutwork = jsonFields.getInt("f_isoutwork");
                    //取得默认值
                    if (field.isTextInDb()) {
                        if ("f_sign".equals(field.f_fieldname)) {
                            String sign = NumberUtils.toStringOrDefault(jsonFields.get("value"), "null", "");
                            // Every space in the f_sign value becomes '+'; for example "ab cd ef"
                            // becomes "ab+cd+ef".
                            sign = sign.replaceAll(" ", "+");
                            field.setValue(sign);
                        } else {
                            field.setValue(jsonFields.get("value"));
                        }
                    } else if (field.isInt()) {
                        field.setValue(jsonFields.getInt("value"));
                    } else if (field.isDecimal()) {
                        field.setValue(jsonFields.getNumber("value"));
                    } else if (field.isBlob()) {
                        field.setValue(new byte[0]);
                    }
                    fields.add(field);
                }
                data.setTaskFields(fields);
            }

            //取图片
            array = jsonTb.getArray("list");
            if (array != null && array.length() > 0) {
                //遍历
                for (int i = 0; i < array.length(); i++) {
                    JsonResponse jsonMedia = new JsonResponse(array.getJSONObject(i));
                    Media media = new Media();
                    // Preview keeps the server media ids and gallery ids rather than generating
                    // local ones.
                    media.setId(jsonMedia.getString("id", "null", ""));
                    media.setGalleryOrDailyTaskId(jsonMedia.getString("galleryid", "null", ""));
                    media.setType(jsonMedia.getInt("type", 0));
                    media.setTime(jsonMedia.getString("time", "null", ""));
                    media.setLon(jsonMedia.getDouble("lon", 0));
                    media.setLat(jsonMedia.getDouble("lat", 0));
                    media.setAzimuth(jsonMedia.getString("azimuth", "null", ""));
                    media.setPitch(jsonMedia.getString("pitch", "null", ""));
                    media.setShape(jsonMedia.getString("shape", "null", ""));
                    media.setVideorecord(jsonMedia.getString("videorecord", "null", ""));
                    String serverpath = jsonMedia.getString("serverpath", "null", "");
                    media.setServerpath(serverpath);
                    String downloadUrl = jsonMedia.getString("downloadUrl", "null", "");
                    // A non-empty downloadUrl takes precedence over serverpath for the download
                    // address.
                    serverpath = TextUtils.isEmpty(downloadUrl) ? serverpath : downloadUrl;
                    media.setDownloadUrl(serverpath);
                    media.setMediaSize(jsonMedia.getDouble("mediasize", 0));
                    media.setTimeLength(jsonMedia.getInt("mediatimelength", 0));
                    if (jsonMedia.has("mark")) {
                        media.setMark(jsonMedia.getInt("mark") == 1);
                    }
                    // typetype is read in the task methods but not in the gallery methods.
                    if (jsonMedia.has("typetype")) {
                        media.setTypeType(jsonMedia.getInt("typetype"));
                    }
                    if (jsonMedia.has("rname")) {
                        media.setRname(jsonMedia.getString("rname", "null", ""));
                    }
                    medias.add(media);
                }
            }
        } catch (Exception e) {
            // Fails silently: errBuffer stays empty and no stack trace is printed.
            return false;
        }
        return true;
    }

    /**
     * 接收对外业任务分享预览任务（创建一个保存在本地）
     *
     * @param shareId
     * @param prj
     * @param tb
     * @param errBuffer
     * @return
     */
    public boolean acceptShareTask(String shareId, TaskDczfPrj prj, TaskDczfTb tb, StringBuffer errBuffer) {
        // Fills prj and tb as a new local task rather than mirroring the server's ids.
        errBuffer.setLength(0);

        // The share id is posted as shareId.
        String strParam = String.format("shareId=%s", shareId);
        JsonResponse json = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/share/acceptShareTask.action";
        // The request must succeed before prj and tb are written.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json, errBuffer);
        if (!bRet) {
            return false;
        }

        try {
            //将json数据转化为prj和tb数据
            JsonResponse jsonData = new JsonResponse(json.getObject("data"));
            // The reply layout is data.prj, with tb nested inside prj.
            JsonResponse jsonPrj = new JsonResponse(jsonData.getObject("prj"));
            // A new random UUID becomes the project id. The tb id and every media's owner id below
            // reuse it, so all three records are linked to the same local key.
            prj.setId(UUID.randomUUID().toString());
            prj.setPrjName(NumberUtils.toStringOrDefault(jsonPrj.get("prj_name"), "null", ""));
            prj.setAddress(NumberUtils.toStringOrDefault(jsonPrj.get("prj_address"), "null", ""));
            prj.setTbAddress(NumberUtils.toStringOrDefault(jsonPrj.get("prj_tbAddress"), "null", ""));
            prj.setArea(NumberUtils.toStringOrDefault(jsonPrj.get("prj_area"), "null", ""));
            prj.setFromId(NumberUtils.toStringOrDefault(jsonPrj.get("prj_fromid"), "null", ""));
            // The biz id is fixed to "6" for accepted tasks and copied to tb below.
            prj.setBizId("6");
            //自己创建的
            prj.setMyTask(true);
            //接收任务时间作为创建时间
            prj.setCreateTime(String.valueOf(System.currentTimeMillis()));

            //tb
            JsonResponse jsonTb = new JsonResponse(jsonPrj.getObject("tb"));
            // tb shares the project's generated id.
            tb.setId(prj.getId());
            tb.setOutDescBefore(NumberUtils.toStringOrDefault(jsonTb.get("tb_outDescBefore"), "null", ""));
            tb.setOutDescAfter(NumberUtils.toStringOrDefault(jsonTb.get("tb_outDescAfter"), "null", ""));
            tb.setShape(NumberUtils.toStringOrDefault(jsonTb.get("tb_shape"), "null", ""));
            tb.setShape1(NumberUtils.toStringOrDefault(jsonTb.get("tb_shape1"), "null", ""));
            tb.setCloudId(NumberUtils.toStringOrDefault(jsonTb.get("tb_cloudId"), "null", ""));
            tb.setVipCloudId(NumberUtils.toStringOrDefault(jsonTb.get("tb_vipCloudId"), "null", ""));
            // "tb_myCloudId" is stored as the web cloud id, matching the gallery methods' naming.
            tb.setWebCloudId(NumberUtils.toStringOrDefault(jsonTb.get("tb_myCloudId"), "null", ""));
            tb.setRequestId(NumberUtils.toStringOrDefault(jsonTb.get("tb_requestid"), "null", ""));
            // The accepted tb is marked as created locally whatever the sender's flag was, while
            // previewShareTask reads that flag from the server.
            tb.setMyCreate(true);
            // Drone state and time default to 0 when missing.
            tb.setDroneState(jsonTb.getInt("tb_droneState", 0));
            tb.setDroneTime(NumberUtils.toLong(jsonTb.get("tb_droneTime"), 0));
            // The state is remapped only for 4; for example 4 is stored as 1 and 2 stays 2.
            // previewShareTask stores the server value unchanged.
            int taskState = jsonTb.getInt("tb_taskState",0);
            //taskState为4时按1处理
            tb.setTaskState(taskState == 4 ? 1 : taskState);
            tb.setMj(NumberUtils.toStringOrDefault(jsonTb.get("tb_mj"), "null", ""));
            // prj id and biz id are copied after prj is filled, so tb always points at this new
            // project.
            tb.setPrjid(prj.getId());
            tb.setBizid(prj.getBizId());

            //取图片
            JSONArray array = jsonTb.getArray("list");
            // Without media the task gets an empty list instead of null.
            if (array != null && array.length() > 0) {
                List<Media> medias = new ArrayList<>();
                //遍历
                for (int i = 0; i < array.length(); i++) {
                    JsonResponse jsonMedia = new JsonResponse(array.getJSONObject(i));
                    Media media = new Media();
                    // Each media gets a fresh UUID and is tied to the new tb id. The local copy
                    // therefore shares no media ids with the sender's records.
                    media.setId(UUID.randomUUID().toString());
                    media.setGalleryOrDailyTaskId(tb.getId());
                    media.setType(jsonMedia.getInt("type", 0));
                    media.setTime(jsonMedia.getString("time", "null", ""));
                    media.setLon(jsonMedia.getDouble("lon", 0));
                    media.setLat(jsonMedia.getDouble("lat", 0));
                    media.setAzimuth(jsonMedia.getString("azimuth", "null", ""));
                    media.setPitch(jsonMedia.getString("pitch", "null", ""));
                    media.setShape(jsonMedia.getString("shape", "null", ""));
                    media.setVideorecord(jsonMedia.getString("videorecord", "null", ""));
                    String serverpath = jsonMedia.getString("serverpath", "null", "");
                    media.setServerpath(serverpath);
                    String downloadUrl = jsonMedia.getString("downloadUrl", "null", "");
                    // The download address prefers downloadUrl and falls back to serverpath.
                    serverpath = TextUtils.isEmpty(downloadUrl) ? serverpath : downloadUrl;
                    media.setDownloadUrl(serverpath);
                    media.setMediaSize(jsonMedia.getDouble("mediasize", 0));
                    media.setTimeLength(jsonMedia.getInt("mediatimelength", 0));
                    // mark is true only for 1.
                    if (jsonMedia.has("mark")) {
                        media.setMark(jsonMedia.getInt("mark") == 1);
                    }
                    if (jsonMedia.has("typetype")) {
                        media.setTypeType(jsonMedia.getInt("typetype"));
                    }
                    if (jsonMedia.has("rname")) {
                        media.setRname(jsonMedia.getString("rname", "null", ""));
                    }
                    medias.add(media);
                }
                //图斑视频和图片
                tb.setOnlineMediaList(medias);
            } else {
                tb.setOnlineMediaList(new ArrayList<Media>());
            }
        } catch (Exception e) {
            // Any parse error returns false, with prj and tb possibly partly written.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
    * @Title: acceptShareTaskInWorkgroup
    * @Description: 接收群组内对外业分享预览任务
    * @param [shareId, prj, tb, errBuffer]
    * @return boolean
    */
    public boolean acceptShareTaskInWorkgroup(String shareId, TaskDczfPrj prj, TaskDczfTb tb, StringBuffer errBuffer) {
        // Same conversion as acceptShareTask, posted to the work-group accept endpoint.
        errBuffer.setLength(0);

        String strParam = String.format("shareId=%s", shareId);
        JsonResponse json = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        // Only the URL differs from acceptShareTask; the timeout is the default.
        config.strUrl = "/share/acceptShareInWorkGroupTask.action";
        // A failed request leaves prj and tb untouched.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json, errBuffer);
        if (!bRet) {
            return false;
        }

        try {
            //将json数据转化为prj和tb数据
            JsonResponse jsonData = new JsonResponse(json.getObject("data"));
            // The prj object carries the nested tb.
            JsonResponse jsonPrj = new JsonResponse(jsonData.getObject("prj"));
            // A new local project id is created, reused as the tb id and as each media's owner.
            prj.setId(UUID.randomUUID().toString());
            prj.setPrjName(NumberUtils.toStringOrDefault(jsonPrj.get("prj_name"), "null", ""));
            prj.setAddress(NumberUtils.toStringOrDefault(jsonPrj.get("prj_address"), "null", ""));
            prj.setTbAddress(NumberUtils.toStringOrDefault(jsonPrj.get("prj_tbAddress"), "null", ""));
            prj.setArea(NumberUtils.toStringOrDefault(jsonPrj.get("prj_area"), "null", ""));
            prj.setFromId(NumberUtils.toStringOrDefault(jsonPrj.get("prj_fromid"), "null", ""));
            // Fixed biz id "6", copied into tb further down.
            prj.setBizId("6");
            //自己创建的
            prj.setMyTask(true);
            //接收任务时间作为创建时间
            prj.setCreateTime(String.valueOf(System.currentTimeMillis()));

            //tb
            JsonResponse jsonTb = new JsonResponse(jsonPrj.getObject("tb"));
            // The tb id equals the new project id.
            tb.setId(prj.getId());
            tb.setOutDescBefore(NumberUtils.toStringOrDefault(jsonTb.get("tb_outDescBefore"), "null", ""));
            tb.setOutDescAfter(NumberUtils.toStringOrDefault(jsonTb.get("tb_outDescAfter"), "null", ""));
            tb.setShape(NumberUtils.toStringOrDefault(jsonTb.get("tb_shape"), "null", ""));
            tb.setShape1(NumberUtils.toStringOrDefault(jsonTb.get("tb_shape1"), "null", ""));
            tb.setCloudId(NumberUtils.toStringOrDefault(jsonTb.get("tb_cloudId"), "null", ""));
            tb.setVipCloudId(NumberUtils.toStringOrDefault(jsonTb.get("tb_vipCloudId"), "null", ""));
            tb.setWebCloudId(NumberUtils.toStringOrDefault(jsonTb.get("tb_myCloudId"), "null", ""));
            tb.setRequestId(NumberUtils.toStringOrDefault(jsonTb.get("tb_requestid"), "null", ""));
            // Marked as locally created.
            tb.setMyCreate(true);
            tb.setDroneState(jsonTb.getInt("tb_droneState", 0));
            tb.setDroneTime(NumberUtils.toLong(jsonTb.get("tb_droneTime"), 0));
            // Server state 4 is stored as 1, and every other value as received.
            int taskState = jsonTb.getInt("tb_taskState",0);
            //taskState为4时按1处理
            tb.setTaskState(taskState == 4 ? 1 : taskState);
            tb.setMj(NumberUtils.toStringOrDefault(jsonTb.get("tb_mj"), "null", ""));
            // Links tb to the generated project.
            tb.setPrjid(prj.getId());
            tb.setBizid(prj.getBizId());

            //取图片
            JSONArray array = jsonTb.getArray("list");
            // An absent list yields an empty media list.
            if (array != null && array.length() > 0) {
                List<Media> medias = new ArrayList<>();
                //遍历
                for (int i = 0; i < array.length(); i++) {
                    JsonResponse jsonMedia = new JsonResponse(array.getJSONObject(i));
                    Media media = new Media();
                    // Fresh media ids, owned by the new tb id.
                    media.setId(UUID.randomUUID().toString());
                    media.setGalleryOrDailyTaskId(tb.getId());
                    media.setType(jsonMedia.getInt("type", 0));
                    media.setTime(jsonMedia.getString("time", "null", ""));
                    media.setLon(jsonMedia.getDouble("lon", 0));
                    media.setLat(jsonMedia.getDouble("lat", 0));
                    media.setAzimuth(jsonMedia.getString("azimuth", "null", ""));
                    media.setPitch(jsonMedia.getString("pitch", "null", ""));
                    media.setShape(jsonMedia.getString("shape", "null", ""));
                    media.setVideorecord(jsonMedia.getString("videorecord", "null", ""));
                    String serverpath = jsonMedia.getString("serverpath", "null", "");
                    media.setServerpath(serverpath);
                    String downloadUrl = jsonMedia.getString("downloadUrl", "null", "");
                    // downloadUrl is preferred when non-empty.
                    serverpath = TextUtils.isEmpty(downloadUrl) ? serverpath : downloadUrl;
                    media.setDownloadUrl(serverpath);
                    media.setMediaSize(jsonMedia.getDouble("mediasize", 0));
                    media.setTimeLength(jsonMedia.getInt("mediatimelength", 0));
                    // mark equals 1 gives true.
                    if (jsonMedia.has("mark")) {
                        media.setMark(jsonMedia.getInt("mark") == 1);
                    }
                    if (jsonMedia.has("typetype")) {
                        media.setTypeType(jsonMedia.getInt("typetype"));
                    }
                    if (jsonMedia.has("rname")) {
                        media.setRname(jsonMedia.getString("rname", "null", ""));
                    }
                    medias.add(media);
                }
                //图斑视频和图片
                tb.setOnlineMediaList(medias);
            } else {
                tb.setOnlineMediaList(new ArrayList<Media>());
            }
        } catch (Exception e) {
            // Exceptions print and return false without touching errBuffer.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 消息收到分享，接收图斑返回BasicInfo
     *
     */
    public boolean acceptSharedGallery(String basicInfo, Gallery gallery, StringBuffer errBuffer){
        // Accepts a gallery share addressed by basicInfo, which is sent as the id parameter like
        // previewShareGallery. The bean is filled in place.
        errBuffer.setLength(0);

        String strParam = String.format("id=%s", basicInfo);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/share/acceptShare.action";
        JsonResponse json = new JsonResponse();
        // The bean is untouched when the send fails.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json, errBuffer);
        if (!bRet) {
            return false;
        }
        try{
            // Any exception while reading "data" or its fields makes the method return false.
            JsonResponse data = new JsonResponse(json.getObject("data"));
            String id = NumberUtils.toStringOrDefault(data.get("id"), "null", "");
            gallery.setId(id);
            String name = NumberUtils.toStringOrDefault(data.get("name"), "null", "");
            gallery.setName(name);
            String heading = NumberUtils.toStringOrDefault(data.get("heading"), "null", "");
            gallery.setGalleryName(heading);
            String desc = data.getString("desc", "null", "");
            gallery.setDesc(desc);
            String type = NumberUtils.toStringOrDefault(data.get("type"), "null", "");
            gallery.setType(type);

            //兼容后台日期格式不一致
            String createTime = NumberUtils.toStringOrDefault(data.get("createtime"), "null", "");
            // Creation time is normalized in the same way as in previewShareGallery. Digits are
            // kept, "yyyy-MM-dd HH:mm:ss" text is converted to milliseconds, and anything else
            // gets the fixed fallback value.
            if (NumberUtils.toLong(createTime, 0) == 0) {
                try {
                    Date createTime_Date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTime);
                    createTime = String.valueOf(createTime_Date.getTime());
                }catch (Exception e){
                    e.printStackTrace();
                    createTime = "1546142400000";
                }
            }

            gallery.setCreatTime(createTime);
            // Accepting also copies the server's "time" as the last-modify time, which the preview
            // methods skip.
            String lastModifyTime = NumberUtils.toStringOrDefault(data.get("time"), "null", "");
            gallery.setLastModifyTime(lastModifyTime);
            String shape = NumberUtils.toStringOrDefault(data.get("shape"), "null", "");
            gallery.setShape(shape);
            double lon = NumberUtils.toDouble(data.get("lon"), 0.0);
            gallery.setLon(lon);
            double lat = NumberUtils.toDouble(data.get("lat"), 0.0);
            gallery.setLat(lat);
            String cloudid = NumberUtils.toStringOrDefault(data.get("cloudId"), "null", "");
            gallery.setCloudId(cloudid);
            String vipCloudId = NumberUtils.toStringOrDefault(data.get("vipCloudId"), "null", "");
            gallery.setVipCloudId(vipCloudId);
            // "myCloudId" maps to the web cloud id.
            String webCloudId = NumberUtils.toStringOrDefault(data.get("myCloudId"), "null", "");
            gallery.setWebCloudId(webCloudId);
            String requestId = NumberUtils.toStringOrDefault(data.get("requestId"), "null", "");
            gallery.setRequestId(requestId);
            // requestId falls back to cloudId and then to webCloudId, and stays empty if all three
            // are empty.
            if(TextUtils.isEmpty(gallery.getRequestId())){
                if(!TextUtils.isEmpty(gallery.getCloudId())){
                    gallery.setRequestId(gallery.getCloudId());
                }else if(!TextUtils.isEmpty(gallery.getWebCloudId())){
                    gallery.setRequestId(gallery.getWebCloudId());
                }
            }
            //分享id,接收方需要保存，用作保存分享的shareId
            String fromId = data.getString("shareId", "null", "");
            gallery.setFromId(fromId);

            //用户图形面积
            if (data.has("mj")) {
                String mj = NumberUtils.toStringOrDefault(data.get("mj"), "null", "");
                gallery.setMj(mj);
            }

            // The media list is rebuilt from "list", or set to an empty list when none is given.
            JSONArray array = data.getArray("list");
            if (array != null && array.length() > 0) {
                List<Media> medias = new ArrayList<>();
                //遍历
                for (int i=0;i<array.length();i++) {
                    JsonResponse jsonMedia = new JsonResponse(array.getJSONObject(i));
                    Media media = new Media();
                    // Media keep the server's ids and gallery ids on this path.
                    media.setId(jsonMedia.getString("id","null",""));
                    media.setGalleryOrDailyTaskId(jsonMedia.getString("galleryid","null",""));
                    media.setType(jsonMedia.getInt("type",0));
                    media.setTime(jsonMedia.getString("time","null",""));
                    media.setLon(jsonMedia.getDouble("lon",0));
                    media.setLat(jsonMedia.getDouble("lat",0));
                    media.setAzimuth(jsonMedia.getString("azimuth","null",""));
                    media.setPitch(jsonMedia.getString("pitch","null",""));
                    media.setShape(jsonMedia.getString("shape","null",""));
                    media.setVideorecord(jsonMedia.getString("videorecord","null",""));
                    String serverpath = jsonMedia.getString("serverpath","null","");
                    media.setServerpath(serverpath);
                    String downloadUrl = jsonMedia.getString("downloadUrl","null","");
                    // downloadUrl overrides serverpath for the download address when non-empty.
                    serverpath = TextUtils.isEmpty(downloadUrl) ? serverpath : downloadUrl;
                    media.setDownloadUrl(serverpath);
                    media.setMediaSize(jsonMedia.getDouble("mediasize",0));
                    media.setTimeLength(jsonMedia.getInt("mediatimelength",0));
                    // Only mark == 1 sets the flag true.
                    if (jsonMedia.has("mark")){
                        int markIn = jsonMedia.getInt("mark");
                        media.setMark(markIn == 1);
                    }
                    if (jsonMedia.has("rname")){
                        media.setRname(jsonMedia.getString("rname","null",""));
                    }
                    medias.add(media);
                }
                //图斑视频和图片
                gallery.setOnlineMediaList(medias);
            }else {
                gallery.setOnlineMediaList(new ArrayList<Media>());
            }
        }catch (Exception e){
            // Parse failures return false with errBuffer left empty.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
    * @Title: acceptSharedGalleryInWorkgroup
    * @Description: 群组内接收图斑分享
    * @param [shareId, gallery, errBuffer]
    * @return boolean
    */
    public boolean acceptSharedGalleryInWorkgroup(String shareId, Gallery gallery, StringBuffer errBuffer){
        // Work-group version of gallery acceptance. It posts shareId rather than id and uses a
        // 30*1000 = 30000 connection timeout.
        errBuffer.setLength(0);

        String strParam = String.format("shareId=%s", shareId);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.iConnTimeOut = 30*1000;
        config.strUrl = "/share/acceptShareInWorkGroup.action";
        JsonResponse json = new JsonResponse();
        // Returns false before touching the bean if the send fails.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json, errBuffer);
        if (!bRet) {
            return false;
        }
        try{
            // Fields are copied from the "data" object.
            JsonResponse data = new JsonResponse(json.getObject("data"));
            String id = NumberUtils.toStringOrDefault(data.get("id"), "null", "");
            gallery.setId(id);
            String name = NumberUtils.toStringOrDefault(data.get("name"), "null", "");
            gallery.setName(name);
            String heading = NumberUtils.toStringOrDefault(data.get("heading"), "null", "");
            gallery.setGalleryName(heading);
            String desc = data.getString("desc", "null", "");
            gallery.setDesc(desc);
            String type = NumberUtils.toStringOrDefault(data.get("type"), "null", "");
            gallery.setType(type);

            //接收时间作为创建时间和修改时间
            String createTime = String.valueOf(new Date().getTime());
            gallery.setCreatTime(createTime);
            String lastModifyTime = String.valueOf(new Date().getTime());
            gallery.setLastModifyTime(lastModifyTime);

            String shape = NumberUtils.toStringOrDefault(data.get("shape"), "null", "");
            gallery.setShape(shape);
            double lon = NumberUtils.toDouble(data.get("lon"), 0.0);
            gallery.setLon(lon);
            double lat = NumberUtils.toDouble(data.get("lat"), 0.0);
            gallery.setLat(lat);
            String cloudid = NumberUtils.toStringOrDefault(data.get("cloudId"), "null", "");
            gallery.setCloudId(cloudid);
            String vipCloudId = NumberUtils.toStringOrDefault(data.get("vipCloudId"), "null", "");
            gallery.setVipCloudId(vipCloudId);
            // "myCloudId" becomes the web cloud id.
            String webCloudId = NumberUtils.toStringOrDefault(data.get("myCloudId"), "null", "");
            gallery.setWebCloudId(webCloudId);
            String requestId = NumberUtils.toStringOrDefault(data.get("requestId"), "null", "");
            gallery.setRequestId(requestId);
            // An empty requestId is replaced by cloudId, else by webCloudId.
            if(TextUtils.isEmpty(gallery.getRequestId())){
                if(!TextUtils.isEmpty(gallery.getCloudId())){
                    gallery.setRequestId(gallery.getCloudId());
                }else if(!TextUtils.isEmpty(gallery.getWebCloudId())){
                    gallery.setRequestId(gallery.getWebCloudId());
                }
            }
            //分享id,接收方需要保存，用作保存分享的shareId
            String fromId = data.getString("shareId", "null", "");
            gallery.setFromId(fromId);

            //用户图形面积
            if (data.has("mj")) {
                String mj = NumberUtils.toStringOrDefault(data.get("mj"), "null", "");
                gallery.setMj(mj);
            }

            // Media parsing matches the other gallery methods, and an absent list gives an empty
            // list.
            JSONArray array = data.getArray("list");
            if (array != null && array.length() > 0) {
                List<Media> medias = new ArrayList<>();
                //遍历
                for (int i=0;i<array.length();i++) {
                    JsonResponse jsonMedia = new JsonResponse(array.getJSONObject(i));
                    Media media = new Media();
                    // Server media ids are kept.
                    media.setId(jsonMedia.getString("id","null",""));
                    media.setGalleryOrDailyTaskId(jsonMedia.getString("galleryid","null",""));
                    media.setType(jsonMedia.getInt("type",0));
                    media.setTime(jsonMedia.getString("time","null",""));
                    media.setLon(jsonMedia.getDouble("lon",0));
                    media.setLat(jsonMedia.getDouble("lat",0));
                    media.setAzimuth(jsonMedia.getString("azimuth","null",""));
                    media.setPitch(jsonMedia.getString("pitch","null",""));
                    media.setShape(jsonMedia.getString("shape","null",""));
                    media.setVideorecord(jsonMedia.getString("videorecord","null",""));
                    String serverpath = jsonMedia.getString("serverpath","null","");
                    media.setServerpath(serverpath);
                    String downloadUrl = jsonMedia.getString("downloadUrl","null","");
                    // A non-empty downloadUrl is used as the download address.
                    serverpath = TextUtils.isEmpty(downloadUrl) ? serverpath : downloadUrl;
                    media.setDownloadUrl(serverpath);
                    media.setMediaSize(jsonMedia.getDouble("mediasize",0));
                    media.setTimeLength(jsonMedia.getInt("mediatimelength",0));
                    // mark is true only when it equals 1.
                    if (jsonMedia.has("mark")){
                        int markIn = jsonMedia.getInt("mark");
                        media.setMark(markIn == 1);
                    }
                    if (jsonMedia.has("rname")){
                        media.setRname(jsonMedia.getString("rname","null",""));
                    }
                    medias.add(media);
                }
                //图斑视频和图片
                gallery.setOnlineMediaList(medias);
            }else {
                gallery.setOnlineMediaList(new ArrayList<Media>());
            }
        }catch (Exception e){
            // Errors return false; errBuffer is not filled.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 消息收到分享，接收图斑
     * @param shareId 分享对应的ID
     *
     */
    public boolean acceptSharedNewGallery(String shareId, Gallery gallery, StringBuffer errBuffer){
        // Same parsing as acceptSharedGalleryInWorkgroup, posted to acceptShareNew.action with the
        // default timeout.
        errBuffer.setLength(0);

        String strParam = String.format("shareId=%s", shareId);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/share/acceptShareNew.action";
        JsonResponse json = new JsonResponse();
        // The send must succeed before parsing.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json, errBuffer);
        if (!bRet) {
            return false;
        }
        try{
            // Fields come from the "data" object.
            JsonResponse data = new JsonResponse(json.getObject("data"));
            String id = NumberUtils.toStringOrDefault(data.get("id"), "null", "");
            gallery.setId(id);
            String name = NumberUtils.toStringOrDefault(data.get("name"), "null", "");
            gallery.setName(name);
            String heading = NumberUtils.toStringOrDefault(data.get("heading"), "null", "");
            gallery.setGalleryName(heading);
            String desc = data.getString("desc", "null", "");
            gallery.setDesc(desc);
            String type = NumberUtils.toStringOrDefault(data.get("type"), "null", "");
            gallery.setType(type);

            //接收时间作为创建时间和修改时间
            String createTime = String.valueOf(new Date().getTime());
            gallery.setCreatTime(createTime);
            String lastModifyTime = String.valueOf(new Date().getTime());
            gallery.setLastModifyTime(lastModifyTime);

            String shape = NumberUtils.toStringOrDefault(data.get("shape"), "null", "");
            gallery.setShape(shape);
            double lon = NumberUtils.toDouble(data.get("lon"), 0.0);
            gallery.setLon(lon);
            double lat = NumberUtils.toDouble(data.get("lat"), 0.0);
            gallery.setLat(lat);
            String cloudid = NumberUtils.toStringOrDefault(data.get("cloudId"), "null", "");
            gallery.setCloudId(cloudid);
            String vipCloudId = NumberUtils.toStringOrDefault(data.get("vipCloudId"), "null", "");
            gallery.setVipCloudId(vipCloudId);
            // "myCloudId" is stored as the web cloud id.
            String webCloudId = NumberUtils.toStringOrDefault(data.get("myCloudId"), "null", "");
            gallery.setWebCloudId(webCloudId);
            String requestId = NumberUtils.toStringOrDefault(data.get("requestId"), "null", "");
            gallery.setRequestId(requestId);
            // requestId fallback order: cloudId, then webCloudId.
            if(TextUtils.isEmpty(gallery.getRequestId())){
                if(!TextUtils.isEmpty(gallery.getCloudId())){
                    gallery.setRequestId(gallery.getCloudId());
                }else if(!TextUtils.isEmpty(gallery.getWebCloudId())){
                    gallery.setRequestId(gallery.getWebCloudId());
                }
            }
            //分享id,接收方需要保存，用作保存分享的shareId
            String fromId = data.getString("shareId", "null", "");
            gallery.setFromId(fromId);

            //用户图形面积
            if (data.has("mj")) {
                String mj = NumberUtils.toStringOrDefault(data.get("mj"), "null", "");
                gallery.setMj(mj);
            }

            // The media list is replaced, either by parsed entries or by an empty list.
            JSONArray array = data.getArray("list");
            if (array != null && array.length() > 0) {
                List<Media> medias = new ArrayList<>();
                //遍历
                for (int i=0;i<array.length();i++) {
                    JsonResponse jsonMedia = new JsonResponse(array.getJSONObject(i));
                    Media media = new Media();
                    // Server ids are kept.
                    media.setId(jsonMedia.getString("id","null",""));
                    media.setGalleryOrDailyTaskId(jsonMedia.getString("galleryid","null",""));
                    media.setType(jsonMedia.getInt("type",0));
                    media.setTime(jsonMedia.getString("time","null",""));
                    media.setLon(jsonMedia.getDouble("lon",0));
                    media.setLat(jsonMedia.getDouble("lat",0));
                    media.setAzimuth(jsonMedia.getString("azimuth","null",""));
                    media.setPitch(jsonMedia.getString("pitch","null",""));
                    media.setShape(jsonMedia.getString("shape","null",""));
                    media.setVideorecord(jsonMedia.getString("videorecord","null",""));
                    String serverpath = jsonMedia.getString("serverpath","null","");
                    media.setServerpath(serverpath);
                    String downloadUrl = jsonMedia.getString("downloadUrl","null","");
                    // downloadUrl takes priority over serverpath.
                    serverpath = TextUtils.isEmpty(downloadUrl) ? serverpath : downloadUrl;
                    media.setDownloadUrl(serverpath);
                    media.setMediaSize(jsonMedia.getDouble("mediasize",0));
                    media.setTimeLength(jsonMedia.getInt("mediatimelength",0));
                    // 1 means marked, and any other value means not marked.
                    if (jsonMedia.has("mark")){
                        int markIn = jsonMedia.getInt("mark");
                        media.setMark(markIn == 1);
                    }
                    if (jsonMedia.has("rname")){
                        media.setRname(jsonMedia.getString("rname","null",""));
                    }
                    medias.add(media);
                }
                //图斑视频和图片
                gallery.setOnlineMediaList(medias);
            }else {
                gallery.setOnlineMediaList(new ArrayList<Media>());
            }
        }catch (Exception e){
            // Parse failures yield false without an error message.
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * 消息收到分享，预览图斑
     * @param shareId 分享对应的ID
     *
     */
    public boolean previewShareNewGallery(String shareId, Gallery gallery, StringBuffer errBuffer){
        // Preview counterpart of acceptSharedNewGallery. It posts shareId and, unlike the accept
        // methods, sets neither fromId nor lastModifyTime.
        errBuffer.setLength(0);

        String strParam = String.format("shareId=%s", shareId);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/share/previewShareNew.action";
        JsonResponse json = new JsonResponse();
        // A failed send stops the method.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json, errBuffer);
        if (!bRet) {
            return false;
        }
        try{
            // The "data" object is required, and its absence ends in the catch.
            JsonResponse data = new JsonResponse(json.getObject("data"));
            String id = NumberUtils.toStringOrDefault(data.get("id"), "null", "");
            gallery.setId(id);
            String name = NumberUtils.toStringOrDefault(data.get("name"), "null", "");
            gallery.setName(name);
            String heading = NumberUtils.toStringOrDefault(data.get("heading"), "null", "");
            gallery.setGalleryName(heading);
            String desc = data.getString("desc", "null", "");
            gallery.setDesc(desc);
            String type = NumberUtils.toStringOrDefault(data.get("type"), "null", "");
            gallery.setType(type);

            //兼容后台日期格式不一致
            String createTime = NumberUtils.toStringOrDefault(data.get("createtime"), "null", "");
            // Creation time: digits are kept, formatted text is parsed to milliseconds, and
            // unparsable text gets the fixed fallback value.
            if (NumberUtils.toLong(createTime, 0) == 0) {
                try {
                    Date createTime_Date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTime);
                    createTime = String.valueOf(createTime_Date.getTime());
                }catch (Exception e){
                    e.printStackTrace();
                    createTime = "1546142400000";
                }
            }

            gallery.setCreatTime(createTime);
            String shape = NumberUtils.toStringOrDefault(data.get("shape"), "null", "");
            gallery.setShape(shape);
            double lon = NumberUtils.toDouble(data.get("lon"), 0.0);
            gallery.setLon(lon);
            double lat = NumberUtils.toDouble(data.get("lat"), 0.0);
            gallery.setLat(lat);
            String cloudid = NumberUtils.toStringOrDefault(data.get("cloudId"), "null", "");
            gallery.setCloudId(cloudid);
            String vipCloudId = NumberUtils.toStringOrDefault(data.get("vipCloudId"), "null", "");
            gallery.setVipCloudId(vipCloudId);
            // "myCloudId" maps to the web cloud id.
            String webCloudId = NumberUtils.toStringOrDefault(data.get("myCloudId"), "null", "");
            gallery.setWebCloudId(webCloudId);
            String requestId = NumberUtils.toStringOrDefault(data.get("requestId"), "null", "");
            gallery.setRequestId(requestId);
            // requestId falls back to cloudId, then webCloudId.
            if(TextUtils.isEmpty(gallery.getRequestId())){
                if(!TextUtils.isEmpty(gallery.getCloudId())){
                    gallery.setRequestId(gallery.getCloudId());
                }else if(!TextUtils.isEmpty(gallery.getWebCloudId())){
                    gallery.setRequestId(gallery.getWebCloudId());
                }
            }

            //用户图形面积
            if (data.has("mj")) {
                String mj = NumberUtils.toStringOrDefault(data.get("mj"), "null", "");
                gallery.setMj(mj);
            }

            // Each list entry becomes a Media, and otherwise an empty list is stored.
            JSONArray array = data.getArray("list");
            if (array != null && array.length() > 0) {
                List<Media> medias = new ArrayList<>();
                //遍历
                for (int i=0;i<array.length();i++) {
                    JsonResponse jsonMedia = new JsonResponse(array.getJSONObject(i));
                    Media media = new Media();
                    // Media ids come from the server.
                    media.setId(jsonMedia.getString("id","null",""));
                    media.setGalleryOrDailyTaskId(jsonMedia.getString("galleryid","null",""));
                    media.setType(jsonMedia.getInt("type",0));
                    media.setTime(jsonMedia.getString("time","null",""));
                    media.setLon(jsonMedia.getDouble("lon",0));
                    media.setLat(jsonMedia.getDouble("lat",0));
                    media.setAzimuth(jsonMedia.getString("azimuth","null",""));
                    media.setPitch(jsonMedia.getString("pitch","null",""));
                    media.setShape(jsonMedia.getString("shape","null",""));
                    media.setVideorecord(jsonMedia.getString("videorecord","null",""));
                    String serverpath = jsonMedia.getString("serverpath","null","");
                    media.setServerpath(serverpath);
                    String downloadUrl = jsonMedia.getString("downloadUrl","null","");
                    // Non-empty downloadUrl wins over serverpath.
                    serverpath = TextUtils.isEmpty(downloadUrl) ? serverpath : downloadUrl;
                    media.setDownloadUrl(serverpath);
                    media.setMediaSize(jsonMedia.getDouble("mediasize",0));
                    media.setTimeLength(jsonMedia.getInt("mediatimelength",0));
                    // mark == 1 gives true.
                    if (jsonMedia.has("mark")){
                        int markIn = jsonMedia.getInt("mark");
                        media.setMark(markIn == 1);
                    }
                    if (jsonMedia.has("rname")){
                        media.setRname(jsonMedia.getString("rname","null",""));
                    }
                    medias.add(media);
                }
                //图斑视频和图片
                gallery.setOnlineMediaList(medias);
            }else {
                gallery.setOnlineMediaList(new ArrayList<Media>());
            }
        }catch (Exception e){
            // Returns false on any exception.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 消息预览分享，预览外业巡查任务
     * @param shareId
     * @return
     */
    public boolean previewShareTask(String shareId, TaskDczfPrj prj, TaskDczfTb tb, StringBuffer errBuffer) {
        // Task preview that mirrors the server records. Ids come from prj_id and tb_id instead of
        // new UUIDs, the created flag comes from tb_isMyCreate, and the task state is stored
        // unchanged.
        errBuffer.setLength(0);

        String strParam = String.format("shareId=%s", shareId);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        // Same URL as previewShareConfigTask, but this method expects data.prj with a nested tb.
        config.strUrl = "/share/previewShareTask.action";
        JsonResponse json = new JsonResponse();
        // A failed send returns false.
        boolean bRet = SendToServer_Post_Thread(config, strParam, json, errBuffer);
        if (!bRet) {
            return false;
        }

        try {
            //将json数据转化为prj和tb数据
            JsonResponse jsonData = new JsonResponse(json.getObject("data"));
            // The prj block is read first, since tb is nested inside it.
            JsonResponse jsonPrj = new JsonResponse(jsonData.getObject("prj"));
            prj.setId(NumberUtils.toStringOrDefault(jsonPrj.get("prj_id"), "null", ""));
            prj.setPrjName(NumberUtils.toStringOrDefault(jsonPrj.get("prj_name"), "null", ""));
            prj.setAddress(NumberUtils.toStringOrDefault(jsonPrj.get("prj_address"), "null", ""));
            prj.setTbAddress(NumberUtils.toStringOrDefault(jsonPrj.get("prj_tbAddress"), "null", ""));
            prj.setArea(NumberUtils.toStringOrDefault(jsonPrj.get("prj_area"), "null", ""));
            prj.setFromId(NumberUtils.toStringOrDefault(jsonPrj.get("prj_fromid"), "null", ""));
            // The biz id is fixed to "6" as in the accept methods, but no creation time is set
            // here.
            prj.setBizId("6");
            prj.setMyTask(true);

            //tb
            JsonResponse jsonTb = new JsonResponse(jsonPrj.getObject("tb"));
            // The server's tb id is kept, so this bean refers to the sender's record.
            tb.setId(NumberUtils.toStringOrDefault(jsonTb.get("tb_id"), "null", ""));
            tb.setOutDescBefore(NumberUtils.toStringOrDefault(jsonTb.get("tb_outDescBefore"), "null", ""));
            tb.setOutDescAfter(NumberUtils.toStringOrDefault(jsonTb.get("tb_outDescAfter"), "null", ""));
            tb.setShape(NumberUtils.toStringOrDefault(jsonTb.get("tb_shape"), "null", ""));
            tb.setShape1(NumberUtils.toStringOrDefault(jsonTb.get("tb_shape1"), "null", ""));
            tb.setCloudId(NumberUtils.toStringOrDefault(jsonTb.get("tb_cloudId"), "null", ""));
            tb.setVipCloudId(NumberUtils.toStringOrDefault(jsonTb.get("tb_vipCloudId"), "null", ""));
            tb.setWebCloudId(NumberUtils.toStringOrDefault(jsonTb.get("tb_myCloudId"), "null", ""));
            tb.setRequestId(NumberUtils.toStringOrDefault(jsonTb.get("tb_requestid"), "null", ""));
            // Only a value of 1 marks the task as created by this user; a missing key gives 0 and
            // so false.
            tb.setMyCreate(jsonTb.getInt("tb_isMyCreate", 0) == 1);
            tb.setDroneState(jsonTb.getInt("tb_droneState", 0));
            tb.setDroneTime(NumberUtils.toLong(jsonTb.get("tb_droneTime"), 0));
            // The state is taken as sent, without the 4-to-1 remapping done on accept.
            tb.setTaskState(jsonTb.getInt("tb_taskState",0));
            tb.setMj(NumberUtils.toStringOrDefault(jsonTb.get("tb_mj"), "null", ""));
            // tb links to the project id read from the server.
            tb.setPrjid(prj.getId());
            tb.setBizid(prj.getBizId());

            //取图片
            JSONArray array = jsonTb.getArray("list");
            // Without media, an empty list is stored.
            if (array != null && array.length() > 0) {
                List<Media> medias = new ArrayList<>();
                //遍历
                for (int i = 0; i < array.length(); i++) {
                    JsonResponse jsonMedia = new JsonResponse(array.getJSONObject(i));
                    Media media = new Media();
                    // Media keep server ids and owner ids.
                    media.setId(jsonMedia.getString("id", "null", ""));
                    media.setGalleryOrDailyTaskId(jsonMedia.getString("galleryid", "null", ""));
                    media.setType(jsonMedia.getInt("type", 0));
                    media.setTime(jsonMedia.getString("time", "null", ""));
                    media.setLon(jsonMedia.getDouble("lon", 0));
                    media.setLat(jsonMedia.getDouble("lat", 0));
                    media.setAzimuth(jsonMedia.getString("azimuth", "null", ""));
                    media.setPitch(jsonMedia.getString("pitch", "null", ""));
                    media.setShape(jsonMedia.getString("shape", "null", ""));
                    media.setVideorecord(jsonMedia.getString("videorecord", "null", ""));
                    String serverpath = jsonMedia.getString("serverpath", "null", "");
                    media.setServerpath(serverpath);
                    String downloadUrl = jsonMedia.getString("downloadUrl", "null", "");
                    // The download address prefers downloadUrl.
                    serverpath = TextUtils.isEmpty(downloadUrl) ? serverpath : downloadUrl;
                    media.setDownloadUrl(serverpath);
                    media.setMediaSize(jsonMedia.getDouble("mediasize", 0));
                    media.setTimeLength(jsonMedia.getInt("mediatimelength", 0));
                    // mark is true only for 1.
                    if (jsonMedia.has("mark")) {
                        media.setMark(jsonMedia.getInt("mark") == 1);
                    }
                    if (jsonMedia.has("typetype")) {
                        media.setTypeType(jsonMedia.getInt("typetype"));
                    }
                    if (jsonMedia.has("rname")) {
                        media.setRname(jsonMedia.getString("rname", "null", ""));
                    }
                    medias.add(media);
                }
                //图斑视频和图片
                tb.setOnlineMediaList(medias);
            } else {
                tb.setOnlineMediaList(new ArrayList<Media>());
            }
        } catch (Exception e) {
            // Exceptions return false after printing.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 发送分享消息
     * @param handler               用于处理发送成功或失败
     * @param personals
     * @param workGroups
     * @param shareJson             分享json，用于消息展示和接收方保存
     * @param shareType             分享类型，用于消息展示
     * @param shareTitle            分享对象名称，用户自定义分享使用
     * @return                      true，发送结果通过handler返回
     */
    public boolean sendShareMessage(final Handler handler, List<Personal> personals,
                                           List<WorkGroup> workGroups, final String shareJson,
                                           final int shareType, final String shareId,final String shareTitle,final StringBuffer errBuffer) {
        // Sender id, name and avatar URL come from the "user" preferences, with "" when unset. The
        // same values go into every outgoing message.
        final String userId = (String) PreferenceUtil.get(mContext, "user", "userId", "");
        final String name = (String) PreferenceUtil.get(mContext, "user", "username", "");
        final String userIconUrl = (String) PreferenceUtil.get(mContext, "user", "full_user_imgurl", "");

        // A null or empty personals list skips the one-to-one sends.
        if (personals != null && personals.size() > 0){
            for (int i = 0; i < personals.size(); i++) {

                // personal is final because the callback below reads its accid, id, name and icon
                // once the send completes.
                final Personal personal = personals.get(i);
                String account = personal.getAccid();

                String content = null;
                // Only shareType 7 uses the caller's title; for example the title "Plan" gives
                // "Plan分享". Every other type takes its text from ShareType.getShareName.
                if (shareType == 7) {
                    content = shareTitle + "分享";
                }else {
                    content = ShareType.getShareName(shareType);
                }
                // content is assigned on two paths, so it is not effectively final and the
                // anonymous callback cannot capture it. This final copy is what onSuccess stores.
                final String contentCopy = content;

                // A text message to the person's accid in a P2P session carries the visible
                // content.
                final IMMessage msg = MessageBuilder.createTextMessage(
                        account,
                        SessionTypeEnum.P2P,
                        content
                );

                // The extension map carries the share data the receiver needs. In P2P sends "name"
                // holds the sender's own name, whereas group sends put the group name there and
                // add workId.
                Map<String, Object> map = new HashMap<>();
                //分享json
                map.put("shareJson", shareJson);
                //分享类型
                map.put("shareType", String.valueOf(shareType));
                //分享人的名字
                map.put("userName", name);
                //分享人的头像
                map.put("userIconUrl", userIconUrl);
                //会话双方名称
                map.put("name", name);
                //当前用户id
                map.put("userId", userId);
                //分享id
                map.put("shareId", shareId);

                // The extension must be attached before sendMessage, since the message is handed
                // to the SDK on the next line.
                msg.setRemoteExtension(map);

                // sendMessage returns immediately. The result arrives through the callback, so
                // this loop can finish before any recipient is served.
                InvocationFuture<Void> voidInvocationFuture = NIMClient.getService(MsgService.class).sendMessage(msg, false);
                voidInvocationFuture.setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        //保存ChatMessage
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.setUserType(1);
                        chatMessage.setTime(System.currentTimeMillis());
                        chatMessage.setContent(contentCopy);
                        chatMessage.setShareJson(shareJson);
                        chatMessage.setShareType(shareType);
                        chatMessage.setId(msg.getUuid());
                        // The session id is the person's accid, the same value used as the
                        // ChatBasic id, so both records refer to one conversation.
                        chatMessage.setSessionId(personal.getAccid());
                        //聊天类型为单人聊天
                        chatMessage.setType(1);
                        // In one-to-one records the message's user fields hold the recipient's id
                        // and name.
                        chatMessage.setUserid(personal.getId());
                        chatMessage.setUsername(personal.getName());
                        chatMessage.setIconUrl(userIconUrl);
                        chatMessage.setShareId(shareId);
                        //保存ChatBasic
                        ChatBasic  chatBasic = new ChatBasic();
                        // The ChatBasic is keyed by the peer's accid and holds the new message as
                        // its latest, with the peer's avatar.
                        chatBasic.setId(personal.getAccid());
                        chatBasic.setTime(String.valueOf(System.currentTimeMillis()));
                        chatBasic.setType(1);
                        chatBasic.setChatid(personal.getId());
                        chatBasic.setName(personal.getName());
                        chatBasic.setIconUrl(personal.getIconUrl());
                        chatBasic.setLastChatMessage(chatMessage);
                        // saveChatBasic writes into the caller's errBuffer, and that text is then
                        // copied into the handler message. All callbacks share the same buffer.
                        if (!WorkmateDbManager.getInstance(mContext).saveChatBasic(chatBasic,errBuffer)) {
                            // This android.os.Message hides the captured IMMessage msg only inside
                            // this block; msg.getUuid() was already read above.
                            Message msg = new Message();
                            msg.what = 7;
                            Bundle bundle = new Bundle();
                            bundle.putString("STR", errBuffer.toString());
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }else {
                            // Message 5 signals a send and local save that both succeeded; message
                            // 7 carries the save error under "STR".
                            handler.sendEmptyMessage(5);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        Message msg = new Message();
                        msg.what = 6;
                        Bundle bundle = new Bundle();
                        bundle.putInt("INT", code);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Message msg = new Message();
                        msg.what = 8;
                        Bundle bundle = new Bundle();
                        bundle.putString("STR", exception.getMessage());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                });
            }
        }

        //执行群组消息发送
        if (workGroups != null && workGroups.size() > 0){
            // Group sends follow the same steps, one message per work group, addressed by the
            // group's accid in a Team session.
            for (int i = 0; i < workGroups.size(); i++) {
                final WorkGroup workGroup = workGroups.get(i);
                String account = workGroup.getAccid();

                // Declared final and assigned once on each branch, so the callback can capture
                // content without a copy.
                final String content;
                if (shareType == 7) {
                    content = shareTitle + "分享";
                }else {
                    content = ShareType.getShareName(shareType);
                }

                // Team session type, so the message goes to the group rather than to one account.
                final IMMessage msg = MessageBuilder.createTextMessage(
                        account,
                        SessionTypeEnum.Team,
                        content
                );
                // The group map adds workId, and its "name" is the group name rather than the
                // sender's.
                Map<String, Object> map = new HashMap<>();
                //分享json
                map.put("shareJson", shareJson);
                //分享类型
                map.put("shareType", String.valueOf(shareType));
                //分享人的名字
                map.put("userName", name);
                //分享人的头像
                map.put("userIconUrl", userIconUrl);
                //当前用户id
                map.put("userId", userId);
                //会话双方名称
                map.put("name", workGroup.getName());
                //聊天id
                map.put("workId", workGroup.getWorkId());
                //分享id
                map.put("shareId", shareId);

                // The extension is set before the message is handed to the SDK.
                msg.setRemoteExtension(map);

                // Asynchronous, as with the personal sends; completion is reported through the
                // callback only.
                InvocationFuture<Void> voidInvocationFuture = NIMClient.getService(MsgService.class).sendMessage(msg, false);
                voidInvocationFuture.setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        //保存ChatMessage
                        ChatMessage chatMessage = new ChatMessage();
                        // Group records store the current user as the message author, unlike
                        // one-to-one records, which store the recipient.
                        chatMessage.setUserType(1);
                        chatMessage.setTime(System.currentTimeMillis());
                        chatMessage.setContent(content);
                        chatMessage.setShareJson(shareJson);
                        chatMessage.setShareType(shareType);
                        chatMessage.setId(msg.getUuid());
                        // The session id is the group accid, matching the ChatBasic id below.
                        chatMessage.setSessionId(workGroup.getAccid());
                        //聊天类型为群组聊天
                        chatMessage.setType(2);
                        chatMessage.setUserid(userId);
                        chatMessage.setUsername(name);
                        chatMessage.setIconUrl(userIconUrl);
                        chatMessage.setShareId(shareId);
                        //保存ChatBasic
                        ChatBasic  chatBasic = new ChatBasic();
                        // The ChatBasic for a group is keyed by its accid, with chatid set to the
                        // group's workId and no avatar.
                        chatBasic.setId(workGroup.getAccid());
                        chatBasic.setTime(String.valueOf(System.currentTimeMillis()));
                        chatBasic.setType(2);
                        chatBasic.setChatid(workGroup.getWorkId());
                        chatBasic.setName(workGroup.getName());
                        chatBasic.setLastChatMessage(chatMessage);
                        // A save failure sends message 7 with the errBuffer text; success sends 5.
                        if (!WorkmateDbManager.getInstance(mContext).saveChatBasic(chatBasic,errBuffer)){
                            Message msg = new Message();
                            msg.what = 7;
                            Bundle bundle = new Bundle();
                            bundle.putString("STR", errBuffer.toString());
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }else {
                            handler.sendEmptyMessage(5);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        Message msg = new Message();
                        msg.what = 6;
                        Bundle bundle = new Bundle();
                        bundle.putInt("INT", code);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Message msg = new Message();
                        msg.what = 8;
                        Bundle bundle = new Bundle();
                        bundle.putString("STR", exception.getMessage());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                });
            }
        }
        // true only means the sends were started; per-recipient results arrive later as handler
        // messages 5 to 8.
        return true;
    }

    /**
     * 生成APP分享邀请链接
     * @param errBuff 返回邀请链接
     * @return
     */
    public boolean sendInvite(String ids, StringBuffer errBuff) {
        // No request is made here. The buffer is reused to hand back the invite URL, not an error.
        errBuff.setLength(0);

        // The URL is built from SurveyLogic.getUrlPrefix("landCloudWork3") followed by
        // "/share/apkShare.action?ids=" and the ids string. For example ids "a,b" ends the URL
        // with "?ids=a,b".
        String inviteUrl = SurveyLogic.getUrlPrefix("landCloudWork3") + "/share/apkShare.action?ids=" + ids;
        errBuff.append(inviteUrl);

        // Returns true on every call; read the URL from errBuff.
        return true;
    }

    /**
     * 对我分享的图斑和外业任务进行撤销
     * @param shareIds
     * @param errBuffer
     * @return
     */
    public boolean cancelMyShare(String shareIds, StringBuffer errBuffer){
        // Revokes shares by their share ids; only the request outcome is returned.
        errBuffer.setLength(0);

        // 拼写分享撤销的http请求参数
        String strParam = String.format("shareIds=%s", shareIds);
        // The reply JSON is received but not inspected.
        JsonResponse json = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/share/cancleShare.action";
        // The result is the send result itself, so any error text is whatever the send left in
        // errBuffer.
        return SendToServer_Post_Thread(config, strParam, json, errBuffer);
    }

    /**
     * 对我分享的图斑和外业任务进行撤销
     *
     * @param id
     * @param errBuffer
     * @return
     */
    public boolean cancelMyShareOldGallery(String id, String target, StringBuffer errBuffer) {
        // Uses the same cancel endpoint as cancelMyShare but sends an item id and a userTarget
        // instead of shareIds.
        errBuffer.setLength(0);

        // 拼写分享撤销的http请求参数
        String strParam = String.format("id=%s&userTarget=%s", id, target);
        // Only success of the request matters; the reply body is discarded.
        JsonResponse json = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/share/cancleShare.action";
        // Returns the send result directly.
        return SendToServer_Post_Thread(config, strParam, json, errBuffer);
    }

    /**
     * Cancels a cloud service share through the cloudQueryShare endpoint, addressed by shareId.
     */
    public boolean cancelShareCloud(String shareId, StringBuffer errBuffer){
        errBuffer.setLength(0);

        // 拼写分享撤销的http请求参数
        String strParam = String.format("shareId=%s", shareId);
        // The reply JSON is not read.
        JsonResponse json = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/cloudQueryShare/cancel.action";
        // true means the request succeeded; nothing else is checked.
        return SendToServer_Post_Thread(config, strParam, json, errBuffer);
    }

    /**
     * 获取从后台获取存档模板数据
     * @param type      模板类型
     * @param requestId 服务的requestId，当type=2时生效
     * @param bizId     当type=3时生效
     * @param data
     * @param errBuffer
     * @return
     */
    public boolean getArchiveTemplate(final int type, final String requestId, final String bizId,
                                      List<ArchiveTemplateBean> data, final StringBuffer errBuffer) {
        // errBuffer is reset and the list cleared, so results never mix with a previous call's
        // templates.
        errBuffer.setLength(0);
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();

        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        // The query depends on type, and requestId and bizId are used only for types 2 and 3. For
        // example type 2 with requestId "r1" requests
        // "/archiveTemplate/getListByRequestId.json?type=2&requestid=r1", while type 1 requests
        // "/archiveTemplate/getList.json?type=1".
        if (type == 3) {
            config.strUrl = "/archiveTemplate/getList.json?type=3&bizId=" + bizId;
        } else if (type == 2) {
            config.strUrl = "/archiveTemplate/getListByRequestId.json?type=" + type + "&requestid=" + requestId;
        } else {
            config.strUrl = "/archiveTemplate/getList.json?type=" + type;
        }
        JsonResponse json = new JsonResponse();
        // Parameters travel in the URL, so this request uses the GET helper and sends no form
        // body.
        boolean bRet = SendToServer_Get_Thread(config, json, errBuffer);
        if (bRet == false) {
            return false;
        }

        try {
            //取得模板数据
            JSONArray array = json.getArray("data");
            // A missing "data" array leaves the list empty and still returns true.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws on a non-object element, which ends parsing with an
                    // error message.
                    JsonResponse jsonTemplate = new JsonResponse(array.getJSONObject(i));
                    ArchiveTemplateBean template = new ArchiveTemplateBean();
                    template.setId(NumberUtils.toStringOrDefault(jsonTemplate.get("id"), "null", ""));
                    template.setUserid(NumberUtils.toStringOrDefault(jsonTemplate.get("userid"), "null", ""));
                    template.setName(NumberUtils.toStringOrDefault(jsonTemplate.get("name"), "null", ""));
                    // createTime is read with getTimeValue, while the other fields use the string
                    // helper or getInt.
                    template.setCreateTime(jsonTemplate.getTimeValue("createTime"));
                    template.setType(jsonTemplate.getInt("type"));
                    template.setCreater(NumberUtils.toStringOrDefault(jsonTemplate.get("creater"), "null", ""));

                    data.add(template);
                }
            }
        } catch (Exception e) {
            // Exceptions return false with their message in errBuffer. Templates parsed before the
            // failure stay in the list.
            errBuffer.append("getArchiveTemplate error: ");
            errBuffer.append(e.getMessage());
            return false;
        }
        return true;
    }
}
