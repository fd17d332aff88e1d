package com.garralin.cloudquery_leader.workmate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatBasic;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ShareType;
import com.garralin.cloudquery_leader.workmate.adapter.ShareRecentChatAdapter;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares one item (a quick snap, a cloud query or its report, the platform link, a checked task or
 * a config-task plot) into a recent chat: the item is shared on the server for the chat's person or
 * work group, then a share message goes into the chat.
 */
public class ShareActivity extends BaseActivity {
    /** the recent chats show a check box and are shared to together */
    public static boolean isMultiSelect = false;

    private int shareType;
    private Serializable item;
    private Serializable item2;
    private String requestId;
    private int typeMark;
    private String time;
    private String name;
    private final List<ChatBasic> chats = new ArrayList<>();
    private final StringBuffer strErr = new StringBuffer();

    public static void start(Context context, int shareType, Gallery gallery) {
        open(context, new Intent(context, ShareActivity.class).putExtra("shareType", shareType).putExtra("item", gallery));
    }

    public static void start(Context context, int shareType, TaskDczfPrj prj, TaskDczfTb tb) {
        open(context, new Intent(context, ShareActivity.class).putExtra("shareType", shareType).putExtra("item", prj).putExtra("item2", tb));
    }

    public static void start(Context context, int shareType, ConfigTaskInfo info, ConfigTaskTuban tuban) {
        open(context, new Intent(context, ShareActivity.class).putExtra("shareType", shareType).putExtra("item", info).putExtra("item2", tuban));
    }

    /** A cloud query (typeMark 0) or cloud analysis report (typeMark 1) by its request id. */
    public static void start(Context context, int shareType, String requestId, int typeMark, String time, String name) {
        open(context, new Intent(context, ShareActivity.class).putExtra("shareType", shareType).putExtra("requestId", requestId)
                .putExtra("typeMark", typeMark).putExtra("time", time).putExtra("name", name));
    }

