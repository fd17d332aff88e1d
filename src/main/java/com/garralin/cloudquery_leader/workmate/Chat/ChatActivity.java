package com.garralin.cloudquery_leader.workmate.Chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatBasic;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatMessage;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ShareType;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A chat with a workmate (type 1) or a work group (type 2) over NIM: the messages kept on this
 * device, what the other side sent, a text box to send, and the items shared into the chat, which
 * are accepted with a tap.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    /** sent after the chats changed, for the chat lists to reload */
    public static final String BROADCAST_ACTION = "com.garralin.cloudquery_leader.workmate.CHAT_CHANGED";
    /** closes an open chat (its chat was deleted) */
    public static final String BROADCAST_FINISH_ACTIVITY = "com.garralin.cloudquery_leader.workmate.CHAT_FINISH";
    /** a share message was sent into the open chat: reload it */
    public static final String BROADCAST_REFRESH_MSG = "com.garralin.cloudquery_leader.workmate.CHAT_REFRESH";
    public static final String ACTION_CHAT_DELETED = BROADCAST_FINISH_ACTIVITY;
    public static final String ACTION_CHAT_UPDATE = BROADCAST_ACTION;
    public static final String ACTION_MSG_UPDATE = BROADCAST_ACTION;

    Context mContext;
    SurveyApp mApp;
    ProgressDialog mProgressDialog;
    final StringBuffer strErr = new StringBuffer();
    final StringBuffer cloudErr = new StringBuffer();
    int m_ChatType;
    Personal m_personal;
    WorkGroup m_workGroup;
    final List<ChatMessage> chatList = new ArrayList<>();
    ChatAdapter chatAdapter;

    private String sessionId;
    private EditText etMsg;
    private BroadcastReceiver receiver;

    public static void start(Context context, int chatType, Personal personal, WorkGroup workGroup) {
        startFrom(context, chatType, personal, workGroup, false);
    }

    /** fromDetail: back from a shared item opened on the map. */
    public static void startFrom(Context context, int chatType, Personal personal, WorkGroup workGroup, boolean fromDetail) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatType", chatType);
        intent.putExtra("personal", personal);
        intent.putExtra("workGroup", workGroup);
        intent.putExtra("fromDetail", fromDetail);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmate_chat);
        mContext = this;
        mApp = (SurveyApp) getApplication();
        mProgressDialog = progressDialog;
        m_ChatType = getIntent().getIntExtra("chatType", 1);
        m_personal = (Personal) getIntent().getSerializableExtra("personal");
        m_workGroup = (WorkGroup) getIntent().getSerializableExtra("workGroup");
        if (m_ChatType == 2 ? m_workGroup == null : m_personal == null) {
            ToastUtil.showMsg(this, "会话不存在");
            finish();
            return;
        }
        sessionId = m_ChatType == 2 ? m_workGroup.getAccid() : m_personal.getAccid();
        tvTitle.setText(m_ChatType == 2 ? m_workGroup.getName() : m_personal.getName());

        etMsg = (EditText) findViewById(R.id.et_chat_msg);
        ((Button) findViewById(R.id.btn_chat_send)).setOnClickListener(this);
        final PullListView lvChat = (PullListView) findViewById(R.id.lv_chat);
        chatAdapter = new ChatAdapter();
        lvChat.setAdapter(chatAdapter);
        lvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int i = position - ((ListView) parent).getHeaderViewsCount(); // the pull header comes first
                if (i >= 0) openShare(chatList.get(i));
            }
        });
        lvChat.setOnPullListener(new PullListView.OnPullListener() {
            @Override
            public void loadHeaderData() {
                loadMessages();
                lvChat.hideHeaderView();
            }
        });

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BROADCAST_FINISH_ACTIVITY.equals(intent.getAction())) {
                    finish();
                } else {
                    loadMessages();
                }
            }
        };
        IntentFilter filter = new IntentFilter(BROADCAST_REFRESH_MSG);
        filter.addAction(BROADCAST_FINISH_ACTIVITY);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) unregisterReceiver(receiver);
        super.onDestroy();
    }

    private SessionTypeEnum sessionType() {
        return m_ChatType == 2 ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
    }

    /** Takes in what arrived in this chat, then shows the chat as stored, and marks it read. */
    void loadMessages() {
        NIMClient.getService(MsgService.class)
                .pullMessageHistory(MessageBuilder.createEmptyMessage(sessionId, sessionType(), 0), 100, false)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> messages) {
                        ChatDbManager db = ChatDbManager.getInstance(mContext);
                        String me = (String) PreferenceUtil.get(mContext, "user", "userId", "");
                        List<ChatMessage> received = new ArrayList<>();
                        for (IMMessage im : messages) {
                            ChatMessage m = toChatMessage(im);
                            if (!db.checkMessageExit(m.getId()) && !TextUtils.equals(me, m.getUserid())) received.add(m);
                        }
                        for (ChatMessage m : received) db.saveMessage(m, strErr);
                        if (!received.isEmpty()) {
                            saveChat(received.get(received.size() - 1));
                            db.getMessageListByBasicId(sessionId, chatList, strErr);
                            chatAdapter.setChatList(chatList);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
        ChatDbManager.getInstance(mContext).clearRedNum(sessionId);
        if (!ChatDbManager.getInstance(mContext).getMessageListByBasicId(sessionId, chatList, strErr)) {
            ToastUtil.showMsg(mContext, strErr.toString());
        }
        chatAdapter.setChatList(chatList);
    }

    private ChatMessage toChatMessage(IMMessage im) {
        Map<String, Object> ext = im.getRemoteExtension();
        ChatMessage m = new ChatMessage();
        m.setId(im.getUuid());
        m.setSessionId(sessionId);
        m.setType(m_ChatType);
        m.setUserType(ChatMessage.MESSAGE_FROM);
        m.setTime(im.getTime());
        m.setContent(im.getContent());
        if (ext != null) {
            m.setUserid(str(ext.get("userId")));
            m.setUsername(str(ext.get("userName")));
            m.setIconUrl(str(ext.get("userIconUrl")));
            m.setShareJson(str(ext.get("shareJson")));
            m.setShareId(str(ext.get("shareId")));
            if (ext.get("shareType") != null) m.setShareType(StringUtil.getInt(str(ext.get("shareType")), 0));
        }
        return m;
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    /** Keeps this chat in the chat list, with its newest message. */
    private void saveChat(ChatMessage last) {
        ChatBasic basic = new ChatBasic();
        basic.setId(sessionId);
        basic.setType(m_ChatType);
        basic.setTime(String.valueOf(System.currentTimeMillis()));
        if (m_ChatType == 2) {
            basic.setChatid(m_workGroup.getWorkId());
            basic.setName(m_workGroup.getName());
        } else {
            basic.setChatid(m_personal.getId());
            basic.setName(m_personal.getName());
            basic.setIconUrl(m_personal.getIconUrl());
        }
        basic.setLastChatMessage(last);
        ChatDbManager.getInstance(mContext).saveBasic(basic, strErr);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_chat_send) {
            send(etMsg.getText().toString());
        }
    }

    /** Sends a text into this chat; an empty text is refused. */
    void send(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            ToastUtil.showMsg(mContext, "不能发送空白消息");
            return;
        }
        final String userId = (String) PreferenceUtil.get(mContext, "user", "userId", "");
        final String userName = (String) PreferenceUtil.get(mContext, "user", "username", "");
        final String iconUrl = (String) PreferenceUtil.get(mContext, "user", "full_user_imgurl", "");
        final IMMessage msg = MessageBuilder.createTextMessage(sessionId, sessionType(), text);
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userName", userName);
        map.put("userIconUrl", iconUrl);
        map.put("name", userName);
        msg.setRemoteExtension(map);
        NIMClient.getService(MsgService.class).sendMessage(msg, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                ChatMessage m = new ChatMessage();
                m.setId(msg.getUuid());
                m.setSessionId(sessionId);
                m.setType(m_ChatType);
                m.setUserType(ChatMessage.MESSAGE_TO);
                m.setUserid(userId);
                m.setUsername(userName);
                m.setIconUrl(iconUrl);
                m.setContent(msg.getContent());
                m.setTime(msg.getTime());
                saveChat(m);
                etMsg.setText("");
                loadMessages();
                sendBroadcast(new Intent(BROADCAST_ACTION));
            }

            @Override
            public void onFailed(int code) {
                ToastUtil.showMsg(mContext, "发送失败：" + code);
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtil.showMsg(mContext, "发送失败：" + exception.getMessage());
            }
        });
    }

    /** Opens or accepts the item shared in a message. */
    void openShare(ChatMessage m) {
        if (TextUtils.isEmpty(m.getShareId())) return;
        if (m.getIsSaveShare() == ChatMessage.SHARE_CANCELED || m.getIsSaveShare() == ChatMessage.SHARE_DELETEED) {
            ToastUtil.showMsg(mContext, "分享已被取消/删除");
            return;
        }
        if (m.getIsSaveShare() == ChatMessage.SHARE_SAVED) {
            ToastUtil.showMsg(mContext, "已保存");
            return;
        }
        String taskId = null;
        try {
            JSONObject json = new JSONObject(m.getShareJson());
            taskId = json.optString("taskId", json.optString("id"));
        } catch (Exception ignored) {
        }
        Runnable task;
        switch (m.getShareType()) {
            case ShareType.GALLERY_SHARE:
                task = new AcceptSharedGalleryTask(this, m.getShareId(), m.getId());
                break;
            case ShareType.CLOUD_SHARE:
                task = new CloudShareAcceptTask(this, m.getShareId(), new ArrayList<CloudService>(), m.getContent().toString(), 0);
                break;
            case ShareType.CLOUD_ANALYSE_SHARE:
                task = new CloudAnalysisTask(this, m.getShareId(), m.getId());
                break;
            case ShareType.TASK_DCZF_SHARE:
                task = new AcceptShareTaskRunnable(this, m.getShareId(), m.getId(), taskId);
                break;
            case ShareType.CONFIG_TASK_SHARE:
                task = new DownloadConfigTaskDbRunnable(this, taskId, m.getShareId(), m.getId());
                break;
            default:
                return;
        }
        mProgressDialog.show();
        ThreadUtil.runOnSubThreadC(task);
    }

    /** Previews a shared config task and saves it (after its template database is on the device). */
    void previewShareConfigTask(String shareId, String msgId) {
        ThreadUtil.runOnSubThreadC(new PreviewShareConfigTaskRunnable(this, shareId, new ConfigTaskInfo(),
                new ConfigTaskTuban(), new ArrayList<>(), msgId, msgId));
    }

    /** A shared item was saved under savedId: its message (by message or share id) is marked saved. */
    void afterSaveShare(String id, String savedId) {
        for (ChatMessage m : chatList) {
            if (TextUtils.equals(id, m.getId()) || TextUtils.equals(id, m.getShareId())) {
                m.setIsSaveShare(ChatMessage.SHARE_SAVED);
                m.setShareAcceptedId(savedId);
                ChatDbManager.getInstance(mContext).updateMessageIsSaveShareByID(ChatMessage.SHARE_SAVED, savedId, m.getId(), strErr);
            }
        }
        chatAdapter.setChatList(chatList);
    }

    /** The messages, each with its sender and its text (a share shows its kind, its name and its state). */
    class ChatAdapter extends BaseAdapter {
        private List<ChatMessage> list = new ArrayList<>();

        void setChatList(List<ChatMessage> chatList) {
            list = new ArrayList<>(chatList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_workmate_chat, parent, false);
            }
            ChatMessage m = list.get(position);
            // a chat with one workmate names him as its title does (his message carries his login name)
            String name = m.getUserType() == ChatMessage.MESSAGE_TO ? "我" : m_ChatType == 2 ? m.getUsername() : m_personal.getName();
            ((TextView) convertView.findViewById(R.id.tv_chat_name)).setText(name);
            String text = m.getContent() == null ? "" : m.getContent().toString();
            if (!TextUtils.isEmpty(m.getShareId())) {
                try { // the shared item's name, as the share message carries it (a cloud share's name, the others' heading)
                    JSONObject share = new JSONObject(m.getShareJson());
                    text += "：" + share.getString(share.has("name") ? "name" : "heading");
                } catch (Exception ignored) {
                }
                text += m.getIsSaveShare() == ChatMessage.SHARE_SAVED ? "（已保存）" : "（点击接收）";
            }
            ((TextView) convertView.findViewById(R.id.tv_chat_content)).setText(text);
            return convertView;
        }
    }
}
