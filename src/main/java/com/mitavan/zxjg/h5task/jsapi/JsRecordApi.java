package com.mitavan.zxjg.h5task.jsapi;

import android.app.Activity;
import android.content.Intent;

import com.mitavan.onemap.db.base.DbHelper;
import com.mitavan.onemap.db.base.TakeRecordBean;
import com.mitavan.onemap.ksdkmultimedia.MultiMediaActivity;
import com.mitavan.zxjg.common.base.AppContext;
import com.mitavan.zxjg.common.base.BaseH5Bean;

/**
 * "record": a capture's take record (key, business database and table, parameters) and the capture
 * screen opened for a key.
 */
public class JsRecordApi extends BaseJsApi {

    @Override
    public String getApiName() {
        return "record";
    }

    @Override
    public void handleAction(BaseH5Bean bean) {
        String method = String.valueOf(bean.getMethod());
        String[] param = bean.getParam();
        bridge.mAPIResult(bean.getCallback(), () -> {
            switch (method) {
                case "saveTakeRecord":
                    return DbHelper.getInstance().saveRecord(new TakeRecordBean().setUuid(param[0])
                            .setDbpath(param[1]).setDbtable(param[2]).setTakeparams(param[3])
                            .setTime(System.currentTimeMillis())) != -1;
                case "takePhoto":
                    return takePhoto(AppContext.currentActivity, param);
                default:
                    throw new UnsupportedOperationException("未知方法: " + method);
            }
        }, false);
    }

    /** param: key, user name, shape (optional), open status (optional). */
    static boolean takePhoto(Activity activity, String[] param) {
        TakeRecordBean record = DbHelper.getInstance().getRecordById(param[0]);
        if (record == null) {
            throw new IllegalStateException("没有附件记录: " + param[0]);
        }
        Intent intent = new Intent(activity, MultiMediaActivity.class);
        intent.putExtra("UUID", param[0]);
        intent.putExtra("USERNAME", param[1]);
        intent.putExtra("DBPATH", record.getDbpath());
        if (param.length > 2 && param[2] != null) {
            intent.putExtra("SHAPE", param[2]);
        }
        if (param.length > 3 && param[3] != null) {
            intent.putExtra("CAMERA_OPEN_STATUS", Integer.parseInt(param[3]));
        }
        activity.startActivity(intent);
        return true;
    }
}
