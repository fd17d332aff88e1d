package com.garralin.cloudquery_leader.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import com.alibaba.fastjson.JSON;
import com.garralin.base.bean.ApplyOssBean;
import com.garralin.base.bean.ConfigLayer;
import com.garralin.base.bean.DataSourceEntity;
import com.garralin.base.bean.GwMessage;
import com.garralin.base.cloud.bean.LandGradeEntity;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.app.bean.AppInfo;
import com.garralin.cloudquery_leader.app.net.interf.*;
import com.garralin.cloudquery_leader.cloud.bean.AnalyzeTypeTemporal;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudNode;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.entity.JobRank;
import com.garralin.cloudquery_leader.gallery.bean.FlyResult;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.bean.PhotoConfig;
import com.garralin.cloudquery_leader.help.bean.CloudErrorEntity;
import com.garralin.cloudquery_leader.listener.DataChangedListener;
import com.garralin.cloudquery_leader.regist.DepBean;
import com.garralin.cloudquery_leader.regist.RegionBean;
import com.garralin.cloudquery_leader.util.NetworkUtil;
import com.garralin.cloudquery_leader.video.bean.VideoInfo;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;
import com.garralin.cloudquery_leader.workmate.bean.Notice;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.wyjz.bean.Mission;
import com.garralin.cloudquery_leader.wyjz.bean.Task;
import handler.JsonResponse;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's one client of the business server and the config centre (SurveyApp.getSurveyLogic()):
 * the calls of the *Interface clients under one name, and the account, message, task-zone and
 * lookup calls that have no client of their own. Requests go to the server that SurveyLogic's
 * IP/PORT/PACKAGENAME name; replies use the common envelope (status OK/true, data, msg).
 */
public class SurveyLogic extends com.garralin.cloudquery_leader.app.net.SurveyLogic {

    public SurveyLogic(Context context) {
        super(context);
    }

    // ---- account (SecurityInterface) ----------------------------------------------------------

    public boolean login(String version, SurveyApp app, PubDef.GwLoginInfo info, String imei, String uuid, String simId,
                         List<PubDef.AreaEntity> areaList, PubDef.UserAccount myAccount, StringBuffer msg) {
        return SecurityInterface.getInstance(mContext).login(version, app, info, imei, uuid, simId, areaList, myAccount, msg);
    }

    public boolean getLoginVerifyCode(String phone, StringBuffer msg) {
        return SecurityInterface.getInstance(mContext).getLoginVerifyCode(phone, msg);
    }

    public boolean getPswtipByUsername(String username, StringBuffer tip, StringBuffer msg) {
        return SecurityInterface.getInstance(mContext).getPswtipByUsername(username, tip, msg);
    }

    public boolean changePassword(String username, String newPassword, String oldPassword, String pswtip, StringBuffer msg) {
        return SecurityInterface.getInstance(mContext).changePassword(username, newPassword, oldPassword, pswtip, msg);
    }

    public boolean loginQRCode(String key, StringBuffer msg) {
        return SecurityInterface.getInstance(mContext).loginQRCode(key, msg);
    }

    public boolean searchWorkGroupInfoToServer(String key, Personal personal, StringBuffer msg) {
        return SecurityInterface.getInstance(mContext).searchWorkGroupInfoToServer(key, personal, msg);
    }

    /** 获取注册短信验证码 */
    public boolean getRegisterVerifyCode(String phone, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/register/getRegisterVerifyCode.action?phoneNumber=" + phone;
        return SendToServer_Get_Thread(config, new JsonResponse(), msg);
    }

    /** The OSS/OBS write permission into the app's ApplyOss (bucket, endpoint, keys). */
    public boolean getapplyOSS(PubDef.ApplyOss oss, StringBuffer msg) {
        ApplyOssBean bean = new ApplyOssBean();
        if (!getapplyOSS(bean, msg)) {
            return false;
        }
        oss.type = bean.type;
        oss.accessKeyId = bean.accessKeyId;
        oss.accessKeySecret = bean.accessKeySecret;
        oss.token = bean.token;
        oss.endpoint = bean.endPoint;
        oss.bucket = bean.bucket;
        return true;
    }

    /** 获取角色表 */
    public boolean getRoleList(List<RoleEntity> roles, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/role/getRoleList.action";
        JsonResponse response = new JsonResponse();
        if (!SendToServer_Get_Thread(config, response, msg)) {
            return false;
        }
        roles.clear();
        roles.addAll(JSON.parseArray(response.getJsonArray("data").toString(), RoleEntity.class));
        return true;
    }

    /** 获取用户的个人二维码图片 */
    public boolean getPersonalCode(PubDef.GwBytes qrBytes, String userId, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/user/getPersonalCode.action?userId=" + userId;
        setHttpConfig(config);
        return NetworkUtil.SendToServer_Get_Thread(config, qrBytes, MAP_SESSION, msg);
    }

    // ---- registration (RegistActivity) ------------------------------------------------------------