    private static void open(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmate_list);
        setTitle("分享到");
        findViewById(R.id.et_workmate_input).setVisibility(View.GONE);
        findViewById(R.id.btn_workmate_ok).setVisibility(View.GONE);
        Intent intent = getIntent();
        shareType = intent.getIntExtra("shareType", ShareType.PLATFORM_SHARE);
        item = intent.getSerializableExtra("item");
        item2 = intent.getSerializableExtra("item2");
        requestId = intent.getStringExtra("requestId");
        typeMark = intent.getIntExtra("typeMark", 0);
        time = intent.getStringExtra("time");
        name = intent.getStringExtra("name");
        if (!ChatDbManager.getInstance(mContext).getBasicListFromDb(chats, strErr)) {
            ToastUtil.showMsg(mContext, strErr.toString());
        }
        final RecyclerView rv = (RecyclerView) findViewById(R.id.rv_workmate_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        ShareRecentChatAdapter adapter = new ShareRecentChatAdapter(this, chats);
        adapter.setOnItemClickListener(new ShareRecentChatAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                share(chats.get(rv.getChildAdapterPosition(view)));
            }

            @Override
            public void onItemLongClick(View view) {
            }
        });
        rv.setAdapter(adapter);
    }

    /** Shares the item with the chat's person (type 1) or work group (type 2). */
    void share(ChatBasic chat) {
        final List<Personal> personals = new ArrayList<>();
        final List<WorkGroup> workGroups = new ArrayList<>();
        if (chat.getType() == 1) {
            Personal person = new Personal();
            person.setId(chat.getChatid());
            person.setAccid(chat.getId());
            person.setName(chat.getName());
            person.setIconUrl(chat.getIconUrl());
            personals.add(person);
        } else {
            WorkGroup group = new WorkGroup();
            group.setWorkId(chat.getChatid());
            group.setAccid(chat.getId());
            group.setName(chat.getName());
            workGroups.add(group);
        }
        final boolean toGroup = chat.getType() == 2;
        final List<String> targets = new ArrayList<>();
        targets.add(chat.getChatid());
        progressDialog.show();
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                StringBuffer shareId = new StringBuffer();
                StringBuffer imageUrl = new StringBuffer();
                int type = shareType;
                String title = "";
                JSONObject message = new JSONObject();
                boolean ok;
                try {
                    switch (shareType) {
                        case ShareType.CLOUD_SHARE:
                            type = typeMark == 1 ? ShareType.CLOUD_ANALYSE_SHARE : ShareType.CLOUD_SHARE;
                            ok = toGroup ? app.getSurveyLogic().shareCloudByWorkGroupIds(shareId, requestId, targets, imageUrl, strErr)
                                    : app.getSurveyLogic().shareCloud(shareId, requestId, targets, imageUrl, strErr);
                            message.put("id", requestId).put("requestTime", time).put("name", name)
                                    .put("username_from", app.getUserName()).put("image_url", imageUrl.toString());
                            break;
                        case ShareType.GALLERY_SHARE: {
                            Gallery gallery = (Gallery) item;
                            JSONObject json = gallery.getShareJson().put("list", new JSONArray());
                            ok = toGroup ? app.getSurveyLogic().shareGalleryByWorkGroupIds(shareId, gallery.getId(), json.toString(), 0, targets, imageUrl, strErr)
                                    : app.getSurveyLogic().shareGallery(shareId, gallery.getId(), json.toString(), 0, targets, imageUrl, strErr);
                            message.put("id", gallery.getId()).put("heading", gallery.getGalleryName()).put("loc", gallery.getName())
                                    .put("type", gallery.getType()).put("username_from", app.getUserName()).put("image_url", imageUrl.toString());
                            break;
                        }
                        case ShareType.TASK_DCZF_SHARE: {
                            TaskDczfPrj prj = (TaskDczfPrj) item;
                            JSONObject tb = ((TaskDczfTb) item2).getShareJson().put("list", new JSONArray());
                            String json = new JSONObject().put("prj", prj.getShareJson().put("tb", tb)).toString();
                            ok = toGroup ? app.getSurveyLogic().shareGalleryByWorkGroupIds(shareId, prj.getId(), json, 1, targets, imageUrl, strErr)
                                    : app.getSurveyLogic().shareGallery(shareId, prj.getId(), json, 1, targets, imageUrl, strErr);
                            message.put("id", prj.getId()).put("heading", prj.getPrjName()).put("loc", prj.getAddress()).put("type", "")
                                    .put("username_from", app.getUserName()).put("image_url", imageUrl.toString());
                            break;
                        }
                        case ShareType.CONFIG_TASK_SHARE: {
                            ConfigTaskInfo info = (ConfigTaskInfo) item;
                            ConfigTaskTuban tuban = (ConfigTaskTuban) item2;
                            String id = "", heading = "", loc = "";
                            for (TaskField field : tuban.getTaskFields()) {
                                if (field.f_fieldname.contains("tbmc")) heading = String.valueOf(field.getValue());
                                if (field.f_fieldname.contains("xzqmc")) loc = String.valueOf(field.getValue());
                                if (field.f_fieldname.endsWith("f_id")) id = String.valueOf(field.getValue());
                            }
                            String json = new JSONObject().put("info", info.getShareJson())
                                    .put("tb", tuban.getShareJson().put("list", new JSONArray())).toString();
                            ok = toGroup ? app.getSurveyLogic().shareGalleryByWorkGroupIds(shareId, id, json, 1, targets, imageUrl, strErr)
                                    : app.getSurveyLogic().shareGallery(shareId, id, json, 1, targets, imageUrl, strErr);
                            message.put("id", id).put("bizId", info.f_bizid).put("heading", heading).put("loc", loc)
                                    .put("username_from", app.getUserName()).put("image_url", imageUrl.toString());
                            title = info.f_bizname;
                            break;
                        }
                        default:
                            type = ShareType.PLATFORM_SHARE;
                            ok = true;
                            break;
                    }
                } catch (Exception e) {
                    strErr.setLength(0);
                    strErr.append(e.getMessage());
                    ok = false;
                }
                final boolean shared = ok;
                final int finalType = type;
                final String content = shareType == ShareType.PLATFORM_SHARE ? "" : message.toString();
                final String finalShareId = shareId.toString();
                final String finalTitle = title;
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!shared) {
                            progressDialog.dismiss();
                            ToastUtil.showMsg(mContext, "分享失败：" + strErr);
                            return;
                        }
                        if (!app.getSurveyLogic().sendShareMessage(handler, personals, workGroups, content, finalType,
                                finalShareId, finalTitle, strErr)) {
                            progressDialog.dismiss();
                            ToastUtil.showMsg(mContext, "分享失败：" + strErr);
                        }
                    }
                });
            }
        });
    }

    /** The outcome of sending the share message: 5 sent, 6 to 8 failed (code, exception, local save). */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            if (msg.what == 5) {
                ToastUtil.showMsg(mContext, "分享成功！");
                sendBroadcast(new Intent(ChatActivity.BROADCAST_REFRESH_MSG));
                sendBroadcast(new Intent(ChatActivity.BROADCAST_ACTION));
                finish();
            } else {
                String reason = msg.getData().getString("STR");
                ToastUtil.showMsg(mContext, "分享失败：" + (reason != null ? reason : msg.getData().getInt("INT")));
            }
        }
    };
}
