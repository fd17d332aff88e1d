package com.garralin.cloudquery_leader.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.view.UavSelectDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Hands plots over to a drone-control app: the user picks the app in UavSelectDialog, which is
 * started with the plots as JSON in the extra "uavData" ([{id, shape, type, name, bizId, bizName}]).
 */
public class UAVutil {

    /** Told once the drone app has been started. */
    public interface AfterGotoApp {
        void afterGotoApp();
    }

    public static void callUAV(Context context, Gallery gallery, AfterGotoApp after) {
        if (gallery == null) {
            return;
        }
        String shape = TextUtils.isEmpty(gallery.getShape1()) ? gallery.getShape() : gallery.getShape1();
        callUAV(context, "", "", gallery.getId(), shape, null, gallery.getName(), after);
    }

    public static void callUAV(Context context, String id, String shape, String type, String name, AfterGotoApp after) {
        callUAV(context, "", "", id, shape, type, name, after);
    }

    public static void callUAV(Context context, String bizId, String bizName, String id, String shape, String type,
                               String name, AfterGotoApp after) {
        JSONArray plots = new JSONArray();
        plots.put(plot(id, shape, type, name, bizId, bizName));
        choose(context, plots, after);
    }

    /** Several plots of a task; nameField names the field shown as each plot's name. */
    public static void callUAV(Context context, List<ConfigTaskTuban> tubans, String nameField, String type,
                               AfterGotoApp after) {
        JSONArray plots = new JSONArray();
        if (tubans != null) {
            for (ConfigTaskTuban t : tubans) {
                String shape = t.getFieldValue("f_shape1");
                if (TextUtils.isEmpty(shape) || "null".equals(shape)) {
                    shape = t.getFieldValue("f_shape");
                }
                plots.put(plot(t.getFieldValue("f_id"), shape, type, t.getFieldValue(nameField), "", ""));
            }
        }
        choose(context, plots, after);
    }

    private static JSONObject plot(String id, String shape, String type, String name, String bizId, String bizName) {
        JSONObject o = new JSONObject();
        try {
            o.put("id", id == null ? "" : id);
            o.put("shape", shape == null ? "" : shape);
            o.put("type", type == null ? "" : type);
            o.put("name", name == null ? "" : name);
            o.put("bizId", bizId == null ? "" : bizId);
            o.put("bizName", bizName == null ? "" : bizName);
        } catch (Exception ignored) {
        }
        return o;
    }

    private static void choose(final Context context, final JSONArray plots, final AfterGotoApp after) {
        final UavSelectDialog dialog = new UavSelectDialog(context);
        dialog.setOnChoiceDialogListener(new UavSelectDialog.OnChoiceDialogListener() {
            @Override
            public void start(String pkg) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
                if (intent == null) {
                    ToastUtil.showMsg(context, "未安装该应用");
                    return;
                }
                intent.putExtra("uavData", plots.toString());
                context.startActivity(intent);
                dialog.dismiss();
                if (after != null) {
                    after.afterGotoApp();
                }
            }

            @Override
            public void download(String pkg) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showMsg(context, "没有可用的应用市场");
                }
            }
        });
        dialog.show();
        dialog.fixWidth();
    }
}
