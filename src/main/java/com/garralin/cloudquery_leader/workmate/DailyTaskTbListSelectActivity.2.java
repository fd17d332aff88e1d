package com.garralin.cloudquery_leader.workmate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyTaskTbListSelectActivity extends BaseActivity implements View.OnClickListener {
    private Handler handler = new Handler();
    /**
     * Filled by the upload and DB calls, and shown by messages 4, 12 and 112. The same buffer is
     * passed to every share, so its text can build up across items.
     */
    private StringBuffer strErr = new StringBuffer();

    private List<ConfigTaskTuban> shareConfigList = new ArrayList<>();
    private List<TaskDczfPrj> shareDczfList = new ArrayList<>();
    /**
     * Total number of items to share. Success is reported only when shareSuccessNum equals this
     * value.
     */
    private int shareNum;
    private int shareSuccessNum;
    /**
     * 5 shares a TaskDczfPrj with its TaskDczfTb, and 7 shares a ConfigTaskTuban together with
     * taskInfo. Any other value is reported as an unrecognised data type once an item completes.
     */
    private int mShareType = 5;
    private List<TaskField> taskFields;
    private ConfigTaskInfo taskInfo;
    private List<String> targetUserIds;
    /**
     * 1 shares to the users in targetUserIds, and 2 passes the same list to the work group call.
     */
    private int m_ChatType;

    /**
     * Drives the share flow. 11 and 111 build and upload one item off the main thread, 3 sends the
     * chat message after an upload succeeds, 5 counts a finished item and starts the next one, and
     * the remaining codes report failures.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Runnable shareDczfRunnable = null;
            Runnable shareRunnable = null;
            TaskDczfPrj prj = null;
            TaskDczfTb tb = null;
            ConfigTaskTuban configTuban = null;
            switch (msg.what) {
                case 9:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsgInCenterLong(mContext, "暂无权限");
                    break;
                case 4:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Errors about the unit cloud snapshot are shown as they are
                    if (strErr.toString().contains("提交到单位云的随手拍")) {
                        ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
                    } else {
                        ToastUtil.showMsgInCenterLong(mContext, "分享失败，网络请求失败：" + strErr.toString());
                    }
                    break;
                case 8:
                    String str2 = msg.getData().getString("STR");
                    ToastUtil.showMsgInCenterLong(mContext, "分享失败,发送异常：" + str2);
                    break;
                case 12:
                case 112:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsgInCenterLong(mContext, "分享失败：" + strErr.toString());
                    break;
                case 7:
                    String jsonStr = msg.getData().getString("STR");
                    ToastUtil.showMsgInCenterLong(mContext, "分享失败,保存到本地数据库失败：" + jsonStr);
                    break;
                case 6:
                    int int2 = msg.getData().getInt("INT");
                    ToastUtil.showMsgInCenterLong(mContext, "分享失败," + "错误码：" + int2);
                    break;
                case 11: {
                    // msg.obj must hold the List of Media, and the bundle must carry "prj" and
                    // "tb".
                    final List<Media> medias = (List) msg.obj;
                    Bundle data = msg.getData();
                    prj = (TaskDczfPrj) data.getSerializable("prj");
                    tb = (TaskDczfTb) data.getSerializable("tb");
                    final TaskDczfPrj finalPrj = prj;
                    // Out parameters that the share call fills in. They are read only after it
                    // returns true.
                    final StringBuffer shareId = new StringBuffer();
                    final StringBuffer imageUrl = new StringBuffer();
                    final TaskDczfTb finalTb = tb;
                    shareDczfRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // When the share type is not 5, this runnable sends no message at
                                // all, so neither message 3 nor message 4 follows.
                                if (mShareType == 5) {
                                    JSONObject object = new JSONObject();
                                    JSONObject prjJson = finalPrj.getShareJson();
                                    JSONObject tbJson = finalTb.getShareJson();
                                    JSONArray imagesJsonArray = new JSONArray();
                                    for (Media media : medias) {
                                        if (!TextUtils.isEmpty(media.getServerpath()) && !media.getServerpath().startsWith("http")) {
                                            if (app.getApplyOss() != null && !TextUtils.isEmpty(app.getApplyOss().bucket) && !TextUtils.isEmpty(app.getApplyOss().endpoint)) {
                                                String url = String.format(Locale.getDefault(), "http://%s.%s/%s", app.getApplyOss().bucket, app.getApplyOss().endpoint, media.getServerpath());
                                                media.setServerpath(url);
                                            }
                                        }
                                        imagesJsonArray.put(media.getShareJson());
                                    }
                                    tbJson.put("list", imagesJsonArray);
                                    prjJson.put("tb", tbJson);
                                    object.put("prj", prjJson);
                                    Log.i("haha", "run: " + object.toString());
                                    // Defaults to true, so a chat type other than 1 or 2 makes no
                                    // upload call and is treated as a success with empty shareId
                                    // and imageUrl.
                                    boolean rs = true;
                                    if (m_ChatType == 1) {
                                        rs = app.getSurveyLogic().shareGallery(shareId, finalTb.getId(), object.toString(), 1, targetUserIds, imageUrl, strErr);
                                    } else if (m_ChatType == 2) {
                                        rs = app.getSurveyLogic().shareGalleryByWorkGroupIds(shareId, finalTb.getId(), object.toString(), 1, targetUserIds, imageUrl, strErr);
                                    }
                                    if (rs) {
                                        Message msg = new Message();
                                        msg.what = 3;
                                        Bundle data = new Bundle();
                                        data.putSerializable("prj", finalPrj);
                                        data.putSerializable("tb", finalTb);
                                        data.putString("shareId", shareId.toString());
                                        data.putString("imageUrl", imageUrl.toString());
                                        msg.setData(data);
                                        mHandler.sendMessage(msg);
                                    } else {
                                        mHandler.sendEmptyMessage(4);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(4);
                            }
                        }
                    };
                    // Building the JSON and uploading run on a worker thread. The result comes
                    // back through mHandler as 3 or 4.
                    ThreadUtil.runOnSubThreadC(shareDczfRunnable);
                    break;
                }
                case 111: {
                    final List<Media> medias = (List) msg.obj;
                    // msg.obj holds the List of Media, and the bundle carries "configTuban".
                    configTuban = (ConfigTaskTuban) msg.getData().getSerializable("configTuban");
                    final ConfigTaskTuban finalTuban = configTuban;
                    final StringBuffer shareId = new StringBuffer();
                    final StringBuffer imageUrl = new StringBuffer();
                    shareRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mShareType == 7) {
                                    JSONObject object = new JSONObject();
                                    // taskInfo must already be set, because a null value here
                                    // throws a NullPointerException rather than a JSONException.
                                    object.put("info", taskInfo.getShareJson());
                                    JSONObject tbJson = finalTuban.getShareJson();
                                    JSONArray imagesJsonArray = new JSONArray();
                                    for (Media media : medias) {
                                        if (!TextUtils.isEmpty(media.getServerpath()) && !media.getServerpath().startsWith("http")) {
                                            if (app.getApplyOss() != null && !TextUtils.isEmpty(app.getApplyOss().bucket) && !TextUtils.isEmpty(app.getApplyOss().endpoint)) {
                                                String url = String.format(Locale.getDefault(), "http://%s.%s/%s", app.getApplyOss().bucket, app.getApplyOss().endpoint, media.getServerpath());
                                                media.setServerpath(url);
                                            }
                                        }
                                        imagesJsonArray.put(media.getShareJson());
                                    }
                                    tbJson.put("list", imagesJsonArray);
                                    object.put("tb", tbJson);
                                    // The last field ending in "f_id" gives the id of the shared tuban
                                    String fId = "";
                                    for (TaskField field : taskFields) {
                                        if (field.f_fieldname.endsWith("f_id")) {
                                            fId = (String) field.getValue();
                                        }
                                    }
                                    boolean rs = true;
                                    if (m_ChatType == 1) {
                                        rs = app.getSurveyLogic().shareGallery(shareId, fId, object.toString(), 1, targetUserIds, imageUrl, strErr);
                                    } else if (m_ChatType == 2) {
                                        rs = app.getSurveyLogic().shareGalleryByWorkGroupIds(shareId, fId, object.toString(), 1, targetUserIds, imageUrl, strErr);
                                    }
                                    if (rs) {
                                        Message msg = new Message();
                                        msg.what = 3;
                                        Bundle data = new Bundle();
                                        data.putSerializable("configTuban", finalTuban);
                                        data.putString("shareId", shareId.toString());
                                        data.putString("imageUrl", imageUrl.toString());
                                        msg.setData(data);
                                        mHandler.sendMessage(msg);
                                    } else {
                                        mHandler.sendEmptyMessage(4);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(4);
                            }
                        }
                    };
                    ThreadUtil.runOnSubThreadC(shareRunnable);
                    break;
                }
                case 3: {
                    String shareId = msg.getData().getString("shareId");
                    String imageUrl = msg.getData().getString("imageUrl");
                    // Which bundle keys are read depends on mShareType, so it must not change
                    // while a share is in flight.
                    if (mShareType == 5) {
                        prj = (TaskDczfPrj) msg.getData().getSerializable("prj");
                        tb = (TaskDczfTb) msg.getData().getSerializable("tb");
                        sendTaskDczfMsg(shareId, imageUrl, prj);
                    } else if (mShareType == 7) {
                        configTuban = (ConfigTaskTuban) msg.getData().getSerializable("configTuban");
                        sendConfigTaskMsg(shareId, imageUrl, configTuban);
                    }
                    break;
                }
                case 5:
                    shareSuccessNum++;
                    // Items are shared one at a time in list order, and the success count doubles
                    // as the index of the next item. When the count reaches shareNum, the activity
                    // reports success and closes.
                    if (shareSuccessNum == shareNum) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.showMsgInCenterLong(mContext, "分享成功！");
                        Intent intent = new Intent();
                        intent.setAction(ChatActivity.BROADCAST_REFRESH_MSG);
                        // Tells the chat screen to reload its messages before this activity
                        // closes.
                        mContext.sendBroadcast(intent);
                        finish();
                    } else {
                        if (mShareType == 7) {
                            // If the count has already passed the list size, nothing more is
                            // started and the dialog stays open.
                            if (shareSuccessNum < shareConfigList.size()) {
                                shareRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // shareSuccessNum is read when the runnable runs on the
                                        // worker thread, not when it is posted.
                                        sendSingleShare(shareConfigList.get(shareSuccessNum));
                                    }
                                };
                                ThreadUtil.runOnSubThreadC(shareRunnable);
                            }
                        } else if (mShareType == 5) {
                            if (shareSuccessNum < shareDczfList.size()) {
                                final TaskDczfPrj finalDczfPrj = shareDczfList.get(shareSuccessNum);
                                final TaskDczfTb tb1 = new TaskDczfTb();
                                GalleryDbManager mGalleryDbManager = GalleryDbManager.getInstance(mContext.getApplicationContext());
                                // The prj's tb is loaded from the gallery database on the main
                                // thread before its upload starts.
                                if (!mGalleryDbManager.loadTaskDczfTb(finalDczfPrj.getId(), tb1, strErr)) {
                                    handler.sendEmptyMessage(5);
                                } else {
                                    ThreadUtil.runOnSubThreadC(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendSingleShare(finalDczfPrj, tb1);
                                        }
                                    });
                                }
                            }
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastUtil.showMsgInCenterLong(mContext, "未识别分享数据类型！");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
