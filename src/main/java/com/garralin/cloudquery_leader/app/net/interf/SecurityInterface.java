package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.net.Uri;
import android.content.SharedPreferences;
import android.text.TextUtils;

import handler.JsonResponse;

import com.garralin.cloudquery_leader.app.Constant_SharedPreference;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.util.NetworkUtil;
import com.garralin.cloudquery_leader.workmate.bean.Personal;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * 登录与账号安全: login by password or SMS code (or the token of an earlier SMS login), the SMS
 * codes, the password hint and change, the phone number change, the login of the web page whose
 * QR code was scanned, and the look-up of a user by id or phone.
 */
public class SecurityInterface extends SurveyLogic {

    private static volatile SecurityInterface instance = null;

    private SecurityInterface(Context context) {
        super(context.getApplicationContext());
    }

    public static SecurityInterface getInstance(Context context) {
        if (null == instance) {
            synchronized (SecurityInterface.class) {
                if (null == instance) {
                    instance = new SecurityInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 登录
     *
     * @param version   APK版本
     * @param info      登录方式(0 帐号密码, 1 手机号+验证码, 或手机号+上次登录的token)及其信息
     * @param simId     SIM卡id, null则不发送
     * @param areaList  返回用户的工作区域
     * @param myAccount 返回用户帐号(云信帐号等)
     * @param msg       失败时为服务器的结果码(如"2"用户名或密码错误, "7-..."); 成功时可带"密码已过期"提示
     */
    public boolean login(String version, SurveyApp app, PubDef.GwLoginInfo info, String imei, String uuid, String simId,
                         List<PubDef.AreaEntity> areaList, PubDef.UserAccount myAccount, StringBuffer msg) {
        msg.setLength(0);
        StringBuilder params = new StringBuilder();
        if (info.longMode == 0) {
            params.append("loginMode=0&loginName=").append(info.loginName).append("&password=").append(Uri.encode(info.passWord));
        } else if (!TextUtils.isEmpty(info.verifyCode)) {
            params.append("loginMode=1&phoneNumber=").append(info.tel).append("&verifyCode=").append(info.verifyCode);
        } else {
            params.append("loginMode=1&phoneNumber=").append(info.tel).append("&token=").append(info.token);
        }
        params.append("&imei=").append(imei).append("&guid=").append(uuid).append("&version=").append(version);
        if (simId != null) {
            params.append("&simid=").append(simId);
        }
        // A token of an earlier session must not go with the login request.
        SharedPreferences sp = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        sp.edit().putString("access_token", "").commit();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/security/login.action";
        JsonResponse response = new JsonResponse();
        if (!SendToServer_Post_Thread(config, params.toString(), response, msg)) {
            return false;
        }
        try {
            JsonResponse data = new JsonResponse(response.getJsonObject("data"));
            String userId = data.getString("userId", "null", data.getString("id"));
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("userId", userId);
            edit.putString("username", data.getString("username", "null", ""));
            edit.putString("loginname", data.getString("loginname", "null", info.loginName));
            if (info.longMode == 0) {
                edit.putString("password", info.passWord);
            }
            edit.putString("login_tel", data.getString("phone", "null", info.tel));
            edit.putString("login_token", data.getString("login_token", "null", info.token));
            edit.putInt("loginmode_2.13", data.getInt("loginMode", info.longMode));
            edit.putString("access_token", data.getString("access_token", "null", ""));
            edit.putString("rname", data.getString("rname", "null", ""));
            edit.putString("roleids", data.getString("roleIds", "null", ""));
            edit.putString("roleId", data.getString("roleIds", "null", ""));
            edit.putString("roleNames", data.getString("roleNames", "null", ""));
            edit.putInt("userLevel", data.getInt("userLevel", 0));
            edit.putString("phone_num", data.getString("phone", "null", ""));
            edit.putString("user_imgurl", data.getString("imgUrl", "null", ""));
            edit.putString("certcode", data.getString("certcode", "null", ""));
            edit.putString("ywly", data.getString("ywly", "null", ""));
            edit.putString("provinces", data.getString("provinces", "null", ""));
            edit.putString("dept", data.getString("institution", "null", ""));
            edit.putString("zwzc", data.getString("post", "null", ""));
            edit.putString("xqfw", data.getString("business", "null", ""));
            edit.putString("bz", data.getString("desc", "null", ""));
            edit.putString("qq", data.getString("qqNumber", "null", ""));
            edit.putBoolean("enableUserAuth", data.getBoolean("enableUserAuth", false));
            edit.putBoolean("enableUserOrgAuth", data.getBoolean("enableUserOrgAuth", false));
            edit.commit();
            LOGIN_TOKEN = data.getString("access_token", "null", "");
            info.institution = data.getString("institution", "null", "");

            myAccount.id = userId;
            myAccount.name = data.getString("rname", "null", "");
            myAccount.token = data.getString("imToken", "null", "");
            myAccount.accid = data.getString("accid", "null", "");
            myAccount.regionCode = data.getString("regionCode", "null", "");
            myAccount.institution = data.getString("institution", "null", "");
            myAccount.orgId = data.getString("orgId", "null", "");
            myAccount.involveProvince = data.getString("provinces", "null", "");
            myAccount.ywlx = data.getString("ywly", "null", "");
            myAccount.yhlb = data.getInt("yhlb", 0);
            myAccount.userType = data.getInt("userType", 0);

            JSONArray areas = data.getJsonArray("areas");
            for (int i = 0; i < areas.length(); i++) {
                JsonResponse a = new JsonResponse(areas.getJSONObject(i));
                PubDef.AreaEntity area = new PubDef.AreaEntity();
                area.countyCode = a.getString("countyCode", "null", "");
                area.countyName = a.getString("countyName", "null", "");
                area.isCurrent = a.getInt("isCurrent", 0);
                area.latitude = a.getDouble("latitude", 0);
                area.longitude = a.getDouble("longitude", 0);
                areaList.add(area);
                if (area.isCurrent == 1) {
                    myAccount.dCenterLat = (float) area.latitude;
                    myAccount.dCenterLon = (float) area.longitude;
                    // kept for the map screen, which takes the area's centre from the preferences
                    sp.edit().putFloat(Constant_SharedPreference.SP_LAT, myAccount.dCenterLat)
                            .putFloat(Constant_SharedPreference.SP_LON, myAccount.dCenterLon).commit();
                }
            }
            if (app != null) {
                app.setAreaList(areaList);
            }
            // The reply may carry a notice with the success, e.g. that the password has expired.
            msg.append(response.getString("msg", "null", ""));
            return true;
        } catch (JSONException e) {
            msg.append("login: ").append(e.getMessage());
            return false;
        }
    }

    /** 获取登录短信验证码 */
    public boolean getLoginVerifyCode(String phone, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/security/getLoginVerifyCode.action?phoneNumber=" + phone;
        return SendToServer_Get_Thread(config, new JsonResponse(), msg);
    }

    /** 获取更换手机号的短信验证码 */
    public boolean getChangeNumVerifyCode(String phone, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/security/getChangeNumVerifyCode.action?phoneNumber=" + phone;
        return SendToServer_Get_Thread(config, new JsonResponse(), msg);
    }

    /** 用短信验证码更换手机号 */
    public boolean updatePhoneNum(String phone, String verifyCode, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/security/updatePhoneNum.action";
        return SendToServer_Post_Thread(config, "phoneNumber=" + phone + "&verifyCode=" + verifyCode, new JsonResponse(), msg);
    }

    /** 获取用户的密码提示, 放入tip */
    public boolean getPswtipByUsername(String username, StringBuffer tip, StringBuffer msg) {
        msg.setLength(0);
        tip.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/security/getPswtip.action?username=" + username;
        JsonResponse response = new JsonResponse();
        if (!SendToServer_Get_Thread(config, response, msg)) {
            return false;
        }
        tip.append(response.getString("data", "null", ""));
        return true;
    }

    /** 修改密码 */
    public boolean changePassword(String username, String newPassword, String oldPassword, String pswtip, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/security/changePassword.action";
        String params = "username=" + username + "&oldPassword=" + Uri.encode(oldPassword) + "&newPassword=" + Uri.encode(newPassword) + "&pswtip=" + pswtip;
        return SendToServer_Post_Thread(config, params, new JsonResponse(), msg);
    }

    /** 忘记密码: 用发到手机的短信验证码设置新密码 */
    public boolean resetPassword(String phone, String verifyCode, String newPassword, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/security/resetPassword.action";
        String params = "phoneNumber=" + phone + "&verifyCode=" + verifyCode + "&newPassword=" + Uri.encode(newPassword);
        return SendToServer_Post_Thread(config, params, new JsonResponse(), msg);
    }

    /** 确认扫码登录: key为网页二维码中的登录key */
    public boolean loginQRCode(String key, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/security/loginQRCode.action";
        return SendToServer_Post_Thread(config, "key=" + key, new JsonResponse(), msg);
    }

    /**
     * 按用户id或手机号查找用户, 填入personal; 找不到时personal的id为空
     */
    public boolean searchWorkGroupInfoToServer(String key, Personal personal, StringBuffer msg) {
        msg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.strUrl = "/friends/searchUser.action?key=" + key;
        JsonResponse response = new JsonResponse();
        if (!SendToServer_Get_Thread(config, response, msg)) {
            return false;
        }
        if (response.isNull("data")) {
            return true;
        }
        JsonResponse res = new JsonResponse(response.getJsonObject("data"));
        personal.setId(res.getString("id"));
        personal.setName(res.getString("rname"));
        personal.setrName(res.getString("name"));
        personal.setSex(res.getString("sex"));
        personal.setDepId(res.getString("depId"));
        personal.setDesc(res.getString("desc"));
        personal.setPost(res.getString("post"));
        personal.setPhone(res.getString("phone"));
        personal.setBusiness(res.getString("business"));
        personal.setAccid(res.getString("accid"));
        personal.setRoleIds(res.getString("roleIds"));
        personal.setMyFriend(res.getBoolean("isMyFriend", false));
        personal.setIconUrl(res.getString("imgUrl", "null", ""));
        return true;
    }
}
