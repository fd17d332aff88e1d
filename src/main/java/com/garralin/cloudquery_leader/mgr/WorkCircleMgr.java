/*
 * Builds and runs a full-screen panel with four bottom tabs: a message feed, a three-page contacts
 * pager, a pending friend-request tab and a personal "mine" page, plus a search overlay over the
 * contact lists. showLayout inflates the views, creates the Handler, shows cached lists and, when
 * the user is logged in online and has network, starts background fetches. Background threads
 * report back by posting to MessageHandler or by running on the UI thread, so the view-backing
 * lists are refreshed on the UI thread. Local broadcast receivers rerun the same refresh methods
 * while the panel is alive. destroyLayout removes the view, cancels Rx timers and unregisters
 * every receiver.
 */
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.garralin.base.bean.GwMessage;
import com.garralin.base.bean.WorkGroupMessageAction;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.LoginActivity;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.PersonInfoActivity;
import com.garralin.cloudquery_leader.PersonQRActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.SettingActivity;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.app.net.interf.ConfigCenterInterface;
import com.garralin.cloudquery_leader.app.net.interf.FriendInterface;
import com.garralin.cloudquery_leader.app.net.interf.NoticeInterface;
import com.garralin.cloudquery_leader.app.net.interf.UserProsecuteInterface;
import com.garralin.cloudquery_leader.app.net.interf.WorkGroupInterface;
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
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Screen manager hosted inside MainActivity through the BaseLayoutMgr contract (showLayout,
 * hiddenLayout, destroyLayout, backBtnClick) rather than being an Activity; mContext is cast to
 * Activity, FragmentActivity and MainActivity in several places, so it must be a MainActivity.
 */
public class WorkCircleMgr extends BaseLayoutMgr {
    /**
     * Null until createLayout inflates it, and set back to null by destroyLayout; createLayout
     * relies on that null to decide whether to inflate again and wire listeners.
     */
    private ViewGroup rootView;
    private View mainLayout;

    private View backBtn;
    private View refreshView;
    private View offlineTips;

    private TextView searchTitleTv;
    private View searchLayout;
    private View searchPanel;

    private TextView searchConfirmTv;
    private View searchBackBtn;
    private View searchDepLayout;
    private View searchContactsLayout;

    private ImageView addBtn;
    private ImageView clearBtn;
    private ImageView robotIv;
    private GwEditText searchEditText;

    private RecyclerView searchDepRecycler;
    private RecyclerView searchContactsRecycler;
    private SearchPersonRecyclerAdapter searchDepAdapter;
    private SearchPersonRecyclerAdapter searchContactsAdapter;
    private List<WorkGroup> depList;

    /**
     * Selectors passed to fetchListFromServer and loadListFromCache: 7 is the unit/department page
     * list, 8 the work-group list and 9 the friend list.
     */
    private static final int SEARCH_DEP_TYPE = 7;
    private static final int SEARCH_FRIEND_TYPE = 8;
    private static final int FRIEND_LIST_TYPE = 9;
    public static final int TYPE_GROUP_LIST = 10;
    /**
     * What MessageHandler receives once refreshContacts ends: 11 after a successful fetch, 12
     * after a failure.
     */
    private static final int TYPE_LIST_11 = 11;
    private static final int TYPE_LIST_12 = 12;
    private static final int MSG_ADD_FAILED = 15;
    private static final int MSG_ADD_FAILED_2 = 16;
    private static final int MSG_DELETE_DONE = 17;
    private static final int MSG_DELETE_FAILED = 18;
    /**
     * Results of syncServerMessages as seen by MessageHandler; a success triggers a reload of the
     * message rows.
     */
    public static final int MSG_SYNC_DONE = 19;
    public static final int MSG_REFRESH_DONE = 20;
    public static final int MSG_REFRESH_DONE_2 = 20;
    public static final int MSG_SYNC_FAILED = 21;
    private static final String DEP_LIST_KEY = "dep_list";
    private static final String FRI_LIST_KEY = "fri_list";
    private static final String WORK_LIST_KEY = "work_list";
    /**
     * Used as a page index into the ViewPager: value 2 selects the third page in initViewPager.
     */
    private static final int TAB_CONTACTS = 1;
    public static final String IS_REFRESH_KEY = "is_refresh";
    private static final int TAB_WORK_GROUP = 2;
    public static final String BROADCAST_NEW_GROUP = "BROADCAST_NEW_GROUP";
    public static final String FLAG_LAYOUT = "FLAG_LAYOUT";
    private static final int MSG_FRI_LIST = 3;
    private ProgressDialog loadingDialog;
    private ContactsReceiver contactsReceiver;
    private UserImgUpdateReceiver userImgReceiver;
    /**
     * Created in showLayout on the thread that shows the panel; background threads in this class
     * post results to it, so it must exist before any fetch starts.
     */
    Handler handler;

    private ImageView userHeadIv;
    private TextView usernameTv;
    private TextView userIdTv;
    private TextView liaisonTv;
    private View userIdCopyTv;

    private View msgTab;
    private View contactsTab;
    private View friReqTab;
    private View myTab;

    /**
     * Codes accepted by switchTab; any other value makes switchTab return without changing
     * anything.
     */
    public static final int TAB_MSG_CODE = 111;
    public static final int TAB_CONTACTS_CODE = 112;
    public static final int TAB_FRI_REQ_CODE = 113;
    public static final int TAB_MY_CODE = 114;

    private static final int PAGE_CONTACTS = 4;
    private static final int PAGE_WORK_GROUP = 5;
    private static final int PAGE_FRI_REQ = 6;

    private ImageView msgTabIcon;
    private ImageView contactsTabIcon;
    private ImageView friReqTabIcon;
    private ImageView myTabIcon;

    private TextView msgTabText;
    private TextView contactsTabText;
    private TextView friReqTabText;
    private TextView myTabText;

    private View contactsLayout;
    private View myLayout;
    private ScrollView msgScrollView;
    private int savedScrollY = 0; // 保存消息界面滚动位置

    private LinearLayout tab1Layout;
    private LinearLayout tab2Layout;
    private LinearLayout tab3Layout;

    private TextView tab1Text;
    private TextView tab2Text;
    private TextView tab3Text;

    private View tab1Line;
    private View tab2Line;
    private View tab3Line;
    private LinearLayout offlineMapLayout;

    private ViewPager viewPager;

    private List<WorkGroup> workGroupList;

    private List<WorkGroup> contactsGroupList;

    private WorkGroupFragment workGroupFragment;

    private ContactsFragment2 contactsFragment;

    private ContactsFragment2 contactsFragment2;

    private FragmentStatePagerAdapter pagerAdapter;
    private List<Fragment> pageFragments;

    private MyBroadcastReceiver messageReceiver;
    private GroupReceiver groupReceiver;
    private SysTaskMsgReceiver sysTaskReceiver;
    private NetworkReceiver networkReceiver;
    /**
     * Error text shared by the database and network calls in this class, including those run on
     * background threads; the toasts built by MessageHandler and the click handlers read it back.
     */
    final StringBuffer errorBuffer = new StringBuffer();
    /**
     * Set by syncServerMessages when a group-deleted notice arrives and read by MessageHandler on
     * MSG_REFRESH_DONE to refetch the work-group list.
     */
    boolean hasNewPush = false;

    /**
     * Replaced as a whole by refreshContacts on the UI thread; entries whose
     * getFriendApplyStatus() is 0 are counted as pending requests by the clear button,
     * refreshFriendRequestCount and refreshUnreadCount.
     */
    final List<Personal> friendList = new ArrayList<>();

    private LinearLayout msgLayout;
    private TextView msgNumTv;
    private SwipeRefreshLayout msgSwipeRefresh;
    private RecyclerView instantMsgRecycler;
    /**
     * Filled from the local chat table by refreshUnreadCount and handed to InstantMsgAdapter; item
     * clicks and deletes index into this same list, so its order must match what the adapter
     * shows.
     */
    final private List<ChatBasic> chatList = new ArrayList<>();
    private View friReqLayout;
    private TextView friReqContentTv;
    private TextView friReqTimeTv;
    private TextView friReqNumTv;
    private View systemMsgLayout;
    private TextView systemContentTv;
    private TextView systemTimeTv;
    private TextView systemNumTv;
    private View taskLayout;
    private TextView taskContentTv;
    private TextView taskTimeTv;
    private TextView taskNumTv;
    private View videoLayout;
    private TextView videoContentTv;
    private TextView videoTimeTv;
    private TextView videoNumTv;
    private InstantMsgAdapter instantMsgAdapter;

    private FriendRequestAdapter friendRequestAdapter;

    private View personInfoLayout;
    private View myQrLayout;
    private View qrLayout;
    private View settingLayout;
    private View logoffBtn;

    private ProgressDialog progressDialog;

    /**
     * Combined badge number last computed, capped at 99; the clear button compares it with the
     * pending-request count.
     */
    private int unreadCount;
    /**
     * Progress counter for a pull-to-refresh: the swipe handler resets it to 0, the message sync
     * adds 2 and the friend-request fetch adds 1, and the spinner stops when it reaches exactly 3.
     */
    private int refreshCount;

    private final Personal myPersonal = new Personal();
    private List<Personal> unusedPersonList;
    private List<Personal> unusedPersonList2;
    private TextView newFriendsNumTv;
    private List<Personal> friendGroupPersons;

    private TextView titleTv;
    private final List<Personal> searchPersons = new ArrayList<>();
    private final List<Personal> searchGroupPersons = new ArrayList<>();

    public WorkCircleMgr(Context context, ViewGroup parent,
                         UiManager uiMgr) {
        super(context, parent, uiMgr);
    }

