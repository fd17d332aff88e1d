/*
 * Wraps three server calls on a shared singleton. One exchanges a URL for the server's signed
 * form, one fetches the server's getObsUrlMd5 answer for a URL, and one posts hash, certcode and
 * checkcode to the blockchain order endpoint. Each builds an HttpConfig, passes it to an inherited
 * SendToServer helper and reads the reply's data field. getObsSignUrl falls back to its input on
 * failure, while the other two report failure through a boolean and an error buffer.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.text.TextUtils;

import handler.JsonResponse;

import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonInterface extends SurveyLogic {
    private static CommonInterface instance = null;
    private CommonInterface(Context context)
    {
        super(context.getApplicationContext());
    }

    public static CommonInterface getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonInterface.class) {
                if (instance == null) {
                    instance = new CommonInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getObsSignUrl(String urlStr, StringBuffer error) {
        error.setLength(0);

        // Any URL containing "?" comes back unchanged without a request, e.g. a.jpg?x=1.
        if (urlStr.contains("?")) return urlStr;
        // Uri.encode escapes the whole URL, ':' and '/' included, so it travels as a single query
        // value, e.g. a/b becomes a%2Fb.
        String parameter = String.format("url=%s", android.net.Uri.encode(urlStr));

        JsonResponse json = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "land";
        config.contentType = "json";
        config.strUrl = "/common/getObsSignUrl?" + parameter;
        if (!SendToServer_Get_Thread(config, json, error)) {
            // A failed request and an empty data field both give back the original URL, so the
            // return value alone does not show whether signing happened.
            return urlStr;
        }
        String signUrl = json.getString("data");
        if (TextUtils.isEmpty(signUrl)) {
            return urlStr;
        }
        return signUrl;
    }

    public boolean getObsUrlMd5(String urlStr, StringBuffer result, StringBuffer error)
    {
        error.setLength(0);
        result.setLength(0);

        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "land";

        JsonResponse json = new JsonResponse();
        // This call has no "?" check and keeps the config's default contentType.
        config.strUrl = "/common/getObsUrlMd5?url=" + android.net.Uri.encode(urlStr);
        if (!SendToServer_Get_Thread(config, json, error)) {
            return false;
        }
        try {
            result.append(json.getString("data"));
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            error.append("getObsUrlMd5 error: ").append(e.getMessage());
            return false;
        }
    }

    public boolean uploadBlockChain(String hash, String certcode, String checkcode, StringBuilder result, StringBuffer error)
    {
        result.setLength(0);
        error.setLength(0);

        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.needPackgeName = false;
        config.contentType = "json";
        JsonResponse json = new JsonResponse();
        config.strUrl = "/blockchain/order";
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("hash", hash);
            jsonParam.put("certcode", certcode);
            jsonParam.put("checkcode", checkcode);
        } catch (JSONException e) {
            // A JSONException is only printed, so the request still goes out with whatever keys
            // were set before it.
            e.printStackTrace();
        }
        String params = jsonParam.toString();
        if (!SendToServer_Post_Thread(config, params, json, error)) {
            return false;
        }
        try {
            String data = json.getString("data");
            // An empty data field still counts as success, leaving result empty.
            if (!TextUtils.isEmpty(data)) {
                result.append(data);
            }
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            error.append("uploadBlockChain error: ").append(e.getMessage());
            return false;
        }
    }

}
