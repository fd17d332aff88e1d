/*
 * Fetches app settings by relative path under named server packages ("landCloudWork3" or
 * "sysconf") and passes the values to the rest of the app through preferences or the caller's
 * objects. getAllConfigs posts one comma-joined list of keys and writes each returned value into
 * the "user" preferences; the other methods each GET a single setting. getGdjcConfig and
 * getXcShootConfig also cache the normalized reply in a per-user preference file and parse it only
 * when the text changes. Each method clears the journal buffer first and reports failure as false,
 * or 0 for the auto-load count.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.text.TextUtils;

import handler.JsonResponse;

import com.alibaba.fastjson.JSON;
import com.garralin.base.bean.PatrolShotConfig;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.entity.LocationReportBean;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置中心-接口函数集合类
 */
public class ConfigInterface extends SurveyLogic {

    private static ConfigInterface instance;

    private ConfigInterface(Context context){
        super(context.getApplicationContext());
    }
    /**
     * Same double-checked lazy creation as the other interfaces; only the first caller's context
     * is used.
     */
    public static ConfigInterface getInstance(Context context) {
        if(instance == null) {
            synchronized (ConfigInterface.class) {
                if (instance == null) {
                    instance = new ConfigInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only after every value below has been stored. A key must appear both in this
     * list and in the reads below to take effect; the list order only sets the order of names in
     * the request body.
     */
    public boolean getAllConfigs(StringBuffer msg){
        msg.setLength(0);

        List<String> keys = new ArrayList<>();
        keys.add("mustFields");//任务属性必填字段
        keys.add("robot_plugin");//机器人url
        keys.add("cdn_host_replace");//cdn多域名映射关系
        keys.add("fruit_certcode");//认证启用标识
        keys.add("fruit_xdgd");//人员高度
        keys.add("fruit_check_time");//定位信息校验时间
        keys.add("fruit_check_gap_time");//校验时间间隔
        keys.add("media_modify_dist_threshold");//二次补拍距离阈值
        keys.add("media_cover_distance");//拍摄范围距离
        keys.add("media_cover_angle");//拍摄范围角
        keys.add("ixc_ctr");//巡查界面提示开关
        keys.add("ixc_tip");//巡查界面提示文字
        keys.add("mediaLimit");//多媒体必填字段
        keys.add("uav_need_back");//是否强制飞机返航
        keys.add("photoLimit");//照片水印必填字段
        keys.add("media_cover_tip_threshold");//拍摄时，误差提示线指示的照片误差
        keys.add("uav_v4_gw_support_model");//工蜂V4型飞机支持的型号
        keys.add("uav_v5_gw_support_model");//工蜂V5型飞机支持的型号
        keys.add("uav_v4_jinao_support_model");//锦鳌V4型飞机支持的型号
        keys.add("uav_v5_jinao_support_model");//锦鳌V5型飞机支持的型号
        keys.add("introduction");//查勘点办法按钮的介绍文本
        keys.add("ybkRole");//查勘人员身份识别
        keys.add("media_need_to_chain");//上传图片时是否要求有加密标识的配置
        keys.add("poi_type");//位置点获取方式
        keys.add("fake_loc_can_photo");//监测到虚拟定位时是否可以拍照上报

        // A comma goes before every key but the first, giving
        // "keys=mustFields,robot_plugin,...,fake_loc_can_photo" as a form-style body.
        StringBuilder fullKeysBuilder = new StringBuilder();
        fullKeysBuilder.append("keys=");
        for(int i = 0;i<keys.size();i++){
            if(i>0){
                fullKeysBuilder.append(",");
            }
            fullKeysBuilder.append(keys.get(i));
        }
        String fullKeys = fullKeysBuilder.toString();
        // strUrl is a path under the "landCloudWork3" package, and isFullUrl is not set, unlike
        // the config-center requests.
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.packageName = "landCloudWork3";
        httpConfig.strUrl  = "/config/getConfigs.json";
        JsonResponse reponse = new JsonResponse();
        // Sent as a POST with fullKeys as the body; on failure nothing is written to preferences.
        if (!SendToServer_Post_Thread(httpConfig, fullKeys,reponse, msg)) {
            return false;
        }
        try {
            String data = reponse.getDataString("data");
            // data holds a second JSON object keyed by config name, read through a new
            // JsonResponse.
            JsonResponse rp = new JsonResponse(data);
            //任务属性必填字段配置
            String mustFields = rp.getStringValue("mustFields",null,"");
            PreferenceUtil.put(mContext, "user", "task_must_fields", mustFields);

            //机器人url配置
            String key_ROBOT_URL_CONFIG = rp.getStringValue("robot_plugin",null,"");
            PreferenceUtil.put(mContext, "user", "ROBOT_URL_CONFIG", key_ROBOT_URL_CONFIG);

            //照片水印项配置
            String photoLimit = rp.getStringValue("photoLimit",null,"");
            // photoLimit arrives as escaped JSON text. These steps drop the quotes around braces,
            // turn \" into a plain quote and strip the two-character sequences \r, \n and \t, so
            // the value "{\"a\":1}" with its outer quotes becomes {"a":1}. The stripping also
            // applies inside string values.
            photoLimit = photoLimit.replace("\"{","{");
            photoLimit = photoLimit.replace("}\"","}");
            photoLimit = photoLimit.replace("\\\"","\"");
            photoLimit = photoLimit.replace("\\r","");
            photoLimit = photoLimit.replace("\\n","");
            photoLimit = photoLimit.replace("\\t","");
            PreferenceUtil.put(mContext, "user", "photoConfigs", photoLimit);

            //cdn多域名映射关系配置
            String cdn_host_replace = rp.getStringValue("cdn_host_replace",null,"");
            PreferenceUtil.put(mContext, "user", "cdn_host_replace", cdn_host_replace);

            //认证启用标识
            String certcode = rp.getStringValue("fruit_certcode",null,"");
            PreferenceUtil.put(mContext, "user", "certcode", certcode);

            //人员高度
            String person_height = rp.getStringValue("fruit_xdgd",null,"");
            PreferenceUtil.put(mContext, "user", "person_height", person_height);

            //定位信息校验时间
            String media_check_time = rp.getStringValue("fruit_check_time",null,"");
            PreferenceUtil.put(mContext, "user", "media_check_time", media_check_time);

            //二次补拍距离阈值
            String media_modify_dist_threshold = rp.getStringValue("media_modify_dist_threshold",null,"");
            PreferenceUtil.put(mContext, "user", "media_modify_dist_threshold", media_modify_dist_threshold);

            //校验时间间隔
            String media_check_gap_time = rp.getStringValue("fruit_check_gap_time",null,"");
            PreferenceUtil.put(mContext, "user", "media_check_gap_time", media_check_gap_time);

            //拍摄范围距离
            String media_cover_distance = rp.getStringValue("media_cover_distance",null,"");
            PreferenceUtil.put(mContext, "user", "media_cover_distance", media_cover_distance);

            //拍摄范围角度
            String media_cover_angle = rp.getStringValue("media_cover_angle",null,"");
            PreferenceUtil.put(mContext, "user", "media_cover_angle", media_cover_angle);

            //是否飞机返航，1 返航
            boolean uav_need_back = "1".equals(rp.getStringValue("uav_need_back",null,""));
            PreferenceUtil.put(mContext, "user", "uav_need_back", uav_need_back);

            //位置点获取方式，默认为1
            int poi_type = rp.getIntValue("poi_type",1);
            PreferenceUtil.put(mContext, "user", "poi_type", poi_type);

            //监测到虚拟定位时是否可以拍照，默认为1
            int fake_loc_can_photo = rp.getIntValue("fake_loc_can_photo",1);
            PreferenceUtil.put(mContext, "user", "fake_loc_can_photo", fake_loc_can_photo);

            //巡查界面提示开关
            String is_show_xc_tip = rp.getStringValue("ixc_ctr",null,"");
            PreferenceUtil.put(mContext, "user", "is_show_xc_tip", is_show_xc_tip);
            // Any other value, including an empty one, leaves show_xc_tip_once as it was.
            if("0".equals(is_show_xc_tip)){
                //重置每天提示标识
                PreferenceUtil.put(mContext, "user", "show_xc_tip_once", false);
            }
            //巡查界面提示文字
            String str_xc_tip = rp.getStringValue( "ixc_tip",null,"");
            PreferenceUtil.put(mContext, "user", "str_xc_tip", str_xc_tip);

            //媒体文件必填字段配置
            String str_media_limit = rp.getStringValue( "mediaLimit",null,"");
            PreferenceUtil.put(mContext, "user", "str_media_limit", str_media_limit);

            //拍摄时，误差提示线指示的照片误差
            String media_cover_tip_threshold = rp.getStringValue( "media_cover_tip_threshold",null,"");
            PreferenceUtil.put(mContext, "user", "media_cover_tip_threshold", media_cover_tip_threshold);

            //工蜂V4型飞机支持的型号
            String uav_v4_gw_support_model = rp.getStringValue( "uav_v4_gw_support_model",null,"");
            PreferenceUtil.put(mContext, "user", "uav_v4_gw_support_model", uav_v4_gw_support_model);

            //工蜂V5型飞机支持的型号
            String uav_v5_gw_support_model = rp.getStringValue( "uav_v5_gw_support_model",null,"");
            PreferenceUtil.put(mContext, "user", "uav_v5_gw_support_model", uav_v5_gw_support_model);

            //锦鳌V4型飞机支持的型号
            String uav_v4_jinao_support_model = rp.getStringValue( "uav_v4_jinao_support_model",null,"");
            PreferenceUtil.put(mContext, "user", "uav_v4_jinao_support_model", uav_v4_jinao_support_model);

            //锦鳌V5型飞机支持的型号
            String uav_v5_jinao_support_model = rp.getStringValue( "uav_v5_jinao_support_model",null,"");
            PreferenceUtil.put(mContext, "user", "uav_v5_jinao_support_model", uav_v5_jinao_support_model);

            //查勘点办法按钮的介绍文本
            String cm_introduction = rp.getStringValue( "introduction",null,"");
            PreferenceUtil.put(mContext, "user", "cm_introduction", cm_introduction);

            //查勘人员身份识别
            String ybkRole = rp.getStringValue( "ybkRole",null,"");
            PreferenceUtil.put(mContext, "user", "ybkRole", ybkRole);

            //上传图片时是否要求有加密标识的配置
            String media_need_to_chain = rp.getStringValue( "media_need_to_chain",null,"");
            PreferenceUtil.put(mContext, "user", "media_need_to_chain", media_need_to_chain);

            // A throw part way through leaves the keys written so far updated and the rest at
            // their old values.
            return true;
        }catch (Exception e){
            e.printStackTrace();
            // getMessage() may be null, in which case the text ends in "null".
            msg.append("getAllConfigs error: "+e.getMessage());
            return false;
        }
    }

    /**
     * 获取自动加载数量配置
     * @param journalBuffer 日志缓冲区
     * @return 自动加载数量，失败时为0
     */
    public int getAutoLoadNumConfig(StringBuffer journalBuffer){
        //清空缓冲区
        journalBuffer.setLength(0);
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.packageName = "landCloudWork3";
        httpConfig.strUrl  = "/config/getConfig.json?key=autoLoadNum";
        JsonResponse reponse = new JsonResponse();
        if (!SendToServer_Get_Thread(httpConfig, reponse, journalBuffer)) {
            // 0 comes back on both failure paths, so from the result alone a failure looks the
            // same as a configured value of 0; the failure text goes to the journal buffer.
            return 0;
        }
        try {
            int autoLoadNum = reponse.getIntValue("data");
            //保存数据到配置文件中
            PreferenceUtil.put(mContext, "user", "auto_load_num", autoLoadNum);
            return autoLoadNum;
        } catch (Exception e) {
            e.printStackTrace();
            journalBuffer.append("getAutoLoadNumConfig error: "+e.getMessage());
            return 0;
        }
    }

    /**
     * 获取耕地监测配置
     */
    public boolean getGdjcConfig(List<List<String>> confs, StringBuffer journalBuffer){
        //清空缓冲区
        journalBuffer.setLength(0);
        // A null list returns false before any request is sent.
        if(confs == null){
            return false;
        }
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.packageName = "landCloudWork3";
        httpConfig.strUrl  = "/config/getConfig.json?key=cultivatedLand_config";
        JsonResponse reponse = new JsonResponse();
        if (!SendToServer_Get_Thread(httpConfig, reponse, journalBuffer)) {
            return false;
        }
        List<String> original = new ArrayList<String>();
        List<String> actual = new ArrayList<String>();
        try {
            // The cache lives in the preference file "user_" plus the stored userId, so each
            // userId keeps its own copy.
            String userId = (String) PreferenceUtil.get(mContext,"user","userId","");
            String gdjcConfigKey = "gdjcConfigs";
            String gdjcConfigJson = (String) PreferenceUtil.get(mContext, "user_"+userId, gdjcConfigKey, "");
            String configJson = reponse.getStringValue("data","");
            // Same escaped-JSON unwrapping as photoLimit in getAllConfigs, so the comparison below
            // sees normalized text.
            configJson = configJson.replace("\"{","{");
            configJson = configJson.replace("}\"","}");
            configJson = configJson.replace("\\\"","\"");
            configJson = configJson.replace("\\r","");
            configJson = configJson.replace("\\n","");
            configJson = configJson.replace("\\t","");
            // When the text matches the cache, confs stays exactly as the caller passed it and
            // true is returned. Otherwise confs is cleared and rebuilt: for
            // {"original":["a","b"],"actual":["c"]} it becomes [["a","b"],["c"]].
            if(!configJson.equals(gdjcConfigJson)){
                confs.clear();
                JSONObject data = new JSONObject(configJson);
                // getJSONArray throws when the key is absent or not an array, so the call returns
                // false with confs already cleared.
                JSONArray jsonArray = data.getJSONArray("original");
                if(jsonArray!=null&&jsonArray.length()>0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String value = jsonArray.getString(i);
                        original.add(value);
                    }
                }
                jsonArray = data.getJSONArray("actual");
                if(jsonArray!=null&&jsonArray.length()>0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String value = jsonArray.getString(i);
                        actual.add(value);
                    }
                }
                confs.add(original);
                confs.add(actual);
                // The cache is written only after both arrays were read, so a failed parse is
                // tried again on the next call.
                PreferenceUtil.put(mContext, "user_"+userId, gdjcConfigKey, configJson);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            journalBuffer.append("getGdjcConfig error: "+e.getMessage());
            return false;
        }
    }

    /**
     * 获取上报时定位数据精度配置
     */
    public boolean getLocationReportBeans(List<LocationReportBean> beans, StringBuffer journalBuffer){
        //清空缓冲区
        journalBuffer.setLength(0);
        // A null list returns false before any request.
        if(beans == null){
            return false;
        }
        // Cleared before the request, so a failed request or parse leaves beans empty.
        beans.clear();
        JsonResponse reponse = new JsonResponse();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.packageName = "sysconf";
        // Both keys go in one path segment, comma-separated, under the "sysconf" package.
        httpConfig.strUrl  = "/conf/keys/app_location_report_high,app_location_report_low";
        if (!SendToServer_Get_Thread(httpConfig, reponse, journalBuffer)) {
            return false;
        }
        try {
            String data = reponse.getString("data");
            if(!TextUtils.isEmpty(data)){
                // fastjson maps each array element to a LocationReportBean; an empty data value
                // returns true with an empty list.
                List<LocationReportBean> tmpBeans = JSON.parseArray(data,LocationReportBean.class);
                if(tmpBeans!=null){
                    beans.addAll(tmpBeans);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            journalBuffer.append("getLocationReportBeans error: "+e.getMessage());
            return false;
        }
    }

    /**
     * 获取隐私协议跳转地址
     */
    public boolean getPrivacyUrl(StringBuffer url, StringBuffer journalBuffer){
        // Cleared first, so a false result or an empty data field both leave url empty.
        url.setLength(0);
        //清空缓冲区
        journalBuffer.setLength(0);
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.packageName = "landCloudWork3";
        httpConfig.strUrl  = "/config/getConfig.json?key=privateUrl";
        JsonResponse reponse = new JsonResponse();
        if (!SendToServer_Get_Thread(httpConfig, reponse, journalBuffer)) {
            return false;
        }
        // No try block here; data is copied as given, without parsing.
        String privateUrl = reponse.getString("data");
        if(!TextUtils.isEmpty(privateUrl)){
            url.append(privateUrl);
        }
        return true;
    }

    /**
     * 获取巡查拍摄配置
     */
    public boolean getXcShootConfig(PatrolShotConfig config, StringBuffer journalBuffer){
        //清空缓冲区
        journalBuffer.setLength(0);
        // A null config returns false before any request.
        if(config == null){
            return false;
        }
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig(true, mContext);
        httpConfig.packageName = "landCloudWork3";
        httpConfig.strUrl  = "/config/getConfig.json?key=patrolShot_config";
        JsonResponse reponse = new JsonResponse();
        if (!SendToServer_Get_Thread(httpConfig, reponse, journalBuffer)) {
            return false;
        }
        try {
            String userId = (String) PreferenceUtil.get(mContext,"user","userId","");
            String gdjcConfigKey = "xc_shoot_config";
            String xcShootConfigJson = (String) PreferenceUtil.get(mContext, "user_"+userId, gdjcConfigKey, "");
            // Same unwrapping and per-user cache check as getGdjcConfig, stored under
            // "xc_shoot_config".
            String configJson = reponse.getStringValue("data","");
            configJson = configJson.replace("\"{","{");
            configJson = configJson.replace("}\"","}");
            configJson = configJson.replace("\\\"","\"");
            configJson = configJson.replace("\\r","");
            configJson = configJson.replace("\\n","");
            configJson = configJson.replace("\\t","");
            // Fields are set only when the text differs from the cache; when it matches, config
            // keeps the values the caller gave it, even if it is a fresh object.
            if(!configJson.equals(xcShootConfigJson)){
                JSONObject data = new JSONObject(configJson);
                // getDouble and getInt throw when distance or type is absent, giving false with
                // the cache unchanged; distance may already be set if type is the absent one.
                config.distance = data.getDouble("distance");
                config.type = data.getInt("type");
                PreferenceUtil.put(mContext, "user_"+userId, gdjcConfigKey, configJson);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            journalBuffer.append("getXcShootConfig error: "+e.getMessage());
            return false;
        }
    }
}
