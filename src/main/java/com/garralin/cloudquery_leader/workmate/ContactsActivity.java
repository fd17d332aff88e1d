/*
 * Drives a four-pane screen: a message summary of chat sessions, friend requests and system, task
 * and video message rows; a three-page contact pager of departments, work groups and friends; a
 * friend-request pane; and a personal pane. Server calls run on worker threads and report back by
 * posting codes to MessageHandler, which redraws fragments and counters on the UI thread. Counters
 * and chat rows are read from the local UserDbManager and ChatDbManager stores. Broadcast
 * receivers registered in onCreate and removed in onDestroy trigger redraws. onCreate must build
 * views, then click handlers, then the pager lists, before any load starts.
 */
package com.garralin.cloudquery_leader.workmate;

import com.garralin.base.bean.GwMessage;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garralin.cloudquery_leader.AboutActivity;
import com.garralin.cloudquery_leader.LoginActivity;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ModifyPwdActivity;
import com.garralin.cloudquery_leader.PersonInfoActivity;
import com.garralin.cloudquery_leader.PersonQRActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.SettingActivity;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.dailytask.dataload.DailyTaskLoadActivity;
import com.garralin.cloudquery_leader.help.HelpActivity;
import com.garralin.cloudquery_leader.message.MessageActivity;
import com.garralin.cloudquery_leader.message.TaskAssignActivity;
import com.garralin.cloudquery_leader.offline.OfflineMapActivity;
import com.garralin.cloudquery_leader.repository.RepositoryActivity;
import com.garralin.cloudquery_leader.tools.ToolsPopupWindow;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.PopupWindowUtil;
import com.garralin.cloudquery_leader.util.RobotUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.TimeUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.AvatarTransform;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.QRDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.Chat.bean.ChatBasic;
import com.garralin.cloudquery_leader.workmate.adapter.FriendRequestAdapter;
import com.garralin.cloudquery_leader.workmate.adapter.InstantMsgAdapter;
import com.garralin.cloudquery_leader.workmate.adapter.SearchPersonRecyclerAdapter;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;
import com.garralin.cloudquery_leader.workmate.fragment.ContactsFragment;
import com.garralin.cloudquery_leader.workmate.fragment.ContactsFragment2;
import com.garralin.cloudquery_leader.workmate.fragment.WorkGroupFragment;
import com.garralin.zxing.android.CaptureActivity;
import com.garralin.zxing.bean.ZxingConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RecentSession;
import com.netease.nimlib.sdk.msg.model.RecentSessionList;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivity extends FragmentActivity {

    /**
     * mContext is set to the activity itself in onCreate. strErr is one buffer shared by the UI
     * thread and every worker thread; server and database calls append their error text to it, and
     * the handler's failure toasts read it back, so a toast can show text left by a different
     * call.
     */
    Context mContext;StringBuffer strErr = new StringBuffer();
    /**
     * Created in onCreate on the UI thread before any worker starts, so every sendMessage from a
     * worker lands on that thread's looper.
     */
    private Handler mHandler;
    private ProgressDialog progressDialog;
    /**
     * Message codes that the list-loading threads in getData send to mHandler, one success and one
     * failure code per list (departments, friends, work groups).
     */
    private static final int GET_SUCCESS_DEP = 1;
    private static final int GET_FAIL_DEP = 2;
    private static final int GET_SUCCESS_FRI = 3;
    private static final int GET_FAIL_FRI = 4;
    private static final int GET_SUCCESS_WORK = 5;
    private static final int GET_FAIL_WORK = 6;
    /**
     * Bundle keys under which a successful load puts its list; MessageHandler reads the list back
     * with the same key.
     */
    private static final String DEP_LIST = "dep_list";
    private static final String WORK_LIST = "work_list";
    private static final String FRI_LIST = "fri_list";
    /**
     * Values passed to getData to choose which of the three server lists to load.
     */
    private static final int REFRESH_TYPE_DER = 7;
    private static final int REFRESH_TYPE_WORK = 8;
    private static final int REFRESH_TYPE_FRI = 9;
    /**
     * Codes that getReqFriData sends to mHandler when the pending friend-request list has loaded
     * or failed.
     */
    private static final int GET_NEW_FRIEND_SUCCESS = 11;
    private static final int GET_NEW_FRIEND_FAIL = 12;
    /**
     * Further handler codes; each of their branches in MessageHandler first dismisses
     * progressDialog if it is showing.
     */
    private static final int UPDATE_STATE_SUCCESS = 15;
    private static final int UPDATE_STATE_FAIl = 16;
    private static final int DELETE_SUCCESS = 17;
    private static final int DELETE_FAIL = 18;
    /**
     * Request codes for startActivityForResult. onActivityResult tests the literals 19, 20 and 10,
     * which equal these three constants, so changing a value here needs the same change there.
     */
    public static final int SYSMSG_CODE_REFRESH = 19;
    public static final int TASKMSG_CODE_REFRESH = 20;
    public static final int REQ_CODE_REFRESH = 10;
    /**
     * BROADCAST_NEW_GROUP is the action WorkGroupReceiver listens for. FLAG_LAYOUT is the
     * launch-intent extra read in onCreate to pick the first bottom pane, falling back to
     * BOTTOM_MSG when absent.
     */
    public static final String BROADCAST_NEW_GROUP = "BROADCAST_NEW_GROUP";
    public static final String FLAG_LAYOUT = "FLAG_LAYOUT";
    /**
     * Handler codes sent by getMessageFromServer. GET_SYS_TASK_MSG_SUCCESS shares the value 20
     * with TASKMSG_CODE_REFRESH, but one is only used as a Message.what and the other only as a
     * request code, so the two never meet.
     */
    public static final int GET_SYS_TASK_MSG_SUCCESS = 20;
    public static final int GET_SYS_TASK_MSG_FAIL = 21;
    /**
     * Boolean extra read from returned result intents and from the friend-request broadcast to
     * decide whether a reload is needed.
     */
    public static final String IS_REFRESH = "is_refresh";

    //消息页面部分
    private LinearLayout ly_tab1;
    /**
     * The three headers above the contact pager; tapping one moves the pager, and swiping the
     * pager moves the highlight through refreshTab. The first header is hidden for role id 10007.
     */
    private LinearLayout ly_tab2;
    private LinearLayout ly_tab3;
    private TextView tv_tab1;
    private TextView tv_tab2;
    private TextView tv_tab3;
    private View view_tab1;
    private View view_tab2;
    private View view_tab3;
    /**
     * Shows the local chat sessions held in chatBasicList.
     */
    private RecyclerView recyclerInstantMsg;//即时消息列表
    private InstantMsgAdapter instantMsgAdapter;

    /**
     * Reloaded from ChatDbManager by setMsgData. The same list object is handed to
     * InstantMsgAdapter, and the item click, delete and mark-all-read paths change it in place and
     * then tell the adapter.
     */
    private List<ChatBasic> chatBasicList = new ArrayList<ChatBasic>();
    /**
     * Total unread count shown on the message tab and the launcher badge, capped at 99. setMsgData
     * rebuilds it from chat unread counts, message types 1, 7, 2, 3 and 6 and pending friend
     * requests. The clear button lowers it to just the pending requests.
     */
    private int msgNewNum;

    //底部tab部分
    public static final int BOTTOM_MSG = 0x6F;
    /**
     * Together with BOTTOM_MSG, these identify the four bottom panes; refreshBottomTab switches on
     * them and the FLAG_LAYOUT extra carries one of them.
     */
    public static final int BOTTOM_CONTACTS = 0x70;
    public static final int BOTTOM_FRI_REQ = 0x71;
    public static final int BOTTOM_MY = 0x72;
    /**
     * The message pane: a scroll view whose offset is remembered in scrollY and a pull-to-refresh
     * layout whose spinner is stopped through refreshCount.
     */
    private LinearLayout ly_msg;
    private ScrollView scrollview_msg;
    private SwipeRefreshLayout msg_srl;
    private TextView tv_msg_num;
    /**
     * Each summary row (friend requests, system, task, video) has a content line, a time line and
     * a red unread count; the refresh methods hide the whole row when there is nothing to show.
     */
    private View view_msg_fri_req;
    private TextView tv_msg_fri_req_content;
    private TextView tv_msg_fri_req_time;
    private TextView tv_msg_fri_req_num;
    private View view_msg_system;
    private TextView tv_msg_system_content;
    private TextView tv_msg_system_time;
    private TextView tv_msg_system_num;
    private View view_msg_task;
    private TextView tv_msg_task_content;
    private TextView tv_msg_task_time;
    private TextView tv_msg_task_num;
    private View view_msg_video;
    private TextView tv_msg_video_content;
    private TextView tv_msg_video_time;
    private TextView tv_msg_video_num;
    private View ly_msg_tab;
    private View ly_contacts_tab;
    private View ly_fri_req_tab;
    private View ly_my_tab;
    private ImageView iv_msg_tab;
    private ImageView iv_contacts_tab;
    private ImageView iv_fri_req_tab;
    private ImageView iv_my_tab;
    private TextView tv_msg_tab;
    private TextView tv_contacts_tab;
    private TextView tv_fri_req_tab;
    private TextView tv_my_tab;
    private TextView tv_new_friends_num;
    /**
     * Refilled on the UI thread from the server call's result. Every reader counts only the entries
     * with status 0.
     */
    private List<Personal> reqPersonalList = new ArrayList<>();
    /**
     * Role label on the personal pane, shown only when the stored role ids contain 10020 or 10022.
     */
    private TextView isLiaisonTv;

    private View ly_contacts;
    private View ly_my;
    private ViewPager viewPager;
    private View ly_refresh;
    /**
     * Opens the invite screen for department colleagues who have no chat account yet.
     */
    private ImageView iv_invite;//同事邀请的总开关按钮

    /**
     * Created in setFragment and passed to the fragments. Later loads clear and refill the group
     * lists in place rather than replacing them, so the fragments and personSearch keep reading
     * the same objects. They are null until setFragment runs.
     */
    private List<WorkGroup> depGroupList;
    private List<WorkGroup> workGroupList;
    private List<WorkGroup> friGroupList;
    private List<Personal> depPerList;
    private List<Personal> workPerList;
    private List<Personal> friPerList;
    /**
     * Pager pages 0, 1 and 2 in this order; refreshDepFragment, refreshWorkGroupFragment and
     * refreshFragment push new data into them.
     */
    private ContactsFragment2 fragment1;
    private WorkGroupFragment fragment2;
    private ContactsFragment fragment3;
    private List<Fragment> fragments;
    private FragmentStatePagerAdapter adapter;
    SurveyApp app;


    /**
     * Vertical offset of the message scroll view, stored when the user leaves the message pane and
     * scrolled back to when returning. It is also kept across instance-state saves.
     */
    private int scrollY = 0;
    /**
     * Holds the Rx subscriptions started from QR-scan results. It is disposed when the user leaves
     * through the title back button or the hardware back key, and in onDestroy.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    /**
     * Written by the worker in getMessageFromServer and read by the handler on the UI thread. It
     * is reset at the start of each fetch and set when a work-group dismissal message was
     * processed, so the success branch knows to reload work groups and chat rows.
     */
    boolean hasDel = false;

    //搜索页面
    private View ly_rootview;
    /**
     * Search overlay views. The overlay replaces ly_rootview while visible and searches the
     * department and friend lists already in memory.
     */
    private View searchtitleIvBack;
    private TextView et_friend_search;
    private View ll_search;
    private GwEditText searchtitleEtSearch;
    private TextView searchtitleTvConfirm;
    private View ly_search;
    private View ly_search_dep;
    private View ly_search_contacts;
    private RecyclerView recycler_search_dep;
    private RecyclerView recycler_search_contacts;
    private SearchPersonRecyclerAdapter searchDepAdapter;
    private SearchPersonRecyclerAdapter searchContactAdapter;
    /**
     * Result lists for the search overlay. Each adapter is built once around one of these lists,
     * and personSearch clears and refills them before updating the adapter.
     */
    private List<Personal> searchDepPersonList = new ArrayList<Personal>();
    private List<Personal> searchContactPersonList = new ArrayList<Personal>();
    private FriendRequestAdapter friReqAdapter;
    private View offline_tips;//不在线标识
    private TextView title_tv;
    private View title_back;
    private ImageView iv_clear;
    private ImageView iv_add;

    private View userInfoView ;
    private View userQrView;
    private LinearLayout userOfflinetianmap;
    private LinearLayout userModifypwd;
    private View qrView;
    private View userManual;
    private View helpView;
    private ImageView indoorlocToggleView;
    private View aboutView;
    private View settingView;
    private View logoffView;
    private View taskDataLoadView;
    private ImageView userHeadIv;//用户头像
    private TextView usernameTv;//用户名称
    private TextView useridTv;//用户工号
    private View copyUseridTv;//复制用户工号

    private ImageView ivSobot;//智能机器人

    private MyBroadcastReceiver mBroadcastReceiver;
    private ReqFriReceiver reqFriReceiver;
    private SysTaskMsgReceiver mSysTaskMsgReceiver;
    private WorkGroupReceiver workGroupReceiver;
    private NetworkStatusReceiver mNetworkStatusReceiver;
    private UserImgUpdateReceiver mUserImgUpdateReceiver;
    private ProgressDialog mProgressDialog;
    /**
     * Replaced by a fresh object before each scanned-code person lookup; the server call fills it
     * on a worker thread and the UI thread reads it afterwards.
     */
    private Personal personal = new Personal();

    /**
     * Counts how many parts of a pull-to-refresh have reported back. The friend-request result
     * adds 1 and the system/task message result adds 2, and the spinner stops when the count is
     * exactly 3. Example: refresh sets 0, the message fetch returns first (2), then the friend
     * requests return (3), and the spinner stops.
     */
    private int refreshCount;

    /**
     * Last measured bottom of the visible window used to detect the soft keyboard; 0 means nothing
     * has been measured yet.
     */
    private int firstHeight;

    /**
     * Cancels every notification this app has posted; called from onResume, so opening the screen
     * clears the tray.
     */
    private void clearNotifyMsg() {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Static, and holds the activity only through a WeakReference, so a message still queued after
     * the activity is gone does not keep it alive. Such a message is dropped because get() returns
     * null.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<ContactsActivity> activityRef;
        public MessageHandler(ContactsActivity activity) {
            activityRef = new WeakReference<ContactsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContactsActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // All three list-load failures hide the loading overlay and show the failure
                    // with strErr's text, passing "null" as StringUtil.getString's fallback
                    // argument.
                    case GET_FAIL_DEP:
                        activity.dismissRefreshView();
                        ToastUtil.showMsgInCenterLong(activity, "获取我的单位失败：" + StringUtil.getString(activity.strErr.toString(), "null"));
                        break;
                    case GET_FAIL_FRI:
                        activity.dismissRefreshView();
                        ToastUtil.showMsgInCenterLong(activity, "获取我的联系人失败：" + StringUtil.getString(activity.strErr.toString(), "null"));
                        break;
                    case GET_FAIL_WORK:
                        activity.dismissRefreshView();
                        ToastUtil.showMsgInCenterLong(activity, "获取工作组失败：" + StringUtil.getString(activity.strErr.toString(), "null"));
                        break;
                    // The worker put the list in the message's Bundle under DEP_LIST; it is read
                    // back and copied into the fragment's list before the overlay is hidden.
                    case GET_SUCCESS_DEP:
                        Bundle bundle = msg.getData();
                        List<WorkGroup> depGroupList = (List<WorkGroup>) bundle.getSerializable(DEP_LIST);
                        activity.refreshDepFragment(depGroupList);
                        activity.dismissRefreshView();
                        break;
                    case GET_SUCCESS_FRI:
                        Bundle friBundle = msg.getData();
                        List<Personal> friendPersonList = (List<Personal>) friBundle.getSerializable(FRI_LIST);
                        activity.refreshFragment(friendPersonList);
                        activity.dismissRefreshView();
                        break;
                    case GET_SUCCESS_WORK:
                        Bundle workBundle = msg.getData();
                        List<WorkGroup> workGroupList = (List<WorkGroup>) workBundle.getSerializable(WORK_LIST);
                        activity.refreshWorkGroupFragment(workGroupList);
                        activity.dismissRefreshView();
                        break;
                    // refreshReqNum redraws the request row and badge and adds 1 to refreshCount,
                    // which can finish a pull-to-refresh.
                    case GET_NEW_FRIEND_SUCCESS:
                        activity.refreshReqNum();
                        if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        break;
                    // refreshReqNum is not called on failure, so the +1 is added here to keep the
                    // three-part count reachable. Example: message fetch gave 2, this failure
                    // makes 3, and the spinner stops after the badge is redrawn.
                    case GET_NEW_FRIEND_FAIL:
                        ToastUtil.showMsgInCenterLong(activity, "获取好友请求消息失败: " + activity.strErr.toString());
                        activity.refreshCount++;
                        if (activity.refreshCount==3&&activity.msg_srl.isRefreshing()){
                            activity.setMsgData();
                            activity.msg_srl.setRefreshing(false);
                        }
                        break;
                    case DELETE_SUCCESS:
                        if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        break;
                    case DELETE_FAIL:
                        if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        ToastUtil.showMsgInCenterLong(activity, "删除失败！" + activity.strErr.toString());
                        break;
                    // Redraws request counts and then reloads the friend list from the server.
                    case UPDATE_STATE_SUCCESS:
                        if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        activity.refreshReqNum();
                        activity.getData(REFRESH_TYPE_FRI);
                        break;
                    case UPDATE_STATE_FAIl:
                        if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
                            activity.progressDialog.dismiss();
                        }
                        ToastUtil.showMsgInCenterLong(activity, "添加失败！" + activity.strErr.toString());
                        break;
                    // Redraws the three message rows from the local database, then adds 2 toward
                    // the pull-to-refresh total. The 2 counts as the share of getMessageFromServer
                    // against the 1 from getReqFriData.
                    case GET_SYS_TASK_MSG_SUCCESS:
                        activity.refreshSysMsgNum();
                        activity.refreshTaskMsgNum();
                        activity.refreshVideoMsgNum();
                        activity.refreshCount+=2;
                        if (activity.refreshCount==3&&activity.msg_srl.isRefreshing()){
                            activity.setMsgData();
                            activity.msg_srl.setRefreshing(false);
                        }
                        // When a work group was dismissed, its chat session was deleted locally,
                        // so the work-group list and the chat rows are reloaded.
                        if (activity.hasDel){
                            activity.getData(REFRESH_TYPE_WORK);
                            activity.setMsgData();
                        }
                        break;
                    // Adds the same 2 as the success path so a failed message fetch still lets the
                    // spinner stop once the friend-request result arrives.
                    case GET_SYS_TASK_MSG_FAIL:
                        activity.refreshCount+=2;
                        if (activity.refreshCount==3&&activity.msg_srl.isRefreshing()){
                            activity.setMsgData();
                            activity.msg_srl.setRefreshing(false);
                        }
                        break;
                }
            }
        }
    }
    /**
     * 获取消息列表
     */
    private void getMessageFromServer() {
        // When offline or without network nothing runs and no handler message is sent, so
        // refreshCount gets no +2 from this call.
        if (app.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    //刷新公告和任务信息
                    Intent intent = new Intent("new.msg.push");
                    // Sent before the fetch starts; receivers of "new.msg.push" live outside this
                    // activity.
                    sendBroadcast(intent);
                    // Cleared on each fetch so a dismissal seen by an earlier fetch does not
                    // trigger another reload.
                    hasDel = false;
                    List<GwMessage> systemList = new ArrayList<>();
                    List<GwMessage> workGroupMsgList = new ArrayList<>();
                    List<GwMessage> msgList = new ArrayList<GwMessage>();
                    List<GwMessage> destList = new ArrayList<GwMessage>();
                    boolean success = false;
                    // The three fetches run one after another on this worker and fill separate
                    // lists. Each may fail alone, and the merge below goes ahead if at least one
                    // reports success.
                    boolean firstOk = app.getSurveyLogic().getSystemMessageFromServer(systemList, strErr);
                    boolean fiveOk = app.getSurveyLogic().getWorkGroupMessageFromServer(workGroupMsgList, strErr);
                    //公检法消息
                    boolean sixOk = app.getSurveyLogic3().getProsecuteNotices(destList,strErr);
                    // success becomes true only when the merged list is non-empty and was saved to
                    // the local database. Example: all three calls succeed but return no messages,
                    // so msgList stays empty and the handler receives GET_SYS_TASK_MSG_FAIL.
                    if (firstOk || fiveOk || sixOk) {
                        msgList.addAll(systemList);
                        msgList.addAll(workGroupMsgList);
                        msgList.addAll(destList);
                        if (CollectionUtil.isNotEmpty(msgList) && UserDbManager.getInstance(mContext).saveTextMessage(msgList, strErr)) {
                            success = true;
                            // Builds a comma-separated list of the saved message ids, skipping
                            // empty ones, and sends it to confirmMessage. Example: ids "11", ""
                            // and "12" give "11,12"; if every id is empty the call is skipped.
                            StringBuilder confirmIds = new StringBuilder();
                            for (GwMessage gwMessage : msgList) {
                                if (!TextUtils.isEmpty(gwMessage.id)) {
                                    if (confirmIds.length() > 0)
                                        confirmIds.append(",");
                                    confirmIds.append(gwMessage.id);
                                }
                            }
                            if (confirmIds.length() > 0)
                                app.getSurveyLogic().confirmMessage(confirmIds.toString(), strErr);
                            // Only work-group messages are checked. For a type 7 message whose
                            // action is the dismiss action, data holds the chat id.
                            if(CollectionUtil.isNotEmpty(workGroupMsgList)){
                                for (GwMessage gwMessage : workGroupMsgList) {
                                    if(gwMessage.type == 7 &&
                                            gwMessage.action ==  PubDef.MessageAction.ACTION_WORK_GROUP_DISMISS.intValue()){
                                        // The session record is removed only after its local media
                                        // was removed. In either case the broadcast below asks any
                                        // open ChatActivity for that chat id to finish.
                                        boolean b = ChatDbManager.getInstance(mContext).deleteMediaLocalPath(gwMessage.data, strErr);
                                        if(b){
                                            ChatDbManager.getInstance(mContext).deleteBasicByID(gwMessage.data, strErr);
                                        }
                                        //关闭对应聊天页面
                                        Intent intent1 = new Intent();
                                        intent1.setAction(ChatActivity.BROADCAST_FINISH_ACTIVITY);
                                        intent1.putExtra("chat_id", gwMessage.data);
                                        mContext.sendBroadcast(intent1);
                                        hasDel = true;
                                    }
                                }
                            }
                        }
                    }
                    // Exactly one of the two codes is sent for each fetch that passed the online
                    // check.
                    if (!success){
                        mHandler.sendEmptyMessage(GET_SYS_TASK_MSG_FAIL);
                    }else {
                        mHandler.sendEmptyMessage(GET_SYS_TASK_MSG_SUCCESS);
                    }
                }
            });
        }
    }
    /**
     * Looks up the shared views. It must run after app and mContext are set, because the role
     * check, showOnlineHelpImg and the sub-pane setup read them.
     */
    private void initUI(){
        ly_rootview = findViewById(R.id.ly_rootview);
        title_back = findViewById(R.id.title_iv_back);//返回按钮
        title_tv = (TextView) findViewById(R.id.title_tv);
        iv_clear = (ImageView) findViewById(R.id.title_iv_clear);
        iv_add = (ImageView)findViewById(R.id.iv_add);

        ly_msg_tab = findViewById(R.id.ly_msg_tab);
        ly_contacts_tab = findViewById(R.id.ly_contacts_tab);
        ly_fri_req_tab = findViewById(R.id.ly_fri_req_tab);
        ly_my_tab = findViewById(R.id.ly_my_tab);
        iv_msg_tab = (ImageView)findViewById(R.id.iv_msg_tab);
        iv_contacts_tab = (ImageView)findViewById(R.id.iv_contacts_tab);
        iv_fri_req_tab = (ImageView)findViewById(R.id.iv_fri_req_tab);
        iv_my_tab = (ImageView)findViewById(R.id.iv_my_tab);
        tv_msg_tab = (TextView)findViewById(R.id.tv_msg_tab);
        tv_contacts_tab = (TextView)findViewById(R.id.tv_contacts_tab);
        tv_fri_req_tab = (TextView) findViewById(R.id.tv_fri_req_tab);
        tv_my_tab = (TextView)findViewById(R.id.tv_my_tab);
        tv_new_friends_num = (TextView)findViewById(R.id.tv_new_friends_num);

        ly_contacts = findViewById(R.id.ly_contacts);
        ly_tab1 = (LinearLayout)findViewById(R.id.ly_tab1);
        ly_tab2 = (LinearLayout)findViewById(R.id.ly_tab2);
        ly_tab3 = (LinearLayout)findViewById(R.id.ly_tab3);
        tv_tab1 = (TextView)findViewById(R.id.tv_tab1);
        tv_tab1.setSelected(true);
        tv_tab2 = (TextView)findViewById(R.id.tv_tab2);
        tv_tab3 = (TextView)findViewById(R.id.tv_tab3);
        view_tab1 = findViewById(R.id.view_tab1);
        view_tab2 = findViewById(R.id.view_tab2);
        view_tab3 = findViewById(R.id.view_tab3);

        viewPager = (ViewPager)findViewById(R.id.viewPager);
        ly_refresh = findViewById(R.id.ly_refresh);
        iv_invite = (ImageView)findViewById(R.id.iv_invite);
        // Role id 10007 hides the department header; setFragment also moves the pager to the
        // friends page for that role so a hidden page is not shown first.
        String roleId = (String) SharedPrefrencesUtil.getData(mContext, "user", "roleId", "");
        if("10007".equals(roleId)){
            ly_tab1.setVisibility(View.GONE);
        }

        ll_search = findViewById(R.id.ll_search);
        et_friend_search = (TextView)findViewById(R.id.et_friend_search);

        ly_search = findViewById(R.id.ly_search);
        searchtitleIvBack = findViewById(R.id.search_title_iv_back);
        searchtitleEtSearch = (GwEditText)findViewById(R.id.search_title_et_search);
        searchtitleEtSearch.setHint("按名称进行搜索");
        searchtitleTvConfirm = (TextView)findViewById(R.id.search_title_tv_confirm);
        ly_search_dep = findViewById(R.id.ly_search_dep);
        ly_search_contacts = findViewById(R.id.ly_search_contacts);
        recycler_search_dep = (RecyclerView)findViewById(R.id.recycler_search_dep);
        recycler_search_dep.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recycler_search_contacts = (RecyclerView)findViewById(R.id.recycler_search_contacts);
        recycler_search_contacts.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        offline_tips = findViewById(R.id.offline_tips);

        ivSobot = findViewById(R.id.iv_sobot);
        // Starts the robot image load, which may fetch its URL on a worker thread.
        showOnlineHelpImg();

        // Message pane first, then the personal pane; refreshOfflineTips reads ly_my, which only
        // the second call assigns.
        initMsgUI();
        initMyUI();
    }

    /**
     * Wires the message pane and then draws every summary row once from the local database. At
     * this point reqPersonalList is still empty, so the request row starts hidden. The
     * refreshReqNum call here also bumps refreshCount, and a later pull-to-refresh resets it to 0.
     */
    private void initMsgUI(){
        ly_msg = (LinearLayout)findViewById(R.id.ly_msg);
        scrollview_msg = (ScrollView)findViewById(R.id.scrollview_msg);
        msg_srl = findViewById(R.id.msg_srl);
        msg_srl.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
        tv_msg_num = (TextView)findViewById(R.id.tv_msg_num);
        recyclerInstantMsg = (RecyclerView)findViewById(R.id.recycler_instant_msg);
        recyclerInstantMsg.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        view_msg_fri_req = findViewById(R.id.view_msg_fri_req);
        tv_msg_fri_req_content = (TextView)findViewById(R.id.tv_msg_fri_req_content);
        tv_msg_fri_req_time = (TextView)findViewById(R.id.tv_msg_fri_req_time);
        tv_msg_fri_req_num = (TextView)findViewById(R.id.tv_msg_fri_req_num);
        view_msg_system = findViewById(R.id.view_msg_system);
        tv_msg_system_content = (TextView)findViewById(R.id.tv_msg_system_content);
        tv_msg_system_time = (TextView)findViewById(R.id.tv_msg_system_time);
        tv_msg_system_num = (TextView)findViewById(R.id.tv_msg_system_num);
        view_msg_task = findViewById(R.id.view_msg_task);
        tv_msg_task_content = (TextView)findViewById(R.id.tv_msg_task_content);
        tv_msg_task_time = (TextView)findViewById(R.id.tv_msg_task_time);
        tv_msg_task_num = (TextView)findViewById(R.id.tv_msg_task_num);
        view_msg_video = findViewById(R.id.view_msg_video);
        tv_msg_video_content = (TextView)findViewById(R.id.tv_msg_video_content);
        tv_msg_video_time = (TextView)findViewById(R.id.tv_msg_video_time);
        tv_msg_video_num = (TextView)findViewById(R.id.tv_msg_video_num);
        //好友申请的布局
        view_msg_fri_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole request list is passed on, including entries whose status is not 0;
                // only the counts on this screen filter by status.
                NewContactsActivity.start(mContext, reqPersonalList);
            }
        });
        //系统消息的布局
        view_msg_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns through onActivityResult with SYSMSG_CODE_REFRESH; the system row is
                // redrawn only when the result carries IS_REFRESH true.
                Intent msgIntent = new Intent(mContext,MessageActivity.class);
                startActivityForResult(msgIntent,SYSMSG_CODE_REFRESH);
            }
        });
        //任务消息的布局
        view_msg_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Task (msg_type 2) and video (msg_type 6) lists share request code 20, so either
                // one redraws both rows on return.
                Intent msgIntent = new Intent(new Intent(mContext,TaskAssignActivity.class));
                msgIntent.putExtra("msg_type", 2);
                startActivityForResult(msgIntent,TASKMSG_CODE_REFRESH);
            }
        });
        //视频会商消息的布局
        view_msg_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent msgIntent = new Intent(new Intent(mContext,TaskAssignActivity.class));
                msgIntent.putExtra("msg_type", 6);
                startActivityForResult(msgIntent,TASKMSG_CODE_REFRESH);
            }
        });
        // The spinner first waits one second on a timer delivered to the main thread, then checks
        // the connection again. If offline it stops at once. Otherwise refreshCount is reset and
        // both fetches start, and their results must add up to 3 to stop the spinner.
        msg_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Observable.timer(1L, TimeUnit.SECONDS).compose(RxJavaUtil.transformerToMain())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                if (!app.isOnlineLogin() || !ConnectUtil.isNetworkConnected(mContext)) {
                                    msg_srl.setRefreshing(false);
                                } else {
                                    refreshCount = 0;
                                    getReqFriData();
                                    getMessageFromServer();
                                }
                            }
                        });
            }
        });
        //好友申请信息更新
        refreshReqNum();

        //系统消息信息更新
        refreshSysMsgNum();

        //任务消息信息更新
        refreshTaskMsgNum();

        //视频消息信息刷新
        refreshVideoMsgNum();
    }

    /**
     * Reads message type 6 from the local database. The row is hidden when the read fails or the
     * list is empty. Otherwise it shows the newest title and time and the count of unread type 6
     * messages, hiding the count badge at zero.
     */
    private void refreshVideoMsgNum() {
        List<GwMessage> videoMessageList = new ArrayList<>();
        boolean getPorseOk = UserDbManager.getInstance(mContext).getMessageList(6, videoMessageList, strErr);
        if (!getPorseOk || CollectionUtil.isEmpty(videoMessageList)) {
            view_msg_video.setVisibility(View.GONE);
        } else {
            view_msg_video.setVisibility(View.VISIBLE);
            GwMessage videoMessage = new GwMessage();//数据库取出来的最新一条消息
            if (UserDbManager.getInstance(mContext).getLastMessage(6, videoMessage, strErr)) {
                if (!TextUtils.isEmpty(videoMessage.title)){
                    tv_msg_video_content.setText(videoMessage.title);
                    tv_msg_video_content.setVisibility(View.VISIBLE);
                }else {
                    tv_msg_video_content.setVisibility(View.GONE);
                }
                // The stored time is parsed to a number; a result of 0 or below hides the time
                // line instead of showing a bogus time.
                long l = StringUtil.getLong(videoMessage.time);
                if (l > 0) {
                    tv_msg_video_time.setVisibility(View.VISIBLE);
                    tv_msg_video_time.setText(TimeUtil.getDateToString2(l));
                } else {
                    tv_msg_video_time.setVisibility(View.GONE);
                }
            }
            int newNum = UserDbManager.getInstance(mContext).getNewMessageNum(6, strErr);
            if (0 == newNum) {
                tv_msg_video_num.setVisibility(View.GONE);
            } else {
                tv_msg_video_num.setVisibility(View.VISIBLE);
                tv_msg_video_num.setText("" + newNum);
            }
        }
    }

    /**
     * The row's visibility depends only on type 2 messages, but its text and count combine type 2
     * and type 3. The title and time are updated only when the newest message of both types could
     * be read.
     */
    private void refreshTaskMsgNum() {
        List<GwMessage> taskMessageList = new ArrayList<>();
        boolean getPorseOk = UserDbManager.getInstance(mContext).getMessageListExceptDczf(2, taskMessageList, strErr);
        if (!getPorseOk || CollectionUtil.isEmpty(taskMessageList)) {
            view_msg_task.setVisibility(View.GONE);
        } else {
            view_msg_task.setVisibility(View.VISIBLE);
            GwMessage taskMessage = new GwMessage();//数据库取出来的最新一条消息
            GwMessage taskMessage2 = new GwMessage();//数据库取出来的最新一条消息
            if (UserDbManager.getInstance(mContext).getLastMessageExceptDczf(2, taskMessage, strErr)
                    && UserDbManager.getInstance(mContext).getLastMessageExceptDczf(3, taskMessage2, strErr)) {
                // The two times are compared as strings, with a null time treated as "". On a tie
                // or when type 3 is later, the type 3 message is shown. String order matches time
                // order only when both strings have the same form: "100" sorts before "200", but
                // "99" sorts after "100".
                if (StringUtil.getString(taskMessage.time,"").compareTo((StringUtil.getString(taskMessage2.time,""))) <= 0){
                    taskMessage = taskMessage2;
                }
                if (!TextUtils.isEmpty(taskMessage.title)){
                    tv_msg_task_content.setText(taskMessage.title);
                    tv_msg_task_content.setVisibility(View.VISIBLE);
                }else {
                    tv_msg_task_content.setVisibility(View.GONE);
                }
                long l = StringUtil.getLong(taskMessage.time);
                if (l > 0) {
                    tv_msg_task_time.setVisibility(View.VISIBLE);
                    tv_msg_task_time.setText(TimeUtil.getDateToString2(l));
                } else {
                    tv_msg_task_time.setVisibility(View.GONE);
                }
            }
            // Unread count is the sum of both types; 0 hides the badge.
            int newNum = UserDbManager.getInstance(mContext).getNewMessageNumExceptDczf(2, strErr)
                    + UserDbManager.getInstance(mContext).getNewMessageNumExceptDczf(3, strErr);
            if (0 == newNum) {
                tv_msg_task_num.setVisibility(View.GONE);
            } else {
                tv_msg_task_num.setVisibility(View.VISIBLE);
                tv_msg_task_num.setText(newNum + "");
            }
        }
    }

    /**
     * Combines message types 1, 7 and 8 into one system row. If any of the three reads fails the
     * row is hidden even when the others have data.
     */
    private void refreshSysMsgNum() {
        List<GwMessage> systemMessageList = new ArrayList<>();
        List<GwMessage> modifyMessageList = new ArrayList<>();
        List<GwMessage> workGroupMessageList = new ArrayList<>();
        List<GwMessage> allList = new ArrayList<>();
        // Each read fills its own list; the results are merged only after all three succeeded.
        boolean getPorseOk = UserDbManager.getInstance(mContext).getMessageList(1, systemMessageList, strErr);//获取系统消息
        boolean getPorseOk1 = UserDbManager.getInstance(mContext).getMessageList(7, modifyMessageList, strErr);
        boolean getPorseOk2 = UserDbManager.getInstance(mContext).getMessageList(8, workGroupMessageList, strErr);
        if (!getPorseOk || !getPorseOk1 || !getPorseOk2) {
            view_msg_system.setVisibility(View.GONE);
        } else {
            allList.addAll(systemMessageList);
            allList.addAll(modifyMessageList);
            allList.addAll(workGroupMessageList);
            if (CollectionUtil.isEmpty(allList)){
                view_msg_system.setVisibility(View.GONE);
            }else {
                view_msg_system.setVisibility(View.VISIBLE);
                // Sorts newest first by comparing the time strings in reverse, after removing '-',
                // ' ' and ':'. A value shaped like "YYYY-MM-DD hh:mm:ss" becomes "YYYYMMDDhhmmss",
                // so string order follows time order.
                Collections.sort(allList, new Comparator<GwMessage>() {
                            public int compare(GwMessage message1, GwMessage message2) {
                                String string1 = message1.time.replace("-", "").replace(" ","").replace(":","");
                                String string2 = message2.time.replace("-", "").replace(" ","").replace(":","");
                                return string2.compareTo(string1);
                            }
                        }
                );
                // After the descending sort the first element is the newest message of the three
                // types.
                GwMessage systemMessage = allList.get(0);
                if (!TextUtils.isEmpty(systemMessage.title)){
                    tv_msg_system_content.setText(systemMessage.title);
                    tv_msg_system_content.setVisibility(View.VISIBLE);
                }else {
                    tv_msg_system_content.setVisibility(View.GONE);
                }
                long l = StringUtil.getLong(systemMessage.time);
                if (l > 0) {
                    tv_msg_system_time.setVisibility(View.VISIBLE);
                    tv_msg_system_time.setText(TimeUtil.getDateToString2(l));
                } else {
                    tv_msg_system_time.setVisibility(View.GONE);
                }
                // The unread count here includes type 8, while setMsgData's tab total adds only
                // types 1 and 7 from this group.
                int newNum = UserDbManager.getInstance(mContext).getNewMessageNum(1, strErr) +
                        UserDbManager.getInstance(mContext).getNewMessageNum(7, strErr) +
                        UserDbManager.getInstance(mContext).getNewMessageNum(8, strErr);
                if (0 == newNum) {
                    tv_msg_system_num.setVisibility(View.GONE);
                } else {
                    tv_msg_system_num.setVisibility(View.VISIBLE);
                    tv_msg_system_num.setText(newNum + "");
                }
            }
        }
    }

    /**
     * Redraws the badge through setMsgData first, then advances refreshCount by one. The request
     * row then counts only entries with apply status 0. Example: statuses 0, 1, 0 show "2"; no
     * status-0 entries hide the row.
     */
    private void refreshReqNum() {
        //更新消息板块
        setMsgData();

        // The spinner is stopped only on the exact value 3; if the count passes 3 without hitting
        // it, this check no longer stops the spinner.
        if(++refreshCount == 3){
            if(msg_srl.isRefreshing())
                msg_srl.setRefreshing(false);
        }

        //更新好友向你申请的消息 和聊天没有关系
        List<Personal> applyList = new ArrayList<>();
        for (Personal personal : reqPersonalList) {
            if(personal.getFriendApplyStatus() == 0){
                applyList.add(personal);
            }
        }
        if(applyList.size() > 0){
            view_msg_fri_req.setVisibility(View.VISIBLE);
            tv_msg_fri_req_num.setVisibility(View.VISIBLE);
            tv_msg_fri_req_num.setText(applyList.size()+"");
            tv_msg_fri_req_content.setText("您有新的好友请求");
        }else {
            view_msg_fri_req.setVisibility(View.GONE);
            tv_msg_fri_req_num.setVisibility(View.GONE);
            tv_msg_fri_req_content.setText("您暂无好友请求");
        }
    }

    /**
     * Loads the avatar with the app's own request options. An empty URL leaves whatever image the
     * layout set.
     */
    private void refreshMyImg(){
        if(!TextUtils.isEmpty(app.getUserImgUrl())){
            Glide.with(ContactsActivity.this).load(app.getUserImgUrl()).apply(app.getUserImgOption()).into(userHeadIv);
        }
    }

    /**
     * Fills the personal pane from the "user" preferences and attaches one listener per menu
     * entry. Most entries just open another activity, while the QR entry may fetch the code first.
     */
    private void initMyUI(){
        ly_my = findViewById(R.id.ly_my);
        userInfoView = findViewById(R.id.user_info_view);
        userHeadIv =  (ImageView) findViewById(R.id.user_head_iv);
        refreshMyImg();
        usernameTv = (TextView) findViewById(R.id.username_tv);
        isLiaisonTv = findViewById(R.id.tv_is_liaison);
        useridTv = (TextView) findViewById(R.id.userid_tv);
        copyUseridTv = findViewById(R.id.copy_userid_tv);
        SharedPreferences user = mContext.getSharedPreferences("user",Context.MODE_PRIVATE);
        user.getString("username", "");
        String rname = user.getString("rname", "");
        usernameTv.setText(rname);

        // User id comes from the same "user" preferences store; an empty string is shown when it
        // is absent.
        String userid= (String) SharedPrefrencesUtil.getData(mContext, "user", "userId", "");
        useridTv.setText(userid);

        String roleIds = (String)SharedPrefrencesUtil.getData(mContext, "user", "roleids", "");
        // The role ids are matched as substrings. When both 10020 and 10022 are present the second
        // check runs last, so the label ends up as the administrator text.
        if(roleIds.contains("10020")||roleIds.contains("10022")){
            isLiaisonTv.setVisibility(View.VISIBLE);
            if(roleIds.contains("10020")){
                isLiaisonTv.setText("联络员");
            }
            if(roleIds.contains("10022")){
                isLiaisonTv.setText("管理员");
            }
        }else {
            isLiaisonTv.setVisibility(View.GONE);
        }
        taskDataLoadView = findViewById(R.id.task_data_load);
        userQrView = findViewById(R.id.user_qr_view);
        userOfflinetianmap = (LinearLayout) findViewById(R.id.user_offlinemap_view);
        userModifypwd = (LinearLayout) findViewById(R.id.user_modifypwd_view);
        // The change-password entry is hidden here, though its click listener is still attached
        // below.
        userModifypwd.setVisibility(View.GONE);
        qrView = findViewById(R.id.qr_view);

        userManual = findViewById(R.id.user_manual_view);
        helpView = findViewById(R.id.help_view);
        indoorlocToggleView = (ImageView)findViewById(R.id.indoor_loc_toggle_iv);
        aboutView = findViewById(R.id.about_view);
        settingView = findViewById(R.id.setting_view);
        logoffView = findViewById(R.id.logoff_view);
        // The switch image mirrors the process-wide Common.IS_LOCATE_BY_CELL flag.
        refreshToggleView(Common.IS_LOCATE_BY_CELL);

        userInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonInfoActivity.class);
                mContext.startActivity(intent);
            }
        });

        copyUseridTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = useridTv.getText().toString().trim();
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
                if(content!=null){
                    cmb.setPrimaryClip(ClipData.newPlainText(null,content));
                    ToastUtil.showMsg(mContext,"已复制到粘贴板");
                }
            }
        });

        taskDataLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DailyTaskLoadActivity.class);
                mContext.startActivity(intent);
            }
        });
        userModifypwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ModifyPwdActivity.class);
                mContext.startActivity(intent);
            }
        });
        userQrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonQRActivity.class);
                mContext.startActivity(intent);
            }
        });
        userOfflinetianmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OfflineMapActivity.class);
                mContext.startActivity(intent);
            }
        });
        userManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RepositoryActivity.class);
                mContext.startActivity(intent);
            }
        });
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HelpActivity.class);
                mContext.startActivity(intent);
            }
        });
        indoorlocToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared flag, stores it under "isLocByCell" so later launches can read
                // it, and redraws the switch.
                Common.IS_LOCATE_BY_CELL = !Common.IS_LOCATE_BY_CELL;
                SharedPrefrencesUtil.saveData(mContext, "user", "isLocByCell", Common.IS_LOCATE_BY_CELL);
                refreshToggleView(Common.IS_LOCATE_BY_CELL);
            }
        });
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AboutActivity.class);
                mContext.startActivity(intent);
            }
        });
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingActivity.class);
                mContext.startActivity(intent);
            }
        });
        logoffView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoff();
            }
        });
        qrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached QR code with a non-empty buffer is shown at once. Otherwise the code is
                // fetched: getAppQRCode receives the app's QR object, and the dialog afterwards
                // reads it from the app again.
                if(null != app.getRQCode() && null != app.getRQCode().buf && app.getRQCode().buf.length != 0){
                    QRDialog dlg =  new QRDialog(mContext, app);
                    dlg.show();
                }
                else{
                    if (!app.isOnlineLogin()){
                        ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                        return;
                    }
                    if (!ConnectUtil.isNetworkConnected(mContext)){
                        ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                        return;
                    }

                    // A new progress dialog replaces mProgressDialog for this fetch; the
                    // scan-result lookup in onActivityResult later uses whichever instance is
                    // current.
                    mProgressDialog = new ProgressDialog(mContext);
                    Common.SetProgressDialog(mProgressDialog, 0);
                    mProgressDialog.setTitle("数据加载中");
                    mProgressDialog.show();
                    // The server call runs on a plain thread; both outcomes return to the UI
                    // thread before touching the dialog or showing anything.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final StringBuffer error = new StringBuffer();
                            if(!app.getSurveyLogic().getAppQRCode(app.getRQCode(), error)){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressDialog.dismiss();
                                        Toast.makeText(mContext, "获取二维码失败：" + String.valueOf(error), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressDialog.dismiss();
                                        QRDialog dlg =  new QRDialog(mContext, app);
                                        dlg.show();
                                    }
                                });
                            }
                        }
                    });
                    thread.start();
                }
            }
        });
    }

    /**
     * The offline banner shows when there is no network or the login was offline. It is always
     * hidden while the personal pane is visible. Called from the bottom-tab switch and on every
     * connectivity broadcast.
     */
    public void refreshOfflineTips(){
        if(ConnectUtil.isNetworkConnected(mContext) && app.isOnlineLogin()){
            offline_tips.setVisibility(View.GONE);
        }
        else
            offline_tips.setVisibility(View.VISIBLE);

        if(ly_my.getVisibility() == View.VISIBLE){
            offline_tips.setVisibility(View.GONE);
        }
    }

    private void refreshToggleView(boolean isOpen){
        indoorlocToggleView.setImageResource(isOpen ?
                R.drawable.switch_selector_open : R.drawable.switch_selector_close);
    }

    /**
     * The friend list is wrapped in a single group of type 2, so the friends page always receives
     * exactly one group even when the list is empty.
     */
    private void refreshFragment(List<Personal> list){
        friGroupList.clear();
        friPerList.clear();
        friPerList.addAll(list);
        // friPerList is cleared and refilled rather than replaced, and the new group points at
        // that same list.
        WorkGroup tempGroup = new WorkGroup();
        tempGroup.setPersonals(friPerList);
        tempGroup.setType(2);
        friGroupList.add(tempGroup);
        fragment3.updateData(friGroupList);
    }

    /**
     * Besides updating the fragment, the pager adapter is told to refresh only for the department
     * page.
     */
    private void refreshDepFragment(List<WorkGroup> list){
        depGroupList.clear();
        depGroupList.addAll(list);
        fragment1.updateData(depGroupList);
        adapter.notifyDataSetChanged();
    }

    private void refreshWorkGroupFragment(List<WorkGroup> list){
        workGroupList.clear();
        workGroupList.addAll(list);
        for(WorkGroup workGroup : workGroupList){
            // Groups whose name is null, blank or the text "null" get a generated name from their
            // member count. Example: a nameless group with 4 members becomes "工作组（4）".
            if(null == workGroup.getName() || "".equals(workGroup.getName().trim()) || "null".equals(workGroup.getName())){
                workGroup.setName("工作组（" + workGroup.getPersonals().size() + "）");
            }
        }
        fragment2.updateData(workGroupList);
    }

    /**
     * Both offline checks toast and return before the loading overlay appears. Each type starts
     * its own thread, and the handler hides the shared overlay on the first result of any type.
     * With three loads started in onCreate, the overlay can disappear while others are still
     * running.
     */
    private void getData(int type){
        if(!app.isOnlineLogin()){
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if(!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        showRefreshView();
        switch (type){
            case REFRESH_TYPE_DER:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<WorkGroup> workGroupList = new ArrayList<>();

                        // Each load runs on a fresh thread and hands its result to the UI thread
                        // through mHandler.
                        // The server's answer is cached in the preferences; the list is read back from there.
                        if(app.getSurveyLogic().getDepListFromServer(null, strErr)){
                            // The cached list is read twice, once for the null check and once to
                            // copy. When nothing is cached the success message still goes out with
                            // an empty list.
                            if (com.garralin.cloudquery_leader.app.constant.Common.getDepListFromSp(mContext) != null) workGroupList.addAll(com.garralin.cloudquery_leader.app.constant.Common.getDepListFromSp(mContext));
                            Message msg = new Message();
                            msg.what = GET_SUCCESS_DEP;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(DEP_LIST, (Serializable) workGroupList);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                        else{
                            mHandler.sendEmptyMessage(GET_FAIL_DEP);
                        }
                    }
                }).start();
                break;
            case REFRESH_TYPE_FRI:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<Personal> personalList = new ArrayList<>();
                        // The server's answer is cached in the preferences; the list is read back from there.
                        if(app.getSurveyLogic().getFriendListFromServer(null, strErr)){
                            // Same pattern as the department load; an empty cache yields an empty
                            // friend group on the UI.
                            if (com.garralin.cloudquery_leader.app.constant.Common.getFriendListFromSp(mContext) != null) personalList.addAll(com.garralin.cloudquery_leader.app.constant.Common.getFriendListFromSp(mContext));
                            Message msg = new Message();
                            msg.what = GET_SUCCESS_FRI;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(FRI_LIST, (Serializable) personalList);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                        else{
                            mHandler.sendEmptyMessage(GET_FAIL_FRI);
                        }
                    }
                }).start();
                break;
            case REFRESH_TYPE_WORK:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<WorkGroup> workGroupList = new ArrayList<>();
                        // The server's answer is cached in the preferences; the list is read back from there.
                        if(app.getSurveyLogic().getWorkGroupListFromServer(null, 1, 99, strErr)){
                            // As with the other loads, a missing cache gives the work-group page
                            // an empty list.
                            if (com.garralin.cloudquery_leader.app.constant.Common.getWorkGroupListFromSp(mContext) != null) workGroupList.addAll(com.garralin.cloudquery_leader.app.constant.Common.getWorkGroupListFromSp(mContext));
                            Message msg = new Message();
                            msg.what = GET_SUCCESS_WORK;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(WORK_LIST, (Serializable) workGroupList);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                        else{
                            mHandler.sendEmptyMessage(GET_FAIL_WORK);
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    /**
     * Only toggles the overlay's visibility; the state is not counted, so one show can be hidden
     * by any later result.
     */
    public void showRefreshView() {
        ly_refresh.setVisibility(View.VISIBLE);
    }

    public void dismissRefreshView() {
        ly_refresh.setVisibility(View.GONE);
    }

    /**
     * Focus must be granted before requestFocus, and the input method is asked to show for that
     * view.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * Tracks whether the soft keyboard is up. The layout listener below updates it, and the back
     * key reads it to choose between hiding the keyboard and closing search.
     */
    private boolean isSoftInputVisiable = false;
    /**
     * Attaches all click, text and key listeners. Must run after initUI, because every view used
     * here is assigned there.
     */
    private void initClick() {
        // Same exit path as the hardware back key outside search: open MainActivity, drop the Rx
        // subscriptions, finish.
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, MainActivity.class));
                if(compositeDisposable != null){
                    compositeDisposable.dispose();
                }
                finish();
            }
        });

        // Header taps set the highlight first and then the page; the pager's page listener also
        // calls refreshTab, so swipes keep the headers in step.
        ly_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshTab(0);
                viewPager.setCurrentItem(0);
            }
        });

        ly_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshTab(1);
                viewPager.setCurrentItem(1);
            }
        });
        ly_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshTab(2);
                viewPager.setCurrentItem(2);
            }
        });
        ly_msg_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBottomTab(BOTTOM_MSG);
            }
        });
        ly_contacts_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBottomTab(BOTTOM_CONTACTS);
            }
        });
        ly_fri_req_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBottomTab(BOTTOM_FRI_REQ);
            }
        });
        ly_my_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBottomTab(BOTTOM_MY);
            }
        });
        // Marks all chats and all system, task and video messages as read. Pending friend requests
        // cannot be cleared here.
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Personal> applyList = new ArrayList<>();
                for (Personal personal : reqPersonalList) {
                    if(personal.getFriendApplyStatus() == 0){
                        applyList.add(personal);
                    }
                }
                // Nothing to clear when the total is zero or consists only of pending requests.
                // Example: msgNewNum 2 with 2 pending requests shows the toast; msgNewNum 5 with 2
                // pending continues and leaves the badge at 2.
                if (msgNewNum==0||msgNewNum<=applyList.size()) {
                    ToastUtil.showMsgInCenterLong(mContext, "暂无私信和群未读消息");
                    return;
                }
                //更新私信和群的消息未读数
                if (ChatDbManager.getInstance(mContext).updateAllMessageIsNew(strErr)) {
                    for (ChatBasic chatBasic : chatBasicList) {
                        if (chatBasic.getRedNum() > 0) {
                            chatBasic.setRedNum(0);
                        }
                    }
                    if (null != instantMsgAdapter) {
                        instantMsgAdapter.updateData(chatBasicList);
                    }
                } else {
                    ToastUtil.showMsgInCenterLong(mContext, "更新本地数据库失败，updateAllMessageIsNew：" + strErr.toString());
                }
                //更新公告和任务的消息未读数
                if (UserDbManager.getInstance(mContext).updateAllMessageNotNew(strErr)) {
                    // Only the count badges are hidden; the rows and their texts stay.
                    tv_msg_system_num.setVisibility(View.GONE);
                    tv_msg_task_num.setVisibility(View.GONE);
                    tv_msg_video_num.setVisibility(View.GONE);
                } else {
                    ToastUtil.showMsgInCenterLong(mContext, "更新本地数据库失败，updateAllMessageNotNew：" + strErr.toString());
                }
                // After clearing, the total equals the pending request count, capped at 99 like
                // setMsgData, and the launcher badge is set to match.
                msgNewNum = applyList.size();
                if (msgNewNum > 0) {
                    if (msgNewNum > 99) {
                        msgNewNum = 99;
                    }
                    tv_msg_num.setVisibility(View.VISIBLE);
                    tv_msg_num.setText(String.valueOf(msgNewNum));
                    ShortcutBadger.applyCount(mContext, msgNewNum);
                } else {
                    tv_msg_num.setVisibility(View.INVISIBLE);
                    ShortcutBadger.applyCount(mContext, 0);
                }
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupAddWindow(iv_add);
            }
        });

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the main layout for the search overlay, clears old text and raises the
                // keyboard for the search field.
                ly_search.setVisibility(View.VISIBLE);
                ly_rootview.setVisibility(View.GONE);
                searchtitleEtSearch.setText("");
                showSoftInputFromWindow(searchtitleEtSearch);
            }
        });
        //软键盘显示
        searchtitleEtSearch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect rect = new Rect();
                boolean showKeyBoard;
                // rect.bottom is the bottom of the visible window area, which shrinks while the
                // keyboard covers part of the screen.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                if (firstHeight == 0) {
                    firstHeight = getWindow().getDecorView().getRootView().getHeight();
                }
                // A move counts only when it exceeds a third of the last height. Example: last
                // height 1920 and visible bottom 1100 differ by 820, more than 640, so the
                // keyboard is taken as shown and the reference becomes 1100. Returning to 1920
                // differs by 820, more than 366, and counts as hidden.
                boolean heightChanged = Math.abs(firstHeight - rect.bottom)>firstHeight/3?true:false;
                //判断可见高度是否小于原来的
                showKeyBoard = firstHeight - rect.bottom > 0;
                // The reference height is moved only on a real change, so small layout shifts
                // below the threshold do not flip the flag.
                if(heightChanged){
                    if(showKeyBoard){
                        isSoftInputVisiable = true;
                    }else {
                        isSoftInputVisiable = false;
                    }
                    firstHeight = rect.bottom;
                }
            }
        });
        // Leaves search and hides the keyboard; the search results stay in their lists until the
        // next search.
        searchtitleIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ly_search.setVisibility(View.GONE);
                ly_rootview.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchtitleEtSearch.getWindowToken(), 0);
            }
        });
        // Every text change reruns the search at once. Blank text searches with "", which empties
        // both result lists and hides both sections.
        searchtitleEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(null != s && !s.equals("") && !s.toString().trim().equals("")){
                    personSearch(s.toString());
                }
                else{
                    personSearch("");
                }
            }
        });

        // The keyboard's search action is consumed even when the field is blank; then nothing
        // happens.
        searchtitleEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(TextUtils.isEmpty(searchtitleEtSearch.getText().toString().trim())){
                    }else{
                        InputMethodManager imm = (InputMethodManager)mContext.
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().
                                getDecorView().getWindowToken(), 0);
                        personSearch(searchtitleEtSearch.getText().toString());  //搜索处理
                    }
                    return true;
                }
                return false;
            }
        });

        // Unlike the keyboard action, the confirm button tells the user when the field is blank.
        searchtitleTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchtitleEtSearch.getText().toString().trim() == null
                        || searchtitleEtSearch.getText().toString().trim().equals("")){
                    Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }else {
                    InputMethodManager imm = (InputMethodManager)mContext.
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().
                            getDecorView().getWindowToken(), 0);

                    personSearch(searchtitleEtSearch.getText().toString());  //搜索处理
                }
            }
        });

        //邀请同事
        iv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first department group is checked. Its non-title entries with no chat
                // account id (empty or "null") are the colleagues offered for invitation.
                if(depGroupList.size() > 0 && depGroupList.get(0).getPersonals().size() > 0){
                    List<Personal> personalList = new ArrayList<>();
                    for(Personal personal : depGroupList.get(0).getPersonals()){
                        if(!personal.isTitle() && (TextUtils.isEmpty(personal.getAccid()) || "null".equals(personal.getAccid()))){
                            personalList.add(personal);
                        }
                    }

                    if(personalList.size() > 0){
                        Intent intent = new Intent(mContext, InviteChooseActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list",(Serializable)personalList);
                        // The list travels as a Serializable Bundle extra along with needWarn set
                        // to false.
                        bundle.putBoolean("needWarn",false);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else{
                        ToastUtil.showMsgInCenterShort(mContext, "单位下的同事都已启用");
                    }

                }
                else{
                    ToastUtil.showMsgInCenterShort(mContext, "单位下暂无同事");
                }
            }
        });

        ivSobot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the robot with the current user's id and name.
                RobotUtil.startRobot(mContext,app.getUserID(),app.getUserName());
            }
        });
    }

    /**
     * Asks for confirmation, then tears down the session in order. Stored password and token are
     * cleared with a synchronous commit, cached task state is cleared, and every tracked activity
     * is finished. Then the database managers and sessions are cleared, further requests are
     * blocked, the push alias is unbound and marked for rebinding, and the NIM SDK logs out before
     * LoginActivity starts.
     */
    private void logoff(){
        final TitleMessageDialog titleDialog = new TitleMessageDialog(mContext, null,
                "确定退出当前账号吗？", 2);
        titleDialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog dialog) {
                titleDialog.dismiss();
                SharedPreferences.Editor sharedPreferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                sharedPreferences.putString("password", "");
                sharedPreferences.putString("login_token", "");
                sharedPreferences.commit();

                // Clears the stored task layer key and the in-memory config task data so the next
                // account does not see them.
                SharedPrefrencesUtil.saveData(mContext, "task_layer_filename", "task_layer_key", "");
                AllConfigTaskInfoHelper.clear();
                RobotUtil.exitRobot(mContext);
                // ActivityCollector.finishAll also finishes this activity, because onCreate
                // registered it there; the login screen is started afterwards through mContext.
                ActivityCollector.finishAll();
                app.clearDbManager();
                app.getSurveyLogic().clearSessions();
                app.setCanContinueSendRequest(false);
                app.unBindGetuiAlias(app.getUserID());
                app.setNeedBindAlias(true);
                NIMClient.getService(AuthService.class).logout();

                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void onNegativeClick(TitleMessageDialog dialog) {
                dialog.dismiss();
            }
        });
        titleDialog.show();
        titleDialog.setSize(0.85, 0.22);
    }

    /**
     * Creates the six backing lists and the three fragments around them, then attaches a pager
     * adapter over the fixed fragment list. Must run after initUI (the pager) and before any
     * getData result arrives, because the handler's refresh methods clear these lists.
     */
    private void setFragment() {
        depGroupList = new ArrayList<>();
        workGroupList = new ArrayList<>();
        friGroupList = new ArrayList<>();
        depPerList = new ArrayList<>();
        workPerList = new ArrayList<>();
        friPerList = new ArrayList<>();
        fragments = new ArrayList<>();
        fragment1 = ContactsFragment2.newInstance(depGroupList);
        fragment2 = WorkGroupFragment.newInstance(workGroupList);
        fragment3 = ContactsFragment.newInstance(friGroupList);

        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        // getItem returns the prebuilt instances instead of creating fragments, so the activity
        // keeps references that refresh methods can call.
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position){
                return fragments.get(position);
            }

            @Override
            public int getCount(){
                return fragments != null ? fragments.size() : 0;
            }
        };

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Keeps the header highlight in step when the user swipes between pages.
                refreshTab(position);
            }
        });
        // For role 10007 the first header is hidden, so the pager opens on the friends page.
        if("10007".equals(SharedPrefrencesUtil.getData(mContext, "user", "roleId", ""))){
            refreshTab(2);
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Highlights the header at pos and shows its underline, hiding the other two. Positions
     * outside 0 to 2 change nothing.
     */
    private void refreshTab(int pos) {
        if(pos == 0){
            tv_tab1.setSelected(true);
            tv_tab2.setSelected(false);
            tv_tab3.setSelected(false);
            view_tab1.setVisibility(View.VISIBLE);
            view_tab2.setVisibility(View.INVISIBLE);
            view_tab3.setVisibility(View.INVISIBLE);
        }
        else if(pos == 1){
            tv_tab1.setSelected(false);
            tv_tab2.setSelected(true);
            tv_tab3.setSelected(false);
            view_tab1.setVisibility(View.INVISIBLE);
            view_tab2.setVisibility(View.VISIBLE);
            view_tab3.setVisibility(View.INVISIBLE);
        }
        else if(pos == 2){
            tv_tab1.setSelected(false);
            tv_tab2.setSelected(false);
            tv_tab3.setSelected(true);
            view_tab1.setVisibility(View.INVISIBLE);
            view_tab2.setVisibility(View.INVISIBLE);
            view_tab3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Searches in memory only: department members and friends whose name contains the key, with a
     * case-sensitive match. Example: key "an" matches "Dan" but not "Andy". A blank key leaves
     * both lists empty, which hides both result sections.
     */
    private void personSearch(String key){
        searchDepPersonList.clear();
        searchContactPersonList.clear();
        if(null == key || "".equals(key.trim())){

        }
        else{
            // Every department group is scanned, including entries of any kind, and a person found
            // in several groups is added once per group.
            for(int i=0;i<depGroupList.size();i++){
                for(int j=0;j<depGroupList.get(i).getPersonals().size();j++){
                    if(depGroupList.get(i).getPersonals().get(j).getName().contains(key)){
                        searchDepPersonList.add(depGroupList.get(i).getPersonals().get(j));
                    }
                }
            }

            for(int i=0;i<friGroupList.size();i++){
                for(int j=0;j<friGroupList.get(i).getPersonals().size();j++){
                    if(friGroupList.get(i).getPersonals().get(j).getName().contains(key)){
                        searchContactPersonList.add(friGroupList.get(i).getPersonals().get(j));
                    }
                }
            }
        }

        // Each adapter is created on the first non-empty result and reused afterwards, so its
        // click listener keeps reading the current contents of the result list.
        if(searchDepPersonList.size() > 0){
            ly_search_dep.setVisibility(View.VISIBLE);
            if(null == searchDepAdapter){
                searchDepAdapter = new SearchPersonRecyclerAdapter(mContext, searchDepPersonList);
                searchDepAdapter.setOnItemClickListener(new SearchPersonRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Personal person = searchDepPersonList.get(position);
                        PersonalDetailActivity.start(mContext, person, 2, 1);
                    }
                });
                recycler_search_dep.setAdapter(searchDepAdapter);
            }
            else{
                searchDepAdapter.updateData(searchDepPersonList);
            }
        }
        else{
            ly_search_dep.setVisibility(View.GONE);
        }

        if(searchContactPersonList.size() > 0){
            ly_search_contacts.setVisibility(View.VISIBLE);
            if(null == searchContactAdapter){
                searchContactAdapter = new SearchPersonRecyclerAdapter(mContext, searchContactPersonList);
                searchContactAdapter.setOnItemClickListener(new SearchPersonRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Personal person = searchContactPersonList.get(position);
                        PersonalDetailActivity.start(mContext, person, 2, 2);
                    }
                });
                recycler_search_contacts.setAdapter(searchContactAdapter);
            }
            else{
                searchContactAdapter.updateData(searchContactPersonList);
            }
        }
        else{
            ly_search_contacts.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads chat sessions from the local database into chatBasicList and recomputes the unread
     * total. If the reload fails a toast shows the error and the previous list contents are shown.
     * The adapter is created on first use and updated afterwards.
     */
    private void setMsgData(){
        if (!ChatDbManager.getInstance(mContext).getBasicListFromDb(chatBasicList, strErr)) {
            ToastUtil.showMsgInCenterLong(mContext, strErr.toString());
        }
        // Total = unread chats + unread types 1 and 7 + unread types 2 and 3 without the excluded
        // kind + unread type 6 + pending requests. Example: 3 + 2 + 1 + 0 + 1 = 7; a total of 120
        // is shown as 99.
        msgNewNum = ChatDbManager.getInstance(mContext).getAllMessageNumFromDb();
        msgNewNum += UserDbManager.getInstance(mContext).getNewMessageNum(1, strErr) + UserDbManager.getInstance(mContext).getNewMessageNum(7, strErr);
        msgNewNum += UserDbManager.getInstance(mContext).getNewMessageNumExceptDczf(2, strErr) + UserDbManager.getInstance(mContext).getNewMessageNumExceptDczf(3, strErr) + UserDbManager.getInstance(mContext).getNewMessageNum(6, strErr);
        //查找未处理的联系人请求
        List<Personal> applyList = new ArrayList<>();
        for (Personal personal : reqPersonalList) {
            if(personal.getFriendApplyStatus() == 0){
                applyList.add(personal);
            }
        }
        msgNewNum += applyList.size();
        if (msgNewNum > 0) {
            if (msgNewNum > 99) {
                msgNewNum = 99;
            }
            tv_msg_num.setVisibility(View.VISIBLE);
            tv_msg_num.setText("" + msgNewNum);
            // The launcher icon badge follows the capped total, and is set to 0 when nothing is
            // unread.
            ShortcutBadger.applyCount(mContext, msgNewNum);
        } else {
            tv_msg_num.setVisibility(View.INVISIBLE);
            ShortcutBadger.applyCount(mContext, 0);
        }

        if (null == instantMsgAdapter) {
            instantMsgAdapter = new InstantMsgAdapter(mContext, chatBasicList);
            instantMsgAdapter.setOnItemClickListener(new InstantMsgAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    // The red count is cleared in memory right away so the row looks read when the
                    // user returns; the chat screen is then opened by session type.
                    if (chatBasicList.get(position).getRedNum() > 0){
                        chatBasicList.get(position).setRedNum(0);
                        instantMsgAdapter.notifyDataSetChanged();
                    }
                    // For a one-to-one chat, the session's chat id becomes the person id and the
                    // session id becomes the account id, matching how getReRecentContacts saves
                    // sessions.
                    if (chatBasicList.get(position).getType() == 1) {
                        Personal person = new Personal();
                        person.setName(chatBasicList.get(position).getName());
                        person.setId(chatBasicList.get(position).getChatid());
                        person.setAccid(chatBasicList.get(position).getId());
                        person.setIconUrl(chatBasicList.get(position).getIconUrl());
                        ChatActivity.start(mContext, chatBasicList.get(position).getType(), person, null);
                    } else if (chatBasicList.get(position).getType() == 2) {
                        // For a group chat, the chat id becomes the work id and the session id the
                        // account id.
                        WorkGroup workGroup = new WorkGroup();
                        workGroup.setName(chatBasicList.get(position).getName());
                        workGroup.setWorkId(chatBasicList.get(position).getChatid());
                        workGroup.setAccid(chatBasicList.get(position).getId());
                        ChatActivity.start(mContext, chatBasicList.get(position).getType(), null, workGroup);
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }

                @Override
                public void onItemDelete(View view, final int position) {
                    ContactsActivity.this.showConfirmDlg("将同时删除本地聊天记录，确认删除？", new TitleMessageDialog.TitleMessageDialogListener() {
                        @Override
                        public void onPositiveClick(TitleMessageDialog dialog) {
                            dialog.dismiss();

                            boolean b1 = ChatDbManager.getInstance(mContext).deleteMediaLocalPath(chatBasicList.get(position).getId(), strErr);
                            if (!b1) {
                                ToastUtil.showMsgInCenterLong(mContext, "删除本地媒体文件失败：" + strErr.toString());
                                return;
                            }
                            if (ChatDbManager.getInstance(mContext).deleteBasicByID(chatBasicList.get(position).getId(), strErr)) {
                                //删除云信服务器端会话记录
                                NIMClient.getService(MsgService.class).clearServerHistory(chatBasicList.get(position).getChatid()
                                        , chatBasicList.get(position).getType() == 1 ? SessionTypeEnum.P2P : SessionTypeEnum.Team, false);
                                //删除云信会话
                                String[] contactIds = new String[]{chatBasicList.get(position).getType() == 1 ? "p2p" : "team", chatBasicList.get(position).getChatid()};
                                // The session to delete is named by a two-element array of session
                                // type text ("p2p" or "team") and the chat id.
                                NIMClient.getService(MsgService.class).deleteMySession(contactIds);

                                // The row at the position captured when the delete button was
                                // bound is removed.
                                chatBasicList.remove(position);
                                instantMsgAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showMsgInCenterLong(mContext, "删除本地数据库失败：" + strErr.toString());
                            }
                        }

                        @Override
                        public void onNegativeClick(TitleMessageDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            recyclerInstantMsg.setAdapter(instantMsgAdapter);
        } else {
            instantMsgAdapter.updateData(chatBasicList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results returned with RESULT_OK are handled; cancelled screens still reach the
        // super call at the end.
        if(Activity.RESULT_OK == resultCode){
            // 15 is the scanner request code used in showPopupAddWindow.
            if(requestCode==15){
                if (data!=null){
                    //返回的文本内容
                    final String code = data.getStringExtra("codedContent");
                    // Scanned text is dispatched by prefix: "login:", "workGroup:" and "Tools:"
                    // each have their own path. Any other text is treated as a person lookup code.
                    if (code.startsWith("login:")){
                        new AlertDialog.Builder(mContext, cn.udesk.R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                                .setTitle("确认登录?").setCancelable(false)
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface di, int which) {
                                // The server call runs inside flatMap, and RxJavaUtil's
                                // transformer decides the threads. A failed login becomes an error
                                // carrying strErr's text. The subscription is added to
                                // compositeDisposable so it is dropped when the activity leaves.
                                compositeDisposable.add(io.reactivex.Flowable.just(code).flatMap(new Function<String, org.reactivestreams.Publisher<Boolean>>() {
                                    @Override
                                    public org.reactivestreams.Publisher<Boolean> apply(String key) {
                                        if (key.contains(":")) {
                                            // Only the text between the first and second colon is
                                            // sent. Example: "login:abc" sends "abc"; "login:a:b"
                                            // sends "a".
                                            String newKey = key.split(":")[1];
                                            boolean loginSuccess = app.getSurveyLogic().loginQRCode(newKey, strErr);
                                            return loginSuccess ? io.reactivex.Flowable.just(loginSuccess) : io.reactivex.Flowable.error(new Throwable(strErr.toString()));
                                        } else
                                            return io.reactivex.Flowable.just(false);
                                    }
                                }).compose(RxJavaUtil.flowableTransformerToMain()).subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) {
                                        // Both outcomes close the confirmation dialog that started
                                        // the call.
                                        ToastUtil.showMsg(mContext, aBoolean ? "登录成功!" : "返回的key错误!");
                                        di.dismiss();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        ToastUtil.showMsg(mContext, throwable.toString());
                                        di.dismiss();
                                    }
                                }));
                            }
                        }).create().show();
                    }
                    else if(code.startsWith("workGroup:")){
                        new AlertDialog.Builder(mContext, cn.udesk.R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                                .setTitle("确认加入?").setCancelable(false)
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface di, int which) {
                                compositeDisposable.add(io.reactivex.Flowable.just(code).flatMap(new Function<String, org.reactivestreams.Publisher<Boolean>>() {
                                    @Override
                                    public org.reactivestreams.Publisher<Boolean> apply(String key) {
                                        // Unlike login, the whole scanned text, prefix included,
                                        // is sent to the server.
                                        boolean loginSuccess = app.getSurveyLogic().applyWorkGroupByQRCode(key, strErr);
                                        return loginSuccess ? io.reactivex.Flowable.just(loginSuccess) : io.reactivex.Flowable.error(new Throwable(strErr.toString()));
                                    }
                                }).compose(RxJavaUtil.flowableTransformerToMain()).subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) {
                                        di.dismiss();
                                        if (aBoolean) {
                                            ToastUtil.showMsgInCenterLong(mContext, "加入成功!");
                                            // After joining, the work-group page is reloaded so
                                            // the new group appears.
                                            getData(REFRESH_TYPE_WORK);
                                        } else {
                                            ToastUtil.showMsgInCenterLong(mContext, "加入失败!");
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        di.dismiss();
                                        ToastUtil.showMsgInCenterLong(mContext, "加入失败：" + throwable.getMessage());
                                    }
                                }));
                            }
                        }).create().show();
                    }else if (code.startsWith("Tools:")){

                        //工具二维码

                        String codeJson=code.substring("Tools:".length());

                        // Everything after "Tools:" must be a JSON object; ToolsPopupWindow
                        // receives the parsed object.
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(codeJson);
                        } catch (JSONException e) {
                            // Returning here also skips the super.onActivityResult call at the end
                            // of the method.
                            ToastUtil.showMsgInCenterLong(mContext, "解析二维码失败：" + e.getMessage());
                            return;
                        }

                        ToolsPopupWindow popupWindow=new ToolsPopupWindow(mContext,jsonObject);

                        // The popup is anchored to the bottom of the root layout.
                        popupWindow.showAtLocation(ly_rootview, Gravity.BOTTOM,0,0);

                    }
                    else{
                        // Reuses the dialog field, so the dialog shown is the one created in
                        // onCreate or by the last QR fetch.
                        mProgressDialog.setTitle("用户搜索中…");
                        mProgressDialog.show();
                        // A new Personal is set before the worker starts so the lookup does not
                        // mix with data from an earlier scan.
                        personal = new Personal();
                        ThreadUtil.runOnSubThreadC(new Runnable() {
                            @Override
                            public void run() {
                                final boolean success = app.getSurveyLogic().searchWorkGroupInfoToServer(code, personal, strErr);
                                ThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(success){
                                            mProgressDialog.dismiss();
                                            // An empty id after a successful call means the server
                                            // found no such user. Otherwise the detail screen's
                                            // first argument depends on whether the person is the
                                            // current user or already a friend.
                                            if(!TextUtils.isEmpty(personal.getId())){
                                                if(personal.getId().equals(app.getUserID()) || personal.isMyFriend())
                                                    PersonalDetailActivity.start(mContext, personal, 2, 2);
                                                else
                                                    PersonalDetailActivity.start(mContext, personal, 1, 2);
                                            }
                                            else{
                                                ToastUtil.showMsg(mContext, "用户不存在！" + strErr.toString());
                                            }
                                        }
                                        else{
                                            mProgressDialog.dismiss();
                                            ToastUtil.showMsg(mContext, "用户搜索失败！" + strErr.toString());
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
            //任务和视频消息界面返回后刷新消息提醒数量
            else if (requestCode==20){
                // Task and video rows share request code 20, so both are redrawn; the extra must
                // be present and true.
                if (data!=null&&data.hasExtra(IS_REFRESH)&&data.getBooleanExtra(IS_REFRESH,false)){
                    refreshTaskMsgNum();
                    refreshVideoMsgNum();
                }
            }
            //系统消息界面返回后刷新系统消息提醒数量
            else if (requestCode==19){
                if (data!=null&&data.hasExtra(IS_REFRESH)&&data.getBooleanExtra(IS_REFRESH,false)){
                    refreshSysMsgNum();
                }
            }
            //返回后刷新联系人和好友请求
            else if (requestCode==10){
                // Reloads the friend list and the pending requests when the returning screen asks
                // for it.
                if (null != data && data.hasExtra(IS_REFRESH)&&data.getBooleanExtra(IS_REFRESH,true)){
                    getData(REFRESH_TYPE_FRI);
                    getReqFriData();
                }
            }
        }
        // Reached on every path through this method except the JSON parse failure, which returns
        // early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the animated robot image. A remote GIF URL is built from the app's bucket and endpoint
     * and resolved through getObsUrl on a worker thread. Glide then loads it on the UI thread.
     * Missing configuration or no network uses the bundled placeholder GIF directly.
     */
    private void showOnlineHelpImg() {
        if (null != app.getApplyOss() && !TextUtils.isEmpty(app.getApplyOss().bucket) && !TextUtils.isEmpty(app.getApplyOss().endpoint)&&ConnectUtil.isNetworkConnected(mContext)) {
            final String url = "http://" + app.getApplyOss().bucket + "." + app.getApplyOss().endpoint + "/public/theme/blue/login-float-robot.gif";
            ThreadUtil.runOnSubThreadS(new Runnable() {
                @Override
                public void run() {
                    // getObsUrl blocks, so it runs off the UI thread; an empty result later
                    // selects the placeholder.
                    final String obsUrl = app.getSurveyLogic().getObsUrl(url, strErr);
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The placeholder GIF serves both as thumbnail while the remote image
                            // loads and as error image when it fails.
                            RequestBuilder<GifDrawable> thumb = Glide.with(mContext).asGif()
                                    .load(R.drawable.login_online_help_img_placeholder_2);
                            (TextUtils.isEmpty(obsUrl) ? Glide.with(mContext).asGif()
                                    .load(R.drawable.login_online_help_img_placeholder_2)
                                    : Glide.with(mContext).asGif().load(obsUrl)
                                    .error(Glide.with(mContext).asGif().load(R.drawable.login_online_help_img_placeholder_2))
                                    .listener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    if (resource instanceof GifDrawable) {
                                        // Forces the remote GIF to loop without end; returning
                                        // false lets Glide still set the image on the view.
                                        resource.setLoopCount(GifDrawable.LOOP_FOREVER);
                                    }
                                    return false;
                                }
                            })
                                    .apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new AvatarTransform())
                                            .fitCenter().placeholder(R.drawable.login_online_help_img_placeholder_2))
                                    .thumbnail(thumb)).into(ivSobot);
                        }
                    });
                }
            });
        } else {
            // Offline or unconfigured: only the bundled GIF is shown, with none of the remote
            // request's transform.
            Glide.with(mContext).asGif().load(R.drawable.login_online_help_img_placeholder_2).into(ivSobot);
        }
    }

    /**
     * Shows the full-screen add menu. Tapping outside its items dismisses it, and each item
     * dismisses it before acting. Create group, scan and my QR require an online login and
     * network; search and face group do not.
     */
    private void showPopupAddWindow(View view) {

        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.add_contacts_popupwindow, null, false);
        // MATCH_PARENT in both directions makes the popup cover the screen, so taps on empty space
        // hit contentView and dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        contentView.findViewById(R.id.view_line);
        View searchView = contentView.findViewById(R.id.add_contacts_tv_search);
        View createView = contentView.findViewById(R.id.add_contacts_layout_create_group);
        View saoyisaoView = contentView.findViewById(R.id.add_contacts_tv_saoyisao);
        View myQRView = contentView.findViewById(R.id.add_contacts_tv_myqr);

        View addFaceView = contentView.findViewById(R.id.add_contacts_layout_create_face_group);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent();
                intent.setClass(mContext, SearchPersonalActivity.class);
                ContactsActivity.this.startActivity(intent);
            }
        });

        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The menu is already dismissed when these checks fail, so the user gets only the
                // toast.
                if (!app.isOnlineLogin()) {
                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                    return;
                }
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                Intent intent = new Intent(mContext, CreateWorkGroupActivity.class);
                ContactsActivity.this.startActivity(intent);
            }
        });

        saoyisaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (!app.isOnlineLogin()) {
                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                    return;
                }
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                //扫一扫
                Intent intent = new Intent(mContext, CaptureActivity.class);
                // Scanner options: no beep, vibration on, bar codes accepted, theme-coloured frame
                // and scan line, and scanning restricted to the frame.
                ZxingConfig config = new ZxingConfig();
                config.setPlayBeep(false);
                config.setShake(true);
                config.setDecodeBarCode(true);
                config.setReactColor(R.color.theme_color);//设置扫描框四个角的颜色
                config.setFrameLineColor(R.color.theme_color);//设置扫描框边框颜色
                config.setScanLineColor(R.color.theme_color);//设置扫描线的颜色
                config.setFullScreenScan(false);//只在扫描框中扫描
                intent.putExtra("zxingConfig", config);
                // The scanned text comes back in onActivityResult under request code 15 as the
                // "codedContent" extra.
                startActivityForResult(intent, 15);
            }
        });

        myQRView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (!app.isOnlineLogin()) {
                    ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
                    return;
                }
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                Intent intent = new Intent(mContext, PersonQRActivity.class);
                mContext.startActivity(intent);
            }
        });

        addFaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the face-based group creation with no online or network check.
                FaceCreateWorkGroupActivity.start(mContext);
            }
        });
        // PopupWindowUtil shows the popup as a drop-down from the tapped view.
        PopupWindowUtil.showAsDropDown(popupWindow, view);
    }

    /**
     * Fires on each connectivity change and only redraws the offline banner.
     */
    class NetworkStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshOfflineTips();
        }
    }

    /**
     * Pulls the SDK's recent sessions and stores any that the local database lacks, so chats
     * started on other devices show up here.
     */
    private void getReRecentContacts() {
        long currentTime = System.currentTimeMillis();
        // 30 days in milliseconds: 30 * 24 * 60 * 60 = 2,592,000 as an int, then * 1000L =
        // 2,592,000,000 as a long. Without the L the product would overflow int, whose maximum is
        // 2,147,483,647.
        long multiDay = 30 * 24 * 60 * 60 * 1000L;
        NIMClient.getService(MsgService.class).queryMySessionList(currentTime-multiDay, currentTime, 0, 100, 0).setCallback(new RequestCallbackWrapper<RecentSessionList>() {
            @Override
            public void onResult(int code, RecentSessionList sessionList, Throwable e) {
                boolean isSave = false;
                // Nothing is saved when the call returns no list, whether it failed or simply
                // found no sessions.
                if (null != sessionList && CollectionUtil.isNotEmpty(sessionList.getSessionList())){
                    try {
                        boolean saved = false;
                        for (RecentSession session : sessionList.getSessionList()){
                            RecentContact recentContact = session.toRecentContact();
                            // A session's newest message id is the key: a session is saved only
                            // when it has one and no local record already uses it.
                            if (null != recentContact && !TextUtils.isEmpty(recentContact.getRecentMessageId())){
                                boolean checkExit = ChatDbManager.getInstance(mContext).checkBasicExit(recentContact.getRecentMessageId());
                                if (!checkExit){
                                    ChatBasic chatBasic = new ChatBasic();
                                    chatBasic.setId(recentContact.getRecentMessageId());
                                    chatBasic.setChatid(recentContact.getContactId());
                                    chatBasic.setTime(String.valueOf(recentContact.getTime()));
                                    // P2P sessions become type 1 and every other session type
                                    // becomes type 2, the same codes the chat list click handler
                                    // uses.
                                    chatBasic.setType(recentContact.getSessionType() == SessionTypeEnum.P2P ? 1 : 2);
                                    chatBasic.setName(recentContact.getFromNick());
                                    ChatDbManager.getInstance(mContext).saveBasic(chatBasic, strErr);
                                    saved = true;
                                }
                            }
                        }
                        // isSave is set only after the whole loop; an exception part-way leaves it
                        // false even if some sessions were already stored.
                        isSave = saved;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // The callback's thread is not assumed, so the redraw is posted to the UI thread.
                if (isSave){
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setMsgData();
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the pending friend-request list. Offline, it toasts and returns without any handler
     * message, so refreshCount gets no +1 from this call.
     */
    private void getReqFriData(){
        if(!app.isOnlineLogin()){
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if(!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The server call fills a local list on this worker thread. The UI thread copies it
                // into reqPersonalList and redraws from it when the handler message arrives.
                final List<Personal> list = new ArrayList<>();
                // The server call blocks, which is why this runs on its own thread.
                boolean success = app.getSurveyLogic().getWaitApplyFriendListFromServer(list, strErr);
                if(success){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reqPersonalList.clear();
                            reqPersonalList.addAll(list);
                            mHandler.sendEmptyMessage(GET_NEW_FRIEND_SUCCESS);
                        }
                    });
                }
                else{
                    // The failure code goes straight to the handler, which adds the +1 for
                    // refreshCount itself.
                    mHandler.sendEmptyMessage(GET_NEW_FRIEND_FAIL);
                }
            }
        });

        thread.start();
    }

    /**
     * Opens the chat screen for a tapped SDK notification. The message's session type picks a
     * person chat or a group chat, filled from its remote extension map. The screen opens from a
     * background thread no sooner than one second after this call started.
     */
    private void parseChatIntent(Intent intent){
        final long startTime = SystemClock.elapsedRealtime();
        if(intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")){//从消息通知栏过来
            final IMMessage message = (IMMessage) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            // The extra is removed so a later parse of the same Intent object finds nothing and
            // does not open the chat twice.
            intent.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            Runnable myRunnable = null;
            switch (message.getSessionType()) {
                case P2P:
                    final Personal person = new Personal();
                    // The session id becomes the account id; of the extension keys, only "userId"
                    // and "userName" are copied.
                    person.setAccid(message.getSessionId());
                    Map<String, Object> p2PRemote = message.getRemoteExtension();
                    if (null != p2PRemote) {
                        for (Map.Entry<String, Object> entry : p2PRemote.entrySet()) {
                            if (entry.getKey().equals("userId"))
                                person.setId((String) entry.getValue());
                            else if (entry.getKey().equals("name")) {
                            } else if (entry.getKey().equals("receiverName")) {
                            } else if (entry.getKey().equals("userName")) {
                                person.setName((String) entry.getValue());
                            } else if (entry.getKey().equals("shareJson")) {
                            } else if (entry.getKey().equals("shareType")) {
                            } else if (entry.getKey().equals("shareId")) {
                            }
                        }
                    }
                    myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            long l = SystemClock.elapsedRealtime() - startTime;
                            // Waits out the rest of one second from the parse start. Example: if
                            // the runnable starts 300 ms after parsing, it sleeps 700 ms; after a
                            // second or more it does not sleep.
                            if (l < 1 * 1000) {
                                try {
                                    Thread.sleep(1 * 1000 - l);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            ChatActivity.start(mContext, 1, person, null);
                        }
                    };
                    break;
                // For groups, only the "name" and "workId" keys are copied; the session id becomes
                // the account id.
                case Team:
                    final WorkGroup workGroup = new WorkGroup();
                    workGroup.setAccid(message.getSessionId());
                    Map<String, Object> teamRemote = message.getRemoteExtension();
                    if (null != teamRemote) {
                        for (Map.Entry<String, Object> entry : teamRemote.entrySet()) {
                            if (entry.getKey().equals("userId")) {
                            } else if (entry.getKey().equals("name")) {
                                workGroup.setName((String) entry.getValue());
                            } else if (entry.getKey().equals("receiverName")) {
                            } else if (entry.getKey().equals("userName")) {
                            } else if (entry.getKey().equals("shareJson")) {
                            } else if (entry.getKey().equals("shareType")) {
                            } else if (entry.getKey().equals("shareId")) {
                            } else if (entry.getKey().equals("workId")) {
                                workGroup.setWorkId((String) entry.getValue());
                            }
                        }
                    }
                    myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            long l = SystemClock.elapsedRealtime() - startTime;
                            if (l < 1 * 1000) {
                                try {
                                    Thread.sleep(1 * 1000 - l);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            ChatActivity.start(mContext, 2, null, workGroup);
                        }
                    };
                    break;
                // Other session types open nothing.
                default:
                    return;
            }
            // Runs on a worker thread so the sleep does not block the UI thread.
            ThreadUtil.runOnSubThreadS(myRunnable);
        }
    }

    /**
     * Shared yes/no dialog used before deleting a chat; the listener decides what each button
     * does.
     */
    private void showConfirmDlg(String content, TitleMessageDialog.TitleMessageDialogListener listener) {
        TitleMessageDialog titleMessageDialog = new TitleMessageDialog(mContext, null, content, 2);
        titleMessageDialog.setCallback(listener);
        titleMessageDialog.setButtonTexts("否", "是");
        titleMessageDialog.show();
        titleMessageDialog.setSize(0.85, 0.22);
    }

    /**
     * Only the chat notification extra is handled. setIntent is not called, so getIntent() keeps
     * returning the intent that created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        parseChatIntent(intent);
    }

    private class ReqFriReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "com.contacts.activity" broadcast with IS_REFRESH true reloads the friend list and
            // the pending requests from the server.
            if (null != intent && intent.hasExtra(IS_REFRESH)&&intent.getBooleanExtra(IS_REFRESH,true)){
                getData(REFRESH_TYPE_FRI);
                getReqFriData();

            }
        }
    }

    /**
     * Reacts to "new.msg" by redrawing the three message rows and the chat list from the local
     * database; it makes no server call.
     */
    public class SysTaskMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSysMsgNum();
            refreshTaskMsgNum();
            refreshVideoMsgNum();
            setMsgData();
        }
    }

    /**
     * Any BROADCAST_NEW_GROUP broadcast reloads the work-group list from the server.
     */
    private class WorkGroupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData(REFRESH_TYPE_WORK);
        }
    }

    /**
     * Reacts to the chat screen's broadcast by reloading chat rows and the unread total from the
     * local database.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras();
            setMsgData();

        }

    }

    /**
     * Registers all six receivers. Inside this method the two-argument calls go to the Activity
     * method, not back here. All but the first are guarded by a null check, so they are registered
     * at most once while their fields are set.
     */
    private void registerReceiver(){
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ChatActivity.BROADCAST_ACTION);
        // This receiver is registered without a null check, so a second call would register a new
        // instance over the old field.
        registerReceiver(mBroadcastReceiver, filter);
        if(null == reqFriReceiver){
            reqFriReceiver= new ReqFriReceiver();
            registerReceiver(reqFriReceiver, new IntentFilter("com.contacts.activity"));
        }
        if(null == mSysTaskMsgReceiver){
            mSysTaskMsgReceiver = new SysTaskMsgReceiver();
            registerReceiver(mSysTaskMsgReceiver, new IntentFilter("new.msg"));
        }
        if(null == workGroupReceiver){
            workGroupReceiver = new WorkGroupReceiver();
            registerReceiver(workGroupReceiver, new IntentFilter(BROADCAST_NEW_GROUP));
        }
        if(null == mUserImgUpdateReceiver){
            mUserImgUpdateReceiver = new UserImgUpdateReceiver();
            registerReceiver(mUserImgUpdateReceiver, new IntentFilter("user.img.update"));
        }
        if(null == mNetworkStatusReceiver){
            mNetworkStatusReceiver = new NetworkStatusReceiver();
            registerReceiver(mNetworkStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Each receiver is unregistered and its field set to null, so calling this again does nothing.
     */
    private void unregistReceiver(){
        if (null != mBroadcastReceiver) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if(null != reqFriReceiver){
            unregisterReceiver(reqFriReceiver);
            reqFriReceiver = null;
        }
        if(null != mSysTaskMsgReceiver){
            unregisterReceiver(mSysTaskMsgReceiver);
            mSysTaskMsgReceiver = null;
        }
        if(null != workGroupReceiver){
            unregisterReceiver(workGroupReceiver);
            workGroupReceiver = null;
        }
        if(null != mUserImgUpdateReceiver){
            unregisterReceiver(mUserImgUpdateReceiver);
            mUserImgUpdateReceiver = null;
        }
        if(null != mNetworkStatusReceiver){
            unregisterReceiver(mNetworkStatusReceiver);
            mNetworkStatusReceiver = null;
        }
    }

    /**
     * Reloads the avatar when the "user.img.update" broadcast arrives.
     */
    public class UserImgUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMyImg();
        }
    }

    // 监听 返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back inside search first hides the keyboard if it is up and closes search on the next
        // press. Outside search it opens MainActivity and finishes, the same as the title back
        // button. The key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ly_search.getVisibility() == View.VISIBLE){
                if (isSoftInputVisiable){
                    InputMethodManager inputMethodManager= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchtitleEtSearch.getWindowToken(),0);
                }else {
                    ly_search.setVisibility(View.GONE);
                    ly_rootview.setVisibility(View.VISIBLE);
                }

            } else {
                mContext.startActivity(new Intent(mContext, MainActivity.class));
                if(compositeDisposable != null){
                    compositeDisposable.dispose();
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets up in a fixed order: register with ActivityCollector, create the handler and progress
     * dialog, build views and listeners, choose the first pane, build the pager lists and register
     * receivers. Only when online are the server loads started, the notification intent parsed and
     * recent sessions pulled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // Registration here is what lets logoff's finishAll close this screen; onDestroy removes
        // it.
        ActivityCollector.addActivity(this);
        mContext = this;
        app = (SurveyApp)getApplication();
        // The handler must exist before any worker thread is started below or in the listeners.
        mHandler = new MessageHandler(this);
        // Created here so the scan-result person lookup has a dialog even when the QR entry was
        // never used.
        mProgressDialog = new ProgressDialog(mContext);
        Common.SetProgressDialog(mProgressDialog, 0);
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        // initUI assigns every view that initClick and refreshBottomTab use, so these calls cannot
        // be reordered.
        initUI();
        initClick();

        // If the chosen pane is already visible from the layout, refreshBottomTab's visibility
        // guard skips its setup for that pane.
        int flagLayout = getIntent().getIntExtra(FLAG_LAYOUT, BOTTOM_MSG);
        refreshBottomTab(flagLayout);

        // Must precede the getData calls below, because their handler results clear and refill the
        // lists created here.
        setFragment();
        // Receivers are registered before the offline checks, so broadcasts are still handled
        // after an early return.
        registerReceiver();
        if(!app.isOnlineLogin()){
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if(!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        // The three loads run in parallel on separate threads and share one loading overlay.
        getData(REFRESH_TYPE_DER);
        getData(REFRESH_TYPE_WORK);
        getData(REFRESH_TYPE_FRI);
        getReqFriData();
        // Only reached when online; a notification tap while offline does not open the chat.
        parseChatIntent(getIntent());
        // The session query is started from a worker thread; its callback posts any redraw to the
        // UI thread.
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                getReRecentContacts();
            }
        });
    }

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Every return to the screen redraws the message rows and chat list from the local database
     * and clears the notification tray.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshSysMsgNum();
        refreshTaskMsgNum();
        refreshVideoMsgNum();
        setMsgData();

        clearNotifyMsg();
    }

    @Override
    protected void onDestroy() {
        // After the base call, the activity is removed from the collector, its receivers are
        // unregistered and pending Rx work is disposed.
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        unregistReceiver();
        if(compositeDisposable != null){
            compositeDisposable.dispose();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Bundle bundle = new Bundle();
        // scrollY changes only when the user leaves the message pane, so while that pane is open
        // the saved value is the offset from the last departure.
        bundle.putInt("scrollY",scrollY);
        outState.putAll(bundle);
        //必须调用父类的方法
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The restored offset is applied the next time refreshBottomTab shows the message pane.
        if(savedInstanceState != null){
            scrollY =  savedInstanceState.getInt("scrollY");
        }
        //同样这里也要调用父类的方法
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Shows one pane and highlights its bottom icon and label. The message, contacts and personal
     * branches do nothing if their pane is already visible. The friend-request branch has no such
     * guard and hides all three panes. Unknown values change nothing.
     */
    private void refreshBottomTab(int pos){
        switch (pos){
            case BOTTOM_MSG:
                // On entering the message pane the saved scroll offset is restored and the
                // mark-all-read button appears.
                if(ly_msg.getVisibility() != View.VISIBLE){
                    ly_msg.setVisibility(View.VISIBLE);
                    ly_contacts.setVisibility(View.GONE);
                    ly_my.setVisibility(View.GONE);
                    ll_search.setVisibility(View.VISIBLE);
                    refreshOfflineTips();
                    iv_msg_tab.setSelected(true);
                    iv_contacts_tab.setSelected(false);
                    iv_fri_req_tab.setSelected(false);
                    iv_my_tab.setSelected(false);
                    tv_msg_tab.setSelected(true);
                    tv_contacts_tab.setSelected(false);
                    tv_fri_req_tab.setSelected(false);
                    tv_my_tab.setSelected(false);
                    scrollview_msg.scrollTo(0, scrollY);
                    iv_clear.setVisibility(View.VISIBLE);
                }
                break;
            case BOTTOM_CONTACTS:
                if(ly_contacts.getVisibility() != View.VISIBLE) {
                    // The message scroll offset is saved before the pane is hidden, so returning
                    // restores it.
                    scrollY = scrollview_msg.getScrollY();
                    ly_msg.setVisibility(View.GONE);
                    ly_contacts.setVisibility(View.VISIBLE);
                    ly_my.setVisibility(View.GONE);
                    ll_search.setVisibility(View.VISIBLE);
                    refreshOfflineTips();
                    iv_msg_tab.setSelected(false);
                    iv_contacts_tab.setSelected(true);
                    iv_fri_req_tab.setSelected(false);
                    iv_my_tab.setSelected(false);
                    tv_msg_tab.setSelected(false);
                    tv_contacts_tab.setSelected(true);
                    tv_fri_req_tab.setSelected(false);
                    tv_my_tab.setSelected(false);
                    iv_clear.setVisibility(View.GONE);

                }
                break;
            // No pane is made visible here; the three panes are hidden and only the bottom
            // selection changes.
            case BOTTOM_FRI_REQ:
                ly_msg.setVisibility(View.GONE);
                ly_contacts.setVisibility(View.GONE);
                ly_my.setVisibility(View.GONE);
                ll_search.setVisibility(View.VISIBLE);
                refreshOfflineTips();
                iv_msg_tab.setSelected(false);
                iv_contacts_tab.setSelected(false);
                iv_fri_req_tab.setSelected(true);
                iv_my_tab.setSelected(false);
                tv_msg_tab.setSelected(false);
                tv_contacts_tab.setSelected(false);
                tv_fri_req_tab.setSelected(true);
                tv_my_tab.setSelected(false);
                iv_clear.setVisibility(View.GONE);
                break;
            case BOTTOM_MY:
                // The personal pane hides the search bar and the offline banner and saves the
                // message scroll offset.
                if(ly_my.getVisibility() != View.VISIBLE) {
                    scrollY = scrollview_msg.getScrollY();
                    ly_msg.setVisibility(View.GONE);
                    ly_contacts.setVisibility(View.GONE);
                    ly_my.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.GONE);
                    offline_tips.setVisibility(View.GONE);
                    iv_msg_tab.setSelected(false);
                    iv_contacts_tab.setSelected(false);
                    iv_fri_req_tab.setSelected(false);
                    iv_my_tab.setSelected(true);
                    tv_msg_tab.setSelected(false);
                    tv_contacts_tab.setSelected(false);
                    tv_fri_req_tab.setSelected(false);
                    tv_my_tab.setSelected(true);
                    iv_clear.setVisibility(View.GONE);
                }
                break;
        }
    }

}
