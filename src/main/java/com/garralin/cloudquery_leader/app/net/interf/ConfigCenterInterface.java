/*
 * Talks to a configuration-center server by HTTP GET to fetch app update details, the app's
 * cluster server address, a byte payload for the app QR code, and a blacklist address. Each
 * request method clears the caller's journal buffer, builds a NetworkUtil.HttpConfig whose strUrl
 * is configCenterUrl plus a path and query, and sends it through SurveyLogic's
 * SendToServer_Get_Thread. The reply's "data" field carries a JSON object as text, which is parsed
 * a second time. Results leave through parameters, SurveyApp, AppConfig.referer or the "user"
 * preferences, and parse errors return false with their message in the journal buffer.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.text.TextUtils;

import handler.JsonResponse;

import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.util.NetworkUtil;
import com.garralin.cloudquery_leader.util.UpdateApkUtil;

import config.AppConfig;

import org.json.JSONObject;

public class ConfigCenterInterface extends SurveyLogic {

    /**
     * Read once, when the single instance is built: the "survey.server" system property if set,
     * otherwise the built-in default. Every request here appends its path to this value, so
     * setting the property after the first getInstance call changes nothing.
     */
    private final String configCenterUrl = System.getProperty("survey.server", "https://config-center.example:5443");

    private static ConfigCenterInterface instance;

    /**
     * Private so getInstance is the only way to build one; SurveyLogic receives the application
     * context, so the long-lived instance holds no Activity.
     */
    private ConfigCenterInterface(Context context){
        super(context.getApplicationContext());
    }
    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from building two. Only the first caller's
     * context is used; later calls get the same instance.
     */
    public static ConfigCenterInterface getInstance(Context context) {
        if(instance == null) {
            synchronized (ConfigCenterInterface.class) {
                if (instance == null) {
                    instance = new ConfigCenterInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 从服务器获取APK更新信息
     *
     * @param currentVersion 设备当前APK版本
     * @param productid      产品ID
     * @param journalBuffer  日志缓冲区
     * @return true:函数调用成功 false:函数调用失败
     */
    public boolean getApkVersionFromServer(SurveyApp app, String currentVersion, String productid, StringBuffer journalBuffer) {
        //清空缓冲区
        journalBuffer.setLength(0);
        JsonResponse reponse = new JsonResponse();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(mContext);
        httpConfig.needReferer = false;
        httpConfig.isFullUrl = true;
        // For productid "p1" and currentVersion "2.0" the URL ends in
        // "/t/app/publish/findUpdate?proId=p1&version=2.0"; both values are appended as given.
        httpConfig.strUrl  = configCenterUrl+"/t/app/publish/findUpdate?proId="+productid+"&version="+currentVersion;
        // If the request itself fails, app's ApkInfo is left untouched.
        if (!SendToServer_Get_Thread(httpConfig, reponse, journalBuffer)) {
            return false;
        }
        try {
            String data = reponse.getString("data");
            PubDef.ApkInfo apkInfo = null;
            // No update record (data absent or the text "null"): the ApkInfo describes the
            // installed app from its own version code and name, with log, path and isForce unset.
            if (data == null || data.equals("null")) {
                apkInfo = new PubDef.ApkInfo();
                apkInfo.version = UpdateApkUtil.getUpdateVersionCode(app.getApplicationContext());
                apkInfo.vname = UpdateApkUtil.getVersionName(app.getApplicationContext());
            } else {
                JsonResponse rp = new JsonResponse();
                // data is JSON carried as a string, so it is parsed into a second response before
                // its fields are read.
                rp.setJson(new JSONObject(data));
                // Versions are compared part by part, so "1.10" ranks above "1.9".
                // The server version is not newer: equal or lower. Only version is recorded; vname,
                // log, path and isForce stay unset. The raw data is still handed to
                // Common.UpdateApkVersion.
                if (UpdateApkUtil.compareVersion(rp.getString("fVersion"), UpdateApkUtil.getUpdateVersionCode(app.getApplicationContext())) <= 0) {
                    apkInfo = new PubDef.ApkInfo();
                    apkInfo.version = rp.getString("fVersion");
                    app.setApkInfo(apkInfo);
                    Common.UpdateApkVersion(mContext, data);
                    return true;
                }
                // Newer server version: every field is copied, and vname also takes fVersion
                // because this reply has no separate name field.
                apkInfo = new PubDef.ApkInfo();
                apkInfo.version = rp.getString("fVersion");
                apkInfo.vname = rp.getString("fVersion");
                apkInfo.log = rp.getString("fLog");
                apkInfo.path = rp.getString("fPath");
                apkInfo.isForce = rp.getString("fForce");
            }
            app.setApkInfo(apkInfo);
            return true;
        } catch (Exception e) {
            journalBuffer.append(e);
            return false;
        }
    }

    /**
     * Fills the caller's ApkInfo instead of SurveyApp and makes no version comparison. When data
     * is absent or "null", apkInfo keeps what the caller put in it and the result is still true;
     * if a field lookup throws, apkInfo may already hold some new values.
     */
    public boolean getApkVersionFromServer(PubDef.ApkInfo apkInfo, String currentVersion, String productid, StringBuffer journalBuffer) {
        //清空缓冲区
        journalBuffer.setLength(0);
        JsonResponse reponse = new JsonResponse();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(mContext);
        httpConfig.needReferer = false;
        httpConfig.isFullUrl = true;
        httpConfig.strUrl = configCenterUrl+"/t/app/publish/findUpdate?proId="+productid+"&version="+currentVersion;
        if (!SendToServer_Get_Thread(httpConfig, reponse, journalBuffer)) {
            return false;
        }
        try {
            String data = reponse.getString("data");
            if (data != null && !data.equals("null")) {
                JsonResponse rp = new JsonResponse();
                rp.setJson(new JSONObject(data));
                apkInfo.version = rp.getString("fVersion");
                apkInfo.vname = rp.getString("fVersion");
                apkInfo.log = rp.getString("fLog");
                apkInfo.path = rp.getString("fPath");
                apkInfo.isForce = rp.getString("fForce");
            }
            return true;
        } catch (Exception e) {
            journalBuffer.append(e);
            return false;
        }
    }

    /**
     * 获取App的二维码
     *
     * @param srvfilePath   文件信息，主要包含字节数据
     * @param journalBuffer 操作日志
     * @return true:函数调用成功 false:函数调用失败
     */
    public boolean getAppQRCode(PubDef.GwBytes srvfilePath, StringBuffer journalBuffer) {
        //清空缓冲区
        journalBuffer.setLength(0);
        // needReferer stays at its HttpConfig default here, while the other requests in this class
        // set it to false.
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(mContext);
        httpConfig.isFullUrl = true;
        // The product is the app's PRODUCT_ID (app.Common, which the splash sets). The response bytes are written into
        // srvfilePath, and the session cookie is sent with the request.
        httpConfig.strUrl  = configCenterUrl+"/t/app/publish/apkPath?proId="+com.garralin.cloudquery_leader.app.Common.PRODUCT_ID;
        // Only the reference to SurveyLogic's static MAP_SESSION is taken, so the request sees
        // that shared map as it stands at call time.
        java.util.Map<String, String> MyCookie = SurveyLogic.MAP_SESSION;
        // The static NetworkUtil variant writes the reply into srvfilePath rather than a
        // JsonResponse, so nothing is parsed here and its boolean is returned as is.
        return NetworkUtil.SendToServer_Get_Thread(httpConfig, srvfilePath, MyCookie, journalBuffer);
    }

    /**
     * 请求获取应用集群服务器地址
     *
     * @param fRegionCode   区域编码（最多6位数字）：000001
     * @param productId     产品ID
     * @param journalBuffer 日志缓冲区
     * @return true:函数调用成功 false:函数调用失败
     */
    public boolean getAppServerUrl(final String fRegionCode, String productId, StringBuffer journalBuffer) {
        //清空缓冲区
        journalBuffer.setLength(0);
        JsonResponse reponse = new JsonResponse();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(mContext);
        httpConfig.needReferer = false;
        httpConfig.isFullUrl = true;
        // For fRegionCode "000001" and productId "p1" the query is "region=000001&proId=p1".
        httpConfig.strUrl  = configCenterUrl+"/t/appconfig/findByRegionAndProId?region="+fRegionCode+"&proId="+productId;
        if (!SendToServer_Get_Thread(httpConfig, reponse, journalBuffer)) {
            return false;
        }
        try {
            // A result that is null or empty is rejected below, before any JSON parsing.
            String data = NumberUtils.replaceIfMatch(reponse.getString("data"), "null", "");
            if(TextUtils.isEmpty(data)){
                journalBuffer.append("getAppServerUrl " + "获取到的data为空");
                return false;
            }
            JsonResponse rp = new JsonResponse();
            rp.setJson(new JSONObject(data));
            String fServerurl = rp.getString("fServerurl");
            // Only null is rejected; an empty fServerurl goes on to the referer and IP steps.
            if(fServerurl==null){
                journalBuffer.append("getAppServerUrl " + "获取到的fServerurl信息为空");
                return false;
            }
            // The referer is set before the IP lookup, so if getIpInfoFromServerUrl fails
            // AppConfig.referer has already changed while the saved preferences have not.
            AppConfig.referer = Common.getRefererFromServerUrl(fServerurl);
            if(!getIpInfoFromServerUrl(fServerurl,journalBuffer)){
                return false;
            }
            // Both preferences are written only after every step above succeeded; a false result
            // leaves the stored productid and serverurl as they were.
            PreferenceUtil.put(mContext, "user", "productid", productId);
            PreferenceUtil.put(mContext, "user", "serverurl", fServerurl);
            return true;
        }catch (Exception e){
            journalBuffer.append("getAppServerUrl error: " + e);
            return false;
        }
    }



    /**
     * 获取黑名单
     * @param blackUrl        黑名单地址
     * @param blackCreatetime 黑名单创建时间
     * @param journalBuffer   日志缓冲区
     * @return true:函数调用成功 false:函数调用失败
     */
    public boolean getBlackUrl(StringBuilder blackUrl, StringBuilder blackCreatetime,StringBuffer journalBuffer) {
        //清空缓冲区
        blackUrl.setLength(0);
        // All three outputs are emptied first. On a false result blackCreatetime is empty, and
        // blackUrl is empty too unless the failure came from formatting fCreatetime after the URL
        // was appended.
        blackCreatetime.setLength(0);
        journalBuffer.setLength(0);
        JsonResponse reponse = new JsonResponse();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(mContext);
        httpConfig.needReferer = false;
        httpConfig.isFullUrl = true;
        // Fixed query on the getAppServerUrl endpoint with region "000001" and proId "bl", so
        // nothing depends on the caller.
        httpConfig.strUrl = configCenterUrl+"/t/appconfig/findByRegionAndProId?region=000001&proId=bl";
        if (!SendToServer_Get_Thread(httpConfig, reponse, journalBuffer)) {
            return false;
        }
        try {
            String data = NumberUtils.replaceIfMatch(reponse.getString("data"), "null", "");
            if(TextUtils.isEmpty(data)){
                journalBuffer.append("getBlackUrl " + "获取到的data为空");
                return false;
            }
            JsonResponse rp = new JsonResponse();
            rp.setJson(new JSONObject(data));
            String fServerurl = rp.getString("fServerurl");
            if(fServerurl==null){
                journalBuffer.append("getBlackUrl " + "获取到的fServerurl信息为空");
                return false;
            }
            blackUrl.append(fServerurl);
            String fCreatetime = rp.getString("fCreatetime");
            // fCreatetime goes through DateUtils2.format with the "yyyy-MM-dd HH:mm:ss" pattern; a
            // throw here is caught below and gives false.
            blackCreatetime.append(DateUtils2.format("yyyy-MM-dd HH:mm:ss",fCreatetime));
            return true;
        }catch (Exception e){
            journalBuffer.append("getBlackUrl error: " + e);
            return false;
        }
    }
}
