/*
 * Queries an app-center service keyed by an app code for two things: the latest APK release,
 * stored in SurveyApp, and the app's cluster server address, which sets AppConfig.referer and is
 * saved in the "user" preferences. Each method clears the journal buffer, sends one GET built on
 * configCenterUrl through SendToServer_Get_Thread, then parses the reply's "data" text as a second
 * JSON object. It keeps its own lazily built single instance, separate from
 * ConfigCenterInterface's.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.text.TextUtils;

import handler.JsonResponse;

import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.util.NetworkUtil;
import com.garralin.cloudquery_leader.util.UpdateApkUtil;

import config.AppConfig;

import org.json.JSONObject;

/**
 * 配置中心-接口函数集合类
 */
public class ConfigCenterNewInterface extends SurveyLogic {

    /**
     * Reads the same "survey.server" property as ConfigCenterInterface, so when it is set both
     * classes use the same base; only the fallback differs, here with no explicit port.
     */
    private final String configCenterUrl = System.getProperty("survey.server", "https://config-center.example");

    private static ConfigCenterNewInterface instance;

    private ConfigCenterNewInterface(Context context){
        super(context.getApplicationContext());
    }
    /**
     * Same double-checked lazy creation; only the first caller's context is used.
     */
    public static ConfigCenterNewInterface getInstance(Context context) {
        if(instance == null) {
            synchronized (ConfigCenterNewInterface.class) {
                if (instance == null) {
                    instance = new ConfigCenterNewInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 从服务器获取APK更新信息
     *
     * @param currentVersion 设备APK版本
     * @param appCode          当前app的编码
     * @param journalBuffer  日志缓冲区
     * @return true:函数调用成功 false:函数调用失败
     */
    public boolean getApkVersionFromServer(SurveyApp app, String currentVersion, String appCode, StringBuffer journalBuffer) {
        //清空缓冲区
        journalBuffer.setLength(0);
        JsonResponse reponse = new JsonResponse();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(mContext);
        httpConfig.needReferer = false;
        httpConfig.isFullUrl = true;
        // For appCode "abc" and currentVersion "5" the path is
        // "/appcenter/code/abc/latest?currVersionCode=5".
        httpConfig.strUrl  = configCenterUrl+"/appcenter/code/"+appCode+"/latest?currVersionCode="+currentVersion;
        if (!SendToServer_Get_Thread(httpConfig, reponse, journalBuffer)) {
            return false;
        }
        try {
            String data = reponse.getString("data");
            PubDef.ApkInfo apkInfo = null;
            // No release record: the ApkInfo describes the installed app from its own version code
            // and name.
            if (data == null || data.equals("null")) {
                apkInfo = new PubDef.ApkInfo();
                apkInfo.version = UpdateApkUtil.getUpdateVersionCode(app.getApplicationContext());
                apkInfo.vname = UpdateApkUtil.getVersionName(app.getApplicationContext());
            } else {
                JsonResponse rp = new JsonResponse();
                rp.setJson(new JSONObject(data));
                // versionCode is compared part by part, so "1.10" ranks above "1.9".
                // The server version is not newer (equal or lower). version, vname and log
                // are kept, but path and isForce stay unset. The raw data still goes to
                // Common.UpdateApkVersion.
                if (UpdateApkUtil.compareVersion(rp.getString("versionCode"), UpdateApkUtil.getUpdateVersionCode(app.getApplicationContext())) <= 0) {
                    apkInfo = new PubDef.ApkInfo();
                    apkInfo.version = rp.getString("versionCode");
                    apkInfo.vname = rp.getString("versionName");
                    apkInfo.log = rp.getString("log");
                    app.setApkInfo(apkInfo);
                    Common.UpdateApkVersion(mContext, data);
                    return true;
                }
                // Newer release: path and force are copied as well, so within this method only
                // this branch gives callers a download path.
                apkInfo = new PubDef.ApkInfo();
                apkInfo.version = rp.getString("versionCode");
                apkInfo.vname = rp.getString("versionName");
                apkInfo.log = rp.getString("log");
                apkInfo.path = rp.getString("path");
                apkInfo.isForce = rp.getString("force");
            }
            app.setApkInfo(apkInfo);
            return true;
        } catch (Exception e) {
            journalBuffer.append(e);
            return false;
        }
    }

    /**
     * 请求获取应用集群服务器信息
     *
     * @param appCode          当前app的编码
     * @param journalBuffer 日志缓冲区
     * @return true:函数调用成功 false:函数调用失败
     */
    public boolean getAppServerUrl(String appCode, StringBuffer journalBuffer) {
        //清空缓冲区
        journalBuffer.setLength(0);
        JsonResponse reponse = new JsonResponse();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(mContext);
        httpConfig.needReferer = false;
        httpConfig.isFullUrl = true;
        // Unlike the update query, the path carries only the app code, with no version or region.
        httpConfig.strUrl  = configCenterUrl+"/appcenter/code/"+appCode;
        if (!SendToServer_Get_Thread(httpConfig, reponse, journalBuffer)) {
            return false;
        }
        try {
            String data = NumberUtils.replaceIfMatch(reponse.getString("data"), "null", "");
            if(TextUtils.isEmpty(data)){
                journalBuffer.append("getAppServerUrl " + "获取到的data为空");
                return false;
            }
            JsonResponse rp = new JsonResponse();
            rp.setJson(new JSONObject(data));
            // This service names the field "serverurl"; ConfigCenterInterface reads "fServerurl".
            String fServerurl = rp.getString("serverurl");
            if(fServerurl==null){
                journalBuffer.append("getAppServerUrl " + "获取到的fServerurl信息为空");
                return false;
            }
            // The referer is set before the IP lookup, so a failed lookup still leaves
            // AppConfig.referer changed.
            AppConfig.referer = Common.getRefererFromServerUrl(fServerurl);
            if(!getIpInfoFromServerUrl(fServerurl,journalBuffer)){
                return false;
            }
            // The app code is saved under the "productid" key, so readers of that key get an app
            // code after this call and a product ID after ConfigCenterInterface.getAppServerUrl.
            PreferenceUtil.put(mContext, "user", "productid", appCode);
            PreferenceUtil.put(mContext, "user", "serverurl", fServerurl);
            return true;
        }catch (Exception e){
            journalBuffer.append("getAppServerUrl error: " + e);
            return false;
        }
    }

}