    public boolean register(PubDef.RegisterInfo regInfo, StringBuffer msg) {
        return ((SurveyApp) mContext.getApplicationContext()).getSurveyLogic3().registerNew(regInfo, msg);
    }

    /** 注册的用户类别 */
    public boolean getOrganizationType(List<String> types, StringBuffer msg) {
        return getList("/organization/getOrganizationType.action", types, String.class, msg);
    }

    /** 行政区内某类别的单位, 按名称关键字分页 */
    public boolean getOrganizationByRegionCode(String type, String regionCode, int pageIndex, int pageSize, String keyword,
                                               List<DepBean> orgs, StringBuffer msg) {
        return getList("/organization/getOrganizationByRegionCode.action?" + orgQuery(type, regionCode, pageIndex, pageSize, keyword), orgs, DepBean.class, msg);
    }

    /** 行政区可能的上级单位(本级及以上), 按名称关键字分页 */
    public boolean getLikelyParentOrg(String type, String regionCode, int pageIndex, int pageSize, String keyword,
                                      List<DepBean> orgs, StringBuffer msg) {
        return getList("/organization/getLikelyParentOrg.action?" + orgQuery(type, regionCode, pageIndex, pageSize, keyword), orgs, DepBean.class, msg);
    }

    private static String orgQuery(String type, String regionCode, int pageIndex, int pageSize, String keyword) {
        return "type=" + android.net.Uri.encode(type) + "&regionCode=" + regionCode + "&pageIndex=" + pageIndex
                + "&pageSize=" + pageSize + "&keyword=" + android.net.Uri.encode(keyword);
    }

    /** 获取职位职称列表 */
    public boolean getJobRank(List<JobRank> ranks, StringBuffer msg) {
        return getList("/user/getJobRank.action", ranks, JobRank.class, msg);
    }

    // ---- configuration and messages -----------------------------------------------------------

    /** 获取拍照数量配置(按面积段的照片、视频、航拍数量限制), 并保存在"user"配置photoConfigs中 */
    public boolean getConfig(List<PhotoConfig> photoConfigs, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/config/getConfig.json?key=photoConfigs";
        JsonResponse response = new JsonResponse();
        if (!SendToServer_Get_Thread(config, response, msg)) {
            return false;
        }
        String data = response.getJsonArray("data").toString();
        photoConfigs.clear();
        photoConfigs.addAll(JSON.parseArray(data, PhotoConfig.class));
        mContext.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("photoConfigs", data).apply();
        return true;
    }

    /** 最新一条任务消息(元数据), 没有消息时message的bizId为空 */
    public boolean getLastTaskMessage(GwMessage message, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/taskNoticeNew/getLastNotice.json";
        JsonResponse response = new JsonResponse();
        if (!SendToServer_Get_Thread(config, response, msg)) {
            return false;
        }
        if (response.getJsonObject("data") != null) {
            readTaskMessage(new JsonResponse(response.getJsonObject("data")), message);
        }
        return true;
    }

    /** 某任务在各作业区域自某时间(毫秒)后的任务消息 */
    public boolean getTaskMessageOldByWorkAraes(String bizId, long lastTime, String areas, List<GwMessage> messages, StringBuffer msg) {
        msg.setLength(0);
        messages.clear();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.iConnTimeOut = 30000;
        config.iReadTimeOut = 30000;
        config.strUrl = "/taskNoticeNew/syncBizByOperAreas.json";
        String body = String.format(Locale.getDefault(), "bizId=%s&time=%d&operAreas=%s", bizId, lastTime, areas);
        JsonResponse response = new JsonResponse();
        if (!SendToServer_Post_Thread(config, body, response, msg)) {
            return false;
        }
        JSONArray rows = response.getJsonArray("data");
        try {
            for (int i = 0; i < rows.length(); i++) {
                GwMessage message = new GwMessage();
                readTaskMessage(new JsonResponse(rows.getJSONObject(i)), message);
                messages.add(message);
            }
        } catch (JSONException e) {
            msg.append("getTaskMessageOldByWorkAraes: ").append(e.getMessage());
            return false;
        }
        return true;
    }

    private static void readTaskMessage(JsonResponse obj, GwMessage message) {
        message.id = obj.getString("id", "null", "");
        message.bizId = obj.getString("bizId", "null", "");
        message.title = obj.getString("title", "null", "");
        message.content = obj.getString("content", "null", "");
        message.time = obj.getString("senddate", "null", "");
        message.data = obj.getString("data", "null", "");
        message.action = obj.getInt("action");
        message.count = Math.max(1, obj.getInt("count"));
        message.taskMode = obj.getInt("taskmode");
        message.type = obj.getInt("type", GwMessage.TYPE_CONFIG_TASK);
        message.areaCode = obj.getString("xzqdmsys", "null", "");
    }

