/*
 * Posts an image, or an image URL, to the server's identify endpoint and parses the reply's data
 * array into PlantRecognizeResult objects. A lazily created singleton holds the application
 * context and delegates the HTTP call to the inherited SendToServer_Post_Thread. aiRecognizePlant
 * fills caller-supplied buffers and a list, and its boolean tells whether both the call and the
 * parse succeeded.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garralin.base.bean.PlantRecognizeResult;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.LogUtil2;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import handler.JsonResponse;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AiInterface extends SurveyLogic {
    private static AiInterface instance = null;
    private AiInterface(Context context)
    {
        super(context.getApplicationContext());
    }

    /**
     * Only the first caller's context is used, and only its application context is kept, so no
     * activity is retained.
     */
    public static AiInterface getInstance(Context context) {
        if (instance == null) {
            synchronized (AiInterface.class) {
                if (instance == null) {
                    instance = new AiInterface(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * All three out-parameters are cleared first, so on return they hold only this call's output.
     * The url takes precedence: if both are given only url is sent, and if both are empty an empty
     * JSON object is posted.
     */
    public boolean aiRecognizePlant(String image, String url, @NotNull StringBuffer message, @NotNull List<PlantRecognizeResult> result, @NotNull StringBuffer error)
    {
        error.setLength(0);
        message.setLength(0);
        result.clear();

        JSONObject jsonParam = new JSONObject();
        try {
            if (!TextUtils.isEmpty(url)) {
                jsonParam.put("url", url);
            } else if (!TextUtils.isEmpty(image)) {
                jsonParam.put("image", image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonParam.toString();

        JsonResponse json = new JsonResponse();
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.needPackgeName = false;
        config.contentType = "json";
        config.strUrl = "/gtdcy/ingress/AI/imageClassify/identify";
        if (!SendToServer_Post_Thread(config, params, json, error)) {
            return false;
        }
        try {
            String data = json.getString("data");
            LogUtil2.info("haha", "aiRecognizePlant: " + data);

            // An empty parsed list still returns true with result and message left empty; message
            // receives the raw data text only when entries were added.
            List<PlantRecognizeResult> plants = JSON.parseArray(data, PlantRecognizeResult.class);
            if (CollectionUtils2.isNotEmpty(plants)) {
                result.addAll(plants);
                message.append(data);
            }
            return true;
        }catch (Exception e) {
            // A parse failure returns false with the exception message in error and result still
            // empty.
            e.printStackTrace();
            error.append("aiRecognizePlant error: ").append(e.getMessage());
            return false;
        }
    }
}
