/*
 * Singleton client for the signed-in user's profile requests: checking the real name,
 * unregistering, and changing the real name, profile fields and avatar URL. Each call builds its
 * own NetworkUtil.HttpConfig, picks a server package ("land" or "landCloudWork3"), and sends
 * through the GET or POST helper inherited from SurveyLogic. The caller's StringBuffer is cleared
 * first and then handed to that helper to collect messages. No request state is kept between
 * calls, so the shared instance holds only the application context.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.net.Uri;

import handler.JsonResponse;

import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import java.util.Locale;

/**
 * 用户个人信息相关
 */
public class UserInterface extends SurveyLogic {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile UserInterface instance = null;

    /**
     * Stores the application context rather than the caller's, so a singleton that lives for the
     * whole process keeps no Activity alive.
     */
    private UserInterface(Context context) {
        super(context.getApplicationContext());

    }

    public static UserInterface getInstance(Context context) {
        if (null == instance) {
            synchronized (UserInterface.class) {
                if (null == instance) {
                    instance = new UserInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Sends no name parameter, unlike isChineseName, so the server checks the current user's
     * stored name.
     */
    public boolean checkCurUserRname(StringBuffer message) {
        message.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, this.mContext);
        config.packageName = "land";
        config.contentType = "json";
        boolean ret;
        JsonResponse response = new JsonResponse();
        config.strUrl = "/user/checkname";
        ret = SendToServer_Get_Thread(config, response, message);
        // Returns the server's "data" flag only when the request succeeded: {"data":false} gives
        // false. If the send fails the method returns true, so a caller has to check message to
        // tell a pass from a failure.
        if (ret) {
            return response.getBoolean("data",false);
        }else {
            return true;
        }

    }

    public boolean isChineseName(String name,StringBuffer message) {
        message.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, this.mContext);
        config.packageName = "land";
        config.contentType = "json";
        boolean ret;
        JsonResponse response = new JsonResponse();
        // Uri.encode percent-encodes the name as UTF-8, so a name such as 张三 or one containing &
        // or = stays a single query value.
        config.strUrl = String.format("/user/checkname?name=%s",Uri.encode(name));
        ret = SendToServer_Get_Thread(config, response, message);
        if (ret) {
            return response.getBoolean("data",false);
        }else {
            return true;
        }
    }

    /**
     * 注销用户
     */
    public boolean unregister(StringBuffer sError) {
        sError.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, this.mContext);
        config.packageName = "landCloudWork3";
        boolean ret;
        JsonResponse response = new JsonResponse();
        config.strUrl = "/userManager/unregister.json";
        // The response body is never read, so the result means only that the request succeeded.
        ret = SendToServer_Get_Thread(config, response, sError);
        return ret;
    }

    /**
     * 修改真实姓名
     *
     * @param id    用户ID
     * @param rname 真实姓名
     */
    public boolean updateRname(String id, String rname, StringBuffer sError) {
        sError.setLength(0);
        // Both values are percent-encoded because they go into the GET query string after
        // "modifyUserRname.do?".
        String params = String.format("id=%s&rname=%s", Uri.encode(id), Uri.encode(rname));
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, this.mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/user/modifyUserRname.do?" + params;
        return SendToServer_Get_Thread(config, response, sError);
    }

    /**
     * 修改用户信息
     *
     * @param phone      手机号码
     * @param regionCode 所属区划
     * @param depId      单位ID
     * @param post       职位
     * @param desc       描述
     * @param business   业务领域
     * @param QQNumber   QQ号码
     * @param sError     错误信息
     */
    public boolean updateUserInfo(String phone, String regionCode, String depId, String post,
                                  String desc, String business, String QQNumber, StringBuffer sError) {
        sError.setLength(0);
        StringBuffer params = new StringBuffer();
        // Only non-null fields are sent; each one adds "name=value&". For example, phone "1" and
        // post "x" build "phone=1&post=x&", and the trailing '&' is removed below.
        if (phone != null) {
            params.append("phone=" + Uri.encode(phone) + "&");
        }
        if (regionCode != null) {
            params.append("regionCode=" + Uri.encode(regionCode) + "&");
        }
        if (depId != null) {
            params.append("depId=" + Uri.encode(depId) + "&");
        }
        if (post != null) {
            params.append("post=" + Uri.encode(post) + "&");
        }
        if (desc != null) {
            params.append("desc=" + Uri.encode(desc) + "&");
        }
        if (business != null) {
            params.append("business=" + Uri.encode(business) + "&");
        }
        if (QQNumber != null) {
            params.append("qqNumber=" + Uri.encode(QQNumber) + "&");
        }
        // Precondition: at least one field must be non-null, or params is empty and
        // deleteCharAt(-1) throws StringIndexOutOfBoundsException.
        params.deleteCharAt(params.length() - 1);
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, this.mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/security/updateUserInfo.action";
        return SendToServer_Post_Thread(config, params.toString(), response, sError);
    }

    /**
     * 用户传递头像URL
     */
    public boolean uploadHeadImgUrl(String url, StringBuffer sError) {
        sError.setLength(0);
        // The URL goes into the POST body as the single form field "url".
        String params = String.format(Locale.getDefault(),"url=%s", url);
        JsonResponse response = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, this.mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/user/uploadUserImgUrl.action";
        return SendToServer_Post_Thread(config, params, response, sError);
    }

}
