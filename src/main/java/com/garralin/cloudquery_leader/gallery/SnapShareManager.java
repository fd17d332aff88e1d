package com.garralin.cloudquery_leader.gallery;

import android.content.Context;

import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.util.NetworkUtil;

import handler.JsonResponse;

/**
 * The user's snapshot ("随手拍") sharing switch on the server.
 */
public class SnapShareManager extends SurveyLogic {
    private static volatile SnapShareManager instance;

    private SnapShareManager(Context context) {
        super(context);
    }

    public static SnapShareManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SnapShareManager.class) {
                if (instance == null) {
                    instance = new SnapShareManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Saves whether the user's snapshots are shared (isShare 1 or 0). False with the reason in
     * errMsg when the server refuses or cannot be reached.
     */
    public boolean saveShareSetting(boolean show, StringBuffer errMsg) {
        errMsg.setLength(0);
        NetworkUtil.HttpConfig config = new NetworkUtil.HttpConfig(true, mContext);
        config.packageName = "landCloudWork3";
        config.strUrl = "/jctb/saveShareSetting.action";
        return SendToServer_Post_Thread(config, "isShare=" + (show ? 1 : 0), new JsonResponse(), errMsg);
    }
}
