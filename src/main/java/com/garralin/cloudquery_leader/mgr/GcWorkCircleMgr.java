package com.garralin.cloudquery_leader.mgr;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garralin.base.bean.GwMessage;
import com.garralin.base.bean.WorkGroupMessageAction;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.cloudquery_leader.LoginActivity;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.PersonInfoActivity;
import com.garralin.cloudquery_leader.PersonQRActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.SettingActivity;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.app.net.interf.ConfigCenterInterface;
import com.garralin.cloudquery_leader.app.net.interf.FriendInterface;
import com.garralin.cloudquery_leader.app.net.interf.NoticeInterface;
import com.garralin.cloudquery_leader.app.net.interf.UserProsecuteInterface;
import com.garralin.cloudquery_leader.app.net.interf.WorkGroupInterface;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.listener.DataChangedListener;
import com.garralin.cloudquery_leader.message.MessageActivity;
import com.garralin.cloudquery_leader.message.TaskAssignActivity;
import com.garralin.cloudquery_leader.offline.OfflineMapActivity;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.RobotUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.AvatarTransform;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.LogoffDialog;
import com.garralin.cloudquery_leader.view.QRDialog;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatBasic;
import com.garralin.cloudquery_leader.workmate.CreateWorkGroupActivity;
import com.garralin.cloudquery_leader.workmate.FaceCreateWorkGroupActivity;
import com.garralin.cloudquery_leader.workmate.NewContactsActivity;
import com.garralin.cloudquery_leader.workmate.PersonalDetailActivity;
import com.garralin.cloudquery_leader.workmate.SearchPersonalActivity;
import com.garralin.cloudquery_leader.workmate.adapter.FriendRequestAdapter;
import com.garralin.cloudquery_leader.workmate.adapter.InstantMsgAdapter;
import com.garralin.cloudquery_leader.workmate.adapter.SearchPersonRecyclerAdapter;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.workmate.db.WorkmateDbManager;
import com.garralin.cloudquery_leader.workmate.fragment.ContactsFragment2;
import com.garralin.cloudquery_leader.workmate.fragment.ContactsFragment2;
import com.garralin.cloudquery_leader.workmate.fragment.WorkGroupFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RecentSession;
import com.netease.nimlib.sdk.msg.model.RecentSessionList;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Screen manager for the work circle: a message tab, a contacts tab, a friend-request tab, a my
 * tab and a search overlay. Views are built once on first show and dropped in destroyLayout.
 */
public class GcWorkCircleMgr extends BaseLayoutMgr {

    /**
     * What codes handled by UiHandler; the sender and the switch must agree on them.
     */
    private static final int MSG_REFRESH_FRIEND_REQ = 11;
    private static final int MSG_REFRESH_ALL = 15;
    private static final int MSG_FRIEND_REQ_FAILED = 12;
    private static final int MSG_ADD_FAILED = 16;
    private static final int MSG_DELETE_DONE = 17;
    private static final int MSG_DELETE_FAILED = 18;

    private static final int MSG_DEP_LIST = 1;
    private static final int MSG_DEP_FAILED = 2;
    private static final int MSG_FRI_LIST = 3;
    private static final int MSG_FRI_FAILED = 4;
    private static final int MSG_WORK_LIST = 5;
    private static final int MSG_WORK_FAILED = 6;

    /**
     * Senders must put true under this key for ContactsRefreshReceiver to reload friends.
     */
    public static final String IS_REFRESH_KEY = "is_refresh";
    /**
     * A local broadcast with this action makes the manager reload work groups from the server.
     */
    public static final String NEW_GROUP_ACTION = "BROADCAST_NEW_GROUP";
    public static final String FLAG_LAYOUT_KEY = "FLAG_LAYOUT";
    /**
     * Tab ids accepted by switchTab. Any other value returns without changing the screen.
     */
    public static final int TAB_MSG = 111;
    public static final int TAB_CONTACTS = 112;
    public static final int TAB_FRI_REQ = 113;
    public static final int TAB_MY = 114;
    public static final int MSG_CHAT_REFRESH = 19;
    /**
     * Bundle keys for lists carried in UiHandler messages.
     */
    private static final String DEP_LIST_KEY = "dep_list";
    private static final String FRI_LIST_KEY = "fri_list";
    private static final String WORK_LIST_KEY = "work_list";

    /**
     * Load types for syncFromServer and loadFromCache. Other values are ignored by both.
     */
    private static final int LOAD_DEP = 7;
    private static final int LOAD_WORK = 8;
    private static final int LOAD_FRIEND = 9;
    public static final int LOAD_UNUSED = 10;
    public static final int MSG_SYNC_DONE = 20;
    public static final int MSG_REFRESH_DONE = 20;
    public static final int MSG_REFRESH_FAILED = 21;

    private ViewGroup rootContainer;
    private View rootLayout;
    private View backBtn;
    private TextView titleText;
    private ImageView clearBtn;
    private ImageView addBtn;
    private View msgTab;
    private View contactsTab;
    private View friendRequestTab;
    private View myTab;
    private ImageView msgTabIcon;
    private ImageView contactsTabIcon;
    private ImageView friendRequestTabIcon;
    private ImageView myTabIcon;
    private TextView msgTabText;
    private TextView contactsTabText;
    private TextView friendRequestTabText;
    private TextView myTabText;
    private TextView newFriendsNum;
    private LinearLayout msgLayout;
    private View contactsLayout;
    private View myInfoLayout;
    private LinearLayout departmentEntry;
    private LinearLayout workGroupEntry;
    private LinearLayout contactsEntry;
    private LinearLayout containerLayout;
    private LinearLayout backLayout;
    private TextView containerTitle;
    private FrameLayout  frameContainer;
    private FragmentManager fragmentManager;
    private WorkGroupFragment workGroupFragment;
    private ContactsFragment2 contactsFragment;
    private ContactsFragment2   personalFragment;
    private View refreshHint;

    // navigation stuff of the whole module <<<<<<<<<<<<<<<<<<
    //>>>>>>>>>>>>>>>>>>> msg tab module.
    private ScrollView msgScrollView;
    private SwipeRefreshLayout msgRefreshLayout;
    private TextView unreadBadge;
    private RecyclerView instantMsgList;
    private View friendRequestView;
    private TextView friendRequestContent;
    private TextView friendRequestTime;
    private TextView friendRequestNum;
    private View systemMsgView;
    private TextView systemMsgContent;
    private TextView systemMsgTime;
    private TextView systemMsgNum;
    private View taskMsgView;
    private TextView taskMsgContent;
    private TextView taskMsgTime;
    private TextView taskMsgNum;
    private View videoMsgView;
    private TextView videoMsgContent;
    private TextView videoMsgTime;
    private TextView videoMsgNum;
    private FriendRequestAdapter friendRequestAdapter;
    // <<<<<<<<<<<<<<<<<<<<< msg tab module

    // >>>>>>>>>>>>>>>>> my tab module
    private View personInfoView;
    private ImageView userHeadImg;
    private TextView usernameText;
    private TextView liaisonText;
    private TextView userIdText;
    private View copyIdBtn;
    private View myQrBtn;
    private View qrBtn;
    private View settingBtn;
    private View logoffBtn;
    private LinearLayout offlineMapBtn;
    private final Personal personalInfo = new Personal();
    // <<<<<<<<<<<<<<<<< my tab module

    // >>>>>>>>>>>>> search module
    private View searchEntry;
    private View searchLayout;
    private TextView searchEditText;
    private View depSearchLayout;
    private RecyclerView depSearchList;
    private View contactsSearchLayout;
    private RecyclerView contactsSearchList;
    private GwEditText searchEdit;
    private View searchBackBtn;
    private TextView searchConfirmBtn;
    private SearchPersonRecyclerAdapter searchFriendAdapter;
    private SearchPersonRecyclerAdapter searchDepAdapter;
    // <<<<<<<<<<<<< search module

    private View offlineTips;
    private ImageView robotIcon;