    /**
     * 拉取系统消息与工作组消息, 未在receivedIds中的存入本地消息表; 新消息的id以逗号连接放入messageIds
     * (供confirmMessage确认), 并记入receivedIds, 其中最新的发送时间放入timeInfo
     */
    public boolean getMessageFromServer(StringBuffer messageIds, StringBuffer timeInfo, ArrayList<String> receivedIds, StringBuffer msg) {
        messageIds.setLength(0);
        List<GwMessage> messages = new ArrayList<>();
        List<GwMessage> workGroupMessages = new ArrayList<>();
        boolean ok = getSystemMessageFromServer(messages, msg);
        ok |= getWorkGroupMessageFromServer(workGroupMessages, msg);
        if (!ok) {
            return false;
        }
        messages.addAll(workGroupMessages);
        List<GwMessage> newMessages = new ArrayList<>();
        for (GwMessage message : messages) {
            if (!TextUtils.isEmpty(message.id) && !receivedIds.contains(message.id)) {
                newMessages.add(message);
            }
        }
        if (!UserDbManager.getInstance(mContext).saveTextMessage(newMessages, msg)) {
            return false;
        }
        for (GwMessage message : newMessages) {
            if (messageIds.length() > 0) {
                messageIds.append(",");
            }
            messageIds.append(message.id);
            receivedIds.add(message.id);
            if (message.time != null && message.time.compareTo(timeInfo.toString()) > 0) {
                timeInfo.setLength(0);
                timeInfo.append(message.time);
            }
        }
        return true;
    }

    /** 上报检测到的虚拟定位软件(type 1)及其名称、包名(info, JSON) */
    public boolean reportInventedLocation(int type, String info, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/track/reportInventedLocation.action";
        return SendToServer_Post_Thread(config, "type=" + type + "&info=" + android.net.Uri.encode(info), new JsonResponse(), msg);
    }

    /** 下载小文件(如媒体、附件)到file, url可为OBS地址 */
    public boolean downloadSamllFile(File file, StringBuffer msg, String url) {
        return downloadSmallFile(url, true, file, msg);
    }

    // ---- tasks, task zones, media and shares ---------------------------------------------------

    /** 同步我的外业取证任务 */
    public boolean syncMyTask(List<Task> tasks, StringBuffer msg) {
        return getList("/mywork/syncMyTask.action", tasks, Task.class, msg);
    }

    /** 任务taskCode中分配给我的全部图斑id(含已下载的) */
    public boolean getMyTaskMissionIdList(String taskCode, List<String> ids, StringBuffer msg) {
        return getList("/mywork/getMyTaskMissionIds.action?taskCode=" + taskCode, ids, String.class, msg);
    }

    /** 任务taskCode中分配给我、尚未反馈为已下载的图斑id */
    public boolean getMyTaskNewMissionIdList(String taskCode, List<String> ids, StringBuffer msg) {
        return getList("/mywork/getMyTaskNewMissionIds.action?taskCode=" + taskCode, ids, String.class, msg);
    }