    /**
     * Inflates the layout and looks up every view used later; it runs once per inflation, from
     * createLayout, before initClick wires the listeners.
     */
    private void initUI() {

        // Inflated with no parent; createLayout attaches it to mUiContainer with MATCH_PARENT
        // params.
        rootView = (ViewGroup) mInflater.inflate(R.layout.workcircle_layout, null);

        mainLayout = rootView.findViewById(R.id.ly_rootview);
        backBtn = rootView.findViewById(R.id.ll_main_back);
        titleTv = rootView.findViewById(R.id.title_tv);
        clearBtn = rootView.findViewById(R.id.iv_clear);
        addBtn = rootView.findViewById(R.id.iv_add);

        msgTab = rootView.findViewById(R.id.ly_msg_tab);
        contactsTab = rootView.findViewById(R.id.ly_contacts_tab);
        friReqTab = rootView.findViewById(R.id.ly_fri_req_tab);
        myTab = rootView.findViewById(R.id.ly_my_tab);

        msgTabIcon = rootView.findViewById(R.id.iv_msg_tab);
        contactsTabIcon = rootView.findViewById(R.id.iv_contacts_tab);
        friReqTabIcon = rootView.findViewById(R.id.iv_fri_req_tab);
        myTabIcon = rootView.findViewById(R.id.iv_my_tab);

        msgTabText = rootView.findViewById(R.id.tv_msg_tab);
        contactsTabText = rootView.findViewById(R.id.tv_contacts_tab);
        friReqTabText = rootView.findViewById(R.id.tv_fri_req_tab);
        myTabText = rootView.findViewById(R.id.tv_my_tab);

        newFriendsNumTv = rootView.findViewById(R.id.tv_new_friends_num);

        contactsLayout = rootView.findViewById(R.id.ly_contacts);

        tab1Layout = rootView.findViewById(R.id.ly_tab1);
        tab2Layout = rootView.findViewById(R.id.ly_tab2);
        tab3Layout = rootView.findViewById(R.id.ly_tab3);

        tab1Text = rootView.findViewById(R.id.tv_tab1);
        tab1Text.setSelected(true);
        tab2Text = rootView.findViewById(R.id.tv_tab2);
        tab3Text = rootView.findViewById(R.id.tv_tab3);

        tab1Line = rootView.findViewById(R.id.view_tab1);
        tab2Line = rootView.findViewById(R.id.view_tab2);
        tab3Line = rootView.findViewById(R.id.view_tab3);

        viewPager = rootView.findViewById(R.id.vp_contacts);

        refreshView = rootView.findViewById(R.id.ly_refresh);

        // For a stored roleId of "10007" the first pager tab header is hidden; initViewPager also
        // opens the third page for the same role.
        if ("10007".equals(PreferenceUtil.get(mContext, "user", "roleId", "")))
        {
            tab1Layout.setVisibility(View.GONE);
        }

        searchLayout = rootView.findViewById(R.id.ll_search);
        searchTitleTv = rootView.findViewById(R.id.et_friend_search);
        searchPanel = rootView.findViewById(R.id.ly_search);
        searchBackBtn = rootView.findViewById(R.id.searchtitle_iv_back);
        searchEditText = rootView.findViewById(R.id.searchtitle_et_search);
        searchEditText.setHint("按名称进行搜索");
        searchConfirmTv = rootView.findViewById(R.id.searchtitle_tv_confirm);

        searchDepLayout = rootView.findViewById(R.id.ly_search_dep);
        searchContactsLayout = rootView.findViewById(R.id.ly_search_contacts);

        searchDepRecycler = rootView.findViewById(R.id.recycler_search_dep);
        searchDepRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        searchContactsRecycler = rootView.findViewById(R.id.recycler_search_contacts);
        searchContactsRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        offlineTips = rootView.findViewById(R.id.offline_tips);

        robotIv = rootView.findViewById(R.id.iv_sobot);
        // Must run after robotIv is assigned because both Glide branches load into it.
        loadRobotGif();

        // initMsgViews ends by reading local data to fill the message rows, so these views are
        // populated as soon as the layout is built.
        initMsgViews();
        initMineViews();
    }

    /**
     * Rebuilds depList from the given groups (null gives an empty list), hands it to the first
     * pager page and notifies the pager adapter.
     */
    private void updateDepList(List<WorkGroup> depGroupList) {
        depList.clear();
        if (depGroupList != null) {
            depList.addAll(depGroupList);
        }
        contactsFragment2.updateData(depList);
        pagerAdapter.notifyDataSetChanged();

    }

    /**
     * Copies the groups into workGroupList and then gives each unnamed group a label made from its
     * member count.
     */
    private void updateWorkGroupList(List<WorkGroup> workGroups) {
        workGroupList.clear();
        if (workGroups != null) {
            workGroupList.addAll(workGroups);
        }
        for (WorkGroup workGroup : workGroupList) {
            // A name that is null, blank after trimming, or the literal text "null" is replaced;
            // for example a nameless group with 3 members becomes "工作组（3）".
            if (workGroup.getName() == null || "".equals(workGroup.getName().trim()) || "null".equals(workGroup.getName())) {
                workGroup.setName("工作组（" + workGroup.getPersonals().size() + "）");
            }
        }
        workGroupFragment.updateData(workGroupList);
    }

    /**
     * Wraps the whole friend list into one WorkGroup of type 2, so contactsGroupList holds exactly
     * one entry after each call, and pushes it to the third pager page.
     */
    private void updateFriendList(List<Personal> friends) {
        contactsGroupList.clear();
        // friendGroupPersons is reused across calls, so it is cleared before the new friends are
        // copied in.
        friendGroupPersons.clear();
        if (friends != null) {
            friendGroupPersons.addAll(friends);

        }
        WorkGroup friendGroup = new WorkGroup();
        friendGroup.setPersonals(friendGroupPersons);
        friendGroup.setType(2);
        contactsGroupList.add(friendGroup);
        contactsFragment.updateData(contactsGroupList);
    }

