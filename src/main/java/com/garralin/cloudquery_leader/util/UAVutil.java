package com.garralin.cloudquery_leader.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.net.SurveyLogic;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

/**
 * Hands a plot to the drone flight app (a separate app on the phone): the plot's id, outline,
 * photo type and name, with the user and the server session so that its photos come back to the
 * same plot. afterGotoApp runs once the app was started.
 */
public class UAVutil {
    public static final String ACTION_UAV = "com.garralin.uav.action.FLY";

    public interface AfterGotoApp {
        void afterGotoApp();
    }

    public static void callUAV(Context context, Gallery gallery, AfterGotoApp after) {
        String shape = TextUtils.isEmpty(gallery.getShape1()) ? gallery.getShape() : gallery.getShape1();
        callUAV(context, gallery.getBizid(), gallery.getTaskType(), gallery.getId(), shape, null,
                TextUtils.isEmpty(gallery.getGalleryName()) ? gallery.getTbbh() : gallery.getGalleryName(), after);
    }

    public static void callUAV(Context context, String id, String shape, String type, String name, AfterGotoApp after) {
        callUAV(context, "", "", id, shape, type, name, after);
    }

    public static void callUAV(Context context, String bizId, String bizName, String id, String shape, String type,
                               String name, AfterGotoApp after) {
        Intent intent = new Intent(ACTION_UAV);
        intent.putExtra("bizId", StringUtil.getString(bizId, ""));
        intent.putExtra("bizName", StringUtil.getString(bizName, ""));
        intent.putExtra("tbId", StringUtil.getString(id, ""));
        intent.putExtra("shape", StringUtil.getString(shape, ""));
        intent.putExtra("typetype", StringUtil.getString(type, ""));
        intent.putExtra("name", StringUtil.getString(name, ""));
        if (context.getApplicationContext() instanceof SurveyApp) {
            SurveyApp app = (SurveyApp) context.getApplicationContext();
            intent.putExtra("userName", StringUtil.getString(app.getUserName(), ""));
            intent.putExtra("userId", StringUtil.getString(app.getUserID(), ""));
        }
        intent.putExtra("server", SurveyLogic.getUrlPrefix());
        intent.putExtra("session", SurveyLogic.getSession(true));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMsg(context, "未安装无人机应用");
            return;
        }
        if (after != null) after.afterGotoApp();
    }
}