    public GcWorkCircleMgr(Context context, ViewGroup container, UiManager uiMgr)
    {
        super(context, container, uiMgr);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            intent.getExtras();

            refreshUnreadCount();
        }
    }

    private class ContactsRefreshReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent)
        {
            // Without the extra nothing happens: hasExtra guards it, so the default of true only
            // applies when the key is present.
            if ( intent != null && intent.hasExtra(IS_REFRESH_KEY)
                    && intent.getBooleanExtra(IS_REFRESH_KEY, true) ) {
                syncFromServer(LOAD_FRIEND);
                onRefreshCircle();
            }
        }
    }

    public class SysTaskMsgReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent)
        {
            refreshSystemMessage();
            refreshTaskMessage();
            refreshVideoMessage();
            refreshUnreadCount();
        }
    }

    private class NewGroupReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            syncFromServer(LOAD_WORK);
        }
    }

    public class UserImgUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadUserImage();
        }
    }


    private MyBroadcastReceiver       msgReceiver;
    private ContactsRefreshReceiver   contactsReceiver;
    private SysTaskMsgReceiver        sysTaskReceiver;
    private NewGroupReceiver          newGroupReceiver;
    private UserImgUpdateReceiver     userImgReceiver;
    private NetworkReceiver           networkReceiver;


    private CompositeDisposable disposables;
    /**
     * Holding the manager only through a WeakReference means a message still queued when the
     * manager is gone is dropped instead of keeping it alive. The no-argument Handler constructor
     * binds to the looper of the thread that creates it, which is showLayout's thread.
     */
    private static class UiHandler extends Handler
    {

        private final WeakReference<GcWorkCircleMgr> managerRef;


        public UiHandler(GcWorkCircleMgr mgr) {
            this.managerRef = new WeakReference<>(mgr);
        }

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GcWorkCircleMgr manager = managerRef.get();
            if ( manager == null ) {
                return;
            }

            // loadCount drives the swipe spinner. The spinner is stopped only when the count hits
            // exactly 3: refreshFriendRequests adds 1 and the sync results add 2.
            switch (msg.what){
                case MSG_REFRESH_FRIEND_REQ:
                    manager.refreshFriendRequests();
                    if (manager.waitDialog != null &&
                            manager.waitDialog.isShowing()) {
                        manager.waitDialog.dismiss();
                    }
                    break;

                case MSG_FRIEND_REQ_FAILED:
                    ToastUtil.showErrorToast(manager.mContext,
                            "获取好友请求消息失败: " + manager.errorBuffer.toString());
                    // A failure is still counted towards the total of 3, so the spinner can stop
                    // after a failed request.
                    manager.loadCount++;
                    break;

                case MSG_REFRESH_ALL:
                    if ( manager.waitDialog != null &&
                            manager.waitDialog.isShowing() ) {
                        manager.waitDialog.dismiss();
                    }
                    manager.refreshFriendRequests();
                    manager.syncFromServer(LOAD_FRIEND);
                    break;

                case MSG_ADD_FAILED:
                    if (manager.waitDialog != null
                            && manager.waitDialog.isShowing()) {
                        manager.waitDialog.dismiss();
                    }
                    ToastUtil.showErrorToast(manager.mContext, "添加失败！" + manager.errorBuffer.toString());
                    break;

                case MSG_DELETE_DONE:
                    if (manager.waitDialog != null
                            && manager.waitDialog.isShowing()) {
                        manager.waitDialog.dismiss();
                    }
                    break;

                case MSG_DELETE_FAILED:
                    if (manager.waitDialog != null
                            && manager.waitDialog.isShowing()) {
                        manager.waitDialog.dismiss();
                    }
                    ToastUtil.showErrorToast(manager.mContext, "删除失败！" + manager.errorBuffer.toString());
                    break;

                case MSG_SYNC_DONE:
                    manager.refreshSystemMessage();
                    manager.refreshTaskMessage();
                    manager.refreshVideoMessage();
                    manager.loadCount += 2;
                    if ( manager.loadCount == 3 &&
                            manager.msgRefreshLayout.isRefreshing() ) {
                        manager.refreshUnreadCount();
                        manager.msgRefreshLayout.setRefreshing(false);
                    }
                    // hasNewChat is set on the background thread in fetchNotices when a chat was
                    // deleted. It makes the handler reload work groups and recount unread items.
                    if ( manager.hasNewChat ) {
                        manager.syncFromServer(LOAD_WORK);
                        manager.refreshUnreadCount();
                    }
                    break;

                case MSG_REFRESH_FAILED:
                    manager.loadCount += 2;
                    if ( manager.loadCount == 3 &&
                            manager.msgRefreshLayout.isRefreshing() ) {
                        manager.refreshUnreadCount();
                        manager.msgRefreshLayout.setRefreshing(false);
                    }
                    break;

                case MSG_DEP_LIST: {
                    Bundle data = msg.getData();
                    // The list travels as a Serializable in the message's Bundle under
                    // DEP_LIST_KEY. Senders must use the same key, or the setter receives null and
                    // clears the list.
                    manager.setDepList((List<WorkGroup>) data.getSerializable(DEP_LIST_KEY));
                    manager.hideRefreshHint();
                    break;
                }
                case MSG_DEP_FAILED:
                    manager.hideRefreshHint();
                    ToastUtil.showErrorToast(manager.mContext,
                            "获取我的单位失败：" + NumberUtils.stringOrDefault(manager.errorBuffer.toString(), "null"));
                    break;

                case MSG_FRI_LIST: {
                    Bundle data = msg.getData();
                    manager.setFriendList((List<Personal>) data.getSerializable(FRI_LIST_KEY));
                    manager.hideRefreshHint();
                    break;
                }
                case MSG_FRI_FAILED:
                    manager.hideRefreshHint();
                    ToastUtil.showErrorToast(manager.mContext,
                            "获取我的联系人失败：" + NumberUtils.stringOrDefault(manager.errorBuffer.toString(), "null"));
                    break;

                case MSG_WORK_LIST: {
                    Bundle data = msg.getData();
                    manager.setWorkGroupList((List<WorkGroup>) data.getSerializable(WORK_LIST_KEY));
                    manager.hideRefreshHint();
                    break;
                }
                case MSG_WORK_FAILED:
                    manager.hideRefreshHint();
                    ToastUtil.showErrorToast(manager.mContext,
                            "获取工作组失败：" + NumberUtils.stringOrDefault(manager.errorBuffer.toString(), "null"));
                    break;

                default:

                    break;
            }
        }
    }

    /**
     * This is created in showLayout. fetchNotices posts to it, so it must not run before the first
     * showLayout.
     */
    private UiHandler uiHandler;
    private ProgressDialog progressDialog;
    private ProgressDialog waitDialog;
    private List<WorkGroup> workGroups;
    private List<WorkGroup> workGroupList;
    private List<WorkGroup> depGroups;
    private List<Personal> depPersonals;
    private List<Personal> workPersonals;
    private List<Personal> allFriends;

    /**
     * The message tab's scroll position, kept while another tab is shown.
     */
    private int savedScrollY = 0;

    /**
     * This does nothing unless the user logged in online and the network is up. Each call starts
     * its own thread, so calling it twice runs two concurrent loads.
     */
    private void syncFromServer(int type) {
        if ( !mApp.isOnlineLogin() ) {
            return;
        }

        if ( !NetworkUtil2.isNetworkAvailable(mContext) ) {
            return;
        }

        Thread thread;
        switch (type) {
            case LOAD_DEP:
                thread = new Thread(new Runnable() {
                    @Override public void run() {
                        FriendInterface.getInstance(mContext)
                                .getDepListFromServer(new DataChangedListener() {
                                    @Override public void onDataChanged() {
                                        // The listener does not receive data: it reads the cache
                                        // that the fetch has refreshed, so SharedPreferences is
                                        // the single source for both cached and live lists.
                                        List<WorkGroup> deps = Common.getDepListFromSp(mContext);
                                        // The setters update fragments, so results are handed back
                                        // to the main thread.
                                        ThreadUtil2.runOnMain(new Runnable() {
                                            @Override public void run() {
                                                setDepList(deps);
                                            }
                                        });
                                    }
                                }, errorBuffer);
                    }
                });
                thread.start();
                break;

            case LOAD_FRIEND:
                thread = new Thread(new Runnable() {
                    @Override public void run() {
                        FriendInterface.getInstance(mContext).getFriendListFromServer(new DataChangedListener() {
                            @Override public void onDataChanged() {
                                final List<Personal> friends = Common.getFriendListFromSp(mContext);
                                ThreadUtil2.runOnMain(new Runnable() {
                                    @Override public void run() {
                                        setFriendList(friends);
                                    }
                                });
                            }
                        }, errorBuffer);
                    }
                });
                thread.start();
                break;

            case LOAD_WORK:
                thread = new Thread(new Runnable() {
                    @Override public void run() {
                        WorkGroupInterface.getInstance(mContext).getWorkGroupListFromServer(new DataChangedListener() {
                            @Override public void onDataChanged() {
                                final List<WorkGroup> workGroups = Common.getWorkGroupListFromSp(mContext);
                                ThreadUtil2.runOnMain(new Runnable() {
                                    @Override public void run() {
                                        setWorkGroupList(workGroups);
                                    }
                                });
                            }
                        }, 1, 99, errorBuffer);
                    }
                });
                thread.start();
                break;

            default:

                break;
        }
    }

    /**
     * The shared-preference cache is used without any network, so lists show offline. Unknown
     * types are ignored.
     */
    private void loadFromCache(int type) {
        switch (type) {
            case LOAD_DEP:
                setDepList(Common.getDepListFromSp(mContext));
                break;

            case LOAD_WORK:
                setWorkGroupList(Common.getWorkGroupListFromSp(mContext));
                break;

            case LOAD_FRIEND:
                setFriendList(Common.getFriendListFromSp(mContext));
                break;

            default:
                break;
        }
    }

    /**
     * Completion counter for one pull-to-refresh round, reset to 0 when a round starts.
     */
    private int loadCount;

    private void onRefreshCircle() {
        // friendRequests holds the friend requests waiting for an answer (MSG_REFRESH_FRIEND_REQ
        // shows them).
        ThreadUtil2.runInBackground(new Runnable() {
            @Override public void run() {
                final List<Personal> requests = new ArrayList<>();
                if (!mApp.getSurveyLogic().getWaitApplyFriendListFromServer(requests, errorBuffer)) {
                    uiHandler.sendEmptyMessage(MSG_FRIEND_REQ_FAILED);
                    return;
                }
                ThreadUtil2.runOnMain(new Runnable() {
                    @Override public void run() {
                        friendRequests.clear();
                        friendRequests.addAll(requests);
                        uiHandler.sendEmptyMessage(MSG_REFRESH_FRIEND_REQ);
                    }
                });
            }
        });
    }

    boolean hasNewChat = false;

    private void fetchNotices() {
        if (!mApp.isOnlineLogin()) {
            return;
        }

        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            return;
        }

        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {
                // broadcast to the push message page to refresh.
                Intent intent = new Intent("new.msg.push");
                LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent);

                // This is reset before each fetch, so MSG_SYNC_DONE reloads work groups only when
                // this round deleted at least one chat.
                hasNewChat = false;

                boolean result1, result2, result3;
                ArrayList<GwMessage> result1Msgs = new ArrayList<>();   // system messages.
                List<GwMessage> result2Msgs = new ArrayList<>();        // work group messages.
                ArrayList<GwMessage> result3Msgs = new ArrayList<>();   // prosecute notices.
                List<GwMessage> totalMsgs = new ArrayList<>();

                result1 = NoticeInterface.getInstance(mContext)
                        .getSystemMessageFromServer(result1Msgs, errorBuffer);
                result2 = NoticeInterface.getInstance(mContext)
                        .getWorkGroupMessageFromServer(result2Msgs, errorBuffer);
                result3 = UserProsecuteInterface.getInstance(mContext)
                        .getProsecuteNotices(result3Msgs, errorBuffer);

                // The merge goes ahead if at least one of the three fetches succeeded. Whatever
                // the other fetches left in their lists is merged as well.
                boolean allGetted = result1 || result2 || result3;
                if (allGetted) {
                    totalMsgs.addAll(result1Msgs);
                    totalMsgs.addAll(result2Msgs);
                    totalMsgs.addAll(result3Msgs);
                    if (CollectionUtils2.isNotEmpty(totalMsgs)) {
                        // save to local db
                        if (UserDbManager.getInstance(mContext).saveTextMessage(totalMsgs, errorBuffer)) {
                            // IDs are joined with commas and empty IDs are skipped: "a", "" and
                            // "b" become "a,b". If every ID is empty, no confirm call is made.
                            StringBuilder builder = new StringBuilder();
                            for (GwMessage m : totalMsgs) {
                                if (!TextUtils.isEmpty(m.id)) {
                                    if (builder.length() > 0) {
                                        builder.append(",");
                                    }
                                    builder.append(m.id);
                                }
                            }

                            // confirm the messages to the server
                            if (builder.length() > 0) {
                                NoticeInterface.getInstance(mContext).confirmMessage(builder.toString(), errorBuffer);
                            }

                            // remove the local chats the server asked to delete.
                            if (CollectionUtils2.isNotEmpty(result2Msgs)) {
                                for (GwMessage msg2 : result2Msgs) {
                                    // Only messages of type 7 with the delete-chat action are
                                    // handled here; msg2.data carries the chat id. Media files are
                                    // removed only if the database delete succeeded, but the
                                    // deleted broadcast is sent and hasNewChat is set either way.
                                    if (msg2.type == 7
                                            && msg2.action == WorkGroupMessageAction.ACTION_DELETE_CHAT.intValue()) {
                                        if (WorkmateDbManager.getInstance(mContext).deleteChatFromDb(msg2.data, errorBuffer)) {
                                            WorkmateDbManager.getInstance(mContext).deleteMediaFiles(msg2.data, errorBuffer);
                                        }
                                        Intent intent2 = new Intent();
                                        intent2.setAction(ChatActivity.ACTION_CHAT_DELETED);
                                        intent2.putExtra("chat_id", msg2.data);
                                        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(intent2);
                                        hasNewChat = true;
                                    }
                                }
                            }

                            // The success path ends here. Every other outcome (no fetch succeeded,
                            // an empty merged list, or a failed save) falls through to
                            // MSG_REFRESH_FAILED.
                            uiHandler.sendEmptyMessage(MSG_SYNC_DONE);
                            return;
                        }
                    }
                }

                uiHandler.sendEmptyMessage(MSG_REFRESH_FAILED);
            }
        });

    }

    /**
     * This is written only by the global layout listener and read by backBtnClick to decide
     * whether back just closes the keyboard.
     */
    private boolean keyboardShown = false;
    /**
     * Zero means the first layout pass has not recorded a height yet.
     */
    private int screenHeight = 0;

    private void syncRecentSessions() {
        long now = System.currentTimeMillis();
        // 30 * 24 * 3600 is 2,592,000 and still fits in an int, but times 1000 it is 2,592,000,000
        // ms, above the int maximum of 2,147,483,647. The 1000L makes that last multiplication
        // long, so the window really is 30 days back from now.
        long oneMonthAgo = now - 30 * 24 * 3600 * 1000L;

        NIMClient
                .getService(MsgService.class)
                .queryMySessionList(oneMonthAgo, now, 0, 100, 0)
                .setCallback(new RequestCallbackWrapper<RecentSessionList>() {
                    @Override public void onResult(int code, RecentSessionList sessionList, Throwable exception) {
                        // A null result or an empty session list ends the callback without
                        // touching the database or the badge.
                        if ( sessionList == null ||
                                !CollectionUtils2.isNotEmpty(sessionList.getSessionList()) )  {
                            return;
                        }

                        boolean hasNewDbOperation = false;
                        try {
                            boolean saved = false;
                            for (RecentSession session : sessionList.getSessionList()) {
                                RecentContact recentContact = session.toRecentContact();
                                // A session without a recent message id cannot be matched against
                                // the database, so it is skipped.
                                if (recentContact == null || TextUtils.isEmpty(recentContact.getRecentMessageId())) {
                                    continue;
                                }

                                // Only sessions whose latest message id is not stored yet are
                                // saved, so calling this repeatedly does not duplicate chats.
                                if (!WorkmateDbManager.getInstance(mContext).hasMessage(recentContact.getRecentMessageId())) {
                                    ChatBasic chat = new ChatBasic();
                                    chat.setId(recentContact.getRecentMessageId());
                                    chat.setChatid(recentContact.getContactId());
                                    chat.setTime(String.valueOf(recentContact.getTime()));
                                    // Type 1 for P2P and 2 for everything else, matching the chat
                                    // list click handler, which opens a person for 1 and a work
                                    // group for 2.
                                    chat.setType(recentContact.getSessionType() == SessionTypeEnum.P2P ? 1 : 2);
                                    chat.setName(recentContact.getFromNick());

                                    WorkmateDbManager.getInstance(mContext).saveChat(chat, errorBuffer);
                                    saved = true;
                                }
                            }
                            // If the loop throws partway through, this stays false, and chats
                            // saved before the exception do not trigger a badge refresh.
                            hasNewDbOperation = saved;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if (hasNewDbOperation) {
                            // The refresh is posted to the main thread because it reads the
                            // database and updates views.
                            ThreadUtil2.runOnMain(new Runnable() {
                                @Override public void run() {
                                    refreshUnreadCount();
                                }
                            });
                        }
                    }
                });
    }

    private void initMsgPage() {
        // message tab view pointers.
        msgLayout = (LinearLayout) rootContainer.findViewById(R.id.ly_msg);
        msgScrollView = (ScrollView) rootContainer.findViewById(R.id.scroll_view_msg);
        msgRefreshLayout = (SwipeRefreshLayout) rootContainer.findViewById(R.id.msg_srl);
        msgRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);

        unreadBadge = (TextView) rootContainer.findViewById(R.id.tv_msg_num2);

        instantMsgList = (RecyclerView) rootContainer.findViewById(R.id.recycler_instant_msg);
        instantMsgList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        friendRequestView = rootContainer.findViewById(R.id.msg_fri_req);
        friendRequestContent = (TextView) rootContainer.findViewById(R.id.tv_msg_fri_req_content);
        friendRequestTime = (TextView) rootContainer.findViewById(R.id.tv_msg_fri_req_time);
        friendRequestNum = (TextView) rootContainer.findViewById(R.id.tv_msg_fri_req_num);

        systemMsgView = rootContainer.findViewById(R.id.msg_system);
        systemMsgContent = (TextView) rootContainer.findViewById(R.id.tv_msg_system_content);
        systemMsgTime = (TextView) rootContainer.findViewById(R.id.tv_msg_system_time);
        systemMsgNum = (TextView) rootContainer.findViewById(R.id.tv_msg_system_num);

        taskMsgView = rootContainer.findViewById(R.id.msg_task);

        // quickly invoke to the message module.
        View messageView = rootContainer.findViewById(R.id.msg_msg);
        messageView.setClickable(true);
        messageView.setVisibility(View.GONE);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mUiMgr.getMessageMgr().showLayout();
            }
        });


        taskMsgContent = (TextView) rootContainer.findViewById(R.id.tv_msg_task_content);
        taskMsgTime = (TextView) rootContainer.findViewById(R.id.tv_msg_task_time);
        taskMsgNum = (TextView) rootContainer.findViewById(R.id.tv_msg_task_num);

        videoMsgView = rootContainer.findViewById(R.id.msg_video);
        videoMsgContent = (TextView) rootContainer.findViewById(R.id.tv_msg_video_content);
        videoMsgTime = (TextView) rootContainer.findViewById(R.id.tv_msg_video_time);
        videoMsgNum = (TextView) rootContainer.findViewById(R.id.tv_msg_video_num);

        // click events of the message items.
        friendRequestView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NewContactsActivity.start(mContext, friendRequests);
            }
        });

        systemMsgView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(mContext, MessageActivity.class);
                ((Activity)mContext).startActivityForResult(intent, 19);
            }
        });

        taskMsgView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(mContext, TaskAssignActivity.class);
                intent = new Intent(intent);
                intent.putExtra("msg_type", 2);
                ((Activity)mContext).startActivityForResult(intent, 20);
            }
        });

        videoMsgView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(mContext, TaskAssignActivity.class);
                intent = new Intent(intent);
                intent.putExtra("msg_type", 6);
                ((Activity)mContext).startActivityForResult(intent, 20);
            }
        });

        msgRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // The refresh waits one second on a timer, then runs on the main thread. When
                // offline or not logged in online, the spinner is stopped at once and no load
                // starts.
                disposables.add(Observable.timer(1L, TimeUnit.SECONDS)
                        .compose(RxJavaUtil.<Long>transformerToMain())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (mApp.isOnlineLogin() && NetworkUtil2.isNetworkAvailable(mContext)) {
                                    // Resetting the count here starts a new round of three
                                    // completions that must arrive before the spinner stops.
                                    loadCount = 0;
                                    onRefreshCircle();
                                    fetchNotices();
                                } else {
                                    msgRefreshLayout.setRefreshing(false);
                                }
                            }
                        }));
            }
        });

        // fill the title data into the UI controls.
        refreshFriendRequests();
        refreshSystemMessage();
        refreshTaskMessage();
        refreshVideoMessage();
    }

    private void initMyPage() {
        myInfoLayout = rootContainer.findViewById(R.id.ly_my);
        personInfoView = rootContainer.findViewById(R.id.user_personinfo);
        userHeadImg = (ImageView) rootContainer.findViewById(R.id.user_head_iv);

        loadUserImage();

        usernameText = (TextView) rootContainer.findViewById(R.id.user_username);
        liaisonText = (TextView) rootContainer.findViewById(R.id.tv_is_liaison);
        userIdText = (TextView) rootContainer.findViewById(R.id.user_id_tv);
        copyIdBtn = rootContainer.findViewById(R.id.user_id_copy_tv);
        SharedPreferences sp = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        sp.getString("username", "");
        String u = sp.getString("rname", "");
        usernameText.setText(u);
        String ss = (String) PreferenceUtil.get(mContext, "user", "userId", "");
        userIdText.setText(ss);
        // 根据角色id判断当前用户是否是联络员或管理员
        String liaisonIds = (String) PreferenceUtil.get(mContext, "user", "roleids", "");
        // This is a substring match on the stored role id string. When both ids are present, the
        // second assignment wins and the label shows the second text.
        if (liaisonIds.contains("10020") || liaisonIds.contains("10022")) {
            liaisonText.setVisibility(View.VISIBLE);
            if (liaisonIds.contains("10020")) {
                liaisonText.setText("联络员");
            }
            if (liaisonIds.contains("10022")) {
                liaisonText.setText("管理员");
            }
        } else {
            liaisonText.setVisibility(View.GONE);
        }


        myQrBtn = rootContainer.findViewById(R.id.user_my_qr);
        offlineMapBtn = (LinearLayout) rootContainer.findViewById(R.id.user_offlinemap);
        qrBtn = rootContainer.findViewById(R.id.user_QR);
        settingBtn = rootContainer.findViewById(R.id.user_setting);
        logoffBtn = rootContainer.findViewById(R.id.user_logoff_btn);

        // add onClickListener to the my tab views.
        personInfoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonInfoActivity.class);
                mContext.startActivity(intent);
            }
        });
        copyIdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = userIdText.getText().toString().trim();
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (id != null) {
                    cmb.setPrimaryClip(ClipData.newPlainText(null, id));
                    ToastUtil.showToast(mContext, "已复制到粘贴板");
                }
            }


        });
        myQrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonQRActivity.class);
                mContext.startActivity(intent);
            }
        });
        offlineMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OfflineMapActivity.class);
                mContext.startActivity(intent);
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingActivity.class);
                mContext.startActivity(intent);
            }
        });
        logoffBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoffDialog();
            }
        });
        qrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached QR code with a non-empty buffer is shown without any network check.
                // Only when none is cached does the online login and network requirement apply.
                if ( mApp.getRQCode() != null ) {
                    if (mApp.getRQCode().buf != null && mApp.getRQCode().buf.length != 0) {
                        Dialog qrDialog = new QRDialog(mContext, mApp);
                        if ( !ContextUtil.isActivityFinishing(mContext) ) {
                            qrDialog.show();
                        }
                        return;
                    }
                }

                if ( !mApp.isOnlineLogin() ) {
                    ToastUtil.showToast(mContext,"离线登录状态，不支持使用该功能!");
                    return;
                }

                if ( !NetworkUtil2.isNetworkAvailable(mContext) ) {
                    ToastUtil.showToast(mContext,"当前网络连接不可用，请打开网络后再重试！");
                    return;
                }

                progressDialog = new ProgressDialog(mContext);
                Common.SetProgressDialog(progressDialog, 0);
                progressDialog.setTitle("数据加载中");
                // If the activity is finishing, the fetch is never started and the dialog is never
                // shown.
                if ( ContextUtil.isActivityFinishing(mContext) ) {
                    return;
                }
                progressDialog.show();

                new Thread(new Runnable() {
                    @Override public void run()
                    {
                        StringBuffer errMsg = new StringBuffer();
                        // The fetch fills the application's QR code object in place. On success
                        // the dialog reads it back from mApp.
                        if ( !ConfigCenterInterface.getInstance(mContext).getAppQRCode(mApp.getRQCode(), errMsg) ) {
                            // Both outcomes dismiss the progress dialog on the main thread before
                            // showing anything else.
                            ThreadUtil2.runOnMain(new Runnable() {
                                @Override public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(mContext, "获取二维码失败：" + String.valueOf(errMsg), Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }

                        ThreadUtil2.runOnMain(new Runnable() {
                            @Override public void run() {
                                progressDialog.dismiss();
                                Dialog qrDialog = new QRDialog(mContext, mApp);
                                if ( !ContextUtil.isActivityFinishing(mContext) ) {
                                    qrDialog.show();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    private void backToMain(View v) {
        ((MainActivity)mContext).showAllLayers();
    }

    private void showLogoffDialog() {
        LogoffDialog logoffDialog = new LogoffDialog(mContext, null, "确定退出当前账号吗？",2);
        //设置dialog监听
        logoffDialog.setOnDialogListener(new LogoffDialog.OnDialogListener() {
            @Override
            public void setConfirm(LogoffDialog dialog) {
                logoffDialog.dismiss();
                // Password and token are cleared and written synchronously with commit before
                // logging out and opening the login page.
                SharedPreferences sp = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putString("password", "");
                ed.putString("login_token", "");
                ed.commit();
                mApp.userLogOut();
                // logout to the login page.
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void setcancel(LogoffDialog dialog) {
                dialog.dismiss();
            }
        });
        // The listener is attached first, but the dialog is not shown at all if the activity is
        // finishing. The size is set after show(), once the dialog has a window.
        if (ContextUtil.isActivityFinishing(mContext)) {
            return;
        }
        logoffDialog.show();
        logoffDialog.setDialogSize(0.85, 0.22);
    }

    // >>>>>>>>> search depRelated Persons reource
    private final List<Personal> searchDepResults = new ArrayList<Personal>();
    private final List<Personal> searchFriendResults = new ArrayList<Personal>();

    /**
     * A blank keyword clears both result lists and hides both sections. Matching is a
     * case-sensitive substring test on the untrimmed keyword, every name must be non-null, and a
     * person in two groups is listed twice.
     */
    private void searchPersons(String k) {
        searchDepResults.clear();
        searchFriendResults.clear();
        if (k != null && !"".equals(k.trim())) {
            // workGroups holds the department list, and its matches feed the upper, department
            // section.
            for (int i=0;i<workGroups.size(); i++) {
                for (int j=0;  j<workGroups.get(i).getPersonals().size(); j++) {
                    String name = workGroups.get(i).getPersonals().get(j).getName();
                    if(name.contains(k))
                        searchDepResults.add(workGroups.get(i).getPersonals().get(j));
                }
            }

            // depGroups holds the single all-friends group, and its matches feed the contacts
            // section.
            for (int i=0;i<depGroups.size(); i++) {
                for(int j=0;j<depGroups.get(i).getPersonals().size(); j++) {
                    String name = depGroups.get(i).getPersonals().get(j).getName();
                    if(name.contains(k))
                        searchFriendResults.add(depGroups.get(i).getPersonals().get(j));
                }
            }
        }
        if ( searchDepResults.size() > 0 ) {
            depSearchLayout.setVisibility(View.VISIBLE);
            // Each adapter is built once around its results list and later fed through updateData.
            // The click handlers read the live list, so positions match the latest search.
            if(searchFriendAdapter == null){
                searchFriendAdapter = new SearchPersonRecyclerAdapter(mContext, searchDepResults);
                searchFriendAdapter.setOnItemClickListener(new SearchPersonRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        PersonalDetailActivity.start(mContext, searchDepResults.get(position), 2, 1);
                    }
                });
                depSearchList.setAdapter(searchFriendAdapter);
            }else {
                searchFriendAdapter.updateData(searchDepResults);
            }
        }
        else {
            depSearchLayout.setVisibility(View.GONE);
        }
        if ( searchFriendResults.size() > 0 ) {
            contactsSearchLayout.setVisibility(View.VISIBLE);
            if(searchDepAdapter == null){
                searchDepAdapter = new SearchPersonRecyclerAdapter(mContext, searchFriendResults);
                searchDepAdapter.setOnItemClickListener(new SearchPersonRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        PersonalDetailActivity.start(mContext, searchFriendResults.get(position), 2, 2);
                    }
                });
                contactsSearchList.setAdapter(searchDepAdapter);
            }else {
                searchDepAdapter.updateData(searchFriendResults);
            }
        }
        else {
            contactsSearchLayout.setVisibility(View.GONE);
        }
    }
    // <<<<<<<< search contacts resource.

    private void switchTab(int tabType) {
        // Calling a tab that is already visible returns early without touching anything.
        // TAB_FRI_REQ has no such guard and hides all three layouts every time.
        switch (tabType) {
            case TAB_MSG:
                if ( msgLayout.getVisibility() != View.VISIBLE ) {
                    msgLayout.setVisibility(View.VISIBLE);
                    contactsLayout.setVisibility(View.GONE);
                    myInfoLayout.setVisibility(View.GONE);
                    searchEntry.setVisibility(View.VISIBLE);
                    // updateOfflineTips checks myInfoLayout's visibility, so it has to run after
                    // the layouts are switched.
                    updateOfflineTips();

                    msgTab.setSelected(true);
                    msgTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    contactsTab.setSelected(false);
                    contactsTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    friendRequestTab.setSelected(false);
                    myTab.setSelected(false);

                    // This restores the position saved when leaving for the contacts or my tab. It
                    // is the only tab that keeps the clear button visible, because it returns
                    // before the hide below.
                    msgScrollView.scrollTo(0, savedScrollY);
                    clearBtn.setVisibility(View.VISIBLE);
                }
                return;

            case TAB_FRI_REQ:
                msgLayout.setVisibility(View.GONE);
                contactsLayout.setVisibility(View.GONE);
                myInfoLayout.setVisibility(View.GONE);
                searchEntry.setVisibility(View.VISIBLE);
                updateOfflineTips();

                msgTab.setSelected(false);
                msgTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                contactsTab.setSelected(false);
                contactsTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                friendRequestTab.setSelected(true);
                myTab.setSelected(false);
                break;

            case TAB_CONTACTS:
                if ( contactsLayout.getVisibility() != View.VISIBLE ) {
                    // The scroll position has to be read before msgLayout is hidden and restored
                    // on TAB_MSG.
                    savedScrollY = msgScrollView.getScrollY();
                    msgLayout.setVisibility(View.GONE);
                    contactsLayout.setVisibility(View.VISIBLE);
                    myInfoLayout.setVisibility(View.GONE);
                    searchEntry.setVisibility(View.VISIBLE);
                    updateOfflineTips();

                    msgTab.setSelected(false);
                    msgTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    contactsTab.setSelected(true);
                    contactsTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    friendRequestTab.setSelected(false);
                    myTab.setSelected(false);
                    break;
                }
                return;

            case TAB_MY:
                if ( myInfoLayout.getVisibility() != View.VISIBLE ) {
                    savedScrollY = msgScrollView.getScrollY();
                    msgLayout.setVisibility(View.GONE);
                    contactsLayout.setVisibility(View.GONE);
                    myInfoLayout.setVisibility(View.VISIBLE);
                    searchEntry.setVisibility(View.GONE);
                    // The my tab hides the tips directly, matching the rule in updateOfflineTips
                    // that the tips never show there.
                    offlineTips.setVisibility(View.GONE);

                    msgTab.setSelected(false);
                    msgTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    contactsTab.setSelected(false);
                    contactsTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    friendRequestTab.setSelected(false);
                    myTab.setSelected(true);
                    break;
                }
                return;

            default:
                return;
        }
        // Only TAB_FRI_REQ and a real switch to the contacts or my tab reach this line. Every
        // early return leaves the clear button as it was.
        clearBtn.setVisibility(View.GONE);
    }

    /**
     * workGroups is the same instance the fragments were created with, so it is refilled in place
     * rather than replaced. Null input leaves it empty. It must run after initFragmentLists, or
     * the list is null.
     */
    private void setDepList(List<WorkGroup> depList) {
        workGroups.clear();
        if (depList != null) {
            workGroups.addAll(depList);
        }

        contactsFragment.updateData(workGroups);
    }

    /**
     * Every friend goes into one synthetic group of type 2, so depGroups always holds exactly one
     * group after this call, even with no friends.
     */
    private void setFriendList(List<Personal> friendList) {
        depGroups.clear();

        allFriends.clear();
        if (friendList != null) {
            allFriends.addAll(friendList);
        }

        WorkGroup allFriendsGroup = new WorkGroup();
        // The group holds allFriends itself, so later refills of allFriends show up in the group
        // without rebuilding it.
        allFriendsGroup.setPersonals(allFriends);
        allFriendsGroup.setType(2);
        depGroups.add(allFriendsGroup);

        personalFragment.updateData(depGroups);
    }

    private void setWorkGroupList(List<WorkGroup> workGroupList) {
        this.workGroupList.clear();

        if (workGroupList != null) {
            this.workGroupList.addAll(workGroupList);
        }


        // Names that are null, blank or the literal "null" are replaced with a label holding the
        // member count; a group of 5 gets "工作组（5）". getPersonals() must not be null for such
        // groups.
        for (WorkGroup workGroup:this.workGroupList) {
            if(workGroup.getName()==null||"".equals(workGroup.getName().trim())||"null".equals(workGroup.getName()))
                workGroup.setName("工作组（"+workGroup.getPersonals().size()+"）");
        }

        workGroupFragment.updateData(this.workGroupList);
    }

    private final StringBuffer errorBuffer = new StringBuffer();
    private final List<ChatBasic> chatList = new ArrayList<>();
    private InstantMsgAdapter     chatAdapter;
    private int unreadCount;

    private void refreshUnreadCount() {
        // chatList is filled in place and the same instance is handed to the adapter. If loading
        // fails, the error is shown but counting and binding continue with whatever the list
        // already holds.
        if (!WorkmateDbManager.getInstance(mContext).loadChatList(chatList, errorBuffer)) {
            ToastUtil.showErrorToast(mContext, errorBuffer.toString());
        }

        // refresh the unread message.
        unreadCount = WorkmateDbManager.getInstance(mContext).getUnreadCount()
                + UserDbManager.getInstance(mContext).getNewMessageNum(1, errorBuffer)
                + UserDbManager.getInstance(mContext).getNewMessageNum(7, errorBuffer)
                + UserDbManager.getInstance(mContext).getNewMessageNumExceptDczf(2, errorBuffer)
                + UserDbManager.getInstance(mContext).getNewMessageNumExceptDczf(3, errorBuffer)
                + UserDbManager.getInstance(mContext).getNewMessageNum(6, errorBuffer);
        // to bring the uncheck friend request into a red number message.
        List<Personal> newFriReq = new ArrayList<>();
        // A friend request counts as unread only while its apply status is 0. Handled requests
        // stay in friendRequests but are not counted.
        for ( Personal p : friendRequests ) {
            if ( p.getFriendApplyStatus() == 0 ) {
                newFriReq.add(p);
            }
        }
        unreadCount += newFriReq.size();                 // count the personal requests.
        if (unreadCount > 0) {
            // The value is clamped before it is stored and shown, so 130 unread items put "99" on
            // both the in-app badge and the launcher badge. Any later comparison sees 99, not 130.
            if ( unreadCount > 99 ) {
                unreadCount = 99;
            }
            unreadBadge.setVisibility(View.VISIBLE);
            unreadBadge.setText(String.valueOf(unreadCount));

            // handle the icon badge item.
            ShortcutBadger.applyCount(mContext, unreadCount);
        }
        else {
            unreadBadge.setVisibility(View.INVISIBLE);

            //doing the count=0, not display the icon badge item.
            ShortcutBadger.applyCount(mContext, 0);
        }

        // add adapter to the instant messages!
        if (chatAdapter == null) {
            chatAdapter = new InstantMsgAdapter(mContext, chatList);
            chatAdapter.setOnItemClickListener(new InstantMsgAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Only the in-memory red dot is cleared here. Type 1 opens a person chat and
                    // type 2 a work group chat; any other type does nothing.
                    if (chatList.get(position).getRedNum() > 0) {
                        chatList.get(position).setRedNum(0);
                        chatAdapter.notifyDataSetChanged();

                    }
                    if (chatList.get(position).getType() == 1) {
                        Personal personal = new Personal();
                        personal.setName(chatList.get(position).getName());
                        // Chat id maps to the person or group id, and the chat's own id becomes
                        // the accid.
                        personal.setId(chatList.get(position).getChatid());
                        personal.setAccid(chatList.get(position).getId());
                        personal.setIconUrl(chatList.get(position).getIconUrl());
                        ChatActivity.start(mContext, chatList.get(position).getType(), personal, null);
                    } else if (chatList.get(position).getType() == 2) {
                        WorkGroup workGroup = new WorkGroup();
                        workGroup.setName(chatList.get(position).getName());
                        workGroup.setWorkId(chatList.get(position).getChatid());
                        workGroup.setAccid(chatList.get(position).getId());
                        ChatActivity.start(mContext, chatList.get(position).getType(), null, workGroup);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }

                @Override
                public void onItemDelete(View view, int position) {
                    showConfirmDialog("将同时删除本地聊天记录，确认删除？", new LogoffDialog.OnDialogListener() {
                        @Override
                        public void setConfirm(LogoffDialog dialog) {
                            dialog.dismiss();
                            // Local database first, then media files, then server history and the
                            // session; the row is removed from the list last. If either local step
                            // fails, the server side and the list are left untouched.
                            if (WorkmateDbManager.getInstance(mContext).deleteChatFromDb(chatList.get(position).getId(), errorBuffer)) {
                                if( WorkmateDbManager.getInstance(mContext).deleteMediaFiles(chatList.get(position).getId(), errorBuffer)){
                                    NIMClient.getService(MsgService.class).clearServerHistory(
                                            chatList.get(position).getChatid()
                                            , chatList.get(position).getType() == 1 ? SessionTypeEnum.P2P : SessionTypeEnum.Team, false);
                                    // The session id pair is a session kind ("p2p" or "team")
                                    // followed by the chat id, chosen by the same type 1/2 rule.
                                    String[] sessionId = {chatList.get(position).getType() == 1 ? "p2p" : "team", chatList.get(position).getChatid()};
                                    NIMClient.getService(MsgService.class).deleteMySession(sessionId);
                                    chatList.remove(position);
                                    chatAdapter.notifyDataSetChanged();
                                }else {
                                    ToastUtil.showErrorToast(mContext, "删除本地数据库失败：" + errorBuffer.toString());
                                }
                            }else {
                                ToastUtil.showErrorToast(mContext, "删除本地媒体文件失败：" + errorBuffer.toString());
                            }
                        }

                        @Override
                        public void setcancel(LogoffDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }

            });
        }
        else {
            chatAdapter.updateData(chatList);
        }
        // The adapter is re-set on every refresh, even when it already exists.
        instantMsgList.setAdapter(chatAdapter);
    }

    private void showConfirmDialog(String message, LogoffDialog.OnDialogListener onDialogListener) {
        LogoffDialog logoffDialog = new LogoffDialog(mContext, null, message, 2);
        //设置dialog监听和按钮
        logoffDialog.setOnDialogListener(onDialogListener);
        logoffDialog.setButtonTexts("否", "是");
        // Same rule as the logoff dialog: nothing is shown for a finishing activity, and the size
        // is applied after show().
        if (ContextUtil.isActivityFinishing(mContext)) {
            return;
        }
        logoffDialog.show();
        logoffDialog.setDialogSize(0.85, 0.22);
    }

    // <<<<<<<<<<<<<< message refresh module


    private final List<Personal> friendRequests = new ArrayList<Personal>();

    /**
     * Nothing is loaded for an empty URL or a destroyed activity, and the previous image stays.
     */
    private void loadUserImage() {
        if (!TextUtils.isEmpty(mApp.getUserImgUrl()) && !ContextUtil.isActivityDestroyed(mContext)) {
            Glide.with(mContext).load(mApp.getUserImgUrl()).apply(mApp.getUserImgOption()).into(userHeadImg);
        }
    }

    /**
     * This also recounts the unread badge and adds 1 towards the three completions that stop the
     * swipe spinner.
     */
    private void refreshFriendRequests() {
        refreshUnreadCount();

        loadCount++;
        if (loadCount == 3 && msgRefreshLayout.isRefreshing()) {
            msgRefreshLayout.setRefreshing(false);
        }

        List<Personal> newFriReq = new ArrayList<>();
        for ( Personal p : friendRequests ) {
            if ( p.getFriendApplyStatus() == 0 ) {
                newFriReq.add(p);
            }
        }
        // The entry is shown only while at least one request has apply status 0.
        if (newFriReq.size() > 0) {
            friendRequestView.setVisibility(View.VISIBLE);

            friendRequestNum.setVisibility(View.VISIBLE);
            friendRequestNum.setText(String.valueOf(newFriReq.size()));

            friendRequestContent.setText("您有新的好友请求");
        }
        else {
            friendRequestView.setVisibility(View.GONE);

            friendRequestNum.setVisibility(View.GONE);
            friendRequestContent.setText("您暂无好友请求");
        }
    }

    private void refreshSystemMessage() {
        List<GwMessage> systemMessages = new ArrayList<>();
        ArrayList<GwMessage> unreadMsgs1 = new ArrayList<>();
        ArrayList<GwMessage> unreadMsgs2 = new ArrayList<>();
        ArrayList<GwMessage> unreadMsgs3 = new ArrayList<>();
        boolean result1 = UserDbManager.getInstance(mContext).getMessageList(1, unreadMsgs1, errorBuffer);
        boolean result2 = UserDbManager.getInstance(mContext).getMessageList(7, unreadMsgs2, errorBuffer);
        boolean result3 = UserDbManager.getInstance(mContext).getMessageList(8, unreadMsgs3, errorBuffer);
        // All three type queries must succeed. If any one fails, the whole system entry is hidden,
        // even when the other types have messages.
        if (result1 && result2 && result3) {
            systemMessages.addAll(unreadMsgs1);
            systemMessages.addAll(unreadMsgs2);
            systemMessages.addAll(unreadMsgs3);
            if (!CollectionUtils2.isEmpty(systemMessages)) {
                systemMsgView.setVisibility(View.VISIBLE);
                //对系统消息按时间倒序排序
                Collections.sort(systemMessages, new Comparator<GwMessage>() {
                    @Override
                    public int compare(GwMessage o1, GwMessage o2) {
                        String s1 = o1.time.replace("-", "")
                                .replace(" ", "").replace(":", "");
                        String s2 = o2.time.replace("-", "")
                                .replace(" ", "").replace(":", "");
                        return s2.compareTo(s1);
                    }
                });
                //获取最新的消息
                GwMessage gwMessage = systemMessages.get(0);
                if (!TextUtils.isEmpty(gwMessage.title)) {
                    systemMsgContent.setText(gwMessage.title);
                    systemMsgContent.setVisibility(View.VISIBLE);
                }
                else {
                    systemMsgContent.setVisibility(View.GONE);
                }

                long timeMillis = NumberUtils.toTimeMillis(gwMessage.time);
                if (timeMillis > 0) {
                    systemMsgTime.setVisibility(View.VISIBLE);
                    systemMsgTime.setText(DateUtils2.formatTime(timeMillis));
                }
                else {
                    systemMsgTime.setVisibility(View.GONE);
                }

                // The badge counts only messages still flagged new, while the title and time above
                // come from the newest message whether read or not.
                int count = UserDbManager.getInstance(mContext).getNewMessageNum(1, errorBuffer)
                        + UserDbManager.getInstance(mContext).getNewMessageNum(7, errorBuffer)
                        + UserDbManager.getInstance(mContext).getNewMessageNum(8, errorBuffer);
                if ( count == 0 ) {
                    systemMsgNum.setVisibility(View.GONE);
                }
                else {
                    systemMsgNum.setVisibility(View.VISIBLE);
                    systemMsgNum.setText(String.valueOf(count));
                }
                return;
            }
        }

        systemMsgView.setVisibility(View.GONE);
    }

    private void refreshTaskMessage() {
        ArrayList<GwMessage> unreadMsgs = new ArrayList<>();

        boolean result = UserDbManager.getInstance(mContext).getMessageListExceptDczf(2, unreadMsgs, errorBuffer);
        // Visibility depends on type 2 messages only. Type 3 is looked at only to choose which
        // message's title and time to show.
        if (!result || CollectionUtils2.isEmpty(unreadMsgs)) {
            taskMsgView.setVisibility(View.GONE);
            return;
        }

        taskMsgView.setVisibility(View.VISIBLE);
        // find the latest of the task messages.
        GwMessage gwMessage1 = new GwMessage();
        GwMessage gwMessage2 = new GwMessage();
        if (UserDbManager.getInstance(mContext).getLastMessageExceptDczf(2, gwMessage1, errorBuffer)
                && UserDbManager.getInstance(mContext).getLastMessageExceptDczf(3, gwMessage2, errorBuffer)) {
            String time1 = NumberUtils.stringOrDefault(gwMessage1.time, "");
            String time2 = NumberUtils.stringOrDefault(gwMessage2.time, "");
            GwMessage gwMessage = gwMessage2;
            // A plain string comparison of the two times: the later string wins, and on equal
            // strings, or when both are empty, the type 3 message is shown.
            if (time1.compareTo(time2) > 0) {
                gwMessage = gwMessage1;
            }
            if (!TextUtils.isEmpty(gwMessage.title)) {
                taskMsgContent.setText(gwMessage.title);
                taskMsgContent.setVisibility(View.VISIBLE);
            }
            else {
                taskMsgContent.setVisibility(View.GONE);
            }

            long timeMillis = NumberUtils.toTimeMillis(gwMessage.time);
            if (timeMillis > 0) {
                taskMsgTime.setVisibility(View.VISIBLE);
                taskMsgTime.setText(DateUtils2.formatTime(timeMillis));
            }
            else {
                taskMsgTime.setVisibility(View.GONE);
            }
        }

        // The count is shown even when either last-message lookup above failed. In that case the
        // content and time views keep whatever they showed before.
        int count = UserDbManager.getInstance(mContext).getNewMessageNumExceptDczf(2, errorBuffer)
                + UserDbManager.getInstance(mContext).getNewMessageNumExceptDczf(3, errorBuffer);
        if ( count == 0 ) {
            taskMsgNum.setVisibility(View.GONE);
        }
        else {
            taskMsgNum.setVisibility(View.VISIBLE);
            taskMsgNum.setText(String.valueOf(count));
        }
    }

    // local video task message
    private void refreshVideoMessage() {
        // Only type 6 feeds this entry. A failed query or no messages hides it.
        ArrayList<GwMessage> unreadMsgs = new ArrayList<>();

        boolean result = UserDbManager.getInstance(mContext).getMessageList(6, unreadMsgs, errorBuffer);
        if (!result || CollectionUtils2.isEmpty(unreadMsgs)) {
            videoMsgView.setVisibility(View.GONE);
            return;
        }

        videoMsgView.setVisibility(View.VISIBLE);
        GwMessage gwMessage1 = new GwMessage();
        if (UserDbManager.getInstance(mContext).getLastMessage(6, gwMessage1, errorBuffer)) {
            if (!TextUtils.isEmpty(gwMessage1.title)) {
                videoMsgContent.setText(gwMessage1.title);
                videoMsgContent.setVisibility(View.VISIBLE);
            }
            else {
                videoMsgContent.setVisibility(View.GONE);
            }

            long timeMillis = NumberUtils.toTimeMillis(gwMessage1.time);
            if (timeMillis > 0) {
                videoMsgTime.setVisibility(View.VISIBLE);
                videoMsgTime.setText(DateUtils2.formatTime(timeMillis));
            }
            else {
                videoMsgTime.setVisibility(View.GONE);
            }
        }

        int count = UserDbManager.getInstance(mContext).getNewMessageNum(6, errorBuffer);
        if ( count == 0 ) {
            videoMsgNum.setVisibility(View.GONE);
        }
        else {
            videoMsgNum.setVisibility(View.VISIBLE);
            videoMsgNum.setText(String.valueOf(count));
        }
    }

    private void initFragmentLists() {
        workGroups = new ArrayList<>();
        workGroupList = new ArrayList<>();
        depGroups = new ArrayList<>();
        depPersonals = new ArrayList<>();
        workPersonals = new ArrayList<>();
        this.allFriends = new ArrayList<>();

        contactsFragment = ContactsFragment2.newInstance(workGroups);
        workGroupFragment = WorkGroupFragment.newInstance(workGroupList);
        personalFragment = ContactsFragment2.newInstance(depGroups);
    }

    /**
     * A remote GIF is tried only when the OSS bucket and endpoint are set and the network is up.
     * Otherwise the bundled GIF is loaded straight away.
     */
    private void loadRobotIcon() {
        if (mApp.getApplyOss() != null && !TextUtils.isEmpty(mApp.getApplyOss().bucket)
                && !TextUtils.isEmpty(mApp.getApplyOss().endpoint)
                && NetworkUtil2.isNetworkAvailable(mContext)) {
            final String gifUrl = "http://" + mApp.getApplyOss().bucket + "." + mApp.getApplyOss().endpoint + "/public/theme/blue/login-float-robot.gif";
            ThreadUtil2.runAsync(new Runnable() {
                @Override
                public void run() {
                    // The URL is resolved off the main thread. An empty result falls back to the
                    // bundled GIF below.
                    final String obsUrl = mApp.getSurveyLogic().getObsUrl(gifUrl, errorBuffer);

                    ThreadUtil2.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // Glide refuses to start a load for a destroyed activity, so the check
                            // is repeated after the background step.
                            if ( ContextUtil.isActivityDestroyed(mContext) ) {
                                return;
                            }

                            RequestBuilder<GifDrawable> gifBuilder;
                            if (!TextUtils.isEmpty(obsUrl) && !ContextUtil.isActivityDestroyed(mContext)) {
                                gifBuilder = Glide.with(mContext)
                                        .asGif()
                                        .load(obsUrl)
                                        .error(Glide.with(mContext)
                                                .asGif()
                                                .load(R.drawable.help_with_white_bg))
                                        .listener(new RequestListener<GifDrawable>() {
                                            @Override
                                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                                if (resource instanceof GifDrawable) {
                                                    GifDrawable gifDrawable = resource;
                                                    gifDrawable.setLoopCount(-1);//执行几次gif加载动画。这里是无限
                                                }
                                                // Returning false lets Glide still deliver the
                                                // resource, or the error fallback, to robotIcon.
                                                return false;
                                            }

                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                                return false;
                                            }
                                        })
                                        .apply(new RequestOptions()
                                                .skipMemoryCache(false)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .transform(new AvatarTransform())
                                                .fitCenter()
                                                .placeholder(R.drawable.help_with_white_bg))
                                        .thumbnail(Glide.with(mContext)
                                                .asGif()
                                                .load(R.drawable.help_with_white_bg));
                            } else {
                                gifBuilder = Glide.with(mContext)
                                        .asGif()
                                        .load(R.drawable.help_with_white_bg);
                            }
                            gifBuilder.into(robotIcon);
                        }
                    });
                }
            });
        } else {
            if ( !ContextUtil.isActivityDestroyed(mContext) ) {
                Glide.with(mContext)
                        .asGif()
                        .load(R.drawable.help_with_white_bg)
                        .into(robotIcon);
            }
        }
    }

    private void showAddPopup(View parent) {
        // The anchor stays selected while the popup is open, and the dismiss listener clears it.
        parent.setSelected(true);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_window_workmate_add, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);

        contentView.findViewById(R.id.ly_rectangle);
        View addPerson = contentView.findViewById(R.id.ly_add_person);
        View createWorkGroup = contentView.findViewById(R.id.ly_create_workmate);
        View scan = contentView.findViewById(R.id.ly_scan);
        View depQR = contentView.findViewById(R.id.ly_qrcode);
        View faceCreateGroup = contentView.findViewById(R.id.ly_face_create_group);

        // The popup fills the screen, so a tap outside the menu items lands here and closes it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        addPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent();
                intent.setClass(mContext, SearchPersonalActivity.class);
                mContext.startActivity(intent);
            }
        });

        createWorkGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The popup is closed before the online and network checks, so it is gone even
                // when the action is refused.
                if ( !mApp.isOnlineLogin() ) {
                    ToastUtil.showToast(mContext,"离线登录状态，不支持使用该功能!");
                    return;
                }
                if ( !NetworkUtil2.isNetworkAvailable(mContext) ) {
                    ToastUtil.showToast(mContext,"当前网络连接不可用，请打开网络后再重试！");
                    return;
                }

                Intent intent = new Intent(mContext, CreateWorkGroupActivity.class);
                mContext.startActivity(intent);
            }
        });

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if ( !mApp.isOnlineLogin() ) {
                    ToastUtil.showToast(mContext,"离线登录状态，不支持使用该功能!");
                    return;
                }
                if ( !NetworkUtil2.isNetworkAvailable(mContext) ) {
                    ToastUtil.showToast(mContext,"当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                ((MainActivity)mContext).toScan();
            }
        });

        depQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if ( !mApp.isOnlineLogin() ) {
                    ToastUtil.showToast(mContext,"离线登录状态，不支持使用该功能!");
                    return;
                }
                if ( !NetworkUtil2.isNetworkAvailable(mContext) ) {
                    ToastUtil.showToast(mContext,"当前网络连接不可用，请打开网络后再重试！");
                    return;
                }

                Intent intent = new Intent(mContext, PersonQRActivity.class);
                mContext.startActivity(intent);
            }
        });

        // 启动人脸建群页面
        faceCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FaceCreateWorkGroupActivity.start(mContext);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                parent.setSelected(false);
            }
        });
        PopupWindowUtil.showAsDropDown(popupWindow, parent);
    }

    /**
     * Each receiver is registered only while its field is null, so this can be called from both
     * addLayout and showLayout without registering twice. The connectivity receiver goes through
     * the Context because CONNECTIVITY_ACTION is a system broadcast, while the rest use
     * LocalBroadcastManager.
     */
    private void registerReceivers() {
        if ( msgReceiver == null ) {
            msgReceiver = new MyBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ChatActivity.ACTION_CHAT_UPDATE);
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(msgReceiver, intentFilter);
        }

        if ( contactsReceiver == null ) {
            contactsReceiver = new ContactsRefreshReceiver();
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .registerReceiver(contactsReceiver, new IntentFilter("com.contacts.activity"));
        }

        if ( sysTaskReceiver == null ) {
            sysTaskReceiver = new SysTaskMsgReceiver();
            IntentFilter filter = new IntentFilter("new.msg");
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .registerReceiver(sysTaskReceiver, filter);
        }

        if ( newGroupReceiver == null ) {
            newGroupReceiver = new NewGroupReceiver();
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .registerReceiver(newGroupReceiver, new IntentFilter(NEW_GROUP_ACTION));
        }

        if ( userImgReceiver == null ) {
            userImgReceiver = new UserImgUpdateReceiver();
            IntentFilter filter = new IntentFilter("user.img.update");
            LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                    .registerReceiver(userImgReceiver, filter);
        }

        if ( networkReceiver == null ) {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Each receiver must be unregistered through the same channel it was registered on. Fields are
     * nulled so the next registerReceivers registers again.
     */
    private void unregisterReceivers() {
        if ( msgReceiver != null ) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(msgReceiver);
            msgReceiver = null;
        }

        if ( contactsReceiver != null )  {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(contactsReceiver);
            contactsReceiver = null;
        }

        if ( sysTaskReceiver != null ) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(sysTaskReceiver);
            sysTaskReceiver = null;
        }

        if ( newGroupReceiver != null ) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(newGroupReceiver);
            newGroupReceiver = null;
        }

        if ( userImgReceiver != null ) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(userImgReceiver);
            userImgReceiver = null;
        }

        if ( networkReceiver != null ) {
            mContext.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private void initClick() {
        backBtn.setOnClickListener(this::backToMain);
        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 点击返回按钮，返回工作同行工作组等联系人界面
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Back only has an effect while a list fragment is open; otherwise the tap is
                // ignored.
                if (containerLayout.isShown()) {
                    containerLayout.setVisibility(View.GONE);
                    rootLayout.setVisibility(View.VISIBLE);
                }

            }
        });
        // 当点击工作同行中的 我的单位按钮，则显示新的fragment
        departmentEntry.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                rootLayout.setVisibility(View.GONE);
                containerLayout.setVisibility(View.VISIBLE);
                containerTitle.setText("我的单位");
                // Each click creates a new fragment around the shared workGroups list. The field
                // is reassigned so setDepList feeds the instance now on screen.
                contactsFragment = ContactsFragment2.newInstance(workGroups);
                fragmentManager.beginTransaction().replace(R.id.frame_container, contactsFragment, "fragment1").show(contactsFragment).commit();
            }
        });
        // 当点击工作同行中的 我的工作组按钮，则显示新的fragment
        workGroupEntry.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                rootLayout.setVisibility(View.GONE);
                containerLayout.setVisibility(View.VISIBLE);
                containerTitle.setText("我的工作组");
                // Same pattern: workGroupFragment always points at the fragment last put into
                // frame_container.
                workGroupFragment = WorkGroupFragment.newInstance(workGroupList);
                fragmentManager.beginTransaction().replace(R.id.frame_container, workGroupFragment, "fragment2").show(workGroupFragment).commit();
            }
        });
        // 当点击工作同行中的 我的联系人按钮，则显示新的fragment
        contactsEntry.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                rootLayout.setVisibility(View.GONE);
                containerLayout.setVisibility(View.VISIBLE);
                containerTitle.setText("我的联系人");
                // Same pattern for the friend list, which is backed by depGroups.
                personalFragment = ContactsFragment2.newInstance(depGroups);
                fragmentManager.beginTransaction().replace(R.id.frame_container, personalFragment, "fragment3").show(personalFragment).commit();
            }
        });

        // ####### bottom tab click events.
        msgTab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                switchTab(TAB_MSG);
            }
        });
        contactsTab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                switchTab(TAB_CONTACTS);
            }
        });
        friendRequestTab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                switchTab(TAB_FRI_REQ);
            }
        });
        myTab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                switchTab(TAB_MY);
            }
        });

        // mark all of the unread messages as read.
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Personal> newFriReq = new ArrayList<>();
                for ( Personal p : friendRequests ) {
                    if ( p.getFriendApplyStatus() == 0 ) {
                        newFriReq.add(p);
                    }
                }
                // This only acts when unreadCount holds something beyond pending friend requests,
                // for example 7 unread with 2 pending requests. With 2 unread and 2 pending it
                // only shows the toast, because friend requests are never cleared here.
                if ( unreadCount != 0 && unreadCount > newFriReq.size() ) {
                    // mark the chats from friends and groups as read.
                    if ( WorkmateDbManager.getInstance(mContext).markAllRead(errorBuffer) ) {
                        for (ChatBasic chat : chatList) {
                            if ( chat.getRedNum() > 0 ) {
                                chat.setRedNum(0);
                            }
                        }
                        if ( chatAdapter != null ) {
                            chatAdapter.updateData(chatList);
                        }
                    }
                    else {
                        ToastUtil.showErrorToast(mContext, "更新本地数据库失败，updateAllMessageIsNew：" + errorBuffer.toString());
                    }
                    // update the new messages to be not new.
                    if ( UserDbManager.getInstance(mContext).updateAllMessageNotNew(errorBuffer) ) {
                        systemMsgNum.setVisibility(View.GONE);
                        taskMsgNum.setVisibility(View.GONE);
                        videoMsgNum.setVisibility(View.GONE);
                    }
                    else {
                        ToastUtil.showErrorToast(mContext, "更新本地数据库失败，updateAllMessageNotNew：" + errorBuffer.toString());
                    }

                    // to refresh the unReadedCount.
                    unreadCount = newFriReq.size();
                    if ( unreadCount > 0 ) {
                        if ( unreadCount > 99 ) {
                            unreadCount = 99;
                        }
                        unreadBadge.setVisibility(View.VISIBLE);
                        unreadBadge.setText(String.valueOf(unreadCount));

                        // refresh the icon badge.
                        ShortcutBadger.applyCount(mContext, unreadCount);
                    }
                    else {
                        unreadBadge.setVisibility(View.INVISIBLE);
                        ShortcutBadger.applyCount(mContext, 0);
                    }
                }
                else {
                    // no unreaded message existed.
                    ToastUtil.showErrorToast(mContext, "暂无私信和群未读消息");
                }
            }
        });

        // ####### Title bar buttons click events.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showAddPopup(addBtn);
            }
        });

        // ######## Search Module !!!
        // >>>>>>>>>>>>>>>>>>>>>>
        // search entry click event
        searchEntry.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                searchLayout.setVisibility(View.VISIBLE);
                rootLayout.setVisibility(View.GONE);
                searchEdit.setText("");

                showKeyboard(searchEdit);
            }
        });

        // the global listener.
        searchEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout()
            {
                Rect r = new Rect();
                if ( mContext == null || !(mContext instanceof Activity) ) {
                    return;
                }
                Activity activity = (Activity)mContext;
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // 记录窗口的初始高度
                if (screenHeight == 0) {
                    // This is taken only once, from the first layout pass. After that only the
                    // reSize branch below updates it.
                    screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
                }
                // 两次高度不一致  说明窗口的高度发生变化 一般由键盘弹出或收起引起
                boolean reSize = Math.abs(screenHeight - r.bottom) > screenHeight / 3 ? true : false;

                // 如果是由键盘弹出引起的窗口高度发生变化
                boolean shown = (screenHeight - r.bottom) > 0 ? true : false;
                if (reSize) {
                    // 键盘弹出或者收起的逻辑处理
                    //这样就可以监听到键盘是否显示了
                    if (shown) {
                        keyboardShown = true;
                    } else {
                        keyboardShown = false;
                    }
                    // The baseline moves to the new bottom after every detected change, so the
                    // next comparison measures against the current layout and not the first one.
                    // Smaller changes, under a third of the baseline, leave keyboardShown as it
                    // was.
                    screenHeight = r.bottom;
                }
            }
        });

        searchBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);

                InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Blank or whitespace-only input is passed on as "", which clears and hides both
                // result sections.
                if(s==null||s.equals("")||s.toString().trim().equals("")){
                    searchPersons("");
                }
                else
                {
                    searchPersons(s.toString());
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search key with blank text is still consumed, returning true, but it runs no
                // search and leaves the keyboard open.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(!TextUtils.isEmpty(searchEdit.getText().toString().trim())){
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(((Activity)mContext).getWindow().getDecorView().getWindowToken(), 0);
                        searchPersons(searchEdit.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        searchConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(searchEdit.getText().toString().trim()==null||searchEdit.getText().toString().trim().equals(""))
                {
                    Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity)mContext).getWindow().getDecorView().getWindowToken(), 0);
                    searchPersons(searchEdit.getText().toString());
                }
            }
        });
        // <<<<<<<<<<<<<<<<<<<<<< search Module!

        robotIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                RobotUtil.startRobot(mContext, mApp.getUserID(), mApp.getUserName());
            }
        });
    }

    /**
     * The tips show when there is no network or the login was offline, but never while the my tab
     * is visible.
     */
    public void updateOfflineTips() {
        if ( !NetworkUtil2.isNetworkAvailable(mContext) ||
                !mApp.isOnlineLogin() ) {
            offlineTips.setVisibility(View.VISIBLE);
        }
        else {
            offlineTips.setVisibility(View.GONE);
        }

        if (myInfoLayout.getVisibility() == View.VISIBLE) {
            offlineTips.setVisibility(View.GONE);
        }
    }

    private void initUI() {
        rootContainer = (ViewGroup) mInflater.inflate(R.layout.workcircle_layout, null);
        rootLayout = rootContainer.findViewById(R.id.ly_rootview);
        backBtn = rootContainer.findViewById(R.id.ll_main_back);
        titleText = (TextView) rootContainer.findViewById(R.id.title_tv);
        clearBtn = (ImageView) rootContainer.findViewById(R.id.iv_clear);
        addBtn = (ImageView) rootContainer.findViewById(R.id.iv_add);
        msgTab = rootContainer.findViewById(R.id.ly_msg_tab);
        contactsTab = rootContainer.findViewById(R.id.ly_contacts_tab);
        friendRequestTab = rootContainer.findViewById(R.id.ly_fri_req_tab);
        myTab = rootContainer.findViewById(R.id.ly_my_tab);
        msgTabIcon = (ImageView) rootContainer.findViewById(R.id.iv_msg_tab);
        contactsTabIcon = (ImageView) rootContainer.findViewById(R.id.iv_contacts_tab);
        friendRequestTabIcon = (ImageView) rootContainer.findViewById(R.id.iv_fri_req_tab);
        myTabIcon = (ImageView) rootContainer.findViewById(R.id.iv_my_tab);
        msgTabText = (TextView) rootContainer.findViewById(R.id.tv_msg_tab);
        contactsTabText = (TextView) rootContainer.findViewById(R.id.tv_contacts_tab);
        friendRequestTabText = (TextView) rootContainer.findViewById(R.id.tv_fri_req_tab);
        myTabText = (TextView) rootContainer.findViewById(R.id.tv_my_tab);
        newFriendsNum = (TextView) rootContainer.findViewById(R.id.tv_new_friends_num);

        contactsLayout = rootContainer.findViewById(R.id.ly_contacts);
        departmentEntry = (LinearLayout) rootContainer.findViewById(R.id.ll_my_department);
        workGroupEntry = (LinearLayout) rootContainer.findViewById(R.id.ll_my_workgroup);
        contactsEntry = (LinearLayout) rootContainer.findViewById(R.id.ll_my_contacts);
        containerLayout = (LinearLayout) rootContainer.findViewById(R.id.ll_container);
        backLayout = (LinearLayout) rootContainer.findViewById(R.id.ll_back);
        containerTitle = (TextView) rootContainer.findViewById(R.id.tv_container_title);
        frameContainer = (FrameLayout) rootContainer.findViewById(R.id.frame_container);
        refreshHint = rootContainer.findViewById(R.id.ly_refresh);

        // For this stored role id the department entry is hidden.
        if("10007".equals(PreferenceUtil.get(mContext, "user", "roleId", ""))){
            departmentEntry.setVisibility(View.GONE);
        }

        /**
         * 实例化搜索布局中的控件
         */
        searchEntry = rootContainer.findViewById(R.id.ll_search);
        searchEditText = (TextView) rootContainer.findViewById(R.id.et_friend_search);
        searchLayout = rootContainer.findViewById(R.id.ly_search);
        searchBackBtn = rootContainer.findViewById(R.id.searchtitle_iv_back);
        searchEdit = (GwEditText) rootContainer.findViewById(R.id.searchtitle_et_search);
        searchEdit.setHint("按名称进行搜索");
        searchConfirmBtn = (TextView) rootContainer.findViewById(R.id.searchtitle_tv_confirm);
        depSearchLayout = rootContainer.findViewById(R.id.ly_search_dep);
        contactsSearchLayout = rootContainer.findViewById(R.id.ly_search_contacts);
        depSearchList = (RecyclerView) rootContainer.findViewById(R.id.recycler_search_dep);
        depSearchList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        contactsSearchList = (RecyclerView) rootContainer.findViewById(R.id.recycler_search_contacts);
        contactsSearchList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        offlineTips = rootContainer.findViewById(R.id.offline_tips);
        robotIcon = (ImageView) rootContainer.findViewById(R.id.iv_sobot);

        // mContext must be a MainActivity here; the fragment manager and several handlers cast it.
        fragmentManager = ((MainActivity)mContext).getSupportFragmentManager();
        loadRobotIcon();
        initMsgPage();
        initMyPage();
    }

    /**
     * The UI, click handlers and receivers are built only when rootContainer is null, which is on
     * first show or after destroyLayout. A layout that is already attached is just made visible
     * again.
     */
    @Override protected void addLayout() {
        if ( !ViewUtil.checkViewAdded(mUiContainer, rootContainer) ) {
            if (rootContainer == null) {
                initUI();
                initClick();
                registerReceivers();
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootContainer, params);
        }
        else {
            rootContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The field is made focusable in touch mode and focused before asking for the keyboard,
     * because showSoftInput acts only on the view that has focus.
     */
    public void showKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * In search mode, the first back press only closes the keyboard if it is up, and a second
     * press leaves search. Outside search, back tears the whole layout down before returning to
     * the main screen.
     */
    @Override public void backBtnClick() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            if ( keyboardShown ) {
                InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
            else {
                searchLayout.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            destroyLayout();
            super.backBtnClick();
            ((MainActivity)mContext).showAllLayers();
        }
    }

    /**
     * Nulling rootContainer makes the next addLayout rebuild the views and rebind clicks.
     * Receivers are unregistered so none fires into the detached views.
     */
    @Override
    public void destroyLayout() {
        if (rootContainer != null) {
            mUiContainer.removeView(rootContainer);
            rootContainer = null;
        }

        if ( disposables != null ) {
            disposables.dispose();
        }
        unregisterReceivers();
    }

    @Override
    public void hiddenLayout() {
        if (rootContainer != null) {
            rootContainer.setVisibility(View.GONE);
        }

        // The keyboard is hidden through the decor view's token, which works whichever field held
        // focus.
        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(((Activity)mContext).getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override protected boolean isVisible() {
        return rootContainer != null && rootContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Order matters here. addLayout must build the views before switchTab and the cache loads use
     * them, and initFragmentLists must create the lists before the setters refill them. Cached
     * data is shown before the online and network checks, so offline users still see the last
     * lists.
     */
    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
        uiHandler = new UiHandler(this);
        progressDialog = new ProgressDialog(mContext);
        Common.SetProgressDialog(progressDialog, 0);
        disposables = new CompositeDisposable();
        // On a repeated show where the message tab is already visible, this is a no-op.
        switchTab(TAB_MSG);

        // New lists and fragments are made on every show. The setters and the entry click handlers
        // then work on these new instances.
        initFragmentLists();
        registerReceivers();

        //sync friend and work group. get the cache first.
        loadFromCache(LOAD_DEP);
        loadFromCache(LOAD_WORK);
        loadFromCache(LOAD_FRIEND);

        if ( !mApp.isOnlineLogin() ) {
            return;
        }

        if ( !NetworkUtil2.isNetworkAvailable(mContext) ) {
            return;
        }

        syncFromServer(LOAD_DEP);
        syncFromServer(LOAD_WORK);
        syncFromServer(LOAD_FRIEND);
        onRefreshCircle();
        // refresh the recent sessions from server side.
        ThreadUtil2.runInBackground(new Runnable() {
            @Override public void run() {
                syncRecentSessions();
            }
        });

    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    public void showRefreshHint() {
        refreshHint.setVisibility(View.VISIBLE);
    }

    public void hideRefreshHint() {
        refreshHint.setVisibility(View.GONE);
    }
    /**
     * Connectivity changes only refresh the offline tips; they do not start any reload.
     */
    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateOfflineTips();
        }
    }
}