    /**
     * Registers each receiver only when its field is null, so the repeated calls from addLayout
     * and showLayout add no duplicate registrations; unregisterReceivers clears the fields again.
     */
    private void registerReceivers() {
        if (messageReceiver == null) {
            messageReceiver = new MyBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ChatActivity.ACTION_MSG_UPDATE);
            // Chat updates, contact refreshes, "new.msg", new-group and avatar events come through
            // LocalBroadcastManager on the application context, so only broadcasts sent inside the
            // app reach them.
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(messageReceiver, intentFilter);
        }
        if (contactsReceiver == null) {
            contactsReceiver = new ContactsReceiver();
            IntentFilter contactsFilter = new IntentFilter("com.contacts.activity");
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(contactsReceiver, contactsFilter);
        }
        if (sysTaskReceiver == null) {
            sysTaskReceiver = new SysTaskMsgReceiver();
            IntentFilter sysTaskFilter = new IntentFilter("new.msg");
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(sysTaskReceiver, sysTaskFilter);
        }
        if (groupReceiver == null) {
            groupReceiver = new GroupReceiver();
            IntentFilter groupFilter = new IntentFilter(BROADCAST_NEW_GROUP);
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(groupReceiver, groupFilter);
        }
        if (userImgReceiver == null) {
            userImgReceiver = new UserImgUpdateReceiver();
            IntentFilter userImgFilter = new IntentFilter("user.img.update");
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(userImgReceiver, userImgFilter);
        }
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            IntentFilter networkFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            // Connectivity changes are system broadcasts, so this receiver goes through mContext
            // and must be removed with mContext.unregisterReceiver.
            mContext.registerReceiver(networkReceiver, networkFilter);
        }
    }

    /**
     * Creates the backing lists and the three page fragments in a fixed order (0 unit list, 1 work
     * groups, 2 friends), which the tab headers and selectTab indices assume.
     */
    private void initViewPager() {

        depList = new ArrayList<>();
        workGroupList = new ArrayList<>();
        contactsGroupList = new ArrayList<>();
        unusedPersonList = new ArrayList<>();
        unusedPersonList2 = new ArrayList<>();
        friendGroupPersons = new ArrayList<>();
        pageFragments = new ArrayList<>();
        // The same ContactsFragment2 class serves both the first and the third page, each built
        // from its own list.
        contactsFragment2 = ContactsFragment2.newInstance(depList);
        workGroupFragment = WorkGroupFragment.newInstance(workGroupList);
        contactsFragment = ContactsFragment2.newInstance(contactsGroupList);

        pageFragments.add(contactsFragment2);
        pageFragments.add(workGroupFragment);
        pageFragments.add(contactsFragment);
        // Builds the pager on the activity's support FragmentManager, so mContext must be a
        // FragmentActivity.
        pagerAdapter = new FragmentStatePagerAdapter(((FragmentActivity) mContext).getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pageFragments != null ? pageFragments.size() : 0;
            }

            @Override
            public Fragment getItem(int position) {
                return pageFragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the header highlight in step when the user swipes between pages instead of
                // tapping a header.
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // 角色10007默认切换到第三页（我的联系人）
        String roleId = (String) PreferenceUtil.get(mContext, "user", "roleId", "");
        // TAB_WORK_GROUP is 2, so this role starts on the third page, the friend list.
        if ("10007".equals(roleId))
        {
            selectTab(TAB_WORK_GROUP);
            viewPager.setCurrentItem(TAB_WORK_GROUP);
        }
    }

    private void loadRobotGif() {

        if (mApp.getApplyOss() != null && !TextUtils.isEmpty(mApp.getApplyOss().bucket) &&
                !TextUtils.isEmpty(mApp.getApplyOss().endpoint) && NetworkUtil2.isNetworkConnected(mContext)) {
            String mobileOSS = "http://" + mApp.getApplyOss().bucket
                    + "." + mApp.getApplyOss().endpoint;
            final String gifUrl = mobileOSS + "/public/theme/blue/login-float-robot.gif";
            ThreadUtil2.runOnPool(new Runnable() {
                @Override
                public void run() {
                    final String obsUrl = mApp.getSurveyLogic().getObsUrl(gifUrl, errorBuffer);
                    ThreadUtil2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The pool thread can finish after the activity is gone, so the
                            // context is checked again before any Glide call.
                            if (!ContextUtil.isDestroyed(mContext)) {
                                if (!TextUtils.isEmpty(obsUrl) && !ContextUtil.isDestroyed(mContext)) {
                                    // An empty resolved URL falls back to the bundled drawable; on
                                    // a load error Glide shows the bundled GIF, which is also the
                                    // placeholder and the thumbnail.
                                    Glide.with(mContext).asGif().load(obsUrl).error(Glide.with(mContext).asGif()
                                            .load(R.drawable.help_with_white_bg)).listener(new RequestListener<GifDrawable>() {
                                        @Override
                                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                                                       DataSource dataSource, boolean isFirstResource) {
                                            if (resource instanceof GifDrawable) {
                                                GifDrawable rDrawable = resource;
                                                // Makes the remote GIF repeat without end once it is
                                                // decoded.
                                                rDrawable.setLoopCount(GifDrawable.LOOP_FOREVER);
                                            }
                                            // Returning false from the listener lets Glide put the
                                            // drawable into robotIv as usual.
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                                    Target<GifDrawable> target, boolean isFirstResource) {
                                            return false;
                                        }
                                    }).apply(new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .transform(new AvatarTransform()).fitCenter().placeholder(R.drawable.help_with_white_bg)).thumbnail(Glide.with(mContext).asGif().load(R.drawable.help_with_white_bg)).into(robotIv);

                                } else {
                                    Glide.with(mContext).asGif().load(R.drawable.help_with_white_bg).into(robotIv);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            if (!ContextUtil.isDestroyed(mContext)) {
                Glide.with(mContext).asGif().load(R.drawable.help_with_white_bg).into(robotIv);
            }
        }

    }

    /**
     * Marks one of the three pager headers as selected; positions outside 0..2 change nothing.
     * Only position 2 shows tab3Line, and positions 0 and 1 fall through to hide it at the end.
     */
    private void selectTab(int position) {
        if (position == 0) {
            tab1Text.setSelected(true);
            tab2Text.setSelected(false);
            tab3Text.setSelected(false);
            tab1Line.setVisibility(View.VISIBLE);
            tab2Line.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            tab1Text.setSelected(false);
            tab2Text.setSelected(true);
            tab3Text.setSelected(false);
            tab1Line.setVisibility(View.INVISIBLE);
            tab2Line.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            tab1Text.setSelected(false);
            tab2Text.setSelected(false);
            tab3Text.setSelected(true);
            tab1Line.setVisibility(View.INVISIBLE);
            tab2Line.setVisibility(View.INVISIBLE);
            tab3Line.setVisibility(View.VISIBLE);
            return;
        } else {
            return;
        }
        tab3Line.setVisibility(View.INVISIBLE);
    }

    /**
     * Wires every listener on the views found in initUI; it runs once per inflation, right after
     * initUI.
     */
    private void initClick() {
        // The title back button only brings MainActivity's other layers forward; unlike
        // backBtnClick it leaves this layout attached and its receivers registered.
        backBtn.setOnClickListener(v -> onLoginClick(v));

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费点击事件，防止穿透到下层
            }
        });
        // Each header tap moves the highlight itself and then the page, so the highlight updates
        // even when the page is already current.
        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
                viewPager.setCurrentItem(0);
            }
        });
        tab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                viewPager.setCurrentItem(1);
            }
        });
        tab3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
                viewPager.setCurrentItem(2);
            }
        });

        msgTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_MSG_CODE);
            }
        });

        contactsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_CONTACTS_CODE);
            }
        });

        friReqTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_FRI_REQ_CODE);
            }
        });

        myTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_MY_CODE);
            }
        });

        // Marks all chats and stored messages as read, but only when the badge holds more than the
        // pending friend requests. Example: unreadCount 7 with 2 pending requests clears the rest
        // and leaves a badge of 2; unreadCount 2 with 2 pending requests only shows a toast.
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Personal> friendRequestList = new ArrayList<Personal>();
                for (int i = 0; i < friendList.size(); i++) {
                    if (friendList.get(i).getFriendApplyStatus() == 0) {
                        friendRequestList.add(friendList.get(i));
                    }
                }

                if (unreadCount != 0 &&
                        unreadCount > friendRequestList.size()) {
                    // Chat rows are reset in the database first; the in-memory red numbers are
                    // zeroed only if that write succeeds, so the list and the database stay in
                    // agreement.
                    if (WorkmateDbManager.getInstance(mContext)
                            .updateAllMessageIsNew(errorBuffer)) {
                        for (ChatBasic chatBasic : chatList) {
                            if (chatBasic.getRedNum() > 0) {
                                chatBasic.setRedNum(0);
                            }
                        }
                        if (instantMsgAdapter != null)
                            instantMsgAdapter.updateData(chatList);
                    } else {
                        ToastUtil.showMsg(mContext, "更新本地数据库失败，updateAllMessageIsNew：" + errorBuffer.toString());
                    }

                    if (UserDbManager.getInstance(mContext)
                            .updateAllMessageNotNew(errorBuffer)) {
                        systemNumTv.setVisibility(View.GONE);
                        taskNumTv.setVisibility(View.GONE);
                        videoNumTv.setVisibility(View.GONE);
                    } else {
                        ToastUtil.showMsg(mContext, "更新本地数据库失败，updateAllMessageNotNew：" + errorBuffer.toString());
                    }
                    // Pending friend requests are not cleared by this button, so the badge is set
                    // back to their count, capped at 99.
                    unreadCount = friendRequestList.size();
                    if (unreadCount > 0) {
                        if (unreadCount > 99) {
                            unreadCount = 99;
                        }
                        msgNumTv.setVisibility(View.VISIBLE);
                        msgNumTv.setText(String.valueOf(unreadCount));
                    } else {
                        msgNumTv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ToastUtil.showMsg(mContext, "暂无私信和群未读消息");
                }
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddPopup(addBtn);
            }
        });

        // Opening search replaces the main layout with the search panel, clears any earlier query
        // and brings up the keyboard.
        searchLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                searchPanel.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                searchEditText.setText("");
                showKeyboard(searchEditText);
            }
        });
        // Detects the soft keyboard by watching the window's visible frame, because the platform
        // gives no direct show or hide event; keyboardShown is what backBtnClick reads.
        searchEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //判断Activity是否为空，否则,getWindow会报空指针
                if (mContext == null || !(mContext instanceof Activity)) {
                    return;
                }
                ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //第一次记录屏幕的高度
                if (screenHeight == 0) {
                    //应用窗口的高度
                    screenHeight = ((Activity) mContext).getWindow().getDecorView().getRootView().getHeight();
                }
                // Example: screenHeight 1920 and a frame bottom of 1100 give a difference of 820,
                // above 1920/3 = 640, so the keyboard counts as shown and screenHeight becomes
                // 1100; a later bottom of 1920 gives -820, above 366, so it counts as hidden.
                int heightDiff = screenHeight - r.bottom;
                //高度变化大于1/3时视为软键盘弹出或收起
                boolean isKeyboardShow = Math.abs(heightDiff) > (screenHeight / 3);
                //可见区域底部高于记录高度时为弹出
                boolean isAdjustResizeOrOs2 = screenHeight - r.bottom > 0;
                //重新赋值
                if (isKeyboardShow) {
                    keyboardShown = isAdjustResizeOrOs2;
                    // Storing the new bottom makes the next big change in either direction count
                    // as the opposite state.
                    screenHeight = r.bottom;
                }
            }
        });

        /**
         * 返回按钮
         */
        searchBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPanel.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                InputMethodManager imm = ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit reruns the search; blank text goes through filterPersons("") and hides
                // both result sections.
                if (editable != null && !editable.equals("") && !editable.toString().trim().equals("")) {
                    filterPersons(editable.toString());
                } else {
                    filterPersons("");
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The IME search action is consumed even for blank text, so the keyboard stays
                // open and nothing is searched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                        filterPersons(searchEditText.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        /**
         * 搜索按钮
         */
        searchConfirmTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same search as the IME action, but blank text shows a toast instead of running.
                if (searchEditText.getText().toString().trim() != null && !searchEditText.getText().toString().trim().equals("")) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                    filterPersons(searchEditText.getText().toString());
                } else {
                    Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }
            }
        });

        robotIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RobotUtil.startRobot(mContext, mApp.getUserID(),
                        mApp.getUserName());
            }
        });
    }

    /**
     * Shows one of the bottom tabs. The message and contacts/"mine" cases do nothing when their
     * layout is already visible; the friend-request case runs every time and hides all three
     * content layouts. The message tab is the only case that returns before the clear button is
     * hidden at the end.
     */
    private void switchTab(int code) {
        switch (code) {
            case TAB_MSG_CODE:
                if (msgLayout.getVisibility() != View.VISIBLE) {
                    msgLayout.setVisibility(View.VISIBLE);
                    contactsLayout.setVisibility(View.GONE);
                    myLayout.setVisibility(View.GONE);
                    // 显示搜索框
                    searchLayout.setVisibility(View.VISIBLE);

                    updateOfflineTips();  // 更新离线提示
                    // 更新tab状态
                    msgTab.setSelected(true);
                    msgTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    contactsTab.setSelected(false);
                    contactsTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    friReqTab.setSelected(false);
                    myTab.setSelected(false);
                    // 恢复消息界面滚动位置
                    msgScrollView.scrollTo(0, savedScrollY);
                    clearBtn.setVisibility(View.VISIBLE);
                }
                return;
            case TAB_CONTACTS_CODE:
                if (contactsLayout.getVisibility() != View.VISIBLE) {
                    // 保存当前消息界面滚动位置
                    savedScrollY = msgScrollView.getScrollY();
                    msgLayout.setVisibility(View.GONE);
                    contactsLayout.setVisibility(View.VISIBLE);
                    myLayout.setVisibility(View.GONE);
                    // 恢复搜索框显示
                    searchLayout.setVisibility(View.VISIBLE);
                    updateOfflineTips();
                    // 更新tab状态
                    msgTab.setSelected(false);
                    msgTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    contactsTab.setSelected(true);
                    contactsTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    friReqTab.setSelected(false);
                    myTab.setSelected(false);
                    break;
                }
                return;
            case TAB_FRI_REQ_CODE:
                msgLayout.setVisibility(View.GONE);
                contactsLayout.setVisibility(View.GONE);
                myLayout.setVisibility(View.GONE);
                // 恢复搜索框显示
                searchLayout.setVisibility(View.VISIBLE);
                updateOfflineTips();
                // 更新tab状态
                msgTab.setSelected(false);
                msgTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                contactsTab.setSelected(false);
                contactsTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                friReqTab.setSelected(true);
                myTab.setSelected(false);
                break;
            case TAB_MY_CODE:
                if (myLayout.getVisibility() != View.VISIBLE) {
                    // 保存当前消息界面滚动位置
                    savedScrollY = msgScrollView.getScrollY();
                    msgLayout.setVisibility(View.GONE);
                    contactsLayout.setVisibility(View.GONE);
                    myLayout.setVisibility(View.VISIBLE);
                    // 隐藏搜索框和离线提示
                    searchLayout.setVisibility(View.GONE);
                    // Called directly instead of through updateOfflineTips, which would also hide
                    // the tip when myLayout is visible.
                    offlineTips.setVisibility(View.GONE);
                    // 更新tab状态
                    msgTab.setSelected(false);
                    msgTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    contactsTab.setSelected(false);
                    contactsTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    friReqTab.setSelected(false);
                    myTab.setSelected(true);
                    break;
                }
                return;
            default:
                return;
        }
        // 只有消息界面显示清除按钮
        clearBtn.setVisibility(View.GONE);
    }

    /**
     * Makes the field focusable in touch mode and focused before asking the input method to show,
     * since showSoftInput acts on the focused view.
     */
    public void showKeyboard(EditText input) {
        // 将焦点设置到 EditText 并请求获取焦点
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        // 获取输入管理器并显示软键盘
        InputMethodManager imm = (InputMethodManager) input.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
    }

    /**
     * Registers receivers only when createLayout has just inflated a new view; a reattached or
     * already attached view keeps its existing registrations.
     */
    @Override
    protected void addLayout() {
        if (createLayout()) {
            registerReceivers();
        }
    }

    /**
     * Back inside search first closes the keyboard if it is open, and on a second press closes the
     * search panel; outside search it destroys this layout and shows MainActivity's other layers
     * again.
     */
    @Override
    public void backBtnClick() {
        if (searchPanel.getVisibility() == View.VISIBLE) {
            if (keyboardShown) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            } else {
                searchPanel.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // destroyLayout runs before the base back handling so the view and receivers are
            // removed first.
            destroyLayout();
            super.backBtnClick();

            ((MainActivity) mContext).showAllLayers();
        }
    }

    /**
     * Removing the view and nulling rootView makes the next createLayout inflate from scratch;
     * disposing cancels pending pull-to-refresh timers, and every receiver is unregistered.
     */
    @Override
    public void destroyLayout() {
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
        }
        if (disposables != null) {
            disposables.dispose();
        }
        unregisterReceivers();
    }

    /**
     * Hides the view without removing it and keeps receivers alive, so it can come back without
     * rebuilding; the keyboard is closed through the decor view's window token.
     */
    @Override
    public void hiddenLayout() {

        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected boolean isVisible() {
        if (rootView != null) {
            return rootView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    public void showLoading() {
        refreshView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        refreshView.setVisibility(View.GONE);
    }

    /**
     * 0 means not yet measured; after each detected keyboard change it holds the last visible
     * bottom rather than the full screen height.
     */
    private int screenHeight = 0; //屏幕高度
    private boolean keyboardShown = false; // 记录是否显示了软键盘

    /**
     * Returns true only when rootView had to be inflated and wired. A view that exists but is
     * detached is re-added without rebuilding, and a view that is already attached is just made
     * visible.
     */
    private boolean createLayout() {

        boolean isNew = false;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null) {
                isNew = true;
                initUI();
                initClick();
            }

            mUiContainer.addView(rootView, params);
        } else {
            rootView.setVisibility(View.VISIBLE);

        }
        return isNew;
    }

    /**
     * Order matters: addLayout inflates the views, the Handler and CompositeDisposable must exist
     * before any background work posts to them, and initViewPager must run before the cached lists
     * are pushed into its fragments.
     */
    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
        handler = new MessageHandler(this);
        progressDialog = new ProgressDialog(mContext);
        Common.SetProgressDialog(progressDialog, 0);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        /**
         * 默认显示消息界面
         */
        switchTab(TAB_MSG_CODE);
        initViewPager();
        // Calls registerReceivers again, whose null checks leave any receiver already registered
        // by addLayout as it is.
        registerReceivers();

        // Cached lists are shown first, even offline; the server fetches below run only for an
        // online login with a network and later replace them.
        loadListFromCache(SEARCH_DEP_TYPE);
        loadListFromCache(SEARCH_FRIEND_TYPE);
        loadListFromCache(FRIEND_LIST_TYPE);
        if (!mApp.isOnlineLogin()) {
            return;
        }

        if (!NetworkUtil2.isNetworkConnected(mContext)) {
            return;
        }
        fetchListFromServer(SEARCH_DEP_TYPE);
        fetchListFromServer(SEARCH_FRIEND_TYPE);
        fetchListFromServer(FRIEND_LIST_TYPE);

        refreshContacts();
        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread; loadRecentSessions goes back to the UI thread itself
                // before touching views.
                loadRecentSessions();
            }
        });
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    /**
     * Starts one background thread for the given list type. The server call's listener reads the
     * refreshed list back from the cache accessors in Common and applies it on the UI thread. An
     * unknown type returns before start, since no thread was created.
     */
    private void fetchListFromServer(final int type) {
        if (!mApp.isOnlineLogin()) {
            return;
        }
        if (!NetworkUtil2.isNetworkConnected(mContext)) {
            return;
        }
        Thread thread = null;
        switch (type) {
            case SEARCH_DEP_TYPE: //我的单位
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FriendInterface.getInstance(mContext).getDepListFromServer(new DataChangedListener() {
                            @Override
                            public void onDataChanged() {

                                final List<WorkGroup> depGroups = Common.getDepListFromSp(mContext);
                                ThreadUtil2.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateDepList(depGroups);
                                    }
                                });
                            }
                        }, errorBuffer);
                    }
                });
                break;
            case SEARCH_FRIEND_TYPE: //我的工作组
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WorkGroupInterface.getInstance(mContext).
                                getWorkGroupListFromServer(new DataChangedListener() {
                                    @Override
                                    public void onDataChanged() {

                                        final List<WorkGroup> workGroups = Common.getWorkGroupListFromSp(mContext);
                                        ThreadUtil2.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateWorkGroupList(workGroups);
                                            }
                                        });
                                    }
                                }, 1, 99, errorBuffer);
                    }
                });
                break;
            case FRIEND_LIST_TYPE: //我的联系人
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FriendInterface.getInstance(mContext)
                                .getFriendListFromServer(new DataChangedListener() {
                                    @Override
                                    public void onDataChanged() {
                                        final List<Personal> friends = Common.getFriendListFromSp(mContext);
                                        ThreadUtil2.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateFriendList(friends);
                                            }
                                        });
                                    }
                                }, errorBuffer);
                    }
                });
                break;
            default:
                return;
        }
        thread.start();
    }

    /**
     * Synchronous counterpart of fetchListFromServer: reads the cached list through Common on the
     * calling thread and applies it at once; unknown types are ignored.
     */
    private void loadListFromCache(int type) {
        switch (type) {
            case FRIEND_LIST_TYPE: //我的联系人
                List<Personal> friendList = Common.getFriendListFromSp(mContext);
                updateFriendList(friendList);
                break;
            case SEARCH_DEP_TYPE: //我的单位
                List<WorkGroup> depGroups = Common.getDepListFromSp(mContext);
                updateDepList(depGroups);
                break;
            case SEARCH_FRIEND_TYPE:
                List<WorkGroup> workGroups = Common.getWorkGroupListFromSp(mContext);
                updateWorkGroupList(workGroups);
                break;
            default:
                break;
        }
    }

    /**
     * Updates the badge first, then the friend-request row. During a pull-to-refresh this counts
     * as the 1-point step of refreshCount, so 2 from the message sync plus this 1 reaches 3 and
     * stops the spinner.
     */
    private void refreshFriendRequestCount() {
        refreshUnreadCount();
        refreshCount++;
        if (refreshCount == 3) {
            if (msgSwipeRefresh.isRefreshing()) {
                msgSwipeRefresh.setRefreshing(false);
            }
        }
        List<Personal> friendRequestList = new ArrayList<Personal>();
        for (int i = 0; i < friendList.size(); i++) {
            if (friendList.get(i).getFriendApplyStatus() == 0) {
                friendRequestList.add(friendList.get(i));
            }
        }
        // Shows the row and its number only while at least one request has apply status 0;
        // otherwise the whole row is hidden.
        if (friendRequestList.size() > 0) {
            friReqLayout.setVisibility(View.VISIBLE);
            friReqNumTv.setVisibility(View.VISIBLE);
            friReqNumTv.setText(String.valueOf(friendRequestList.size()));
            friReqContentTv.setText("您有新的好友请求");
        } else {
            friReqLayout.setVisibility(View.GONE);
            friReqNumTv.setVisibility(View.GONE);
            friReqContentTv.setText("您暂无好友请求");
        }
    }

    /**
     * Fills the system-message row from local message types 1, 7 and 8. The row is hidden if any
     * of the three reads fails or all are empty; otherwise it shows the newest title and time and
     * the sum of the three new-message counts.
     */
    private void refreshSystemMessage() {

        List<GwMessage> messageList = new ArrayList<>();
        List<GwMessage> messageList1 = new ArrayList<>();
        List<GwMessage> messageList2 = new ArrayList<>();
        List<GwMessage> messageList3 = new ArrayList<>();

        boolean result1 = UserDbManager.getInstance(mContext)
                .getMessageList(1, messageList1,
                        errorBuffer);
        boolean result2 = UserDbManager.getInstance(mContext)
                .getMessageList(7, messageList2,
                        errorBuffer);
        boolean result3 = UserDbManager.getInstance(mContext)
                .getMessageList(8, messageList3,
                        errorBuffer);

        if (result1 && result2 && result3) {

            messageList.addAll(messageList1);
            messageList.addAll(messageList2);
            messageList.addAll(messageList3);

            if (!CollectionUtils2.isEmpty(messageList)) {
                systemMsgLayout.setVisibility(View.VISIBLE);
                // Strips '-', ' ' and ':' from the times and compares the remaining strings in
                // reverse, so a "yyyy-MM-dd HH:mm:ss" value compares as "yyyyMMddHHmmss", and
                // index 0 ends up the newest, provided all times share one format.
                Collections.sort(messageList, new Comparator<GwMessage>() {
                    @Override
                    public int compare(GwMessage o1, GwMessage o2) {
                        String str1 = o1.time.replace("-", "");
                        str1 = str1.replace(" ", "");
                        str1 = str1.replace(":", "");
                        String str2 = o2.time.replace("-", "");
                        str2 = str2.replace(" ", "");
                        str2 = str2.replace(":", "");
                        return str2.compareTo(str1);
                    }
                });
                GwMessage systemMessage = messageList.get(0);
                if (!TextUtils.isEmpty(systemMessage.title)) {
                    systemContentTv.setText(systemMessage.title);
                    systemContentTv.setVisibility(View.VISIBLE);
                } else {
                    systemContentTv.setVisibility(View.GONE);
                }

                long time = NumberUtils.parseTimeMillis(systemMessage.time);

                // A non-positive parsed time hides the time view instead of showing a formatted
                // value.
                if (time > 0) {
                    systemTimeTv.setVisibility(View.VISIBLE);
                    systemTimeTv.setText(DateUtils2.formatTime(time));
                } else {
                    systemTimeTv.setVisibility(View.GONE);
                }

                int systemMessageNum1 = UserDbManager.getInstance(mContext)
                        .getNewMessageNum(1, errorBuffer);

                int systemMessageNum2 = UserDbManager.getInstance(mContext)
                        .getNewMessageNum(7, errorBuffer);

                int systemMessageNum3 = UserDbManager.getInstance(mContext)
                        .getNewMessageNum(8, errorBuffer);

                int systemMessageNum = systemMessageNum1 + systemMessageNum2 + systemMessageNum3;
                if (systemMessageNum == 0) {
                    systemNumTv.setVisibility(View.GONE);
                } else {
                    systemNumTv.setVisibility(View.VISIBLE);
                    systemNumTv.setText(String.valueOf(systemMessageNum));
                }
            } else {
                systemMsgLayout.setVisibility(View.GONE);
            }
        } else {
            systemMsgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the task row from types 2 and 3 through the ExceptDczf queries. The row is shown when
     * type 2 has messages; title and time come from whichever of the two latest messages has the
     * later time string.
     */
    private void refreshTaskMessage() {
        List<GwMessage> messageList = new ArrayList<GwMessage>();
        boolean result1 = UserDbManager.getInstance(mContext)
                .getMessageListExceptDczf(2,
                        messageList, errorBuffer);

        if (result1 && !CollectionUtils2.isEmpty(messageList)) {
            taskLayout.setVisibility(View.VISIBLE);
        } else {
            taskLayout.setVisibility(View.GONE);
            return;
        }

        GwMessage lastMessage2 = new GwMessage();
        GwMessage lastMessage3 = new GwMessage();
        boolean result2 =
                UserDbManager.getInstance(mContext).getLastMessageExceptDczf(2,
                        lastMessage2, errorBuffer);
        // The type 3 lookup runs only if the type 2 lookup succeeded; if either fails, title and
        // time are left as they were.
        boolean result3 = result2 &&
                UserDbManager.getInstance(mContext).getLastMessageExceptDczf(3,
                        lastMessage3, errorBuffer);
        if (result2 && result3) {
            String time2 = NumberUtils.getOrDefault(lastMessage2.time, "");
            String time3 = NumberUtils.getOrDefault(lastMessage3.time, "");
            // Missing times become "", and a tie picks the type 3 message, since only a strictly
            // greater type 2 time wins.
            GwMessage lastMessage =
                    time2.compareTo(time3) > 0 ? lastMessage2 : lastMessage3;
            if (!TextUtils.isEmpty(lastMessage.title)) {
                taskContentTv.setText(lastMessage.title);
                taskContentTv.setVisibility(View.VISIBLE);
            } else {
                taskContentTv.setVisibility(View.GONE);
            }

            long time = NumberUtils.parseTimeMillis(lastMessage.time);

            if (time > 0) {
                taskTimeTv.setVisibility(View.VISIBLE);
                taskTimeTv.setText(DateUtils2.formatTime(time));
            } else {
                taskTimeTv.setVisibility(View.GONE);
            }
        }

        // The badge counts are read even when the latest-message lookups failed, so the number can
        // change while title and time do not.
        int systemMessageNum2 = UserDbManager.getInstance(mContext)
                .getNewMessageNumExceptDczf(2, errorBuffer);

        int systemMessageNum3 = UserDbManager.getInstance(mContext)
                .getNewMessageNumExceptDczf(3, errorBuffer);

        int systemMessageNum = systemMessageNum2 + systemMessageNum3;
        if (systemMessageNum == 0) {
            taskNumTv.setVisibility(View.GONE);
        } else {
            taskNumTv.setVisibility(View.VISIBLE);
            taskNumTv.setText(String.valueOf(systemMessageNum));
        }
    }

    /**
     * Same pattern as the task row, for the single message type 6: hidden when the list is empty
     * or the read fails, otherwise newest title, time and new-message count.
     */
    private void refreshVideoMessage() {
        List<GwMessage> messageList = new ArrayList<GwMessage>();
        boolean result1 = UserDbManager.getInstance(mContext)
                .getMessageList(6, messageList,
                        errorBuffer);
        if (result1 && !CollectionUtils2.isEmpty(messageList)) {
            videoLayout.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.GONE);
            return;
        }

        GwMessage lastMessage2 = new GwMessage();
        boolean result2 =
                UserDbManager.getInstance(mContext).getLastMessage(6,
                        lastMessage2, errorBuffer);
        if (result2) {
            if (!TextUtils.isEmpty(lastMessage2.title)) {
                videoContentTv.setText(lastMessage2.title);
                videoContentTv.setVisibility(View.VISIBLE);
            } else {
                videoContentTv.setVisibility(View.GONE);
            }

            long time = NumberUtils.parseTimeMillis(lastMessage2.time);

            if (time > 0) {
                videoTimeTv.setVisibility(View.VISIBLE);
                videoTimeTv.setText(DateUtils2.formatTime(time));
            } else {
                videoTimeTv.setVisibility(View.GONE);
            }
        }

        int systemMessageNum = UserDbManager.getInstance(mContext)
                .getNewMessageNum(6, errorBuffer);

        if (systemMessageNum == 0) {
            videoNumTv.setVisibility(View.GONE);
        } else {
            videoNumTv.setVisibility(View.VISIBLE);
            videoNumTv.setText(String.valueOf(systemMessageNum));
        }
    }

    /**
     * Skipped when no avatar URL is set or the context is destroyed; otherwise Glide loads it with
     * the app-wide avatar request options.
     */
    private void loadUserImg() {
        if (TextUtils.isEmpty(mApp.getUserImgUrl())
                || ContextUtil.isDestroyed(mContext)) {
            return;
        }
        Glide.with(mContext).load(mApp.getUserImgUrl())
                .apply(mApp.getUserImgOption()).into(userHeadIv);
    }

    /**
     * Receives results from background threads on the looper it was created on, and holds the
     * manager only through a WeakReference so pending messages do not keep it alive; once the
     * manager has been collected, messages are dropped.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<WorkCircleMgr> activityRef;

        public MessageHandler(WorkCircleMgr activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WorkCircleMgr activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_REFRESH_DONE:
                        activity.refreshSystemMessage();
                        activity.refreshTaskMessage();
                        activity.refreshVideoMessage();
                        // A finished message sync counts 2 toward refreshCount; the spinner stops
                        // only once the friend-request step has added its 1 and the total is
                        // exactly 3.
                        activity.refreshCount = activity.refreshCount + 2;
                        if (activity.refreshCount == 3) {
                            if (activity.msgSwipeRefresh.isRefreshing()) {
                                // 刷新数字气泡
                                activity.refreshUnreadCount();
                                activity.msgSwipeRefresh.setRefreshing(false);
                            }
                        }
                        // 收到工作组推送时刷新工作组列表
                        if (activity.hasNewPush) {
                            activity.fetchListFromServer(SEARCH_FRIEND_TYPE);
                            // 刷新数字气泡
                            activity.refreshUnreadCount();
                        }
                        break;
                    // A failed sync still adds its 2, so the spinner can stop even when the server
                    // is unreachable.
                    case MSG_SYNC_FAILED:
                        activity.refreshCount = activity.refreshCount + 2;
                        if (activity.refreshCount == 3) {
                            if (activity.msgSwipeRefresh.isRefreshing()) {
                                // 刷新数字气泡
                                activity.refreshUnreadCount();
                                activity.msgSwipeRefresh.setRefreshing(false);
                            }
                        }
                        break;
                    case TYPE_LIST_11:

                        activity.refreshFriendRequestCount();
                        if (activity.loadingDialog != null
                                && activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                        break;
                    case TYPE_LIST_12:
                        ToastUtil.showMsg(activity.mContext,
                                "获取好友请求消息失败: "
                                        + activity.errorBuffer.toString());
                        // A failed friend-request fetch adds its 1 here without checking for 3.
                        activity.refreshCount++;
                        break;
                    // Cases 1, 3 and 5 read a Serializable list from the message Bundle under
                    // DEP_LIST_KEY, FRI_LIST_KEY or WORK_LIST_KEY, apply it and hide the loading
                    // overlay; cases 2, 4 and 6 only hide the overlay and toast the shared error
                    // text.
                    case 3: //我的联系人
                        Bundle bundle3 = msg.getData();
                        final List<Personal> friends =
                                (List<Personal>) bundle3.getSerializable(FRI_LIST_KEY);
                        activity.updateFriendList(friends);
                        activity.hideLoadingView();
                        break;
                    case 1: //我的单位
                        Bundle bundle1 = msg.getData();
                        final List<WorkGroup> depGroups =
                                (List<WorkGroup>) bundle1.getSerializable(DEP_LIST_KEY);
                        activity.updateDepList(depGroups);
                        activity.hideLoadingView();
                        break;
                    case 5: //工作组列表
                        Bundle bundle2 = msg.getData();
                        final List<WorkGroup> workGroups =
                                (List<WorkGroup>) bundle2.getSerializable(WORK_LIST_KEY);
                        activity.updateWorkGroupList(workGroups);
                        activity.hideLoadingView();
                        break;
                    case 2: //我的单位
                        activity.hideLoadingView();
                        ToastUtil.showMsg(activity.mContext,
                                "获取我的单位失败：" + NumberUtils.getOrDefault(activity.errorBuffer.toString(), "null"));
                        break;
                    case 4: //我的联系人
                        activity.hideLoadingView();
                        ToastUtil.showMsg(activity.mContext,
                                "获取我的联系人失败：" + NumberUtils.getOrDefault(activity.errorBuffer.toString(), "null"));
                        break;
                    case 6: //工作组列表
                        activity.hideLoadingView();
                        ToastUtil.showMsg(activity.mContext,
                                "获取工作组失败：" + NumberUtils.getOrDefault(activity.errorBuffer.toString(), "null"));
                        break;
                    case MSG_ADD_FAILED:

                        if (activity.loadingDialog != null
                                && activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                        // After the dialog closes, pending requests are recounted and the friend
                        // list is fetched again.
                        activity.refreshFriendRequestCount();
                        activity.fetchListFromServer(FRIEND_LIST_TYPE);
                        break;
                    case MSG_ADD_FAILED_2:

                        if (activity.loadingDialog != null
                                && activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                        ToastUtil.showMsg(activity.mContext,
                                "添加失败！" + activity.errorBuffer.toString());
                        break;
                    case MSG_DELETE_DONE:
                        if (activity.loadingDialog != null
                                && activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                        break;
                    case MSG_DELETE_FAILED:
                        if (activity.loadingDialog != null
                                && activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                        ToastUtil.showMsg(activity.mContext,
                                "删除失败！" + activity.errorBuffer.toString());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The tip is shown when there is no network or the login is offline, and is always hidden
     * while the "mine" page is visible, whatever the connection state.
     */
    public void updateOfflineTips() {
        if (NetworkUtil2.isNetworkConnected(mContext) && mApp.isOnlineLogin()) {
            offlineTips.setVisibility(View.GONE);
        } else {
            offlineTips.setVisibility(View.VISIBLE);
        }
        if (myLayout.getVisibility() == View.VISIBLE) { // 在个人界面时不显示离线提示
            offlineTips.setVisibility(View.GONE);
        }
    }

    /**
     * On the local "new.msg" broadcast, the three message rows and the combined badge are rebuilt
     * from the local database.
     */
    public class SysTaskMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSystemMessage();
            refreshTaskMessage();
            refreshVideoMessage();
            refreshUnreadCount();
        }
    }

    /**
     * Rebuilds chatList from the local chat table and recomputes the combined badge: unread chats
     * plus new messages of types 1, 7 and 6, the ExceptDczf counts of types 2 and 3, and pending
     * friend requests. It also builds the chat list adapter on first use.
     */
    private void refreshUnreadCount() {
        if (!WorkmateDbManager.getInstance(mContext).getChatList(chatList,
                errorBuffer)) {
            ToastUtil.showMsg(mContext, errorBuffer.toString());
        }
        unreadCount = WorkmateDbManager.getInstance(mContext).getUnreadChatCount();
        unreadCount += UserDbManager.getInstance(mContext).getNewMessageNum(1,
                errorBuffer);
        unreadCount += UserDbManager.getInstance(mContext).getNewMessageNum(7,
                errorBuffer);
        unreadCount += UserDbManager.getInstance(mContext).getNewMessageNumExceptDczf(2,
                errorBuffer);
        unreadCount += UserDbManager.getInstance(mContext).getNewMessageNumExceptDczf(3,
                errorBuffer);
        unreadCount += UserDbManager.getInstance(mContext).getNewMessageNum(6,
                errorBuffer);
        List<Personal> friendRequestList = new ArrayList<Personal>();
        for (int i = 0; i < friendList.size(); i++) {
            if (friendList.get(i).getFriendApplyStatus() == 0) {
                friendRequestList.add(friendList.get(i));
            }
        }
        unreadCount += friendRequestList.size();
        // Capped at 99 for both the tab badge and the launcher icon badge; example: 80 unread
        // chats, 15 new messages and 10 requests give 105, shown as 99.
        if (unreadCount > 0) {
            if (unreadCount > 99) {
                unreadCount = 99;
            }
            msgNumTv.setVisibility(View.VISIBLE);
            msgNumTv.setText(String.valueOf(unreadCount));
            ShortcutBadger.applyCount(mContext, unreadCount);
        } else {
            msgNumTv.setVisibility(View.INVISIBLE);
            ShortcutBadger.applyCount(mContext, 0);
        }
        // The adapter and its listeners are created once; later calls only push the refreshed
        // chatList into it.
        if (instantMsgAdapter == null) {
            instantMsgAdapter = new InstantMsgAdapter(mContext, chatList);
            instantMsgAdapter.setOnItemClickListener(new InstantMsgAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Clears the red number in memory only; the database rows keep their state
                    // until other code updates them.
                    if (chatList.get(position).getRedNum() > 0) {
                        chatList.get(position).setRedNum(0);
                        instantMsgAdapter.notifyDataSetChanged();
                    }
                    // Type 1 opens a one-to-one chat built from a Personal and type 2 a group chat
                    // built from a WorkGroup; other types open nothing.
                    if (chatList.get(position).getType() == 1) {
                        Personal personal = new Personal();
                        personal.setName(chatList.get(position).getName());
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
                public void onItemDelete(View view, int position) {
                    showConfirmDialog("将同时删除本地聊天记录，确认删除？", new LogoffDialog.OnDialogListener() {
                        @Override
                        public void setConfirm(LogoffDialog dialog) {
                            dialog.dismiss();
                            // Media files are deleted first; if that fails the chat row is kept
                            // and nothing else is removed.
                            if (!WorkmateDbManager.getInstance(mContext).deleteChatMedia(chatList
                                    .get(position).getId(), errorBuffer)) {
                                ToastUtil.showMsg(mContext, "删除本地媒体文件失败："
                                        + errorBuffer.toString());
                                return;
                            }
                            if (WorkmateDbManager.getInstance(mContext).deleteChat(chatList
                                    .get(position).getId(), errorBuffer)) {
                                // 清空服务器端该会话的聊天记录
                                NIMClient.getService(MsgService.class).clearServerHistory(chatList
                                        .get(position).getChatid(),
                                        chatList
                                                .get(position).getType() == 1 ?
                                                SessionTypeEnum.P2P : SessionTypeEnum.Team, false);
                                // 会话标识：会话类型（p2p 或 team）和会话ID
                                String[] parts = {chatList
                                        .get(position).getType() == 1 ? "p2p" : "team",
                                        chatList
                                                .get(position).getChatid()};
                                NIMClient.getService(MsgService.class).deleteMySession(parts);
                                chatList.remove(position);
                                instantMsgAdapter.notifyDataSetChanged();

                            } else {
                                ToastUtil.showMsg(mContext, "删除本地数据库失败："
                                        + errorBuffer.toString());
                            }
                        }

                        @Override
                        public void setcancel(LogoffDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });

            instantMsgRecycler.setAdapter(instantMsgAdapter);
        } else {
            instantMsgAdapter.updateData(chatList);
        }
    }

    /**
     * Builds a yes/no dialog with the buttons labelled "否" and "是"; it is not shown if the
     * activity is finishing, and it is sized only after show, once its window exists.
     */
    private void showConfirmDialog(String s, LogoffDialog.OnDialogListener onDialogListener) {
        LogoffDialog mConfirm = new LogoffDialog(mContext, null, s, 2);
        mConfirm.setOnDialogListener(onDialogListener);
        mConfirm.setButtonTexts("否", "是");
        if (ContextUtil.isFinishing(mContext)) {
            return;
        }
        mConfirm.show();
        mConfirm.setDialogSize(0.85, 0.22);
    }

    private class ContactsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the intent carries IS_REFRESH_KEY set to true; it then refetches the
            // friend list and the pending requests.
            if (null != intent && intent.hasExtra(IS_REFRESH_KEY) && intent.getBooleanExtra(IS_REFRESH_KEY, true)) {
                fetchListFromServer(FRIEND_LIST_TYPE);
                refreshContacts();
            }
        }
    }

    /**
     * Reloads the avatar when the local "user.img.update" broadcast arrives.
     */
    public class UserImgUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadUserImg();
        }
    }

    /**
     * Finds the message tab views, wires their clicks and pull-to-refresh, and fills the rows from
     * local data; it is called from initUI before initMineViews.
     */
    private void initMsgViews() {
        msgLayout = rootView.findViewById(R.id.ly_msg);
        msgScrollView = rootView.findViewById(R.id.scroll_view_msg);
        msgSwipeRefresh = rootView.findViewById(R.id.msg_srl);
        msgSwipeRefresh.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED);
        msgNumTv = rootView.findViewById(R.id.tv_msg_num2);
        instantMsgRecycler = rootView.findViewById(R.id.recycler_instant_msg);
        instantMsgRecycler.setLayoutManager(new LinearLayoutManager(mContext,
                RecyclerView.VERTICAL, false));
        friReqLayout = rootView.findViewById(R.id.msg_fri_req);
        friReqContentTv = rootView.findViewById(R.id.tv_msg_fri_req_content);
        friReqTimeTv = rootView.findViewById(R.id.tv_msg_fri_req_time);
        friReqNumTv = rootView.findViewById(R.id.tv_msg_fri_req_num);

        systemMsgLayout = rootView.findViewById(R.id.msg_system);
        systemContentTv = rootView.findViewById(R.id.tv_msg_system_content);
        systemTimeTv = rootView.findViewById(R.id.tv_msg_system_time);
        systemNumTv = rootView.findViewById(R.id.tv_msg_system_num);

       taskLayout = rootView.findViewById(R.id.msg_task);

        View messageLayout = rootView.findViewById(R.id.msg_msg);
        messageLayout.setClickable(true);
        taskContentTv = rootView.findViewById(R.id.tv_msg_task_content);
        taskTimeTv = rootView.findViewById(R.id.tv_msg_task_time);
        taskNumTv = rootView.findViewById(R.id.tv_msg_task_num);

        videoLayout = rootView.findViewById(R.id.msg_video);
        videoContentTv = rootView.findViewById(R.id.tv_msg_video_content);
        videoTimeTv = rootView.findViewById(R.id.tv_msg_video_time);
        videoNumTv = rootView.findViewById(R.id.tv_msg_video_num);

        friReqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewContactsActivity.start(mContext, friendList);
            }
        });

        systemMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with request code 19 so MainActivity can react when the message screen
                // returns.
                Intent intent = new Intent(mContext, MessageActivity.class);
                ((Activity) mContext).startActivityForResult(intent, 19);
            }
        });

        taskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(new Intent(mContext,
                        TaskAssignActivity.class));
                // Task and video rows open the same screen, told apart by "msg_type" 2 or 6, both
                // with request code 20.
                intent.putExtra("msg_type", 2);
                ((Activity) mContext).startActivityForResult(intent,
                        20);
            }
        });

        // The entry is hidden, so its click listener below cannot be reached while this stays
        // GONE.
        messageLayout.setVisibility(View.GONE); // 隐藏消息通知入口

        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUiMgr.getMessageMgr().showLayout();
                LogUtil2.d("WorkCircleMgr", "19:07_onClick: message");
            }
        });

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(new Intent(mContext,
                        TaskAssignActivity.class));
                intent.putExtra("msg_type", 6);
                ((Activity) mContext).startActivityForResult(intent, 20);
            }
        });

        msgSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second on a timer delivered on the main thread; the subscription is
                // kept in disposables so destroyLayout cancels it if the panel goes away first.
                disposables.add(Observable.timer(1, TimeUnit.SECONDS).compose(RxJavaUtil.transformerToMain())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // Offline or without network there is nothing to fetch, so the
                                // spinner is stopped at once.
                                if (!mApp.isOnlineLogin() || !NetworkUtil2.isNetworkConnected(mContext)) {
                                    msgSwipeRefresh.setRefreshing(false);
                                    return;
                                }
                                // The counter starts at 0 before the two jobs so their 2 + 1
                                // reaches exactly 3.
                                refreshCount = 0;
                                refreshContacts();
                                syncServerMessages();
                            }
                        }));
            }
        });

        // Initial fill from local data, before any server result arrives.
        refreshFriendRequestCount();
        refreshSystemMessage();
        refreshTaskMessage();
        refreshVideoMessage();
    }

    /**
     * On a background thread: notifies listeners with "new.msg.push", fetches system, work-group
     * and prosecution notices, saves them locally, confirms their ids to the server and applies
     * group-deleted notices. It ends by posting MSG_REFRESH_DONE or MSG_SYNC_FAILED.
     */
    private void syncServerMessages() {
        if (!mApp.isOnlineLogin()) {
            return;
        }
        if (!NetworkUtil2.isNetworkConnected(mContext)) {
            return;
        }
        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("new.msg.push");
                LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                        .sendBroadcast(intent);

                // Cleared before each sync so only a deletion found in this pass triggers the
                // work-group refetch.
                hasNewPush = false;

                List<GwMessage> messageList = new ArrayList<GwMessage>();
                List<GwMessage> systemMessageList = new ArrayList<GwMessage>();
                List<GwMessage> workGroupMessageList = new ArrayList<GwMessage>();
                List<GwMessage> prosecuteMessageList = new ArrayList<GwMessage>();

                boolean b1 = NoticeInterface.getInstance(mContext)
                        .getSystemMessageFromServer(systemMessageList,
                                errorBuffer);
                boolean b2 = NoticeInterface.getInstance(mContext)
                        .getWorkGroupMessageFromServer(workGroupMessageList,
                                errorBuffer);
                boolean b3 = UserProsecuteInterface.getInstance(mContext)
                        .getProsecuteNotices(prosecuteMessageList, errorBuffer);
                // Continues when at least one of the three sources succeeded; lists from failed
                // sources are still added and may be empty.
                if (b1 || b2 || b3) {
                    messageList.addAll(systemMessageList);
                    messageList.addAll(workGroupMessageList);
                    messageList.addAll(prosecuteMessageList);
                    // An empty combined list, or a failed local save, is reported as a sync
                    // failure, so nothing is confirmed to the server unless it was stored first.
                    if (CollectionUtils2.isNotEmpty(messageList)
                            && UserDbManager.getInstance(mContext)
                            .saveTextMessage(messageList, errorBuffer)) {
                        StringBuilder messageIds =
                                new StringBuilder();

                        // Joins the non-empty ids with commas; ids "a", "" and "b" give "a,b".
                        for (GwMessage content : messageList) {
                            if (!TextUtils.isEmpty(content.id)) {
                                if (messageIds.length() > 0) {
                                    messageIds.append(",");
                                }
                                messageIds.append(content.id);
                            }
                        }
                        if (messageIds.length() > 0) {
                            NoticeInterface.getInstance(mContext)
                                    .confirmMessage(messageIds.toString(),
                                            errorBuffer);
                        }
                        if (CollectionUtils2.isNotEmpty(workGroupMessageList)) {
                            for (GwMessage workGroupMessage :
                                    workGroupMessageList) {
                                // For a type 7 notice whose action is GROUP_DELETED, data holds
                                // the chat id: local media and then the chat row are removed, and
                                // ACTION_CHAT_DELETED is broadcast with that id so an open chat
                                // screen can react.
                                if (workGroupMessage.type == 7 && workGroupMessage.action == WorkGroupMessageAction.GROUP_DELETED.intValue()) {

                                    if (WorkmateDbManager.getInstance(mContext).deleteChatMedia(workGroupMessage.data, errorBuffer)) {
                                        WorkmateDbManager.getInstance(mContext).deleteChat(workGroupMessage.data,
                                                errorBuffer);
                                    }
                                    Intent chatIntent = new Intent();
                                    chatIntent.setAction(ChatActivity.ACTION_CHAT_DELETED
                                    );
                                    chatIntent.putExtra("chat_id", workGroupMessage.data);
                                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(chatIntent);

                                    hasNewPush = true;
                                }
                            }
                        }

                        handler.sendEmptyMessage(MSG_REFRESH_DONE);
                    } else {
                        handler.sendEmptyMessage(MSG_SYNC_FAILED);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_SYNC_FAILED);
                }
            }
        });
    }

    /**
     * Fills the "mine" page from the "user" preferences and wires its entries; it runs once per
     * inflation, from initUI.
     */
    private void initMineViews() {
        myLayout = rootView.findViewById(R.id.ly_my);
        personInfoLayout = rootView.findViewById(R.id.user_personinfo);
        userHeadIv = rootView.findViewById(R.id.user_head_iv);
        loadUserImg();
        usernameTv = rootView.findViewById(R.id.user_username);
        liaisonTv = rootView.findViewById(R.id.tv_is_liaison);

        userIdTv = rootView.findViewById(R.id.user_id_tv);
        userIdCopyTv = rootView.findViewById(R.id.user_id_copy_tv);

        SharedPreferences sp = mContext.getSharedPreferences("user", 0);
        sp.getString("username", "");
        String rname = sp.getString("rname", "");
        usernameTv.setText(rname);

        String userId = (String) PreferenceUtil.get(mContext,"user","userId", "");
        userIdTv.setText(userId);

        String roleId = (String) PreferenceUtil.get(mContext,"user","roleids", "");
        // Matching is by substring of the stored roleids text; when both "10020" and "10022" are
        // present the later assignment wins, so the label reads "管理员".
        if (roleId.contains("10020")||roleId.contains("10022")){
            liaisonTv.setVisibility(View.VISIBLE);
        }else{
            liaisonTv.setVisibility(View.GONE);
        }
        if (roleId.contains("10020")){
            liaisonTv.setText("联络员");
        }
        if (roleId.contains("10022")){
            liaisonTv.setText("管理员");
        }

        myQrLayout = rootView.findViewById(R.id.user_my_qr);
        offlineMapLayout = rootView.findViewById(R.id.user_offlinemap);
        qrLayout = rootView.findViewById(R.id.user_QR);
        settingLayout = rootView.findViewById(R.id.user_setting);
        logoffBtn = rootView.findViewById(R.id.user_logoff_btn);

        personInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mContext.startActivity(new Intent(mContext, PersonInfoActivity.class));
            }
        });

        userIdCopyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the displayed id, trimmed, as plain text to the clipboard.
                String id = userIdTv.getText().toString().trim();
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(
                        Context.CLIPBOARD_SERVICE);
                if (id != null) {
                    ClipData mClipData = ClipData.newPlainText(null, id);
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.showToast(mContext, "已复制到粘贴板");
                }
            }
        });

        myQrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonQRActivity.class);
                mContext.startActivity(intent);
            }
        });

        offlineMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        OfflineMapActivity.class);
                mContext.startActivity(intent);
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SettingActivity.class));
            }
        });

        logoffBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        qrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached QR code with a non-empty buffer is shown at once; otherwise it is
                // fetched, which needs an online login and a network.
                if (mApp.getRQCode() != null
                        && mApp.getRQCode().buf != null
                        && mApp.getRQCode().buf.length != 0) {
                    Dialog RQDialog = new QRDialog(mContext, mApp);
                    if (ContextUtil.isFinishing(mContext)) {
                        return;
                    }
                    RQDialog.show();
                } else {
                    if (!mApp.isOnlineLogin()) {
                        ToastUtil.showToast(
                                mContext,
                                "离线登录状态，不支持使用该功能!");
                        return;
                    }
                    if (!NetworkUtil2.isNetworkConnected(mContext)) {
                        ToastUtil.showToast(mContext, "当前网络连接不可用，请打开网络后再重试！");
                        return;
                    }
                    progressDialog = new ProgressDialog(mContext);
                    Common.SetProgressDialog(progressDialog, 0);
                    progressDialog.setTitle("数据加载中");
                    if (ContextUtil.isFinishing(mContext)) {
                        return;
                    }
                    progressDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // A local error buffer keeps this fetch's message apart from the
                            // shared errorBuffer used by other threads.
                            final StringBuffer error = new StringBuffer();
                            if (!ConfigCenterInterface
                                    .getInstance(mContext)
                                    .getAppQRCode(mApp.getRQCode(), error)) {
                                ThreadUtil2.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        Toast.makeText(
                                                mContext,
                                                "获取二维码失败："
                                                        + error,
                                                Toast.LENGTH_LONG)
                                                .show();
                                    }
                                });
                                return;
                            }
                            ThreadUtil2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Dialog RQDialog =
                                            new QRDialog(mContext, mApp);
                                    if (ContextUtil.isFinishing(mContext)) {
                                        return;
                                    }
                                    RQDialog.show();
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Confirmed logout empties the stored password and login token in the "user" preferences,
     * calls userLogOut and opens LoginActivity.
     */
    private void showLogoutDialog() {
        LogoffDialog mConfirm = new LogoffDialog(mContext, null, "确定退出当前账号吗？", 2);
        mConfirm.setOnDialogListener(new LogoffDialog.OnDialogListener() {
            @Override
            public void setConfirm(LogoffDialog confirmDialog) {
                mConfirm.dismiss();

                // 清空离线登录账号密码信息
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("user", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("password", "");
                editor.putString("login_token", "");
                // commit writes the preferences synchronously, so the cleared values are stored
                // before LoginActivity starts.
                editor.commit();
                mApp.userLogOut();

                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void setcancel(LogoffDialog cancelDialog) {
                cancelDialog.dismiss();
            }
        });
        if (ContextUtil.isFinishing(mContext)) {
            return;
        }
        mConfirm.show();
        mConfirm.setDialogSize(0.85, 0.22);
    }

    private void onLoginClick(View v) {
        ((MainActivity) mContext).showAllLayers();
    }

    /**
     * On ChatActivity.ACTION_MSG_UPDATE, reloads the chat list and the badge from the database.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras();
            refreshUnreadCount();
        }
    }

    /**
     * Case-sensitive substring search over person names in the unit groups (depList) and in the
     * friend group (contactsGroupList); each result section is shown only when it has matches. A
     * blank query clears both result lists and hides both sections.
     */
    private void filterPersons(String str) {
        searchPersons.clear();
        searchGroupPersons.clear();
        if (str != null && !"".equals(str.trim())) {
            for (int i = 0; i < depList.size(); i++) {
                for (int j = 0; j < depList.get(i).getPersonals().size(); j++) {
                    if (depList.get(i).getPersonals().get(j).getName().contains(str)) {
                        searchPersons.add(depList.get(i).getPersonals().get(j));
                    }
                }
            }
            for (int i = 0; i < contactsGroupList.size(); i++) {
                for (int j = 0; j < contactsGroupList.get(i).getPersonals().size(); j++) {
                    if (contactsGroupList.get(i).getPersonals().get(j).getName().contains(str)) {
                        searchGroupPersons.add(contactsGroupList.get(i).getPersonals().get(j));
                    }
                }
            }
        }
        if (searchPersons.size() > 0) {
            searchDepLayout.setVisibility(View.VISIBLE);
            // Each adapter is built on the first non-empty result and then only updated; it keeps
            // using the same searchPersons or searchGroupPersons list.
            if (searchDepAdapter == null) {
                searchDepAdapter = new SearchPersonRecyclerAdapter(mContext, searchPersons);
                searchDepAdapter.setOnItemClickListener(new SearchPersonRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Unit results open the detail screen with a last argument of 1, friend
                        // results with 2.
                        PersonalDetailActivity.start(mContext, searchPersons.get(position), 2, 1);
                    }
                });
                searchDepRecycler.setAdapter(searchDepAdapter);
            } else {
                searchDepAdapter.updateData(searchPersons);
            }
        } else {
            searchDepLayout.setVisibility(View.GONE);
        }

        if (searchGroupPersons.size() > 0) {
            searchContactsLayout.setVisibility(View.VISIBLE);
            if (searchContactsAdapter == null) {
                searchContactsAdapter = new SearchPersonRecyclerAdapter(mContext, searchGroupPersons);
                searchContactsAdapter.setOnItemClickListener(new SearchPersonRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        PersonalDetailActivity.start(mContext, searchGroupPersons.get(position), 2, 2);
                    }
                });
                searchContactsRecycler.setAdapter(searchContactsAdapter);
            } else {
                searchContactsAdapter.updateData(searchGroupPersons);
            }
        } else {
            searchContactsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On BROADCAST_NEW_GROUP the work-group list is fetched again.
     */
    private class GroupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchListFromServer(SEARCH_FRIEND_TYPE);
        }
    }

    private void refreshContacts() {
        // friendList holds the friend requests waiting for an answer (TYPE_LIST_11 shows them).
        ThreadUtil2.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<Personal> requests = new ArrayList<>();
                // The server result goes into a local list first, so friendList is changed only on
                // the UI thread and never while a background call is filling it.
                if (!mApp.getSurveyLogic().getWaitApplyFriendListFromServer(requests, errorBuffer)) {
                    handler.sendEmptyMessage(TYPE_LIST_12);
                    return;
                }
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        friendList.clear();
                        friendList.addAll(requests);
                        // TYPE_LIST_11 makes MessageHandler recount the requests and dismiss
                        // loadingDialog if it is showing.
                        handler.sendEmptyMessage(TYPE_LIST_11);
                    }
                });
            }
        });
    }

    /**
     * Shows a full-screen popup below the add button with five actions; tapping outside the
     * options dismisses it, and the button stays selected until dismiss.
     */
    private void showAddPopup(View addBtnView) {
        addBtnView.setSelected(true);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View popupView = inflater.inflate(R.layout.pop_window_workmate_add, null, false);
        // A focusable popup takes input focus, so it receives the back key.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupView.findViewById(R.id.ly_rectangle);
        View addPerson = popupView.findViewById(R.id.ly_add_person);
        View createWorkmate = popupView.findViewById(R.id.ly_create_workmate);
        View btnScan = popupView.findViewById(R.id.ly_scan);
        View btnQRcode = popupView.findViewById(R.id.ly_qrcode);
        View btnFaceCreate = popupView.findViewById(R.id.ly_face_create_group);
        popupView.setOnClickListener(new View.OnClickListener() {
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
        createWorkmate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                // Every option except face-based group creation requires an online login and a
                // network after the popup closes.
                if (!mApp.isOnlineLogin()) {
                    ToastUtil.showToast(mContext,
                            "离线登录状态，不支持使用该功能!");
                    return;
                }
                if (!NetworkUtil2.isNetworkConnected(mContext)) {
                    ToastUtil.showToast(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, CreateWorkGroupActivity.class);
                mContext.startActivity(intent);
            }
        });
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                if (!mApp.isOnlineLogin()) {
                    ToastUtil.showToast(mContext,
                            "离线登录状态，不支持使用该功能!");
                    return;
                }
                if (!NetworkUtil2.isNetworkConnected(mContext)) {
                    ToastUtil.showToast(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }
                ((MainActivity) mContext).toScan();
            }
        });
        btnQRcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                if (!mApp.isOnlineLogin()) {
                    ToastUtil.showToast(mContext,
                            "离线登录状态，不支持使用该功能!");
                    return;
                }
                if (!NetworkUtil2.isNetworkConnected(mContext)) {
                    ToastUtil.showToast(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }

                mContext.startActivity(new Intent(mContext, PersonQRActivity.class));
            }
        });
        btnFaceCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceCreateWorkGroupActivity.start(mContext);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                addBtnView.setSelected(false);
            }
        });

        PopupWindowUtil.showAsDropDown(popupWindow, addBtnView);
    }

    /**
     * Mirror of registerReceivers: each receiver is removed the same way it was added and its
     * field is nulled so a later registerReceivers registers it again.
     */
    private void unregisterReceivers() {
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        if (contactsReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(contactsReceiver);
            contactsReceiver = null;
        }
        if (sysTaskReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(sysTaskReceiver);
            sysTaskReceiver = null;
        }
        if (groupReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(groupReceiver);
            groupReceiver = null;
        }
        if (userImgReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(userImgReceiver);
            userImgReceiver = null;
        }
        if (networkReceiver != null) {
            mContext.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Created in showLayout and disposed in destroyLayout; the pull-to-refresh timer subscriptions
     * go into it.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Asks the NIM service for the sessions of the last 30 days and stores each session whose
     * recent message id is not yet in the local chat table; if anything was added, the badge and
     * chat list are refreshed on the UI thread.
     */
    private void loadRecentSessions() {
        long currentTime = System.currentTimeMillis();
        // 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, larger than Integer.MAX_VALUE
        // (2,147,483,647), so the long literal 30L keeps the product from overflowing.
        long thirtyDaysInMillis = 30L * 24 * 60 * 60 * 1000; // 30天的毫秒数
        long startTime = currentTime - thirtyDaysInMillis; // 计算起始时间
        NIMClient.getService(MsgService.class).
                queryMySessionList(startTime, currentTime, 0, 100, 0).setCallback(
                new RequestCallbackWrapper<RecentSessionList>() {
                    @Override
                    public void onResult(int code, RecentSessionList recentContacts, Throwable exception) {
                        // 最近会话列表
                        if (recentContacts != null && CollectionUtils2.isNotEmpty(recentContacts.getSessionList())) {
                            boolean updateUnreadCount = false;
                            try {
                                for (RecentSession recentSession : recentContacts.getSessionList()) {
                                    RecentContact recentContact = recentSession.toRecentContact();
                                    if (recentContact == null || TextUtils.isEmpty(recentContact.getRecentMessageId())) {
                                        continue;
                                    }
                                    // Sessions already saved are skipped, so repeated calls add no
                                    // duplicate chat rows.
                                    if (WorkmateDbManager.getInstance(mContext).hasChat(recentContact.getRecentMessageId())) {
                                        continue;
                                    }
                                    ChatBasic chatBasic = new ChatBasic();
                                    chatBasic.setId(recentContact.getRecentMessageId());
                                    chatBasic.setChatid(recentContact.getContactId());
                                    chatBasic.setTime(String.valueOf(recentContact.getTime()));
                                    // P2P sessions are stored as type 1 and all other session
                                    // types as type 2, matching the types the chat list click
                                    // handler opens.
                                    chatBasic.setType(recentContact.getSessionType() == SessionTypeEnum.P2P ? 1 : 2);
                                    chatBasic.setName(recentContact.getFromNick());
                                    WorkmateDbManager.getInstance(mContext).saveChat(chatBasic, errorBuffer);
                                    updateUnreadCount = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (updateUnreadCount) {
                                ThreadUtil2.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshUnreadCount();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Registered on mContext for connectivity changes, and only updates the offline tip.
     */
    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateOfflineTips();
        }
    }

}
