package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.WebActivity;

/**
 * The customer-service robot ("智能客服", Common.ROBOT_TYPE: Udesk). The robot is an outside chat
 * service whose page address the business server's config keys give (robot_plugin, stored by
 * ConfigInterface as ROBOT_URL_CONFIG); starting it opens that page in the app's web screen.
 */
public class RobotUtil {

    private static final String TAG = "RobotUtil";

    public static void startRobot(Context context, String userId, String userName) {
        String url = (String) PreferenceUtil.getValue(context, "user", "ROBOT_URL_CONFIG", "");
        Log.i(TAG, "customer-service robot requested by " + userId + " (" + userName + "): " + url);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showMsg(context, "获取客服地址失败");
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "智能客服");
        context.startActivity(intent);
    }

    public static void exitRobot(Context context) {
        Log.i(TAG, "customer-service robot: nothing to leave");
    }
}
