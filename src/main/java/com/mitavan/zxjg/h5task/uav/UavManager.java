package com.mitavan.zxjg.h5task.uav;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.mitavan.onemap.db.DbManager;
import com.mitavan.onemap.db.base.DbHelper;
import com.mitavan.onemap.db.base.TakeRecordBean;
import com.mitavan.zxjg.common.business.interf.ICallBack;
import com.mitavan.zxjg.common.utils.ByteUtils;
import com.mitavan.zxjg.common.utils.FileUtils;
import com.mitavan.zxjg.common.utils.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * The hand-off with the UAV app: starts it for a plot, and stores the results it hands back (the
 * files of DATA_PATH) as attachments of the plot's take record (TBBSM). Outcome 10 = stored.
 */
public class UavManager implements IUavConfig {
    private static final UavManager INSTANCE = new UavManager();

    public static final int RESULT_STORED = 10;
    static final int RESULT_NO_DATA = 1;
    static final int RESULT_NO_RECORD = 2;
    static final int RESULT_WRITE_FAILED = 3;

    /** The call's video comes from the UAV's feed. */
    public static volatile boolean uavCaptureActive;

    private String summary = "";
    private ICallBack<Intent> launchCallback;
    private String shapeTag;
    private String shape;

    public static UavManager getInstance() {
        return INSTANCE;
    }

    public String getSummary() {
        return summary;
    }

    /** Stores the results; a stored import is told to the task page under this screen. */
    public void importData(Intent intent, ICallBack<Integer> callBack) {
        int result = store(intent);
        if (result == RESULT_STORED) {
            EventBus.getDefault().post(new UavDataEvent(summary));
        }
        callBack.onBack(result);
    }

    int store(Intent intent) {
        String plot = intent == null ? null : intent.getStringExtra(TBBSM_PARAM);
        String dataPath = intent == null ? null : intent.getStringExtra(DATA_PATH_PARAM);
        List<File> files = new ArrayList<>();
        if (dataPath != null) {
            File data = new File(dataPath);
            File[] children = data.listFiles((FileFilter) File::isFile);
            if (children != null) {
                for (File child : children) {
                    files.add(child);
                }
            } else if (data.isFile()) {
                files.add(data);
            }
        }
        if (files.isEmpty()) {
            summary = "没有无人机成果文件";
            return RESULT_NO_DATA;
        }
        TakeRecordBean record = DbHelper.getInstance().getRecordById(plot);
        if (record == null) {
            summary = "未找到图斑 " + plot + " 的举证记录";
            return RESULT_NO_RECORD;
        }
        String type = intent.getStringExtra(DATA_TYPE_PARAM);
        for (File file : files) {
            ContentValues values = new ContentValues();
            values.put("FJKEY", plot);
            values.put("FJBLOB", ByteUtils.toBytes(file));
            values.put("FJNAME", file.getName());
            values.put("FJPATH", file.getAbsolutePath());
            values.put("FJJYM", FileUtils.computeFingerprint(file));
            values.put("FJTYPE", type == null ? "UAV" : type);
            values.put("FJLOCATION", intent.getStringExtra(PARAMS_INFO_PARAM));
            if (DbManager.getInstance().insertAttachment(record.getDbpath(), record.getDbtable(), values) == -1) {
                summary = "写入 " + file.getName() + " 失败";
                return RESULT_WRITE_FAILED;
            }
        }
        summary = "图斑 " + plot + " 导入 " + files.size() + " 个无人机成果文件";
        return RESULT_STORED;
    }

    /** Opens the UAV app for a plot; its results come back with the request code. */
    public void startUavApp(Activity activity, int requestCode, String userName, String plot) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(DRONE_MODULE_PACKAGE);
        if (intent == null) {
            ToastUtils2.show(activity, "未安装无人机应用");
            return;
        }
        intent.putExtra(VERSION_PARAM, SDK_VERSION);
        intent.putExtra(APP_PACKAGE_NAME_PARAM, activity.getPackageName());
        intent.putExtra("USERNAME", userName);
        intent.putExtra(TBBSM_PARAM, plot == null || plot.isEmpty() ? shapeTag : plot);
        if (shape != null) {
            intent.putExtra("SHAPE", shape);
        }
        if (launchCallback != null) {
            launchCallback.onBack(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** The screen that starts the UAV app itself (the call screen) gets its intent here. */
    public void setLaunchCallback(ICallBack<Intent> launchCallback) {
        this.launchCallback = launchCallback;
    }

    /** The plot the next start of the UAV app is about. */
    public void setShape(String shapeTag, String shape) {
        this.shapeTag = shapeTag;
        this.shape = shape;
    }

    /** Forgets the plot and the outcome of an earlier hand-off. */
    public void reset() {
        shapeTag = null;
        shape = null;
        summary = "";
    }

    /** Tells the UAV app that the call ended. */
    public String buildCloseMessage() {
        return "{\"state\":\"close\",\"version\":\"" + SDK_VERSION + "\"}";
    }
}