    /** 按id取图斑基本信息(shape为WKT) */
    public boolean getMissionInfoById(List<String> ids, List<Mission> missions, StringBuffer msg) {
        msg.setLength(0);
        missions.clear();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/mywork/getMissionInfoByIds.action";
        JsonResponse response = new JsonResponse();
        if (!SendToServer_Post_Thread(config, "ids=" + TextUtils.join(",", ids), response, msg)) {
            return false;
        }
        JSONArray rows = response.getJsonArray("data");
        try {
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JsonResponse obj = new JsonResponse(rows.getJSONObject(i));
                Mission mission = new Mission();
                mission.id = obj.getString("id", "null", "");
                mission.taskCode = obj.getString("taskCode", "null", "");
                mission.tbbh = obj.getString("tbbh", "null", "");
                mission.ylTbbh = obj.getString("ylTbbh", "null", "");
                mission.tblx = obj.getString("tblx", "null", "");
                mission.xzqdm = obj.getString("xzqdm", "null", "");
                mission.xzqmc = obj.getString("xzqmc", "null", "");
                mission.tbmj = rows.getJSONObject(i).optDouble("tbmj", 0);
                mission.shape = obj.getString("shape", "null", "");
                mission.isMyTask = true;
                missions.add(mission);
            }
        } catch (JSONException e) {
            msg.append("getMissionInfoById: ").append(e.getMessage());
            return false;
        }
        return true;
    }

    /** 反馈已下载到本机的图斑id, 之后它们不再算作新图斑 */
    public boolean feedbackDownloadedTask(List<String> ids, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/mywork/feedbackDownloadedMission.action";
        return SendToServer_Post_Thread(config, "ids=" + TextUtils.join(",", ids), new JsonResponse(), msg);
    }

    /** 申请作业区: 任务taskId, 区域regionIds(逗号分隔) */
    public boolean regTaskZyq(String taskId, String regionIds, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/taskZyq/regTaskZyq.action";
        return SendToServer_Post_Thread(config, "taskId=" + taskId + "&regionIds=" + regionIds, new JsonResponse(), msg);
    }

    /** 任务可申请作业区的最低区划级别, 放入level */
    public boolean queryTaskLevel(String taskId, StringBuffer level, StringBuffer msg) {
        msg.setLength(0);
        level.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/taskZyq/queryTaskLevel.action?taskId=" + taskId;
        JsonResponse response = new JsonResponse();
        if (!SendToServer_Get_Thread(config, response, msg)) {
            return false;
        }
        level.append(response.getString("data", "null", ""));
        return true;
    }

    /** 待审核的作业区申请 */
    public boolean queryPendingTask(List<LownerConfigInfo> tasks, StringBuffer msg) {
        return getList("/taskZyq/queryPendingTask.action", tasks, LownerConfigInfo.class, msg);
    }

    /** 可申请作业区的任务 */
    public boolean getConfigWorkAreaTaskList(List<LownerConfigInfo> tasks, StringBuffer msg) {
        return getList("/taskZyq/getConfigWorkAreaTaskList.action", tasks, LownerConfigInfo.class, msg);
    }

    /** 预约视频取证, 返回服务器的预约id */
    public boolean addVideoRequest(VideoInfo video, StringBuffer videoId, StringBuffer msg) {
        msg.setLength(0);
        videoId.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.contentType = "json";
        config.strUrl = "/video/addVideoRequest.action";
        JsonResponse response = new JsonResponse();
        if (!SendToServer_Post_Thread(config, JSON.toJSONString(video), response, msg)) {
            return false;
        }
        videoId.append(response.getString("data", "null", ""));
        return true;
    }

    /** 按任务的成果归档模板生成归档文件(PDF) */
    public boolean downloadTaskArchive(File outFile, String basicAppInfo, String templateId, StringBuffer msg) {
        return ExportInterface.getInstance(mContext).downloadConfigTaskArchive(outFile, basicAppInfo, templateId, msg);
    }

    /** 按快拍的成果归档模板生成归档文件(PDF) */
    public boolean downloadGalleryArchive(File outFile, String basicAppInfo, String templateId, StringBuffer msg) {
        return ExportInterface.getInstance(mContext).downloadGalleryArchive(outFile, basicAppInfo, templateId, msg);
    }

    /** 消息预览分享的外业巡查任务：填入任务、图斑与媒体 */
    public boolean previewShareConfigTask(String shareId, ConfigTaskInfo configTaskInfo, ConfigTaskTuban data,
                                          List<Media> medias, StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).previewShareConfigTask(shareId, configTaskInfo, data, medias, errBuffer);
    }

    /** 从服务器删除快拍 */
    public boolean delGalleryFromServer(String galleryId, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/sync/deleteGallery.action";
        return SendToServer_Post_Thread(config, "id=" + galleryId, new JsonResponse(), msg);
    }

    /** 删除快拍分享给他人的记录 */
    public boolean delDczfSharedFromServer(String galleryId, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/share/deleteByGalleryId.action";
        return SendToServer_Post_Thread(config, "galleryId=" + galleryId, new JsonResponse(), msg);
    }

    public boolean cancelMyShareTask(String shareId, StringBuffer msg) {
        return ShareInterface.getInstance(mContext).cancelMyShare(shareId, msg);
    }

    public boolean cancelMyShareGallery(String shareId, StringBuffer msg) {
        return ShareInterface.getInstance(mContext).cancelMyShare(shareId, msg);
    }

    // ---- cloud queries -------------------------------------------------------------------------

    public boolean getAllCloudResult(List<CloudService> services, StringBuffer msg) {
        return CloudQueryInterface.getInstance(mContext).getCloudResult(services, msg);
    }

    public boolean delCloudServiceFromServer(String requestId, StringBuffer msg) {
        return CloudQueryInterface.getInstance(mContext).delRootCloudServiceFromServer(requestId, 0, msg);
    }

    /** 某分析类型(如"地类分析")可选的时相 */
    public boolean getCloudAnalyzeTemporal(String analyzeType, List<AnalyzeTypeTemporal> temporals, StringBuffer msg) {
        return getList("/cloudQuery/getAnalyzeTemporal.action?analyzeType=" + analyzeType, temporals, AnalyzeTypeTemporal.class, msg);
    }

    /** GET of a landCloudWork3 path whose data is a list, mapped by field names into list. */
    private <T> boolean getList(String url, List<T> list, Class<T> type, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = url;
        JsonResponse response = new JsonResponse();
        if (!SendToServer_Get_Thread(config, response, msg)) {
            return false;
        }
        list.clear();
        list.addAll(JSON.parseArray(response.getJsonArray("data").toString(), type));
        return true;
    }

    // ---- the *Interface clients ----------------------------------------------------------------

    public boolean getInventedLocationAppList(com.garralin.cloudquery_leader.app.net.SurveyLogic logic, List<AppInfo> packagenames, StringBuffer error) {
        return BlackListInterface.getInstance(mContext).getInventedLocationAppList(logic, packagenames, error);
    }

    public boolean getInventedLocationAppList(List<AppInfo> packagenames, StringBuffer error) {
        return BlackListInterface.getInstance(mContext).getInventedLocationAppList(packagenames, error);
    }

    public boolean addNewCloudQuery(String sno, String nodeId, String bh, String customId, int type, String wkt, String queryType, double lon, double lat, CloudMod mod, StringBuffer xzqdm, StringBuffer xzmc, StringBuffer outId, StringBuffer strError) {
        return CloudQueryInterface.getInstance(mContext).addNewCloudQuery(sno, nodeId, bh, customId, type, wkt, queryType, lon, lat, mod, xzqdm, xzmc, outId, strError);
    }

    public boolean delRootCloudServiceFromServer(String requestId, int typeMark, StringBuffer error) {
        return CloudQueryInterface.getInstance(mContext).delRootCloudServiceFromServer(requestId, typeMark, error);
    }

    public boolean downloadCloudResult(String requestId, String strUrl, StringBuffer strError) {
        return CloudQueryInterface.getInstance(mContext).downloadCloudResult(requestId, strUrl, strError);
    }

    public boolean getCloudQueryItems(List<CloudNode> nodeList, int flags, StringBuffer error) {
        return CloudQueryInterface.getInstance(mContext).getCloudQueryItems(nodeList, flags, error);
    }

    public boolean getCloudResult(List<CloudService> servicelist, StringBuffer strError) {
        return CloudQueryInterface.getInstance(mContext).getCloudResult(servicelist, strError);
    }

    public CloudService getCloudResultById(String cloudId, StringBuffer strError) {
        return CloudQueryInterface.getInstance(mContext).getCloudResultById(cloudId, strError);
    }

    public String getCloudServiceDbUrl(String requestId, String tag, StringBuffer error) {
        return CloudQueryInterface.getInstance(mContext).getCloudServiceDbUrl(requestId, tag, error);
    }

    public boolean getCloudServicesByRequestId(String requestId, List<CloudService> services, StringBuffer strError) {
        return CloudQueryInterface.getInstance(mContext).getCloudServicesByRequestId(requestId, services, strError);
    }

    public boolean getImageSourceListFromServer(List<DataSourceEntity> imageSourceEntityList, StringBuffer strBuffer) {
        return CloudQueryInterface.getInstance(mContext).getImageSourceListFromServer(imageSourceEntityList, strBuffer);
    }

    public boolean getLandGradeLabel(List<LandGradeEntity> listLandGrade, StringBuffer strBuffer) {
        return CloudQueryInterface.getInstance(mContext).getLandGradeLabel(listLandGrade, strBuffer);
    }

    public boolean getPureCloudResult(List<CloudService> servicelist, int typeMark, StringBuffer strError) {
        return CloudQueryInterface.getInstance(mContext).getPureCloudResult(servicelist, typeMark, strError);
    }

    public RegionEntity getRegionFromServer(double lon, double lat, StringBuffer strBuffer) {
        return CloudQueryInterface.getInstance(mContext).getRegionFromServer(lon, lat, strBuffer);
    }

    public boolean renameCloudServiceName(String requestid, String newname, StringBuffer strError) {
        return CloudQueryInterface.getInstance(mContext).renameCloudServiceName(requestid, newname, strError);
    }

    public boolean reportCloud(List<String> idList, StringBuffer strBuffer) {
        return CloudQueryInterface.getInstance(mContext).reportCloud(idList, strBuffer);
    }

    public boolean getApkVersionFromServer(SurveyApp app, String currentVersion, String productid, StringBuffer journalBuffer) {
        return ConfigCenterInterface.getInstance(mContext).getApkVersionFromServer(app, currentVersion, productid, journalBuffer);
    }

    public boolean getApkVersionFromServer(PubDef.ApkInfo apkInfo, String currentVersion, String productid, StringBuffer journalBuffer) {
        return ConfigCenterInterface.getInstance(mContext).getApkVersionFromServer(apkInfo, currentVersion, productid, journalBuffer);
    }

    public boolean getAppQRCode(PubDef.GwBytes srvfilePath, StringBuffer journalBuffer) {
        return ConfigCenterInterface.getInstance(mContext).getAppQRCode(srvfilePath, journalBuffer);
    }

    public boolean getAppServerUrl(final String fRegionCode, String productId, StringBuffer journalBuffer) {
        return ConfigCenterInterface.getInstance(mContext).getAppServerUrl(fRegionCode, productId, journalBuffer);
    }

    public int getAutoLoadNumConfig(StringBuffer journalBuffer) {
        return ConfigInterface.getInstance(mContext).getAutoLoadNumConfig(journalBuffer);
    }

    public boolean getPrivacyUrl(StringBuffer url, StringBuffer journalBuffer) {
        return ConfigInterface.getInstance(mContext).getPrivacyUrl(url, journalBuffer);
    }

    public boolean downloadCloudAnalysePdf(String path, String filename,int analyzeType,String reqeustId,String tag, StringBuffer message) {
        return ExportInterface.getInstance(mContext).downloadCloudAnalysePdf(path, filename, analyzeType, reqeustId, tag, message);
    }

    public boolean getCloudErrorList(int status, List<CloudErrorEntity> errors, StringBuffer outinfo) {
        return FeedBackInterface.getInstance(mContext).getCloudErrorList(status, errors, outinfo);
    }

    public boolean addFriendToServer(String uid,String reason, StringBuffer outinfo) {
        return FriendInterface.getInstance(mContext).addFriendToServer(uid, reason, outinfo);
    }

    public boolean deleteFriendToServer(String uid, StringBuffer outinfo) {
        return FriendInterface.getInstance(mContext).deleteFriendToServer(uid, outinfo);
    }

    public boolean getDepListFromServer(DataChangedListener Listener,StringBuffer outinfo) {
        return FriendInterface.getInstance(mContext).getDepListFromServer(Listener, outinfo);
    }

    public boolean getFriendListFromServer(DataChangedListener Listener,StringBuffer outinfo) {
        return FriendInterface.getInstance(mContext).getFriendListFromServer(Listener, outinfo);
    }

    public boolean getWaitApplyFriendListFromServer(List<Personal> friends, StringBuffer outinfo) {
        return FriendInterface.getInstance(mContext).getWaitApplyFriendListFromServer(friends, outinfo);
    }

    public boolean applyMapServer(String uuid, StringBuffer sbMsg) {
        return MapServerInterface.getInstance(mContext).applyMapServer(uuid, sbMsg);
    }

    public boolean getApplyMapServer(List<ConfigLayer> configLayers, String xzqdm , String keyword ,int page, int rows, StringBuffer sbMsg) {
        return MapServerInterface.getInstance(mContext).getApplyMapServer(configLayers, xzqdm, keyword, page, rows, sbMsg);
    }

    public boolean getMyMapServer(List<ConfigLayer> configLayers, StringBuffer sbMsg) {
        return MapServerInterface.getInstance(mContext).getMyMapServer(configLayers, sbMsg);
    }

    public boolean copyFlyResults(String oriid,String deid,StringBuffer errContent) {
        return MediaInterface.getInstance(mContext).copyFlyResults(oriid, deid, errContent);
    }

    public boolean deleteCloudMediaById(String attach_id, StringBuffer errMsg) {
        return MediaInterface.getInstance(mContext).deleteCloudMediaById(attach_id, errMsg);
    }

    public boolean deleteFlyResults(String galleryid,StringBuffer errContent) {
        return MediaInterface.getInstance(mContext).deleteFlyResults(galleryid, errContent);
    }

    public boolean getCloudMediaByTbId(String bizId, String tbId, List<Media> attahcList, StringBuffer errMsg) {
        return MediaInterface.getInstance(mContext).getCloudMediaByTbId(bizId, tbId, attahcList, errMsg);
    }

    public boolean getDroneTime(String ids, HashMap<String, Long> timesTamp, StringBuffer errMsg) {
        return MediaInterface.getInstance(mContext).getDroneTime(ids, timesTamp, errMsg);
    }

    public boolean getFlyResultsByGalleryId(String galleryid, List<FlyResult> retList, StringBuffer errMsg) {
        return MediaInterface.getInstance(mContext).getFlyResultsByGalleryId(galleryid, retList, errMsg);
    }

    public boolean confirmMessage(String replyIds, StringBuffer strErrorInfo) {
        return NoticeInterface.getInstance(mContext).confirmMessage(replyIds, strErrorInfo);
    }

    public boolean getBizTaskMessages(String bizId, long time, long time2, List<GwMessage> taskMessageList, StringBuffer strErrorInfo) {
        return NoticeInterface.getInstance(mContext).getBizTaskMessages(bizId, time, time2, taskMessageList, strErrorInfo);
    }

    public boolean getBizTaskMessages(String bizId, long time, long time2, String verifyCode, List<GwMessage> taskMessageList, StringBuffer strErrorInfo) {
        return NoticeInterface.getInstance(mContext).getBizTaskMessages(bizId, time, time2, verifyCode, taskMessageList, strErrorInfo);
    }

    public boolean getSystemMessageFromServer(List<GwMessage> systemMessageList, StringBuffer strErrorInfo) {
        return NoticeInterface.getInstance(mContext).getSystemMessageFromServer(systemMessageList, strErrorInfo);
    }

    public boolean getWorkGroupMessageFromServer(List<GwMessage> workGroupMessageList, StringBuffer strErrorInfo) {
        return NoticeInterface.getInstance(mContext).getWorkGroupMessageFromServer(workGroupMessageList, strErrorInfo);
    }

    public boolean getRegionByPid(String pCode, String bizId, List<RegionBean> regionList, StringBuffer sbErrMsg) {
        return RegionInterface.getInstance(mContext).getRegionByPid(pCode, bizId, regionList, sbErrMsg);
    }

    public boolean getRegionByPid(String pCode, List<RegionBean> regionList, StringBuffer sbErrMsg) {
        return RegionInterface.getInstance(mContext).getRegionByPid(pCode, regionList, sbErrMsg);
    }

    /** The version and address of the region boundary database: the user's default region package, else the first. */
    public boolean getRegionDbInfoFromServer(PubDef.VersionEntity versionInfo, StringBuffer sbErrMsg) {
        List<com.garralin.cloudquery_leader.configtask.db.bean.RegionInfo> regions = new ArrayList<>();
        if (!RegionInterface.getInstance(mContext).getMultiRegionInfo(regions, sbErrMsg)) {
            return false;
        }
        com.garralin.cloudquery_leader.configtask.db.bean.RegionInfo chosen = regions.isEmpty() ? null : regions.get(0);
        for (com.garralin.cloudquery_leader.configtask.db.bean.RegionInfo region : regions) {
            if (region.getIsdefault() == 1) {
                chosen = region;
                break;
            }
        }
        if (chosen == null) {
            sbErrMsg.append("没有行政区划数据包");
            return false;
        }
        versionInfo.version = chosen.getVersion();
        versionInfo.url = chosen.getDburl();
        return true;
    }

    public boolean acceptShareCloud(String shareId, List<CloudService> cloudServices, StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).acceptShareCloud(shareId, cloudServices, errBuffer);
    }

    public boolean acceptShareCloudInWorkGroup(String shareId, List<CloudService> cloudServices, StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).acceptShareCloudInWorkGroup(shareId, cloudServices, errBuffer);
    }

    public boolean acceptShareTask(String shareId, TaskDczfPrj prj, TaskDczfTb tb, StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).acceptShareTask(shareId, prj, tb, errBuffer);
    }

    public boolean acceptShareTaskInWorkgroup(String shareId, TaskDczfPrj prj, TaskDczfTb tb, StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).acceptShareTaskInWorkgroup(shareId, prj, tb, errBuffer);
    }

    public boolean acceptSharedGallery(String basicInfo, Gallery gallery, StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).acceptSharedGallery(basicInfo, gallery, errBuffer);
    }

    public boolean acceptSharedGalleryInWorkgroup(String shareId, Gallery gallery, StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).acceptSharedGalleryInWorkgroup(shareId, gallery, errBuffer);
    }

    public boolean acceptSharedNewGallery(String shareId, Gallery gallery, StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).acceptSharedNewGallery(shareId, gallery, errBuffer);
    }

    public boolean cancelMyShareOldGallery(String id, String target, StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).cancelMyShareOldGallery(id, target, errBuffer);
    }

    public boolean cancelShareCloud(String shareId, StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).cancelShareCloud(shareId, errBuffer);
    }

    public boolean getArchiveTemplate(final int type, final String requestId, final String bizId, List<ArchiveTemplateBean> data, final StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).getArchiveTemplate(type, requestId, bizId, data, errBuffer);
    }

    public boolean previewShareCloud(String shareId, List<CloudService> cloudServices, StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).previewShareCloud(shareId, cloudServices, errBuffer);
    }

    public boolean sendInvite(String ids, StringBuffer errBuff) {
        return ShareInterface.getInstance(mContext).sendInvite(ids, errBuff);
    }

    public boolean sendShareMessage(final Handler handler, List<Personal> personals, List<WorkGroup> workGroups, final String shareJson, final int shareType, final String shareId,final String shareTitle,final StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).sendShareMessage(handler, personals, workGroups, shareJson, shareType, shareId, shareTitle, errBuffer);
    }

    public boolean shareCloud(StringBuffer idBuffer, String ids, List<String> targetUsers,StringBuffer imgBuffer, StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).shareCloud(idBuffer, ids, targetUsers, imgBuffer, errBuffer);
    }

    public boolean shareCloudByWorkGroupIds(StringBuffer idBuffer, String ids, List<String> targetUsers, StringBuffer imgBuffer, StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).shareCloudByWorkGroupIds(idBuffer, ids, targetUsers, imgBuffer, errBuffer);
    }

    public boolean shareGallery(StringBuffer idBuffer, String galleryId, String appBasicInfo, int sharetype, List<String> targetUsers, StringBuffer imgBuffer, StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).shareGallery(idBuffer, galleryId, appBasicInfo, sharetype, targetUsers, imgBuffer, errBuffer);
    }

    public boolean shareGalleryByWorkGroupIds(StringBuffer idBuffer, String ids, String appBasicInfo, int sharetype, List<String> targetUsers, StringBuffer imgBuffer, StringBuffer errBuffer) {
        return ShareInterface.getInstance(mContext).shareGalleryByWorkGroupIds(idBuffer, ids, appBasicInfo, sharetype, targetUsers, imgBuffer, errBuffer);
    }

    public boolean checkReceivedTask(String bizId, String tbIds, StringBuffer errinfo) {
        return TaskInterface.getInstance(mContext).checkReceivedTask(bizId, tbIds, errinfo);
    }

    public boolean checkXzqdmByLocation(StringBuffer xzqdm, StringBuffer xzqmc, String bizId, double x, double y, StringBuffer errinfo) {
        return TaskInterface.getInstance(mContext).checkXzqdmByLocation(xzqdm, xzqmc, bizId, x, y, errinfo);
    }

    public boolean getCloudTaskInfo(String bizId, String tbfid, TaskDczfTb dst, Map<String, String> dstDbValues, StringBuffer errInfo) {
        return TaskInterface.getInstance(mContext).getCloudTaskInfo(bizId, tbfid, dst, dstDbValues, errInfo);
    }

    public boolean getConfigTaskDbUrlById(String bizId, StringBuffer dstDbUrl, StringBuffer dstVersion, StringBuffer errInfo) {
        return TaskInterface.getInstance(mContext).getConfigTaskDbUrlById(bizId, dstDbUrl, dstVersion, errInfo);
    }

    /** 根据任务id列表拉取任务信息(任务来源、状态、级别、阶段、任务编码等) */
    public boolean getTaskInfos(List<String> bizIds, List<LownerConfigInfo> dstInfos, StringBuffer errInfo) {
        return TaskInterface.getInstance(mContext).getTaskInfos(bizIds, dstInfos, errInfo);
    }

    public boolean getConfigTaskDbUrls(String bizIds/*以逗号隔开*/, List<GwMessage> dstDbUrl, StringBuffer errInfo) {
        return TaskInterface.getInstance(mContext).getConfigTaskDbUrls(bizIds/*以逗号隔开*/, dstDbUrl, errInfo);
    }

    public boolean getConfigTaskList(List<LownerConfigInfo> dstConfigTasks, StringBuffer errInfo) {
        return TaskInterface.getInstance(mContext).getConfigTaskList(dstConfigTasks, errInfo);
    }

    public boolean getMyYbrwPrjList(List<TaskPrj> dstPrjList, StringBuffer errInfo) {
        return TaskInterface.getInstance(mContext).getMyYbrwPrjList(dstPrjList, errInfo);
    }

    public boolean getRegionesByTaskId(String bizId, List<RegionEntity> dstRegionList, StringBuffer errInfo) {
        return TaskInterface.getInstance(mContext).getRegionesByTaskId(bizId, dstRegionList, errInfo);
    }

    public boolean getTaskBizList(List<TaskBiz> dstBizList, StringBuffer errInfo) {
        return TaskInterface.getInstance(mContext).getTaskBizList(dstBizList, errInfo);
    }

    public boolean getTbbhByLocation(StringBuffer tbbh, String bizId, double x, double y, String xzqdm, String zrqcode, StringBuffer errInfo) {
        return TaskInterface.getInstance(mContext).getTbbhByLocation(tbbh, bizId, x, y, xzqdm, zrqcode, errInfo);
    }

    public boolean getVillageCode(StringBuffer xzqdm, double x, double y, String bizId, StringBuffer errInfo) {
        return TaskInterface.getInstance(mContext).getVillageCode(xzqdm, x, y, bizId, errInfo);
    }

    public boolean getVillageInfo(StringBuffer xzqdm, StringBuffer xzqmc, double x, double y, StringBuffer errInfo) {
        return TaskInterface.getInstance(mContext).getVillageInfo(xzqdm, xzqmc, x, y, errInfo);
    }

    public boolean preUpload(String bizId, String fwIds, String jzIds, List<String> newFwIds, List<String> newJzIds, StringBuffer errInfo) {
        return TaskInterface.getInstance(mContext).preUpload(bizId, fwIds, jzIds, newFwIds, newJzIds, errInfo);
    }

    public boolean receivedTask(String bizId, String tbIds, StringBuffer errInfo) {
        return TaskInterface.getInstance(mContext).receivedTask(bizId, tbIds, errInfo);
    }

    public boolean saveOrUpdatePrj(TaskPrj prj, StringBuffer errInfo) {
        return TaskInterface.getInstance(mContext).saveOrUpdatePrj(prj, errInfo);
    }

    public boolean unregister(StringBuffer sError) {
        return UserInterface.getInstance(mContext).unregister(sError);
    }

    public boolean updateUserInfo(String phone, String regionCode, String depId, String post, String desc, String business, String QQNumber, StringBuffer sError) {
        return UserInterface.getInstance(mContext).updateUserInfo(phone, regionCode, depId, post, desc, business, QQNumber, sError);
    }

    public boolean uploadHeadImgUrl(String url, StringBuffer sError) {
        return UserInterface.getInstance(mContext).uploadHeadImgUrl(url, sError);
    }

    public boolean applyWorkGroupByQRCode(String qrcode, StringBuffer msg) {
        return WorkGroupInterface.getInstance(mContext).applyWorkGroupByQRCode(qrcode, msg);
    }

    public boolean deleteNoticeById(String id, StringBuffer msg) {
        return WorkGroupInterface.getInstance(mContext).deleteNoticeById(id, msg);
    }

    public boolean getNoticeList(String workGroupId, List<Notice> noticeList, int pageIndex, int pageSize, StringBuffer msg) {
        return WorkGroupInterface.getInstance(mContext).getNoticeList(workGroupId, noticeList, pageIndex, pageSize, msg);
    }

    public boolean getWorkGroupListFromServer(DataChangedListener listener, int pageIndex, int pageSize, StringBuffer msg) {
        return WorkGroupInterface.getInstance(mContext).getWorkGroupListFromServer(listener, pageIndex, pageSize, msg);
    }
}
